package unnamed;

/** The scope a suspend block runs in. */
public interface d8 {
}
