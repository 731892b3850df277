/*
 * Callback for one download's reports; ProgressEvent, ErrorEvent and SuccessEvent each invoke one
 * of its methods.
 */
package unnamed;

/** Receives a download's progress, its failure or its success. */
public interface DownloadListener {
    void onProgress(String title, double progress, String text);

    void onError(String title, String message);

    void onSuccess(String title, String path, long bytes);
}
