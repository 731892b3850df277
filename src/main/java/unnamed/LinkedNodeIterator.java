package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * owner.header is a header node: iteration starts at its next node and stops on returning to
 * it.
 */
public final class LinkedNodeIterator implements Iterator {
    public LinkedNode next;
    public final LinkedNodeMap owner;
    public LinkedNode lastReturned;
    public int expectedModCount;
    public final int kind;

    public LinkedNodeIterator(LinkedNodeMap owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.next = owner.header.next;
        this.lastReturned = null;
        this.expectedModCount = owner.modCount;
    }

    public final Object nextObject() {
        return nextNode();
    }

    public final LinkedNode nextNode() {
        LinkedNode node = this.next;
        LinkedNodeMap map = this.owner;
        if (node != map.header) {
            // Fails fast if owner.modCount changed since creation or since this iterator's last
            // remove.
            if (map.modCount == this.expectedModCount) {
                this.next = node.next;
                this.lastReturned = node;
                return node;
            }
            throw new ConcurrentModificationException();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        return this.next != this.owner.header;
    }

    @Override
    public Object next() {
        // kind 1 yields the key of the node; any other kind yields the node itself.
        switch (kind) {
            case 1:
                return nextNode().key;
            default:
                return nextObject();
        }
    }


    @Override
    public final void remove() {
        LinkedNode entry = this.lastReturned;
        // Only one remove is allowed per call to next.
        if (entry == null) throw new IllegalStateException();
        this.owner.removeInternal(entry, true);
        this.lastReturned = null;
        // Resyncs with the owner so removing through this iterator does not trip the modification
        // check.
        this.expectedModCount = this.owner.modCount;
    }
}
