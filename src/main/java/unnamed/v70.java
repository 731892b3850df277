package unnamed;

/** A suspend block: its body runs in m, i makes a copy bound to another continuation. */
public abstract class v70 implements p7 {
    public final int arity;
    public final p7 completion;

    protected v70(int arity, p7 completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract Object m(Object result);

    public abstract p7 i(p7 completion, Object value);
}
