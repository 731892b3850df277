package unnamed;

/** A node of er: j is the next node in order, i the previous one, l the key. */
public final class dr {
    public dr i;
    public dr j;
    public final Object l;

    /** The header: a list of itself alone. */
    public dr() {
        this.l = null;
        this.i = this;
        this.j = this;
    }

    /** Links a node for key between prev and next. */
    public dr(Object key, dr next, dr prev) {
        this.l = key;
        this.j = next;
        this.i = prev;
        prev.j = this;
        next.i = this;
    }
}
