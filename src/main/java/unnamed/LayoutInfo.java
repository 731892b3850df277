/*
 * Holds a window's display features as untyped objects; the given list is stored as is, not
 * copied.
 */
package unnamed;

import java.util.List;

/** Window layout info as listeners get it: the display features of the window. */
public final class LayoutInfo {
    public final List<Object> displayFeatures;

    public LayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
