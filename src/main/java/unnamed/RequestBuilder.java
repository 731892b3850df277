/*
 * OkHttp's Request.Builder under this name; HttpRequest builds it into a Request.
 */
package unnamed;

import okhttp3.Request;

/** Builds an HTTP request: url and headers. */
public final class RequestBuilder extends Request.Builder {
    public RequestBuilder(int headerCapacity) {
        super();
    }
}
