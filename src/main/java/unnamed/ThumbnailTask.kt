package unnamed

import com.misabex.toolcoin.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ThumbnailTask(
    private val kind: Int,
    private val target: Any?,
    private val path: String,
    private val value: Any?,
    private val owner: Any?
) {
    suspend operator fun invoke() {
        // Kind 4 expects owner to be a Callback, target a MainActivity and value a String.
        // Other kinds expect a ContextHolder and a Ref.ObjectRef, or the casts throw.
        if (kind == 4) { loadThumbnail(); return }

        // Reads the stored entry for the key and hands the first value back through the reference.
        val data = (owner as ContextHolder).context.dataStore.data
        val stringKey = UriRequest(path)
        val request: Flow<Any?> = when (kind) {
            0 -> DataStoreRead(data, stringKey, 0)
            1 -> PendingRequest(data, stringKey, owner, 14)
            2 -> DataStoreRead(data, stringKey, 1)
            else -> DataStoreRead(data, stringKey, 2)
        }
        (value as Ref.ObjectRef<Any?>).element = request.first()
    }

    private suspend fun loadThumbnail() {
        val cb = owner as Callback
        val activity = target as MainActivity
        try {
            val key = path
            val result = withContext(Dispatchers.IO) {
                activity.lock.run(FileOperation(key, value as String, 3))
            }
            activity.mainHandler.post(PostResultRunnable(result, cb))
        } catch (e: Exception) {
            activity.mainHandler.post(PostErrorRunnable(cb, e, 8))
        }
    }
}
