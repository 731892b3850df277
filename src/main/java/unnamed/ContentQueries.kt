/*
 * Content-resolver helpers that read one column of a document's first row or test that a document
 * exists, plus a coroutine-context sum and a radix check.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import kotlin.coroutines.CoroutineContext

object ContentQueries {
    /** One column of one document, or null when it is absent. */
    @JvmStatic fun getString(context: Context, uri: Uri, column: String): String? =
        column(context, uri, column) { it.getString(0) }

    /** One column of one document as a number, or 0 when it is absent. */
    @JvmStatic fun getLong(context: Context, uri: Uri, column: String): Long =
        column(context, uri, column) { it.getLong(0) } ?: 0L

    /**
     * Projects only the one column; a null cursor, no rows or a NULL value all give null, and use
     * closes the cursor either way.
     */
    private fun <T> column(context: Context, uri: Uri, column: String, read: (Cursor) -> T): T? =
        context.contentResolver.query(uri, arrayOf(column), null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) read(it) else null
        }

    /**
     * A thrown exception and a null cursor both count as absent.
     */
    @JvmStatic fun exists(context: Context, uri: Uri): Boolean = try {
        context.contentResolver.query(uri, arrayOf("document_id"), null, null)?.use { it.count > 0 } ?: false
    } catch (e: Exception) {
        false
    }

    @JvmStatic fun plus(a: CoroutineContext, b: CoroutineContext) = a + b

    @JvmStatic fun checkRadix(radix: Int): Int {
        // Outside 2 to 36, require throws IllegalArgumentException with this message.
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }
        return radix
    }
}
