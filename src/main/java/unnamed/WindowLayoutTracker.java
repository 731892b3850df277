/*
 * Keeps the latest layout translated from WindowLayoutInfo and forwards each update to registered
 * listeners, all under one ReentrantLock. accept takes raw WindowLayoutInfo from either consumer
 * interface and calls updateLayoutInfo. That method stores the translated layout, then calls every
 * listener in the order they were registered. addListener first replays the stored layout to the
 * new listener, so a listener added after an update receives the latest value at once.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Utility class to collect and distribute WindowLayoutInfo updates among registered listeners.
 */
public final class WindowLayoutTracker implements androidx.core.util.Consumer, Consumer {

    public final Context context;
    public final ReentrantLock lock;
    public final LinkedHashSet listeners;

    public LayoutInfo layoutInfo;

    public WindowLayoutTracker(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.listeners = new LinkedHashSet();
    }

    public final void updateLayoutInfo(WindowLayoutInfo windowLayoutInfo) {
        // Throws NullPointerException on null input before the lock is taken.
        windowLayoutInfo.getClass();
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Stored before any listener is called, so addListener, which reads it under the same
            // lock, always sees the newest translation.
            this.layoutInfo = LayoutInfoAdapter.translate(this.context, windowLayoutInfo);
            LinkedHashSet linkedHashSet = this.listeners;
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                androidx.core.util.Consumer listener = (androidx.core.util.Consumer) it.next();
                // Listeners run while the lock is held, so updates and registrations do not
                // interleave.
                listener.accept(this.layoutInfo);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void accept(Object obj) {
        updateLayoutInfo((WindowLayoutInfo) obj);
    }

    public final void addListener(androidx.core.util.Consumer listener) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            LayoutInfo current = this.layoutInfo;
            if (current != null) {
                listener.accept(current);
            }
            // LinkedHashSet ignores a duplicate listener, but that listener still gets the replay
            // above.
            this.listeners.add(listener);
        } finally {
            reentrantLock.unlock();
        }
    }
}
