/*
 * Wraps Okio for reading response bodies: Http2Connection keeps a BufferedSource in its stream
 * slot and records how the last body ended, ForwardingSource reads chunks from that slot, and
 * Util.discard drains a body within a time budget.
 */
package unnamed

import java.util.TimeZone
import okio.Buffer as OkioBuffer
import okio.BufferedSource as OkioSource

/** Bytes in memory; Okio holds them. */
class Buffer @JvmOverloads constructor(@JvmField val okio: OkioBuffer = OkioBuffer()) {
    fun getByte(pos: Long) = okio[pos]
    /**
     * Throws NumberFormatException when no hex digit comes first or the value needs more than 64
     * bits.
     */
    fun readHexadecimalUnsignedLong() = okio.readHexadecimalUnsignedLong()
    fun write(bytes: ByteArray, byteCount: Int) {
        okio.write(bytes, 0, byteCount)
    }
}

/** A connection's source: its buffer, and reads that fill it. */
class BufferedSource(@JvmField val source: OkioSource) {
    /**
     * Wraps the source's own buffer, not a copy, so bytes pulled in by require or request show up
     * here.
     */
    @JvmField val buffer = Buffer(source.buffer)
    /**
     * Throws EOFException if the source ends before byteCount bytes are buffered; request returns
     * false instead.
     */
    fun require(byteCount: Long) = source.require(byteCount)
    fun request(byteCount: Long) = source.request(byteCount)
    /** Reads one line, without its line end, of at most limit bytes. */
    fun readAll(limit: Long) = source.readUtf8LineStrict(limit)
}

/** The request whose response body a source reads. */
class ChunkedRequest

/** A connection: its stream slot holds the BufferedSource that response bodies read from. */
class Http2Connection(source: OkioSource) {
    /**
     * readChunk casts slot back to BufferedSource, so slot must keep holding one.
     */
    @JvmField val stream = DataStoreWrite().apply { slot = BufferedSource(source) }
    @JvmField val settings = Settings()
    @JvmField val watchdog = Watchdog()
    /** How the last body ended; -1 while none has. */
    @JvmField var state = -1

    class Settings {
        /** The state of a body that ended well. */
        fun initialStatus() = NO_ERROR
    }

    class Watchdog {
        @JvmField var failed = false
        /** No further exchange may use the connection. */
        fun markFailed() {
            failed = true
        }
    }

    companion object {
        const val NO_ERROR = 0
        const val PROTOCOL_ERROR = 1
        const val CANCEL = 8
    }
}

/** A response body that reads from its connection's source. */
abstract class ForwardingSource(private val connection: Http2Connection, request: ChunkedRequest) {
    @JvmField var closed = false

    /** Reads at most byteCount bytes into sink; -1 at the end of the source. */
    open fun readChunk(byteCount: Long, sink: Buffer): Long =
        (connection.stream.slot as BufferedSource).source.read(sink.okio, byteCount)

    /** Ends the body: the connection records how. */
    fun closeWithError(state: Int) {
        // Only records the state; nothing is closed and closed stays as it was.
        connection.state = state
    }

    abstract fun close()
}

object Util {
    @JvmField val EMPTY_TIME_ZONE: TimeZone = TimeZone.getTimeZone("GMT")

    /** Reads source to its end; false when that takes longer than millis. */
    @JvmStatic fun discard(source: ForwardingSource, millis: Int): Boolean {
        // The Long factor keeps the product from overflowing Int: millis 100 puts the deadline
        // 100,000,000 ns ahead.
        val deadline = System.nanoTime() + millis * 1_000_000L
        val sink = Buffer()
        // Checked only between reads, so one blocking read can overrun the deadline.
        while (System.nanoTime() < deadline) {
            if (source.readChunk(8192L, sink) == -1L) return true
            // Cleared each round, so the sink holds at most one 8192-byte chunk.
            sink.okio.clear()
        }
        return false
    }
}
