package unnamed;

import java.io.IOException;

public final class NumberTypeAdapter extends p90 {
    /**
     * Shared factory wrapping an adapter built with numberType 2.
     */
    public static final aw NUMBER_FACTORY;
    public final int numberType;

    static {
        NumberTypeAdapter adapter = new NumberTypeAdapter(2);
        NUMBER_FACTORY = new aw(adapter, 0);
    }

    public NumberTypeAdapter(int numberType) {
        this.numberType = numberType;
    }

    @Override
    public final Object b(mp reader) throws js {
        int token = reader.F();
        int r = Formats.r(token);
        // Only token kinds 5 and 6 are parsed as numbers; kind 8 consumes the token and yields
        // null; anything else reaches d10.g.
        if (r == 5 || r == 6) {
            return Formats.a(this.numberType, reader);
        }
        if (r == 8) {
            reader.B();
            return null;
        }
        d10.g("Expecting number, got: ", Formats.s(token), "; at path ", reader.p());
        return null;
    }

    @Override
    public final void c(rp writer, Object obj) throws IOException {
        writer.y((Number) obj);
    }
}
