package unnamed;

/** A listener of window layout info. */
public interface h7 {
    void accept(Object info);
}
