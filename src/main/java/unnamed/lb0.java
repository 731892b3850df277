package unnamed;

/** The unit value. */
public final class lb0 {
    public static final lb0 a = new lb0();
}
