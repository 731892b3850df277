/*
 * Wraps a source so that reading to its end closes it with NO_ERROR. Closing it before the end
 * closes it with CANCEL instead.
 */
package unnamed;

public final class EndTrackingSource extends ForwardingSource {
    /**
     * Set once the underlying read returns -1. After that, reads return -1 without calling super.
     */
    public boolean reachedEnd;

    public EndTrackingSource(Http2Connection owner, ChunkedRequest target) {
        super(owner, target);
    }

    @Override
    public final long readChunk(long j, Buffer sink) {
        if (!this.closed) {
            if (this.reachedEnd) {
                return -1L;
            }
            long read = super.readChunk(j, sink);
            if (read != -1) {
                return read;
            }
            // The end is recorded before closing, so a later close() skips the CANCEL path.
            this.reachedEnd = true;
            closeWithError(Http2Connection.NO_ERROR);
            return -1L;
        }
        Errors.illegalState("closed");
        return 0L;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // Only a close before the end was reached reports CANCEL. A repeated close returns early
        // above.
        if (!this.reachedEnd) {
            closeWithError(Http2Connection.CANCEL);
        }
        this.closed = true;
    }
}
