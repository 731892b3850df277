/*
 * Owns the header of a circular node list and a change counter that removeInternal raises.
 */
package unnamed;

/** A linked map: header heads its circular list, modCount counts its changes. */
public final class LinkedNodeMap {
    public final LinkedNode header = new LinkedNode();
    public int modCount;

    /** Removes node; with unlink it also leaves the iteration order. */
    public void removeInternal(LinkedNode node, boolean unlink) {
        if (unlink) {
            // The neighbours skip node, but node keeps its own prev and next.
            node.prev.next = node.next;
            node.next.prev = node.prev;
        }
        modCount++;
    }
}
