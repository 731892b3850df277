/*
 * Builds an immutable OkHttp Request from a RequestBuilder at construction.
 */
package unnamed;

import okhttp3.Request;

public final class HttpRequest {
    public final Request request;

    public HttpRequest(RequestBuilder builder) {
        this.request = builder.build();
    }
}
