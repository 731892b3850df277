package unnamed;

import java.util.List;

/** Window layout info as listeners get it: the display features of the window. */
public final class me0 {
    public final List<Object> displayFeatures;

    public me0(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
