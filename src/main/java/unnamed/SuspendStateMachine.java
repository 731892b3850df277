package unnamed;

public final class SuspendStateMachine extends q7 {

    public Object result;

    public int label;

    public Throwable exception;

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits.
        this.label |= Integer.MIN_VALUE;
        return Equality.c(null, null, null, this);
    }

    public SuspendStateMachine(p7 continuation) {
        super(continuation);
    }
}
