package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

public final class me {
    /** Builds the layout info that listeners get from the extension's info. */
    public static me0 c(Context context, WindowLayoutInfo info) {
        return new me0(info.getDisplayFeatures());
    }
}
