/*
 * Ties the removal of this object's application-wide activity callbacks to one Activity. The
 * destroy signal can arrive through the Lifecycle observer's onDestroy or through the
 * Application's onActivityDestroyed, and both run the same identity check before the object
 * unregisters itself. Every other callback does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

/**
 * Observer bound to a single Activity instance that unregisters itself from the application's
 * activity callbacks once that Activity is destroyed.
 */
public final class ActivityLifecycleObserver
  implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * The one Activity whose destruction triggers unregistration; callbacks for other activities
     * are compared against it.
     */
    public final Activity activity;

    public ActivityLifecycleObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        //no-op
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Only checks that a non-null activity was supplied, so a null one fails here with
        // NullPointerException.
        Objects.requireNonNull(activity);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        //no-op
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Routes the Lifecycle destroy event into the same unregistration path as the Application
        // callback.
        onActivityDestroyed(activity);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        //no-op
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        //no-op
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps registration intact when some other Activity is destroyed; the
        // cast assumes the application context is the Application.
        if (this.activity == activity && activity.getApplicationContext() != null) {
            ((Application) activity.getApplicationContext())
              .unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(
      Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
