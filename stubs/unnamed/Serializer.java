package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for the host framework's message codec: encodes a value for a channel. */
public interface Serializer {
    ByteBuffer serialize(Object value);
}
