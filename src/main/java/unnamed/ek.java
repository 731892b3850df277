package unnamed;

/** A suspend block of two arguments: its scope and its continuation. */
public interface ek {
    Object e(Object a, Object b);
}
