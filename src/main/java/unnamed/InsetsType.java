/*
 * Converts an androidx WindowInsetsCompat.Type mask into the platform WindowInsets.Type mask, one
 * type at a time.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public final class InsetsType {
    /** Maps compat type bits to the platform's WindowInsets.Type bits. */
    public static int toPlatform(int typeMask) {
        // Each compat type present adds its platform counterpart, whatever numeric values each
        // side uses; other bits are dropped, so 0 maps to 0. Example: statusBars() | ime() becomes
        // the platform statusBars() | ime().
        int result = 0;
        if ((typeMask & WindowInsetsCompat.Type.statusBars()) != 0) result |= WindowInsets.Type.statusBars();
        if ((typeMask & WindowInsetsCompat.Type.navigationBars()) != 0) result |= WindowInsets.Type.navigationBars();
        if ((typeMask & WindowInsetsCompat.Type.captionBar()) != 0) result |= WindowInsets.Type.captionBar();
        if ((typeMask & WindowInsetsCompat.Type.ime()) != 0) result |= WindowInsets.Type.ime();
        if ((typeMask & WindowInsetsCompat.Type.systemGestures()) != 0) result |= WindowInsets.Type.systemGestures();
        if ((typeMask & WindowInsetsCompat.Type.mandatorySystemGestures()) != 0) result |= WindowInsets.Type.mandatorySystemGestures();
        if ((typeMask & WindowInsetsCompat.Type.tappableElement()) != 0) result |= WindowInsets.Type.tappableElement();
        if ((typeMask & WindowInsetsCompat.Type.displayCutout()) != 0) result |= WindowInsets.Type.displayCutout();
        return result;
    }
}
