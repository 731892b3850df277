/*
 * An immutable key and value pair, as Maps.of reads them.
 */
package unnamed;

public final class NamedValue {
    public final Object key;
    public final Object value;

    public NamedValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
