/*
 * Pairs a KeyEvent with its DataStoreWrite and two mutable fields: a count that starts at the
 * responder count, and a consumed flag that starts false. The constructor needs state.responders
 * to be a KeyResponder array; anything else throws ClassCastException.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventState {
    public int remaining;
    public boolean consumed;
    public final KeyEvent event;
    public final DataStoreWrite state;

    public KeyEventState(DataStoreWrite state, KeyEvent event) {
        this.state = state;
        // remaining starts at the number of responders in state.responders.
        this.remaining = ((KeyResponder[]) state.responders).length;
        this.consumed = false;
        this.event = event;
    }
}
