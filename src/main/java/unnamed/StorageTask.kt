/*
 * Runs one storage or package operation chosen by kind and hands its single outcome to the
 * callback on Dispatchers.Main. The work itself runs on the caller's dispatcher, and the coroutine
 * switches to Main only to deliver the result. Listing, deletion, install and icon failures go to
 * ErrorReportingContinuation with a different number per branch. The permission check reports
 * false instead.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.misabex.toolcoin.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles file listing, deletion, permission checking, APK installation,
 * and app icon loading for MainActivity.
 */
class StorageTask(
    private val kind: Int,
    private val activity: MainActivity,
    private val path: String,
    private val callback: Callback
) {
    suspend operator fun invoke() {
        // Kinds 0 to 3 select a fixed branch, and every other value, including negative ones,
        // loads an icon.
        when (kind) {
            0 -> listFiles()
            1 -> deleteFile()
            2 -> checkUriPermission()
            3 -> installApk()
            else -> loadIcon()
        }
    }

    private suspend fun listFiles() {
        try {
            // The file list comes back from MainActivity.listFiles unchanged.
            val files = MainActivity.listFiles(activity, path)
            withContext(Dispatchers.Main) { callback.onResult(files) }
        } catch (e: Exception) {
            Log.e("Storage", "listFiles failed", e)
            withContext(Dispatchers.Main) { ErrorReportingContinuation(callback, e, null, 0).invokeSuspend(Unit) }
        }
    }

    private suspend fun deleteFile() {
        try {
            // Only a bad URI is reported; a failed delete just yields false.
            val deleted = try {
                val uri = Uri.parse(path)
                try {
                    // deleteDocument returns its own Boolean, and any exception it throws becomes
                    // false here.
                    DocumentsContract.deleteDocument(activity.contentResolver, uri)
                } catch (e: Exception) {
                    false
                }
            } catch (e: Exception) {
                println("Error deleting file: ${e.message}")
                false
            }
            withContext(Dispatchers.Main) { callback.onResult(deleted) }
        } catch (e: Exception) {
            Log.e("Storage", "deleteFile failed", e)
            withContext(Dispatchers.Main) { ErrorReportingContinuation(callback, e, null, 3).invokeSuspend(Unit) }
        }
    }

    private suspend fun checkUriPermission() {
        try {
            val uri = android.net.Uri.parse(path)
            val persisted = activity.getContentResolver().getPersistedUriPermissions()
            // Only a persisted grant whose URI equals the parsed one and carries both read and
            // write counts, so a read-only grant gives false.
            val hasPersistent = persisted.any { it.uri == uri && it.isReadPermission && it.isWritePermission }

            if (hasPersistent) {
                val document = RequestContext.of(activity, uri)
                val accessResult = ContentQueries.exists(document.context, document.uri)
                // Access needs three things: the document exists, the caller holds read
                // permission, and its mime_type is non-empty. For example, an existing, readable
                // document with an empty mime_type gives false.
                val accessible = accessResult && !(document.context.checkCallingOrSelfUriPermission(document.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED || TextUtils.isEmpty(ContentQueries.getString(document.context, document.uri, "mime_type")))
                withContext(Dispatchers.Main) { callback.onResult(accessible) }
            } else {
                // Without a persisted grant, or when the check itself throws, the answer is false.
                withContext(Dispatchers.Main) { callback.onResult(false) }
            }
        } catch (e: Exception) {
            Log.e("Storage", "checkUriPermission failed", e)
            withContext(Dispatchers.Main) { callback.onResult(false) }
        }
    }

    private suspend fun installApk() {
        try {
            // Content URIs are used as given. Plain paths are wrapped through FileProvider under
            // the authority packageName + ".fileprovider", which throws if no provider covers that
            // file.
            val uri = if (path.startsWith("content://")) {
                android.net.Uri.parse(path)
            } else {
                val file = File(path)
                FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is set on the intent, and the read grant lets the installer open the
            // content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            activity.startActivity(intent)
            // true only means the installer was launched, not that installation succeeded.
            withContext(Dispatchers.Main) { callback.onResult(true) }
        } catch (e: Exception) {
            Log.e("Storage", "installApk failed", e)
            withContext(Dispatchers.Main) { ErrorReportingContinuation(callback, e, null, 4).invokeSuspend(Unit) }
        }
    }

    private suspend fun loadIcon() {
        try {
            // Here path is treated as a package name, and a package that is not installed throws,
            // which is reported with number 6.
            val drawable = activity.getPackageManager().getApplicationIcon(path)
            val bmp: Bitmap
            if (drawable is BitmapDrawable) {
                bmp = drawable.bitmap
            } else {
                // Drawables with no intrinsic size report -1, so each side is clamped to at least
                // 1, giving a 1x1 bitmap.
                val w = drawable.intrinsicWidth.let { if (it < 1) 1 else it }
                val h = drawable.intrinsicHeight.let { if (it < 1) 1 else it }
                val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bmp = result
            }
            // The icon is always stretched to 96x96 without keeping its aspect ratio, so a 192x144
            // icon is distorted.
            val scaled = Bitmap.createScaledBitmap(bmp, 96, 96, true)
            val stream = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // NO_WRAP keeps the Base64 text on one line with no newlines.
            val base64 = android.util.Base64.encodeToString(stream.toByteArray(), android.util.Base64.NO_WRAP)
            withContext(Dispatchers.Main) { callback.onResult(base64) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ErrorReportingContinuation(callback, e, null, 6).invokeSuspend(Unit) }
        }
    }
}
