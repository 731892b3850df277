/*
 * Adapts an OutputStream to Okio's Sink; flush and close go straight to the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import okio.Sink;

/** An Okio sink that writes to an output stream. */
public final class DigestSink implements Sink {
    private final OutputStream out;
    private final Timeout timeout;

    public DigestSink(OutputStream out, Timeout timeout) {
        this.out = out;
        this.timeout = timeout;
    }

    @Override
    public void write(okio.Buffer source, long byteCount) throws IOException {
        // Checked before each write, so a reached deadline or an interrupted thread throws before
        // any byte moves.
        timeout.throwIfReached();
        // Consumes byteCount bytes from source as it copies them.
        source.writeTo(out, byteCount);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public okio.Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
