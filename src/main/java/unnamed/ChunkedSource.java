/*
 * Reads a body framed with chunked transfer encoding from the connection's buffered source, where
 * each chunk is a hexadecimal size line with optional ";" extensions followed by that many bytes.
 * readChunk parses a new size line whenever the current chunk is used up, then delegates to
 * ForwardingSource.readChunk capped at the bytes left in the chunk. A size of zero ends the body.
 * close drains any unread remainder and closes with PROTOCOL_ERROR if that fails.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.TimeZone;

public final class ChunkedSource extends ForwardingSource  {
    public final Http2Connection connection;
    /**
     * -1 means no size line has been read yet and 0 means the current chunk is used up; either one
     * makes the next read parse a size line.
     */
    public long bytesRemainingInChunk = -1L;
    /**
     * Turns false after the zero-size last chunk, after which reads return -1.
     */
    public boolean hasMoreChunks = true;

    public ChunkedSource(Http2Connection connection, ChunkedRequest request) {
        super(connection, request);
        this.connection = connection;
    }

    @Override public long readChunk(long byteCount, Buffer sink) {
        var connection = this.connection;
        DataStoreWrite stream = connection.stream;
        if (!closed) {
            if (hasMoreChunks) {
                if (bytesRemainingInChunk == 0L || bytesRemainingInChunk == -1L) {
                    // Only between chunks (0, not -1) is what remains after the previous chunk's
                    // data read off before the next size line.
                    if (bytesRemainingInChunk != -1L) {
                        ((BufferedSource) stream.slot).readAll(Long.MAX_VALUE);
                    }
                    try {
                        BufferedSource source = (BufferedSource) stream.slot;
                        Buffer buffer = source.buffer;
                        source.require(1L);
                        // Scans while a further byte can be buffered and stops at the first
                        // non-hex byte; for "1a;x" it stops at index 2, leaving "1a" to parse as
                        // 26.
                        for (int index = 0; source.request(index + 1L); index++) {
                            byte digit = buffer.getByte(index);
                            if ((digit < '0' || digit > '9') &&
                                    (digit < 'a' || digit > 'f') &&
                                    (digit < 'A' || digit > 'F')) {
                                // A non-hex first byte means there is no size at all, so the
                                // byte's hex code is reported.
                                if (index == 0) {
                                    ContentQueries.checkRadix(16);
                                    String hex = Integer.toString(digit, 16);
                                    String message = "Expected leading [0-9a-fA-F] character but was 0x".concat(hex);
                                    throw new NumberFormatException(message);
                                }
                                break;
                            }
                        }
                        bytesRemainingInChunk = buffer.readHexadecimalUnsignedLong();

                        // The rest of the line is treated as extensions, which must be empty or
                        // start with ";"; a negative size is rejected too.
                        String extensions = Strings.stringOf(((BufferedSource) stream.slot).readAll(Long.MAX_VALUE)).toString();
                        if (bytesRemainingInChunk < 0L || (extensions.length() > 0 && !CaseInsensitive.startsWith(extensions, ";", false))) {
                            String message = "expected chunk size and optional extensions" +
                                    " but was \"" + bytesRemainingInChunk + extensions + "\"";
                            throw sneakyThrow(new ProtocolException(message));
                        }
                    } catch (NumberFormatException e) {
                        // Parse failures surface as ProtocolException so callers see one failure
                        // type for bad framing.
                        String message = e.getMessage();
                        throw sneakyThrow(new ProtocolException(message));
                    }
                    // A zero size marks the last chunk: later reads return -1 and the stream is
                    // closed with the settings' initial status.
                    if (bytesRemainingInChunk == 0L) {
                        hasMoreChunks = false;
                        closeWithError(connection.settings.initialStatus());
                    }
                    if (!hasMoreChunks) {
                        return -1L;
                    }
                }
                // Reads at most byteCount bytes and never past the end of the current chunk.
                long read = super.readChunk(Math.min(byteCount, bytesRemainingInChunk), sink);
                // End of input before the declared chunk size is reached is a framing error, so
                // the watchdog is marked failed before throwing.
                if (read == -1L) {
                    connection.watchdog.markFailed();
                    var e = new ProtocolException("unexpected end of stream");
                    closeWithError(Http2Connection.PROTOCOL_ERROR);
                    throw sneakyThrow(e);
                }
                // A chunk of 26 with 10 bytes read leaves 16; at 0 the next call parses a new size
                // line.
                bytesRemainingInChunk -= read;
                return read;
            }
            return -1L;
        }
        // Reading after close is reported through Errors.illegalState.
        Errors.illegalState("closed");
        return 0L;
    }

    @Override public void close() {
        if (this.closed) return;
        if (hasMoreChunks) {
            TimeZone emptyTimeZone = Util.EMPTY_TIME_ZONE;
            boolean discarded = false;
            try {
                discarded = Util.discard(this, 100);
            } catch (Exception e) {
                // discard may throw an undeclared IOException, which is ignored here
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
            // If the remainder could not be discarded, the watchdog is marked failed and the
            // stream is closed with PROTOCOL_ERROR.
            if (!discarded) {
                connection.watchdog.markFailed();
                closeWithError(Http2Connection.PROTOCOL_ERROR);
            }
        }
        // Set even when discarding failed, so a second close returns at once.
        this.closed = true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so nothing is checked at runtime; the RuntimeException return
        // type lets callers write "throw sneakyThrow(...)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
