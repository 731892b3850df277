package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * owner.l is a header node: iteration starts at its j and stops on returning to it.
 */
public final class LinkedNodeIterator implements Iterator {
    public dr next;
    public final er owner;
    public dr lastReturned;
    public int expectedModCount;
    public final int kind;

    public LinkedNodeIterator(er owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.next = owner.l.j;
        this.lastReturned = null;
        this.expectedModCount = owner.k;
    }

    public final Object nextObject() {
        return nextNode();
    }

    public final dr nextNode() {
        dr node = this.next;
        er map = this.owner;
        if (node != map.l) {
            // Fails fast if owner.k changed since creation or since this iterator's last remove.
            if (map.k == this.expectedModCount) {
                this.next = node.j;
                this.lastReturned = node;
                return node;
            }
            throw new ConcurrentModificationException();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        return this.next != this.owner.l;
    }

    @Override
    public Object next() {
        // kind 1 yields the node's l field; any other kind yields the node itself.
        switch (kind) {
            case 1:
                return nextNode().l;
            default:
                return nextObject();
        }
    }


    @Override
    public final void remove() {
        dr entry = this.lastReturned;
        // Only one remove is allowed per call to next.
        if (entry == null) throw new IllegalStateException();
        this.owner.c(entry, true);
        this.lastReturned = null;
        // Resyncs with the owner so removing through this iterator does not trip the modification
        // check.
        this.expectedModCount = this.owner.k;
    }
}
