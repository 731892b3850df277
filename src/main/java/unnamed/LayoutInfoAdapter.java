/*
 * Turns the window extension's layout info into LayoutInfo by passing its display feature list
 * through unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

public final class LayoutInfoAdapter {
    /** Builds the layout info that listeners get from the extension's info. */
    public static LayoutInfo translate(Context context, WindowLayoutInfo info) {
        return new LayoutInfo(info.getDisplayFeatures());
    }
}
