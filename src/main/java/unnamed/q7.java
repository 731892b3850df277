package unnamed;

/** A suspended call's own continuation: m resumes it with the result. */
public abstract class q7 implements p7 {
    public final p7 completion;

    protected q7(p7 completion) {
        this.completion = completion;
    }

    public abstract Object m(Object result);
}
