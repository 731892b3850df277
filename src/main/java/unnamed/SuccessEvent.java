/*
 * A Runnable holding one finished download; running it passes title, saved path and byte count to
 * the listener's onSuccess.
 */
package unnamed;

public final class SuccessEvent implements Runnable {
    private final DownloadListener listener;
    private final String title;
    private final String path;
    private final long bytes;

    public SuccessEvent(DownloadListener listener, String title, String path, long bytes) {
        this.listener = listener;
        this.title = title;
        this.path = path;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        listener.onSuccess(title, path, bytes);
    }
}
