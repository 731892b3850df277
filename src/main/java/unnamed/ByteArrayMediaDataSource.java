/*
 * Serves media reads from a byte array held in memory, copying each requested range straight out
 * of the array.
 */
package unnamed;

import android.media.MediaDataSource;

/**
 * Implements {@link MediaDataSource}. Holds a byte array in
 * memory.
 */
public final class ByteArrayMediaDataSource extends MediaDataSource {
    public final byte[] data;

    public  ByteArrayMediaDataSource(final byte[] data) {
        super();
        this.data = data;
    }

    @Override
    public  int readAt(final long position, final byte[] buffer, final int offset, int size) {
        // A position at or past the end means end of stream, which is signalled by -1.
        if(position >= data.length) return -1;
        // Clamps the size to the bytes that remain. With length 10, position 8 and size 5, it
        // copies 2 bytes and returns 2.
        if(position + size > data.length) size = (int) (data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public  void close() {
    }

    @Override
    public  long getSize() {
        return data.length;
    }
}
