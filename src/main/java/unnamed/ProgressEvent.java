/*
 * A Runnable holding one progress report; running it passes title, progress and text to the
 * listener's onProgress on whichever thread runs it.
 */
package unnamed;

public final class ProgressEvent implements Runnable {
    private final DownloadListener listener;
    private final String title;
    private final double progress;
    private final String text;

    public ProgressEvent(DownloadListener listener, String title, double progress, String text) {
        this.listener = listener;
        this.title = title;
        this.progress = progress;
        this.text = text;
    }

    @Override
    public void run() {
        listener.onProgress(title, progress, text);
    }
}
