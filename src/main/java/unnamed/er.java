package unnamed;

/** A linked map: l is the header node of its circular list, k counts its changes. */
public final class er {
    public final dr l = new dr();
    public int k;

    /** Removes node; with unlink it also leaves the iteration order. */
    public void c(dr node, boolean unlink) {
        if (unlink) {
            node.i.j = node.j;
            node.j.i = node.i;
        }
        k++;
    }
}
