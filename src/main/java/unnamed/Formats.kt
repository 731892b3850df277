/*
 * Kotlin string concatenation, in which a null part appears as "null".
 */
package unnamed

object Formats {
    @JvmStatic fun concat(a: String?, b: String?) = a + b

    @JvmStatic fun concat(a: String?, b: String?, c: String?) = a + b + c
}
