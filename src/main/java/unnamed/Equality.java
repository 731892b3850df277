package unnamed;

import java.util.Objects;

public final class Equality {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** The call that a SuspendStateMachine resumes: it ends with the machine's result. */
    public static Object c(Object a, Object b, Object c, SuspendStateMachine machine) {
        machine.label &= Integer.MAX_VALUE;
        return machine.result;
    }
}
