/*
 * Reads settings from the "settings" preferences DataStore as flows of single values, and wraps
 * callbacks into Runnables that deliver a result or an error when run.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate creates the DataStore once and hands every Context the same instance.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class ContextHolder(@JvmField val context: Context)

/** Names a preferences key. */
class UriRequest(@JvmField val name: String)

/** The value stored under key's name: kind 0 a String, 1 a Double, any other a Long. */
class DataStoreRead(data: Flow<Preferences>, key: UriRequest, kind: Int) :
    Flow<Any?> by data.map({ it[when (kind) {
        // Every kind other than 0 and 1, negative ones too, reads a Long; a key with no stored
        // value maps to null in the flow.
        0 -> stringPreferencesKey(key.name)
        1 -> doublePreferencesKey(key.name)
        else -> longPreferencesKey(key.name)
    }] })

/** The Boolean stored under key's name. */
class PendingRequest(data: Flow<Preferences>, key: UriRequest, owner: Any?, kind: Int) :
    Flow<Any?> by data.map({ it[booleanPreferencesKey(key.name)] })

class PostResultRunnable(private val result: Any?, private val callback: Callback) : Runnable {
    // Calls the callback on whichever thread runs this Runnable.
    override fun run() = callback.onResult(result)
}

class PostErrorRunnable(private val callback: Callback, private val error: Exception, private val kind: Int) : Runnable {
    override fun run() {
        // Builds an ErrorReportingContinuation for callback and error and resumes it at once with
        // Unit, passing kind on.
        ErrorReportingContinuation(callback, error, null, kind).invokeSuspend(Unit)
    }
}
