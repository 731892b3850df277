/*
 * Downloads one URL to a file and reports through events posted to the context's Handler: progress
 * events when the whole percent changes, then a success or an error event. run builds the request
 * with fixed headers, executes it and streams the body to the file in 8 KB reads. When a checksum
 * is available from the caller or the server, it also feeds an MD5 digest and compares the
 * digest's Base64 form with that checksum afterwards. Any exception becomes an ErrorEvent carrying
 * its message.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Base64;

public final class DownloadTask implements Runnable {

    public final String url;
    public final String title;
    public final RequestContext context;
    public final String path;
    public final String expectedMd5;
    public final DownloadListener listener;

    public DownloadTask(
        String url,
        RequestContext context,
        DownloadListener listener,
        String title,
        String path,
        String expectedMd5) {
        this.url = url;
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.path = path;
        this.expectedMd5 = expectedMd5;
    }

    @Override
    public void run() {
        try {
            var builder = new RequestBuilder(8);
            builder.url(url);
            builder.header("User-Agent", "libhttpclient/1.0.0.0");
            builder.header("Accept-Encoding", "gzip, deflate, br");
            builder.header("Connection", "Keep-Alive");
            var request = new HttpRequest(builder);
            // try-with-resources closes the response on every path, including the early returns
            // after posting an error.
            try (var response = new HttpCall((HttpClient) context.client, request).execute()) {
                // A non-success status is reported before any file or directory is created.
                if (!response.successful) {
                    ((Handler) context.handler).post(
                        new ErrorEvent(listener, title, "Download failed with status: "
                                                        + response.code, 0));
                    return;
                }
                var body = response.body;
                // The length may be unknown; progress is only posted when it is greater than zero.
                var totalBytes = body.contentLength();
                var headers = response.headers;
                var serverDigest = headers.get("content-md5");
                long bytesDownloaded;
                var file = new File(path);
                var parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                var localDigest = expectedMd5;
                // Verification runs if either checksum is non-empty; when neither is, no digest is
                // computed and the file is accepted as written.
                boolean verifying =
                    (serverDigest != null && !serverDigest.isEmpty())
                    || (localDigest != null && !localDigest.isEmpty());
                MessageDigest md5 = null;
                if (verifying) {
                    md5 = MessageDigest.getInstance("MD5");
                }
                // false truncates any existing file at the path instead of appending.
                var fos = new FileOutputStream(file, false);
                var digestSink = new DigestSink(fos, new Timeout());
                try (var buffer = new BufferedSink(digestSink)) {
                    var source = body.source();
                    byte[] tmpBuf = new byte[8192];
                    bytesDownloaded = 0;
                    int bytesRead;
                    int lastReportedPercent = -1;
                    while ((bytesRead = source.read(tmpBuf)) != -1) {
                        if (buffer.closed) {
                            throw new IllegalStateException("closed");
                        }
                        buffer.buffer.write(tmpBuf, bytesRead);
                        buffer.emitCompleteSegments();
                        // The digest covers exactly the bytes handed to the sink, in the same
                        // order.
                        if (verifying) {
                            md5.update(tmpBuf, 0, bytesRead);
                        }
                        bytesDownloaded += bytesRead;
                        if (totalBytes > 0) {
                            // 3,000,000 of 12,000,000 bytes gives 25; posting only when the
                            // percent changes means one event per percent step rather than one per
                            // 8 KB read.
                            int percent = (int) (bytesDownloaded * 100 / totalBytes);
                            if (percent != lastReportedPercent) {
                                final var progress = percent / 100.0;
                                // Megabytes are truncated: 3,000,000 / 1,048,576 = 2.86 gives 2,
                                // and 12,000,000 gives 11, so the label reads "2MB/11MB".
                                final var formatLeft = (int) (bytesDownloaded / (1024.0 * 1024.0));
                                final var formatRight = (int) (totalBytes / (1024.0 * 1024.0));
                                ((Handler) context.handler).post(new ProgressEvent(
                                    listener,
                                    title,
                                    progress,
                                    formatLeft + "MB" + "/" + formatRight + "MB"));
                                lastReportedPercent = percent;
                            }
                        }
                    }
                }
                if (verifying) {
                    // Content-MD5 carries the digest in Base64, so expected values must be Base64
                    // rather than hex to compare equal.
                    var actual = Base64.getEncoder().encodeToString(md5.digest());
                    // The caller's expected value takes precedence over the server's Content-MD5 header.
                    var expected = (localDigest != null && !localDigest.isEmpty())
                        ? localDigest
                        : serverDigest;
                    if (!Equality.equal(expected, actual)) {
                        // A mismatched file is deleted so a corrupt download is not left at the
                        // path.
                        file.delete();
                        ((Handler) context.handler).post(new ErrorEvent(
                            listener, title, "MD5 checksum mismatch. File may be corrupted.",
                            0));
                        return;
                    }
                }
                ((Handler) context.handler).post(
                    new SuccessEvent(listener, title, path, bytesDownloaded));
            }
        } catch (final Exception e) {
            var message = e.getMessage();
            // Exceptions without a message still produce a readable error event.
            if (message == null) {
                message = "Unknown error";
            }
            ((Handler) context.handler).post(new ErrorEvent(listener, title, message, 0));
        }
    }
}
