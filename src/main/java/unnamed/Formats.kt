package unnamed

import com.google.gson.ToNumberPolicy
import com.google.gson.stream.JsonToken

object Formats {
    @JvmStatic fun concat(a: String?, b: String?) = a + b

    @JvmStatic fun l(a: String?, b: String?, c: String?) = a + b + c

    /** The JsonToken ordinal of a token code from mp.F (5 STRING, 6 NUMBER, 8 NULL). */
    @JvmStatic fun r(code: Int) = JsonToken.entries[code].ordinal

    @JvmStatic fun s(code: Int) = JsonToken.entries[code].name

    /** Reads a number by the ToNumberPolicy of that ordinal. */
    @JvmStatic fun a(numberType: Int, reader: mp): Number = ToNumberPolicy.entries[numberType].readNumber(reader.reader)
}
