package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the host framework's activity that runs the Dart side. It only calls the set-up
 * hook, in which the activity creates its channels, once it is created.
 */
public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** Creates the activity's method channels. */
    protected void configureChannels() {
    }
}
