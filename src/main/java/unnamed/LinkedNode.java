/*
 * Node of a circular doubly linked list whose header links to itself when the list is empty.
 */
package unnamed;

/** A node of a LinkedNodeMap: next is the next node in order, prev the previous one. */
public final class LinkedNode {
    public LinkedNode prev;
    public LinkedNode next;
    public final Object key;

    /** The header: a list of itself alone. */
    public LinkedNode() {
        this.key = null;
        this.prev = this;
        this.next = this;
    }

    /** Links a node for key between prev and next. */
    public LinkedNode(Object key, LinkedNode next, LinkedNode prev) {
        this.key = key;
        this.next = next;
        this.prev = prev;
        // Splices in by pointing both neighbours at this node; next = header with prev =
        // header.prev appends at the end.
        prev.next = this;
        next.prev = this;
    }
}
