/*
 * Coroutine body that reports one stored exception to a Callback, with an error code chosen by
 * kind, then completes with Unit. The kinds map as follows: 0 is LIST_FAILED, 1 and 2 are
 * WRITE_ERROR, 3 is DELETE_FAILED, 4 is INSTALL_FAILED, 5 is APPS_ERROR, and any other kind is
 * ICON_ERROR. invoke builds a fresh copy through create and runs its invokeSuspend directly, so
 * the report happens on the calling thread during invoke.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ErrorReportingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses the error code. create copies kinds 0 to 5 unchanged and maps every other value to
     * 6, which invokeSuspend handles in its default branch.
     */
    public final int kind;
    /**
     * Receives the report as an error code, a message and a null third argument.
     */
    public final Callback reporter;
    /**
     * Only its message is reported. A null exception throws NullPointerException when getMessage
     * is called.
     */
    public final Exception error;

    public ErrorReportingContinuation(Callback callback, Exception exc, Continuation continuation, int kind) {
        // Arity 2 matches the two arguments of invoke: the scope and the continuation.
        super(2, continuation);
        this.kind = kind;
        this.reporter = callback;
        this.error = exc;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        Throwable th = this.error;
        Callback callback = this.reporter;
        switch (this.kind) {
            case 0:
                // A failed resumption result is rethrown here, before the callback is ever
                // reached. The same holds in every branch.
                ResultKt.throwOnFailure(obj);
                callback.error("LIST_FAILED", th.getMessage(), null);
                return unit;
            case 1:
                ResultKt.throwOnFailure(obj);
                callback.error("WRITE_ERROR", th.getMessage(), null);
                return unit;
            case 2:
                ResultKt.throwOnFailure(obj);
                callback.error("WRITE_ERROR", th.getMessage(), null);
                return unit;
            case 3:
                ResultKt.throwOnFailure(obj);
                callback.error("DELETE_FAILED", th.getMessage(), null);
                return unit;
            case 4:
                ResultKt.throwOnFailure(obj);
                callback.error("INSTALL_FAILED", th.getMessage(), null);
                return unit;
            case 5:
                ResultKt.throwOnFailure(obj);
                // Kinds 5 and 6 prefix the message with fixed text, so a message "timeout" becomes
                // "Could not fetch installed apps: timeout". A null message becomes the text
                // "null" through string concatenation.
                callback.error("APPS_ERROR", "Could not fetch installed apps: " + th.getMessage(), null);
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                callback.error("ICON_ERROR", "Could not fetch icon: " + th.getMessage(), null);
                return unit;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.kind) {
            case 0:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 1:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 2:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 3:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 4:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 5:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
            default:
                ((ErrorReportingContinuation) this.create(scope, continuation)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Exception exc = this.error;
        Callback callback = this.reporter;
        switch (this.kind) {
            case 0:
                // The scope argument is ignored. The copy shares the same callback and exception
                // and is bound to the given continuation.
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
                // Any kind outside 0 to 5 is normalised to 6, and both behave alike in
                // invokeSuspend's default branch.
                return new ErrorReportingContinuation(callback, exc, continuation, 6);
        }
    }
}
