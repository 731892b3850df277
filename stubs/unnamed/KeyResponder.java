package unnamed;

/** Stand-in for the host framework's key event responder. */
public interface KeyResponder {
}
