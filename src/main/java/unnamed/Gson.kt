package unnamed

import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader

/** JSON reader: e begins an array, s has next, j ends the array, F peeks, B reads null, p the path. */
class mp(@JvmField val reader: JsonReader) {
    fun e() = reader.beginArray()
    fun s() = reader.hasNext()
    fun j() = reader.endArray()
    /** The next token as a code: its JsonToken ordinal. */
    fun F() = reader.peek().ordinal
    fun B() = reader.nextNull()
    fun p(): String = reader.path
}

/** The syntax error. */
class js(message: String) : JsonParseException(message)

object d10 {
    @JvmStatic fun g(vararg parts: Any?): Nothing = throw js(parts.joinToString(""))
}
