/*
 * A Runnable holding one download failure; running it calls the listener's onError with the stored
 * title and message, on the running thread.
 */
package unnamed;

public final class ErrorEvent implements Runnable {
    private final DownloadListener listener;
    private final String title;
    private final String message;

    public ErrorEvent(DownloadListener listener, String title, String message, int kind) {
        this.listener = listener;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        listener.onError(title, message);
    }
}
