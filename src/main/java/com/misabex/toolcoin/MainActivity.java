/*
 * Bridges method channels to Android storage, downloads and deep links. configureChannels creates
 * the channels. Storage calls are launched as tasks on the shared scope. Downloads run on their
 * own threads and report back through the download channel. Folder picking parks the caller's
 * callback in pendingResult until onActivityResult answers it. The static listFiles, saveBytes and
 * saveText helpers take the activity as self, work through RequestContext document wrappers on a
 * tree URI, and print and swallow errors instead of throwing; deep links from both the launch
 * intent and onNewIntent go through handleDeepLink.
 */
package com.misabex.toolcoin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.Callback;
import unnamed.CaseInsensitive;
import unnamed.Charsets;
import unnamed.Closeables;
import unnamed.ContentQueries;
import unnamed.CoroutineDispatcher;
import unnamed.CoroutineScopeHolder;
import unnamed.DispatcherDefault;
import unnamed.Dispatchers;
import unnamed.DownloadListener;
import unnamed.DownloadTask;
import unnamed.Empty;
import unnamed.EmptyContext;
import unnamed.Equality;
import unnamed.FileService;
import unnamed.FileWriteCoroutine;
import unnamed.Formats;
import unnamed.HttpClient;
import unnamed.Lists;
import unnamed.MethodChannelHolder;
import unnamed.Maps;
import unnamed.NamedValue;
import unnamed.RequestContext;
import unnamed.Scopes;
import unnamed.StorageTask;
import unnamed.Strings;
import unnamed.ThumbnailTask;
import unnamed.ZipExporter;

public final class MainActivity extends BaseActivity {
    public static final int NONE;
    public final String importChannelName;
    public final String deepLinkChannelName;
    public final String downloadChannelName;
    public final String storageChannelName;
    /**
     * Request code for the folder picker; onActivityResult only handles results carrying this
     * value.
     */
    public final int requestCode;
    /**
     * One FileService instance handed to both ZipExporter constructions, so every zip call shares
     * it.
     */
    public final FileService lock;
    public final Handler mainHandler;
    /**
     * Scope built from an empty context plus DispatcherDefault.instance; every storage call except
     * pickFolder is launched on it.
     */
    public final CoroutineScopeHolder scope;
    /**
     * Set to the same channel as deepLinkChannel in configureChannels; until then it is null and
     * handleDeepLink sends nothing.
     */
    public MethodChannelHolder methodChannel;
    /**
     * Shared by every DownloadTask; it pairs one HttpClient with the main-thread handler.
     */
    public RequestContext downloadContext;
    /**
     * Holds a single pending picker callback, so a second pickFolder before the first result
     * replaces it; onActivityResult clears it after answering.
     */
    public Callback pendingResult;
    public MethodChannelHolder deepLinkChannel;

    static {
        NONE = 0;
    }

    public MainActivity() {
        super();
        this.importChannelName = "com.misabex.toolcoin/import";
        this.deepLinkChannelName = "com.misabex.toolcoin/deeplink";
        this.downloadChannelName = "com.misabex.toolcoin/download";
        this.storageChannelName = "com.misabex.toolcoin/storage";
        this.requestCode = 1001;
        this.lock = new FileService();
        this.mainHandler = new Handler(Looper.getMainLooper());
        EmptyContext emptyContext = new EmptyContext();
        CoroutineDispatcher mainDispatcher = Dispatchers.main;
        this.scope = Scopes.create(ContentQueries.plus(emptyContext, DispatcherDefault.instance));
    }

    /**
     * Lists the direct children of a tree URI as maps of name, uri, size, lastModified and
     * mimeType, leaving out directories. Any exception is printed and yields Empty.list, so an
     * empty folder and a failure both come back as an empty list.
     */
    public static final List listFiles(MainActivity self, String uri) {
        Map entry;
        String message;
        try {
            Uri parsedUri = Uri.parse(uri);
            parsedUri.getClass();
            RequestContext documentFile = RequestContext.of(self, parsedUri);

            ArrayList allChildren = new ArrayList();
            RequestContext[] children = documentFile.children();
            for (int index = 0, count = children.length; index < count; ++index) {
                RequestContext child = children[index];


                String mimeType = ContentQueries.getString(child.context, child.uri, "mime_type");
                // A null or empty MIME type counts as not a file, so such children are skipped
                // along with folders.
                boolean isFile = !"vnd.android.document/directory".equals(mimeType) && !TextUtils.isEmpty(mimeType);
                if (isFile) {
                    String childMimeType = ContentQueries.getString(child.context, child.uri, "mime_type");
                    if ("vnd.android.document/directory".equals(childMimeType)) {
                        childMimeType = null;
                    }
                    // size and lastModified come from the _size and last_modified columns, read
                    // through ContentQueries.getLong.
                    entry = Maps.of(new NamedValue("name", child.name()),
                            new NamedValue("uri", child.uri().toString()),
                            new NamedValue("size", ContentQueries.getLong(child.context, child.uri, "_size")),
                            new NamedValue("lastModified", ContentQueries.getLong(child.context, child.uri, "last_modified")),
                            new NamedValue("mimeType", childMimeType)
                    );
                    allChildren.add(entry);
                }
            }

            return allChildren;
        } catch (Exception e) {
            message = Formats.concat("Error listing files: ", e.getMessage());
            System.out.println(message);
            return Empty.list;
        }

    }

    /**
     * Acts only on URIs whose scheme matches the expected one. Each case compares the host's hash
     * first and then confirms with equals, so another host with the same hash still yields no id.
     * openStore and domain read the showStoreOffer parameter and showDressingRoomOffer reads
     * offerID. Any other host, or a missing parameter, sends nothing.
     */
    public final void handleDeepLink(Intent intent) {
        Uri uri;
        if (intent != null) {
            uri = intent.getData();
        } else {
            uri = null;
        }
        if (uri != null && Equality.equal(uri.getScheme(), "minecraft")) {
            String host = uri.getHost();
            String uuid = null;
            if (host != null) {
                switch (host.hashCode()) {
                    case 1535262903:
                        if (host.equals("openStore")) {
                            uuid = uri.getQueryParameter("showStoreOffer");
                        }
                        break;
                    case -522105159:
                        if (host.equals("showDressingRoomOffer")) {
                            uuid = uri.getQueryParameter("offerID");
                        }
                        break;
                    case -1326197564:
                        if (host.equals("domain")) {
                            uuid = uri.getQueryParameter("showStoreOffer");
                        }
                        break;
                }
            }
            if (uuid != null) {
                MethodChannelHolder channel = this.methodChannel;
                if (channel != null) {
                    Map args = Collections.singletonMap("uuid", uuid);
                    args.getClass();
                    // Sent as a one-entry map with key uuid and no result callback; for example
                    // host showDressingRoomOffer with offerID=abc sends uuid "abc".
                    channel.invoke("onDeepLink", args, null);
                }
            }
        }
    }

    /**
     * Writes bytes under the folder URI, where fileName may hold a relative path split on "/": the
     * last segment is the file name and the earlier ones are folders walked or created in order.
     * Returns the new document's URI string, or null when a folder cannot be found or made, when
     * creation returns null, or on any exception.
     */
    public static final String saveBytes(MainActivity self, String folderUri, String fileName, byte[] bytes) {
        RequestContext fileDoc;
        try {
            // Parse the folder URI into a RequestContext
            Uri parsedUri = Uri.parse(folderUri);
            parsedUri.getClass();
            RequestContext destinationDir = RequestContext.of(self, parsedUri);

            // Split filename path into parts
            List pathSegments = Strings.split(fileName, new String[]{"/"});
            String targetFileName = (String) Lists.last(pathSegments);
            Iterable subdirectories = Lists.dropLast(pathSegments);

            // Navigate or create subdirectories
            RequestContext currentDir = destinationDir;
            Iterator dirIterator = subdirectories.iterator();
            while (dirIterator.hasNext()) {
                String dirName = (String) dirIterator.next();
                boolean found = false;
                RequestContext[] subItems = currentDir.children();
                subItems.getClass();
                RequestContext[] candidates = subItems;
                int index = 0;
                int count = subItems.length;

                while (index < count) {
                    RequestContext item = candidates[index];
                    ++index;
                    // Only a child that is a directory with exactly this name is reused; a plain
                    // file with the same name does not match, and creating the folder is attempted
                    // instead.
                    if ("vnd.android.document/directory".equals(ContentQueries.getString(item.context, item.uri, "mime_type")) && Equality.equal(item.name(), dirName)) {
                        currentDir = item;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // Create the missing directory through the document provider
                    Context context = currentDir.context;
                    Uri parentUri = currentDir.uri;
                    Uri createdUri = null;
                    try {
                        // Exceptions from createDocument are swallowed and leave createdUri null,
                        // which is handled the same as the provider returning no document.
                        createdUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                                "vnd.android.document/directory", dirName);
                    } catch (Exception ignored) {
                    }
                    currentDir = createdUri != null ? new RequestContext(context, createdUri, 25, false) : null;
                }

                // Stops the whole save at the first folder that cannot be found or created,
                // printing its name and returning null; folders made earlier in the walk are kept.
                if (currentDir == null) {
                    String warnMsg = "Failed to create/find directory: " + dirName;
                    System.out.println(warnMsg);
                    return null;
                }
            }

            // Delete existing file if it exists
            RequestContext[] children = currentDir.children();
            fileDoc = null;

            for (int index = 0; index < children.length; ++index) {
                RequestContext child = children[index];
                if (Equality.equal(child.name(), targetFileName)) {
                    fileDoc = child;
                    break;

                }
            }

            if (fileDoc != null) {
                fileDoc.delete();
            }

            // The MIME type comes from the extension, ignoring case: .png, .jpg or .jpeg, .apk,
            // .zip, .tar.gz or .tgz, else application/octet-stream; for example "Pack.TGZ" becomes
            // application/gzip.
            RequestContext saveFileDoc = currentDir.createChild(CaseInsensitive.endsWith(targetFileName, ".png", true) ? "image/png" :
                    (CaseInsensitive.endsWith(targetFileName, ".jpg", true) || CaseInsensitive.endsWith(targetFileName, ".jpeg", true)) ? "image/jpeg" :
                            CaseInsensitive.endsWith(targetFileName, ".apk", true) ? "application/vnd.android.package-archive" :
                                    CaseInsensitive.endsWith(targetFileName, ".zip", true) ? "application/zip" :
                                            (CaseInsensitive.endsWith(targetFileName, ".tar.gz", true) || CaseInsensitive.endsWith(targetFileName, ".tgz", true)) ? "application/gzip" :
                                                    "application/octet-stream",targetFileName) ;

            // Write only if the file was created
            if (saveFileDoc != null) {
                // Write bytes to OutputStream
                OutputStream inputStream = self.getContentResolver().openOutputStream(saveFileDoc.uri());
                // If the resolver returns no stream the document is left empty, but its URI is
                // still returned.
                if (inputStream != null ) {
                    try {
                        inputStream.write(bytes);
                    } catch (Throwable writeError) {
                        // On a write failure the stream is closed through
                        // Closeables.closeSuppressed and the write error rethrown, so the outer
                        // catch prints it and returns null.
                        Closeables.closeSuppressed(inputStream, writeError);
                        throw writeError;
                    }
                    // Closed only after a successful write; an exception from close also reaches
                    // the outer catch and gives null.
                    inputStream.close();

                }
                return saveFileDoc.uri().toString();
            }
        } catch (Exception ex) {
            String message = Formats.concat("Error writing bytes to URI: ", ex.getMessage());
            System.out.println(message);
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Writes content as UTF-8 text straight into the folder URI, using fileName whole as the
     * display name with no subfolder walk. Returns the document URI string, or null when creation
     * returns null or anything throws.
     */
    public static final String saveText(MainActivity self, String destinationFile, String fileName, String content) {

        RequestContext newChild;
        try {
            Uri folderUri = Uri.parse(destinationFile);
            RequestContext destinationDir = RequestContext.of(self, folderUri);
            RequestContext[] children = destinationDir.children();

            newChild = null;
            int index = 0;

            int count;
            for (count = children.length; index < count; ++index) {
                RequestContext child = children[index];
                // A same-named child is deleted first so the new file takes its place.
                if (Equality.equal(child.name(), fileName)) {
                    newChild = child;
                    break;
                }
            }

            if (newChild != null) {
                newChild.delete();
            }

            // knownType is 1 for .txt, .log or .json, but only .json gets application/json; every
            // other name, known or not, is created as text/plain, so "notes.md" becomes
            // text/plain.
            int knownType = CaseInsensitive.endsWith(fileName, ".txt", true) ? 1 : (CaseInsensitive.endsWith(fileName, ".log", true) ? 1 : (CaseInsensitive.endsWith(fileName, ".json", true) ? 1 : 0));
            newChild = destinationDir.createChild(knownType != 0 && CaseInsensitive.endsWith(fileName, ".json", true)?
                    "application/json" : "text/plain",fileName);
            if (newChild == null) {
                return null;
            }

            OutputStream inputStream = self.getContentResolver().openOutputStream(newChild.uri);
            // A null stream skips writing yet the URI is still returned.
            if (inputStream != null) {

                try {
                    byte[] bytes = content.getBytes(Charsets.utf8);
                    bytes.getClass();
                    inputStream.write(bytes);
                } catch (Throwable writeError) {
                    Closeables.closeSuppressed(inputStream, writeError);
                    throw writeError;
                }
                inputStream.close();

            }

            return newChild.uri.toString();
        } catch (Exception ex) {
            String message1 = Formats.concat("Error writing file to URI: ", ex.getMessage());
            System.out.println(message1);

            ex.printStackTrace();

            return null;
        }


    }

    /**
     * Creates the storage, download and deep link channels, runs each storage call as its task on
     * scope and each download on a worker thread, and hands the launch intent to handleDeepLink.
     */
    @Override
    protected final void configureChannels() {
        // methodChannel and deepLinkChannel point at one channel, the one handleDeepLink invokes.
        this.methodChannel = this.deepLinkChannel = new MethodChannelHolder(this.deepLinkChannelName);
        this.downloadContext = new RequestContext(new HttpClient(), this.mainHandler);
        MethodChannelHolder downloadChannel = new MethodChannelHolder(this.downloadChannelName);
        // Listener callbacks are forwarded as onProgress, onError and onSuccess calls on the
        // download channel, each carrying a map of its arguments and no result callback.
        DownloadListener listener = new DownloadListener() {
            public void onProgress(String title, double progress, String text) {
                downloadChannel.invoke("onProgress", Maps.of(new NamedValue("title", title), new NamedValue("progress", progress), new NamedValue("text", text)), null);
            }

            public void onError(String title, String message) {
                downloadChannel.invoke("onError", Maps.of(new NamedValue("title", title), new NamedValue("message", message)), null);
            }

            public void onSuccess(String title, String path, long bytes) {
                downloadChannel.invoke("onSuccess", Maps.of(new NamedValue("title", title), new NamedValue("path", path), new NamedValue("bytes", bytes)), null);
            }
        };
        downloadChannel.setMethodCallHandler((method, args, result) -> {
            if (method.equals("download")) {
                // Each download runs on a fresh thread with url, title, path and md5 taken from
                // the arguments. The call is answered with null at once and the outcome arrives
                // later through the listener. Methods other than download get no reply.
                new Thread(new DownloadTask((String) args.get("url"), this.downloadContext, listener, (String) args.get("title"), (String) args.get("path"), (String) args.get("md5"))).start();
                result.onResult(null);
            }
        });
        new MethodChannelHolder(this.storageChannelName).setMethodCallHandler((method, args, result) -> {
            switch (method) {
                // Starts the system tree picker and stores the callback; the answer comes from
                // onActivityResult, not from this handler.
                case "pickFolder": this.pendingResult = result; this.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), this.requestCode); break;
                // listFiles, deleteFile, checkUriPermission, installApk and getAppIcon share
                // StorageTask, told apart by its first argument (0 to 4), and each passes its uri,
                // path or packageName argument.
                case "listFiles": this.scope.launch(c -> new StorageTask(0, this, (String) args.get("uri"), result).invoke(c), null); break;
                // writeFile and writeFileBytes share FileWriteCoroutine; content or bytes is
                // passed as a Serializable and the last argument, 1 or 2, tells the two apart.
                case "writeFile": this.scope.launch(c -> new FileWriteCoroutine(this, (String) args.get("fileName"), (String) args.get("folderUri"), (Serializable) args.get("content"), result, 1).invoke(null, c), null); break;
                case "writeFileBytes": this.scope.launch(c -> new FileWriteCoroutine(this, (String) args.get("fileName"), (String) args.get("folderUri"), (Serializable) args.get("bytes"), result, 2).invoke(null, c), null); break;
                case "deleteFile": this.scope.launch(c -> new StorageTask(1, this, (String) args.get("uri"), result).invoke(c), null); break;
                case "checkUriPermission": this.scope.launch(c -> new StorageTask(2, this, (String) args.get("uri"), result).invoke(c), null); break;
                case "installApk": this.scope.launch(c -> new StorageTask(3, this, (String) args.get("path"), result).invoke(c), null); break;
                case "getAppIcon": this.scope.launch(c -> new StorageTask(4, this, (String) args.get("packageName"), result).invoke(c), null); break;
                case "getThumbnail": this.scope.launch(c -> new ThumbnailTask(4, this, (String) args.get("path"), args.get("output"), result).invoke(c), null); break;
                // compress is true only when the argument is Boolean.TRUE, so a missing value
                // means false. zipFolder builds the exporter from source and zips to destination,
                // while zipFolders builds it from destination and passes the folder list. Both
                // hand result to launch rather than to the task.
                case "zipFolder": this.scope.launch(c -> new ZipExporter((String) args.get("source"), this.lock, this, Boolean.TRUE.equals(args.get("compress"))).zipFile((String) args.get("destination"), c), result); break;
                case "zipFolders": this.scope.launch(c -> new ZipExporter((String) args.get("destination"), this.lock, this, Boolean.TRUE.equals(args.get("compress"))).zipFolders((List<String>) args.get("folders"), c), result); break;
            }
        });
        // Runs after the deep link channel exists, so a link in the launch intent can be
        // forwarded.
        this.handleDeepLink(this.getIntent());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the base class handling.
        if (requestCode == this.requestCode) {
            Uri uri;
            // Cancellation, or a result with no URI, reports null to the callback.
            if (resultCode == RESULT_OK && data != null) {
                uri = data.getData();
                if (uri != null) {
                    // Read and write grants are both kept, so the tree stays usable after the
                    // process restarts.
                    this.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Callback callback = this.pendingResult;
                    if (callback != null) {
                        callback.onResult(uri.toString());
                    }
                } else {
                    Callback callback = this.pendingResult;
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            } else {
                Callback callback = this.pendingResult;
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            // Cleared after every picker result, so a later result finds no old callback to
            // answer.
            this.pendingResult = null;
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Throws NullPointerException on a null intent before anything else runs.
        intent.getClass();
        super.onNewIntent(intent);
        // Stored with setIntent so later getIntent calls see the newest intent rather than the
        // launch one.
        this.setIntent(intent);
        this.handleDeepLink(intent);
    }
}
