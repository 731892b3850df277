/*
 * Mutable state for one component: the context is fixed at construction, and the enabled flag (on
 * by default), started flag, label, entries and delegate stay writable.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ComponentState {
    public boolean enabled = true;
    public ServiceDelegate delegate;

    public final Context appContext;
    public String label;
    public List entries;
    public boolean started = false;

    public ComponentState(BaseActivity appContext) {
        this.appContext = appContext;
    }
}
