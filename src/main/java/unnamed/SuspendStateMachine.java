/*
 * Continuation that stores the value it is resumed with and passes itself to resume. resume clears
 * the sign bit of label and returns the stored value.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {

    public Object result;

    public int label;

    public Throwable exception;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label as a flag, which resume clears again with the MAX_VALUE mask.
        // The lower 31 bits are kept, so label 1 becomes MIN_VALUE|1 and then 1 again.
        this.label |= Integer.MIN_VALUE;
        return resume(null, null, null, this);
    }

    public SuspendStateMachine(Continuation continuation) {
        super(continuation);
    }

    /** The call that a SuspendStateMachine resumes: it ends with the machine's result. */
    private static Object resume(Object a, Object b, Object c, SuspendStateMachine machine) {
        machine.label &= Integer.MAX_VALUE;
        return machine.result;
    }
}
