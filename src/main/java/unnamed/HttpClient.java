package unnamed;

import okhttp3.OkHttpClient;

/** The HTTP client; OkHttp makes the calls. */
public class HttpClient extends OkHttpClient {
}
