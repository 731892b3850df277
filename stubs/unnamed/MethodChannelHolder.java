package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's named method channel between the app and its Dart side.
 * Calls that the app sends go to {@link #dartSide}; calls from the Dart side reach the handler
 * that the app set on the channel of that name.
 */
public final class MethodChannelHolder {
    public interface Handler {
        void onMethodCall(String method, Map<String, Object> args, Callback result);
    }

    /** The Dart side: receives each call the app sends, as "channel method". */
    public static Handler dartSide;
    /** The latest channel created under each name. */
    public static final Map<String, MethodChannelHolder> channels = new HashMap<>();

    public final String name;
    public Handler handler;

    public MethodChannelHolder(String name) {
        this.name = name;
        channels.put(name, this);
    }

    public void setMethodCallHandler(Handler handler) {
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    public void invoke(String method, Object args, Callback callback) {
        if (dartSide != null) {
            dartSide.onMethodCall(name + " " + method, (Map<String, Object>) args, callback);
        }
    }
}
