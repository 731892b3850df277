/*
 * Saves text or bytes through MainActivity helpers and reports the result to a callback on the
 * main thread, or, in mode 0, checks the first of a list of entries. The mode set at construction
 * picks the path in invoke: 0 for entries, 1 for text, any other value for bytes. A failed save is
 * logged, then sent to ErrorReportingContinuation on the main thread with code 1 for text or 2 for
 * bytes.
 */
package unnamed

import android.util.Log
import com.misabex.toolcoin.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Serializable

/**
 * Each public constructor fills only the fields its path reads and leaves the rest null.
 */
class FileWriteCoroutine private constructor(
    val mode: Int,
    var activity: MainActivity?,
    var fileName: String?,
    var folder: String?,
    val content: Any,
    val callback: Callback?,
    val results: ArrayList<Any?>?
) {

    constructor(activity: MainActivity, fileName: String, folder: String, content: Serializable, callback: Callback, mode: Int) :
        this(mode, activity, fileName, folder, content, callback, null)

    constructor(entries: List<*>, results: ArrayList<Any?>) :
        this(0, null, null, null, entries, null, results)

    suspend operator fun invoke(input: Any?): Any? {
        if (mode == 0) {
            // Walks the entries; with no entries the input is handed back
            val entries = content as List<*>
            val iterator = entries.iterator()
            if (!iterator.hasNext()) {
                return input
            }
            if (iterator.next() == null) {
                // A null entry cannot be checked
                throw NullPointerException()
            }
            ErrorUtil.fail()
            return null
        } else {
            try {
                // Content of the wrong type for the mode raises ClassCastException, which the
                // catch below logs and reports.
                val result = if (mode == 1) {
                    MainActivity.saveText(activity as MainActivity, folder as String, fileName as String, content as String)
                } else {
                    MainActivity.saveBytes(activity as MainActivity, folder as String, fileName as String, content as ByteArray)
                }
                // Reports the saved result on the main thread
                withContext(Dispatchers.Main) { (callback as Callback).onResult(result) }
            } catch (e: Exception) {
                Log.e("Storage", if (mode == 1) "writeFile failed" else "writeFileBytes failed", e)
                withContext(Dispatchers.Main) { ErrorReportingContinuation(callback as Callback, e, null, if (mode == 1) 1 else 2).invokeSuspend(Unit) }
            }
        }
        // Both write paths return Unit, whether saving succeeded or failed.
        return Unit
    }
}
