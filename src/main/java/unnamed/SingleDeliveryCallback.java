package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callback that publishes a value through its holder's emitter, but only while it has not been
 * marked as delivered and the holder's slot still points to this callback.
 */
public final class SingleDeliveryCallback {

    public final DataStoreWrite holder;
    public final AtomicBoolean delivered = new AtomicBoolean(false);

    public SingleDeliveryCallback(DataStoreWrite holder) {
        this.holder = holder;
    }

    /** Publishes {@code value}, tagged with the payload's key, if this callback is still active. */
    public void deliver(Object value) {
        // This method only reads the flag and never sets it. Once the flag is true, nothing more
        // is emitted.
        if (delivered.get()) {
            return;
        }
        var current = ((AtomicReference) holder.slot).get();
        // This is an identity check. After the holder's slot points to another callback, this one
        // silently drops values.
        if (current == this) {
            var payload = (DataStoreWrite) holder.payload;
            ((Emitter) payload.emitter)
                .emit((String) payload.slot, ((Serializer) payload.payload).serialize(value));
        }
    }
}
