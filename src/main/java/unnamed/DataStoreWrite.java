/*
 * Four mutable untyped fields; Http2Connection keeps its BufferedSource in slot.
 */
package unnamed;

/** Plain holder whose readers cast each field to what they expect. */
public final class DataStoreWrite {
    public Object slot;
    public Object payload;
    public Object emitter;
    public Object responders;
}
