/*
 * Gives Java callers Kotlin dispatchers, contexts and a scope whose launch runs a suspending task
 * and reports its value through a Callback.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch as launchIn

/** A dispatcher as MainActivity holds it. */
class CoroutineDispatcher(dispatcher: kotlinx.coroutines.CoroutineDispatcher) : CoroutineContext by dispatcher

object Dispatchers {
    @JvmField val main = CoroutineDispatcher(kotlinx.coroutines.Dispatchers.Main)
}

object DispatcherDefault {
    @JvmField val instance: CoroutineContext = kotlinx.coroutines.Dispatchers.Default
}

class EmptyContext : CoroutineContext by EmptyCoroutineContext

object Scopes {
    @JvmStatic fun create(context: CoroutineContext) = CoroutineScopeHolder(context)
}

/** The scope MainActivity's channel handlers launch their tasks on. */
class CoroutineScopeHolder(override val coroutineContext: CoroutineContext) : CoroutineScope {
    /** Runs task; a result callback, when given, gets its value on the main thread. */
    fun launch(task: suspend () -> Any?, result: Callback?) = launchIn {
        // Runs in the scope's context; if it throws, the callback is never called.
        val value = task()
        // Only the callback moves to the main thread; the task itself stays on the scope's
        // dispatcher.
        if (result != null) withContext(kotlinx.coroutines.Dispatchers.Main) { result.onResult(value) }
    }
}
