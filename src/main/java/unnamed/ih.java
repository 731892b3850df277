package unnamed;

import android.graphics.Insets;

/** The four sides of platform insets. */
public final class ih {
    public static int a(Insets insets) {
        return insets.left;
    }

    public static int j(Insets insets) {
        return insets.top;
    }

    public static int m(Insets insets) {
        return insets.right;
    }

    public static int p(Insets insets) {
        return insets.bottom;
    }
}
