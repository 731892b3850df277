/*
 * Runs one OkHttp call synchronously and copies its status, body and headers into public fields;
 * close releases the response.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One HTTP call; once executed it holds the response until it is closed. */
public final class HttpCall implements Closeable {
    private final Call call;
    private Response response;
    public boolean successful;
    public int code;
    public ResponseBody body;
    public Headers headers;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.call = client.newCall(request.request);
    }

    public HttpCall execute() throws IOException {
        // Blocks; network failures throw IOException, while an HTTP error status still returns,
        // with successful false for codes outside 200 to 299.
        response = call.execute();
        successful = response.isSuccessful();
        code = response.code();
        body = response.body();
        headers = response.headers();
        return this;
    }

    @Override
    public void close() {
        // Before execute, or when it threw, there is no response to close.
        if (response != null) {
            response.close();
        }
    }
}
