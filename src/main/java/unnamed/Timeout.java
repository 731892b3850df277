package unnamed;

/** How long a sink may take; Okio keeps the deadline. */
public class Timeout extends okio.Timeout {
}
