/*
 * Coroutine body that builds a ZIP file on disk in one of two modes, chosen by kind. Kind 0 zips
 * every regular file under one directory into the destination file, names entries by their path
 * relative to that directory, and returns the destination. Kind 1 writes one archive at path
 * holding each existing directory from a list, passes each to FileService.addDirectory with the
 * folder's name as base, and returns path. Both modes get their ZipOutputStream from
 * createZipStream using the compress flag, and print any Exception and return null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ZipCompressor extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set to 0 by the first constructor (a single directory) and to 1 by the second (a list of
     * folders).
     */
    public final int kind;
    /**
     * For kind 0 this is the source directory. For kind 1 it is the path of the output ZIP.
     */
    public final String path;
    public final FileService zipStreams;
    public final boolean compress;
    /**
     * Holds the destination path String for kind 0 and a List of folder paths for kind 1. The
     * casts in invokeSuspend and create rely on this pairing.
     */
    public final Object source;

    public ZipCompressor(String path, String destination, FileService zipStreams, boolean compress, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.path = path;
        this.source = destination;
        this.zipStreams = zipStreams;
        this.compress = compress;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean compress = this.compress;
        FileService zipStreams = this.zipStreams;
        final String path = this.path;
        switch (this.kind) {
            case 0:
                final String destination = (String) this.source;
                ResultKt.throwOnFailure(obj);
                try {
                    File srcDir = new File(path);
                    File destFile = new File(destination);
                    // A missing or non-directory source returns null, and no output file is
                    // created.
                    if (!srcDir.exists() || !srcDir.isDirectory()) {
                        return null;
                    }
                    File parent = destFile.getParentFile();
                    if (parent != null) {
                        // The result of mkdirs is ignored. If the parent cannot be made, the
                        // FileOutputStream below throws and the catch returns null.
                        parent.mkdirs();
                    }
                    String source = srcDir.getAbsolutePath();
                    String sep = File.separator;

                    // A trailing separator makes the substring drop the directory and its
                    // separator. With base "/data/src/", the file "/data/src/a/b.txt" becomes
                    // "a/b.txt".
                    String basePath = source.endsWith(sep) ? source : source + sep;
                    FileOutputStream fos = new FileOutputStream(destFile);
                    ZipOutputStream zos = zipStreams.createZipStream(fos, compress);
                    try {
                        // Walk the source tree; entries are named relative to the source directory
                        Iterator<File> it = Files.walk(srcDir.toPath()).filter(Files::isRegularFile).map(Path::toFile).iterator();
                        while (it.hasNext()) {
                            File file = it.next();
                            String filePath = file.getAbsolutePath();
                            // Backslashes are replaced with '/', the separator used in ZIP entry
                            // names.
                            String relativePath = filePath.substring(basePath.length()).replace('\\', '/');

                            ZipEntry entry = new ZipEntry(relativePath);
                            // Each entry keeps the file's last-modified time.
                            entry.setTime(file.lastModified());
                            zos.putNextEntry(entry);
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                // Copies the whole file into the current entry.
                                fileInputStream.transferTo(zos);
                            } catch (Throwable th3) {
                                try {
                                    throw th3;
                                } catch (Throwable th4) {
                                    // The input stream and the original throwable go to
                                    // Closeables.closeSuppressed before the rethrow, so the
                                    // failure surfaces as that throwable.
                                    Closeables.closeSuppressed(fileInputStream, th3);
                                    throw th4;
                                }
                            }
                            // On success the input is closed before closeEntry, so each file
                            // handle is released before the next file opens.
                            fileInputStream.close();
                            zos.closeEntry();
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            Closeables.closeSuppressed(zos, th);
                            throw th2;
                        }
                    }
                    // Reached only when every entry was written; on failure the stream goes to
                    // Closeables.closeSuppressed with the original throwable before rethrowing.
                    zos.close();
                    return destination;
                } catch (Exception e) {
                    // Any Exception, including rethrown I/O failures from the loops, ends here.
                    // The caller gets only null. A Throwable that is not an Exception still
                    // propagates.
                    String msg = "Legacy ZIP Error: " + e.getMessage();
                    System.out.println(msg);
                    e.printStackTrace();
                    return null;
                }
            default:
                ResultKt.throwOnFailure(obj);

                try {
                    File zipFile = new File(path);
                    File parent2 = zipFile.getParentFile();
                    if (parent2 != null) {
                        parent2.mkdirs();
                    }
                    ZipOutputStream zos2 = zipStreams.createZipStream(new FileOutputStream(zipFile), compress);
                    // An unchecked cast: source must be a List of String, or the loop throws
                    // ClassCastException.
                    List<String> folderPaths = (List) this.source;
                    try {
                        for (String inputPath : folderPaths) {
                            File sourceFolder = new File(inputPath);
                            // Paths that are missing or not directories are skipped without
                            // notice. An empty list still yields an archive at path.
                            if (sourceFolder.exists() && sourceFolder.isDirectory()) {
                                String base = sourceFolder.getName();
                                zipStreams.addDirectory(sourceFolder, base, zos2);
                            }
                        }
                    } catch (Throwable th5) {
                        try {
                            throw th5;
                        } catch (Throwable th6) {
                            Closeables.closeSuppressed(zos2, th5);
                            throw th6;
                        }
                    }
                    // Reached only when every folder was added. On failure the stream was already
                    // passed to closeSuppressed.
                    zos2.close();
                    return path;
                } catch (Exception e) {
                    String msg2 = "Legacy Multi-ZIP Error: " + e.getMessage();
                    System.out.println(msg2);
                    e.printStackTrace();
                    return null;
                }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Runs the new instance at once, so the whole ZIP job executes inside invoke on the
        // calling thread.
        return ((ZipCompressor) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                // The scope argument is ignored. The copy takes every field and is bound to the
                // given continuation.
                return new ZipCompressor(this.path, (String) this.source, this.zipStreams, this.compress, continuation);
            }
        }
        // Any kind other than 0 uses the list constructor, which sets kind 1.
        return new ZipCompressor(this.path, this.zipStreams, this.compress, (List) this.source, continuation);
    }

    /**
     * Parameter order differs from the first constructor: path, service, compress flag, then the
     * folder list.
     */
    public ZipCompressor(String path, FileService zipStreams, boolean compress, List list, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.path = path;
        this.zipStreams = zipStreams;
        this.compress = compress;
        this.source = list;
    }
}
