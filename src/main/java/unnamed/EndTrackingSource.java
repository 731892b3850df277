package unnamed;

public final class EndTrackingSource extends yl {
    public boolean reachedEnd;

    public EndTrackingSource(cm owner, zm target) {
        super(owner, target);
    }

    @Override
    public final long b(long j, t3 sink) {
        if (!this.i) {
            if (this.reachedEnd) {
                return -1L;
            }
            // Always asks for at most 8192 bytes, whatever j requests.
            long read = super.b(8192L, sink);
            if (read != -1) {
                return read;
            }
            this.reachedEnd = true;
            e(ll.h);
            return -1L;
        }
        ErrorUtil.n("closed");
        return 0L;
    }

    @Override
    public final void close() {
        if (this.i) {
            return;
        }
        // Closing before end of data reports a different outcome than reaching it; a second close
        // does nothing.
        if (!this.reachedEnd) {
            e(cm.f_2);
        }
        this.i = true;
    }
}
