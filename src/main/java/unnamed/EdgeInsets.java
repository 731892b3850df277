/*
 * Immutable holder of four integer edge offsets with value equality, built from raw values or
 * Android Insets. The all-zero case reuses the single shared EMPTY instance.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets {
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);
    public final int top;
    public final int left;
    public final int right;
    public final int bottom;

    /**
     * Parameters come in left, top, right, bottom order, which differs from the order the fields
     * are declared in.
     */
    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // The OR of the four values is zero only when every one is zero. (0,0,0,0) returns EMPTY,
        // while (0,-1,0,0) gives a nonzero OR and allocates a new instance.
        if ((left | top | right | bottom) == 0) {
            return EMPTY;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return of(insets.left,
                insets.top, insets.right, insets.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EdgeInsets insets = (EdgeInsets) o;
        if (bottom != insets.bottom) return false;
        if (left != insets.left) return false;
        if (right != insets.right) return false;
        return top == insets.top;
    }

    @Override
    public int hashCode() {
        // Hashes left, top, right and bottom with the 31 multiplier. It uses the same four fields
        // that equals compares, so equal insets hash alike.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
