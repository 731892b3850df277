package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for the host framework's messenger: sends an encoded message on a channel. */
public interface Emitter {
    void emit(String channel, ByteBuffer message);
}
