/*
 * Holds two paths and a kind for a file operation; invoke reads the video at key, grabs one frame
 * and saves it as a PNG at value.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A file operation on key and value. Kind 3: a PNG thumbnail of the video at key, written to value. */
public final class FileOperation {
    public final String key;
    public final String value;
    public final int kind;

    public FileOperation(String key, String value, int kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    /** The path of the written thumbnail. */
    public Object invoke() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The whole file is read into memory first; a missing or unreadable file throws from
            // readAllBytes.
            retriever.setDataSource(new ByteArrayMediaDataSource(Files.readAllBytes(Paths.get(key))));
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                throw new IOException("No frame in " + key);
            }
            try (OutputStream out = new FileOutputStream(value)) {
                // PNG is lossless, so the quality value has no effect.
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return value;
        } finally {
            // Runs on success and failure alike, freeing the retriever's native resources.
            retriever.release();
        }
    }
}
