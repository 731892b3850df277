/*
 * Static helper that adds a historic message to an Android MessagingStyle and returns the style
 * that call gives back.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationStyles {

    public static Notification.MessagingStyle addHistoricMessage(
            Notification.MessagingStyle style, Notification.MessagingStyle.Message message) {
        return style.addHistoricMessage(message);
    }
}
