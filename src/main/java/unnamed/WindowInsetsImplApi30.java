/*
 * Answers inset queries by converting the compat type mask with InsetsType.toPlatform and asking
 * the wrapped platform WindowInsets directly, wrapping the returned Insets as EdgeInsets.
 * Attaching a root view needs no handling here.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Implementation of {@link WindowInsetsCompat} that queries the platform insets by type
 * (Android 11, API level 30).
 */
public class WindowInsetsImplApi30 extends WindowInsetsImpl {

    public static final int FLAGS_NONE = 0;
    static {
        WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED);
    }

    public WindowInsetsImplApi30(WindowInsetsCompat compat, WindowInsets windowInsets) {
        super(compat, windowInsets);
    }

    @Override
    public EdgeInsets getInsetsForType(int typeMask) {
        return EdgeInsets.fromInsets(platformInsets.getInsets(
                InsetsType.toPlatform(typeMask)));
    }

    @Override
    public EdgeInsets getInsetsIgnoringVisibilityForType(int typeMask) {
        // Reports the insets the types would take even while those bars are hidden, as the
        // platform call defines.
        return EdgeInsets.fromInsets(platformInsets.getInsetsIgnoringVisibility(
                InsetsType.toPlatform(typeMask)));
    }

    @Override
    public boolean isVisibleForType(int typeMask) {
        // Visibility comes straight from the platform for the converted mask.
        return platformInsets.isVisible(InsetsType.toPlatform(typeMask));
    }

    @Override
    public final void onRootViewAttached(View view) {
        // no-op
    }
}
