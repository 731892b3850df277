package unnamed;

/** A listener that registers with a WindowLayoutTracker. */
public interface ei extends h7 {
}
