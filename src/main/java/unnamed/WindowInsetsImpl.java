/*
 * Base for insets implementations that keep both the androidx and the platform insets of a window;
 * subclasses answer queries by type mask and learn when the root view attaches.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/** Insets of a window, queried by compat type mask. */
public abstract class WindowInsetsImpl {
    public final WindowInsetsCompat compat;
    public final WindowInsets platformInsets;

    protected WindowInsetsImpl(WindowInsetsCompat compat, WindowInsets platformInsets) {
        this.compat = compat;
        this.platformInsets = platformInsets;
    }

    /**
     * typeMask holds WindowInsetsCompat.Type bits; InsetsType.toPlatform maps them to platform
     * bits.
     */
    public abstract EdgeInsets getInsetsForType(int typeMask);

    public abstract EdgeInsets getInsetsIgnoringVisibilityForType(int typeMask);

    public abstract boolean isVisibleForType(int typeMask);

    public abstract void onRootViewAttached(View view);
}
