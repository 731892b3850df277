/*
 * Builds zip archives from directory trees and finds unused display names in a MediaStore
 * collection; run executes a FileOperation under the instance's monitor. createZipStream only sets
 * the level and addDirectory only adds entries, so neither of them finishes or closes the stream.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip helpers, and a lock that file operations run under. */
public final class FileService {
    /** Entries are deflated only when compress is set; else they are stored at level 0. */
    public ZipOutputStream createZipStream(OutputStream out, boolean compress) {
        ZipOutputStream zos = new ZipOutputStream(out);
        zos.setLevel(compress ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
        return zos;
    }

    /** Adds every file under dir as "base/relative/path", with its time. */
    public void addDirectory(File dir, String base, ZipOutputStream zos) throws IOException {
        // Files.walk holds directory handles open until closed; directories get no entries of
        // their own, so an empty folder adds nothing.
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            Iterator<Path> files = walk.filter(Files::isRegularFile).iterator();
            while (files.hasNext()) {
                File file = files.next().toFile();
                // Example: dir /a/b, file /a/b/c/d.txt and base x give entry x/c/d.txt;
                // backslashes become slashes.
                ZipEntry entry = new ZipEntry(base + "/" + dir.toPath().relativize(file.toPath()).toString().replace('\\', '/'));
                entry.setTime(file.lastModified());
                zos.putNextEntry(entry);
                try (InputStream in = new FileInputStream(file)) {
                    // Copies the file into the open entry; transferTo leaves zos open for the next
                    // entry.
                    in.transferTo(zos);
                }
                zos.closeEntry();
            }
        }
    }

    /** name, or "name (n).ext" with the first n that no row of the collection has yet. */
    public String uniqueName(ContentResolver resolver, Uri collection, String name) {
        // The last dot splits, so a.tar.gz keeps stem a.tar; dot > 0 keeps a leading-dot name such
        // as .nomedia whole as its stem.
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        // Example: with a.txt and a (1).txt taken, the tries are a.txt, a (1).txt and a (2).txt,
        // and a (2).txt is returned; each try is one query.
        for (int n = 1; taken(resolver, collection, candidate); n++) {
            candidate = stem + " (" + n + ")" + extension;
        }
        return candidate;
    }

    private static boolean taken(ContentResolver resolver, Uri collection, String name) {
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.Downloads._ID},
                MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            // A null cursor counts the name as free.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /** Runs the operation holding this service's lock and returns its result. */
    public synchronized Object run(FileOperation operation) throws Exception {
        return operation.invoke();
    }
}
