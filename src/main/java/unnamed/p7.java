package unnamed;

/** A continuation: the step that a suspended call resumes. */
public interface p7 {
}
