package unnamed;

/**
 * Reports the stored exception to reporter under a code chosen by kind: 0 LIST_FAILED, 1 and 2
 * WRITE_ERROR, 3 DELETE_FAILED, 4 INSTALL_FAILED, 5 APPS_ERROR, anything else ICON_ERROR.
 */
public final class ErrorReportingContinuation extends v70 implements ek {
    public final int kind;
    public final Callback reporter;
    public final Exception error;

    public ErrorReportingContinuation(Callback callback, Exception exc, p7 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.reporter = callback;
        this.error = exc;
    }

    @Override
    public final Object m(Object obj) {
        lb0 unit = lb0.a;
        Throwable th = this.error;
        Callback callback = this.reporter;
        switch (this.kind) {
            case 0:
                m3.G(obj);
                // getMessage may be null; it is passed on unchanged.
                callback.d("LIST_FAILED", th.getMessage(), null);
                return unit;
            case 1:
                m3.G(obj);
                callback.d("WRITE_ERROR", th.getMessage(), null);
                return unit;
            case 2:
                m3.G(obj);
                callback.d("WRITE_ERROR", th.getMessage(), null);
                return unit;
            case 3:
                m3.G(obj);
                callback.d("DELETE_FAILED", th.getMessage(), null);
                return unit;
            case 4:
                m3.G(obj);
                callback.d("INSTALL_FAILED", th.getMessage(), null);
                return unit;
            case 5:
                m3.G(obj);
                // String concatenation turns a null message into the text "null".
                callback.d("APPS_ERROR", "Could not fetch installed apps: " + th.getMessage(), null);
                return unit;
            default:
                m3.G(obj);
                callback.d("ICON_ERROR", "Could not fetch icon: " + th.getMessage(), null);
                return unit;
        }
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        lb0 unit = lb0.a;
        d8 scope = (d8) obj;
        p7 continuation = (p7) obj2;
        switch (this.kind) {
            case 0:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            case 1:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            case 2:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            case 3:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            case 4:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            case 5:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
            default:
                ((ErrorReportingContinuation) this.i(continuation, scope)).m(unit);
                return unit;
        }
    }

    @Override
    public final p7 i(p7 continuation, Object obj) {
        Exception exc = this.error;
        Callback callback = this.reporter;
        switch (this.kind) {
            case 0:
                return new ErrorReportingContinuation(callback, exc, continuation, 0);
            case 1:
                return new ErrorReportingContinuation(callback, exc, continuation, 1);
            case 2:
                return new ErrorReportingContinuation(callback, exc, continuation, 2);
            case 3:
                return new ErrorReportingContinuation(callback, exc, continuation, 3);
            case 4:
                return new ErrorReportingContinuation(callback, exc, continuation, 4);
            case 5:
                return new ErrorReportingContinuation(callback, exc, continuation, 5);
            default:
                // Any kind above 5 becomes 6, which still reports ICON_ERROR.
                return new ErrorReportingContinuation(callback, exc, continuation, 6);
        }
    }
}
