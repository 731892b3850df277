package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.ResultKt;

public final class m3 {
    /** Rethrows a failed result. */
    public static void G(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static long g(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }
}
