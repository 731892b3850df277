package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * kind 0 maps an AtomicLong to one number; any other kind maps an AtomicLongArray to an array,
 * each element through delegate.
 */
public final class AtomicTypeAdapter extends p90 {
    public final int kind;
    public final p90 delegate;

    public AtomicTypeAdapter(p90 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override // unnamed.p90
    public final void c(rp writer, Object value) throws IOException {
        switch (this.kind) {
            case 0:
                this.delegate.c(writer, Long.valueOf(((AtomicLong) value).get()));
                return;
            default:
                AtomicLongArray atomicLongArray = (AtomicLongArray) value;
                writer.f();
                int length = atomicLongArray.length();
                for (int i = 0; i < length; i++) {
                    this.delegate.c(writer, Long.valueOf(atomicLongArray.get(i)));
                }
                writer.j();
                return;
        }
    }

    @Override // unnamed.p90
    public final Object b(mp reader) throws MalformedURLException, UnknownHostException, js {
        switch (this.kind) {
            case 0:
                return new AtomicLong(((Number) this.delegate.b(reader)).longValue());
            default:
                // Values are buffered because the length is unknown until the array closes; an
                // empty array gives a zero-length AtomicLongArray.
                ArrayList arrayList = new ArrayList();
                reader.e();
                while (reader.s()) {
                    // longValue narrows each number, so fractional input is truncated.
                    arrayList.add(Long.valueOf(((Number) this.delegate.b(reader)).longValue()));
                }
                reader.j();
                int size = arrayList.size();
                AtomicLongArray atomicLongArray = new AtomicLongArray(size);
                for (int i = 0; i < size; i++) {
                    atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
                }
                return atomicLongArray;
        }
    }
}
