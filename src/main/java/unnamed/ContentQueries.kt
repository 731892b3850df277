package unnamed

import android.content.Context
import android.net.Uri
import kotlin.coroutines.CoroutineContext

object ContentQueries {
    /** One column of one document, or null when it is absent. */
    @JvmStatic fun getString(context: Context, uri: Uri, column: String): String? =
        context.contentResolver.query(uri, arrayOf(column), null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }

    /** One column of one document as a number, or 0 when it is absent. */
    @JvmStatic fun getLong(context: Context, uri: Uri, column: String): Long =
        context.contentResolver.query(uri, arrayOf(column), null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else 0L
        } ?: 0L

    @JvmStatic fun exists(context: Context, uri: Uri): Boolean = try {
        context.contentResolver.query(uri, arrayOf("document_id"), null, null)?.use { it.count > 0 } ?: false
    } catch (e: Exception) {
        false
    }

    @JvmStatic fun plus(a: CoroutineContext, b: CoroutineContext) = a + b

    @JvmStatic fun checkRadix(radix: Int): Int {
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }
        return radix
    }
}
