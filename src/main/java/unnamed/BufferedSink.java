/*
 * Collects bytes in an Okio buffer for one sink; emitCompleteSegments forwards only full segments,
 * and close forwards the rest before closing the sink.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okio.Sink;

/** Buffers bytes for a sink and hands them on a whole segment at a time. */
public final class BufferedSink implements Closeable {
    public final Buffer buffer = new Buffer();
    public final Sink sink;
    public boolean closed;

    public BufferedSink(Sink sink) {
        this.sink = sink;
    }

    public void emitCompleteSegments() throws IOException {
        // The last, partly filled segment is left out, so a short tail waits for a later call or
        // for close.
        long byteCount = buffer.okio.completeSegmentByteCount();
        if (byteCount > 0) {
            sink.write(buffer.okio, byteCount);
        }
    }

    /** Writes what is left, then closes the sink. */
    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set before writing, so a close that throws is not repeated by the next call.
        closed = true;
        try {
            if (buffer.okio.size() > 0) {
                sink.write(buffer.okio, buffer.okio.size());
            }
        } finally {
            // In finally, so the sink closes even when the last write throws.
            sink.close();
        }
    }
}
