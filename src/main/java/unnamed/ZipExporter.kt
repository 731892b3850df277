package unnamed

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry

class ZipExporter(private val path:String,private val helper:FileService,private val context: Context,private val flag: Boolean) {
    suspend fun zipFile(data: String): String? {
        return try {
            val f = File(path)
            // The source must be an existing directory; otherwise the method returns null before
            // any output is created.
            if (!f.exists() || !f.isDirectory) return null

            val df = File(data)
            // A bare name such as "out.zip" has a null parent, and "./out.zip" has the parent ".";
            // both count as having no folder and go to MediaStore.
            val haveFol=df.parent != null && df.parent != "."
            val isInternal = data.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/ToolCoin")
            val isSAF = data.startsWith("content://")

            // This test runs before isSAF, so a target with no folder always goes to MediaStore.
            if (isInternal || !haveFol) {
                //Scoped
                val resolver = context.contentResolver
                val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

                // The display name is the file name alone, without a "./" prefix.
                val bn = df.name

                // The row is stored under the name that helper.uniqueName returns, which need not
                // be bn.
                val uniqueName = helper.uniqueName(resolver, collection, bn)

                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, uniqueName)
                    put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream")

                    put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/ToolCoin")
                    // IS_PENDING 1 keeps the item hidden from other apps until the archive is
                    // complete.
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }

                // If the insert fails, the method returns null and nothing has been written.
                val uri = resolver.insert(collection, values) ?: return null

                try {
                    resolver.openOutputStream(uri)?.use { os ->
                        val zos = helper.createZipStream(os,flag)
                        f.walkTopDown().filter { it.isFile }.forEach { file ->
                            val entryName = f.toPath().relativize(file.toPath()).toString().replace('\\', '/')
                            val entry = ZipEntry(entryName).apply { time = file.lastModified() }
                            zos.putNextEntry(entry)
                            BufferedInputStream(FileInputStream(file)).use { it.copyTo(zos) }
                            zos.closeEntry()
                        }
                        // finish writes the archive's central directory, and this happens before
                        // the output stream is closed by use.
                        zos.finish()
                        zos.close()
                    }
                } catch (e: Exception) {
                    // A half-written archive is removed, not left pending under its name.
                    resolver.delete(uri, null, null)
                    // The rethrown exception reaches the outer catch, so the caller gets null.
                    throw e
                }
                // The values are cleared so the update changes only IS_PENDING and leaves the name
                // and path as they are.
                values.clear()
                values.put(MediaStore.Downloads.IS_PENDING, 0)
                resolver.update(uri, values, null, null)

                // The name and folder are read back from the provider instead of reusing
                // uniqueName.
                val cursor = resolver.query(
                    uri, arrayOf(MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.RELATIVE_PATH),
                    null, null, null
                )
                cursor?.use { c ->
                    if (c.moveToFirst()) {
                        val actualName = c.getString(c.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME))
                        val relativePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH))
                        // The relative path is joined straight to the name, e.g.
                        // "Download/ToolCoin/" + "a.zip". This relies on RELATIVE_PATH ending in
                        // '/'.
                        return Environment.getExternalStorageDirectory().toString() + "/" + relativePath + actualName
                    }
                }
                return null

            } else if (isSAF) {
                // The new document takes the last segment of data's document ID as its name, and
                // is created in the parent of that document.
                val sourceName = nameOf(data)
                val urix = Uri.parse(parentUriOf(data))
                val parentDir = RequestContext.of(context, urix)
                val docz = parentDir.createChild("application/octet-stream", sourceName) ?: return null
                val os = context.contentResolver.openOutputStream(docz.uri) ?: return null

                os.use {
                    val zos = helper.createZipStream(os,flag)
                    f.walkTopDown().filter { it.isFile }.forEach { file ->
                        val entryName = f.toPath().relativize(file.toPath()).toString().replace('\\', '/')
                        val entry = ZipEntry(entryName).apply { time = file.lastModified() }
                        zos.putNextEntry(entry)
                        BufferedInputStream(FileInputStream(file)).use { it.copyTo(zos) }
                        zos.closeEntry()
                    }
                    zos.finish()
                    zos.close()
                }
                // On this branch the result is a document URI, not a filesystem path.
                return docz.uri.toString()
            }
            else{
                // The source path and target are passed to ZipCompressor, and its result is cast
                // to String?.
                withContext(Dispatchers.Default){
                    ZipCompressor(path, data,helper,flag, null).invokeSuspend(Unit) as String?
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not turned into a null result.
            throw e
        } catch (e: Exception) {
            // Every other failure is printed to stdout and ends as null.
            println("Scoped ZIP Error: ${e.message}")
            e.printStackTrace()
            null
        }

    }
    /**
     * Here path is the destination and folders are the sources. Each folder is added through
     * helper.addDirectory under its own name. Folders that are missing or are not directories are
     * skipped without notice, so the archive can end up with no entries.
     */
    suspend fun zipFolders(folders: List<String>): String? {
    try {

        val f = File(path)
        // Unlike zipFile, these tests look at path, the destination, not at a source.
        val haveFol=f.parent != null && f.parent != "."
        val isInternal = path.startsWith(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/ToolCoin"
        )
        val isSAF = path.startsWith("content://")
        if (isInternal || !haveFol) {
            val resolver = context.contentResolver
            val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val bn = f.name
            val uniqueName = helper.uniqueName(resolver, collection, bn)
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, uniqueName)
                put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/ToolCoin")
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val uri = resolver.insert(collection, values) ?: return null
            try {
                resolver.openOutputStream(uri)?.use { os ->
                    val zos = helper.createZipStream(os,flag)
                    for (folderPath in folders) {
                        val ff = File(folderPath)
                        if (!ff.exists() || !ff.isDirectory) continue
                        // The folder's last name is passed as its name in the archive, e.g.
                        // "/x/photos" is added as "photos".
                        helper.addDirectory(ff, ff.name, zos)
                    }
                    zos.finish()
                    zos.close()
                }
            } catch (e: Exception) {
                // As in zipFile, a failed write deletes the pending row before the exception is
                // rethrown.
                resolver.delete(uri, null, null)
                throw e
            }
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            val cursor = resolver.query(uri, arrayOf(MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.RELATIVE_PATH), null, null, null)
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    val actualName = c.getString(c.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME))
                    val relativePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH))
                    return Environment.getExternalStorageDirectory().toString() + "/" + relativePath + actualName
                }
            }
            return null
        } else if (isSAF) {
            val sourceName = nameOf(path)
            val urix = Uri.parse(parentUriOf(path))
            val parentDir = RequestContext.of(context, urix)
            val docz = parentDir.createChild("application/octet-stream", sourceName) ?: return null
            val os = context.contentResolver.openOutputStream(docz.uri) ?: return null
            os.use {
                val zos = helper.createZipStream(os,flag)
                for (folderPath in folders) {
                    val ff = File(folderPath)
                    if (!ff.exists() || !ff.isDirectory) continue
                    helper.addDirectory(ff, ff.name, zos)
                }
                zos.finish()
                zos.close()
            }
            return docz.uri.toString()
        } else {
            return withContext(Dispatchers.Default) {
                // The list of folders is passed to ZipCompressor in place of a single target path.
                ZipCompressor(path, helper,flag,folders, null).invokeSuspend(Unit) as String?
            }
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        println("Scoped Multi-ZIP Error: ${e.message}")
        e.printStackTrace()
        return null
    }
}
}

/** The name of a document: the last part of its ID, after the last '/' or the root's ':'. */
fun nameOf(documentUri: String): String {
    // DocumentsContract.getDocumentId throws for a URI that is not a document URI; the callers'
    // catch turns that into null.
    val id = DocumentsContract.getDocumentId(Uri.parse(documentUri))
    // "primary:Docs/out.zip" has its last '/' at 12, so the name starts at 13 and is "out.zip".
    // For "primary:out.zip" there is no '/', so the cut falls after the ':' at 7, which also gives
    // "out.zip".
    return id.substring(maxOf(id.lastIndexOf('/'), id.indexOf(':')) + 1)
}

/** The URI of the parent of a document: its ID cut at the last '/' (or after the root's ':'). */
fun parentUriOf(documentUri: String): String {
    val uri = Uri.parse(documentUri)
    val id = DocumentsContract.getDocumentId(uri)
    val cut = id.lastIndexOf('/')
    // "primary:Docs/out.zip" gives "primary:Docs", and "primary:out.zip" gives the root
    // "primary:".
    val parentId = if (cut >= 0) id.substring(0, cut) else id.substring(0, id.indexOf(':') + 1)
    // A tree URI keeps its tree, so the parent stays inside the granted tree. Any other URI
    // becomes a plain document URI with the same authority.
    return (if (DocumentsContract.isTreeUri(uri)) DocumentsContract.buildDocumentUriUsingTree(uri, parentId)
        else DocumentsContract.buildDocumentUri(uri.authority, parentId)).toString()
}
