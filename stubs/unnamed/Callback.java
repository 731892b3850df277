package unnamed;

/** Stand-in for the host framework's result of one method call: a value or an error. */
public interface Callback {
    void onResult(Object value);

    /** Answers the call with an error code, a message and optional details. */
    void error(String code, String message, Object details);
}
