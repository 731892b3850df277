/*
 * Zips a small tree through the storage channel and reads each result back with ZipFile: a.txt
 * holds 5000 "a" characters and sub/b.txt has a fixed modification time. A bare name, or a path in
 * the public Downloads folder, is written to Download/ToolCoin on external storage, and a taken
 * name gets a numbered one. A tree document URI writes the file its last segment names. Any other
 * path is written where it points, creating folders as needed. The last tests check that
 * getAppIcon and getThumbnail report errors as "ERROR ICON_ERROR: ..." strings.
 */
package com.misabex.toolcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    DartSide dart;
    File src;

    @Before
    public void folder() throws Exception {
        dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        src = tmp.newFolder("src");
        new File(src, "sub").mkdir();
        Files.writeString(src.toPath().resolve("a.txt"), "a".repeat(5000));
        Files.writeString(src.toPath().resolve("sub/b.txt"), "b");
        // A fixed time, so the stored entry time can be compared.
        new File(src, "sub/b.txt").setLastModified(1_600_000_000_000L);
    }

    Object call(String method, Object... keysAndValues) {
        return dart.storage(method, keysAndValues);
    }

    static Map<String, ZipEntry> entries(String path) throws Exception {
        // A TreeMap sorts by name, so the key lists compare in a fixed order.
        Map<String, ZipEntry> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(path)) {
            zip.stream().forEach(e -> entries.put(e.getName(), e));
        }
        return entries;
    }

    @Test
    public void zipsOneFolderThroughMediaStore() throws Exception {
        String downloads = Environment.getExternalStorageDirectory() + "/Download/ToolCoin/";
        // A bare name lands in Download/ToolCoin under external storage.
        assertEquals(downloads + "out.zip", call("zipFolder", "source", src.getPath(), "destination", "out.zip", "compress", true));
        // The full public Downloads path names the same place, and since out.zip now exists the
        // answer is "out (1).zip".
        assertEquals(downloads + "out (1).zip", call("zipFolder", "source", src.getPath(), "destination",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ToolCoin/out.zip", "compress", true));
        Map<String, ZipEntry> entries = entries(downloads + "out.zip");
        // Only files become entries, with no "sub/" folder entry, and names are relative to the
        // source.
        assertEquals(List.of("a.txt", "sub/b.txt"), List.copyOf(entries.keySet()));
        // Zip entries keep DOS times with two-second resolution, so both sides are divided by 2000
        // before comparing.
        assertEquals(1_600_000_000_000L / 2000, entries.get("sub/b.txt").getTime() / 2000);
        // A missing source folder gives null.
        assertNull(call("zipFolder", "source", tmp.getRoot() + "/none", "destination", "x.zip", "compress", true));
        // A leading "./" is dropped from the name.
        assertEquals(downloads + "dot.zip", call("zipFolder", "source", src.getPath(), "destination", "./dot.zip", "compress", true));
    }

    @Test
    public void zipsBesideADocumentOrAtAPath() throws Exception {
        File picked = tmp.newFolder("picked");
        String doc = DartSide.tree(picked) + "/document/" + Uri.encode(picked + "/arch.zip");
        String made = (String) call("zipFolder", "source", src.getPath(), "destination", doc, "compress", true);
        assertEquals(doc, made);
        // The last segment decodes back to the absolute path under picked, because Uri.encode
        // encoded its slashes.
        assertEquals(List.of("a.txt", "sub/b.txt"), List.copyOf(entries(Uri.parse(made).getLastPathSegment()).keySet()));
        String stored = tmp.getRoot() + "/out/stored.zip", deflated = tmp.getRoot() + "/out/deflated.zip";
        assertEquals(stored, call("zipFolder", "source", src.getPath(), "destination", stored, "compress", false));
        call("zipFolder", "source", src.getPath(), "destination", deflated, "compress", true);
        // Stored without compression, the 5000 bytes stay within 20 bytes of their size.
        assertEquals(5000, entries(stored).get("a.txt").getCompressedSize(), 20);
        // Deflated, 5000 repeated characters shrink below 100 bytes.
        assertTrue(entries(deflated).get("a.txt").getCompressedSize() < 100);
    }

    @Test
    public void zipsSeveralFoldersUnderTheirNames() throws Exception {
        File other = tmp.newFolder("other");
        Files.writeString(other.toPath().resolve("c.txt"), "c");
        // The missing middle folder is skipped without failing the call.
        List<String> folders = List.of(src.getPath(), tmp.getRoot() + "/none", other.getPath());
        String path = tmp.getRoot() + "/multi/m.zip";
        assertEquals(path, call("zipFolders", "folders", folders, "destination", path, "compress", false));
        // Each folder's files sit under that folder's own name.
        assertEquals(List.of("other/c.txt", "src/a.txt", "src/sub/b.txt"), List.copyOf(entries(path).keySet()));
        assertEquals(1_600_000_000_000L / 2000, entries(path).get("src/sub/b.txt").getTime() / 2000);
        // A bare name again goes to Download/ToolCoin, and the answer is a path ZipFile can open.
        String viaStore = (String) call("zipFolders", "folders", folders, "destination", "m.zip", "compress", true);
        assertEquals(List.of("other/c.txt", "src/a.txt", "src/sub/b.txt"), List.copyOf(entries(viaStore).keySet()));
    }

    @Test
    public void answersAnIconOrRefuses() {
        shadowOf(dart.activity.getPackageManager()).setApplicationIcon("com.example.app", new ColorDrawable(0xff00ff00));
        // The answer is PNG data in Base64 without line breaks.
        byte[] png = Base64.decode((String) call("getAppIcon", "packageName", "com.example.app"), Base64.NO_WRAP);
        // Bytes 1 to 3 of a PNG signature spell "PNG".
        assertEquals("PNG", new String(png, 1, 3));
        assertEquals("ERROR ICON_ERROR: Could not fetch icon: no.such", call("getAppIcon", "packageName", "no.such"));
    }

    @Test
    public void refusesAThumbnailWithoutAFrame() throws Exception {
        File video = tmp.newFile("v.mp4");
        Object answer = call("getThumbnail", "path", video.getPath(), "output", tmp.getRoot() + "/t.png");
        // An empty file yields no frame, reported under the icon error code with the file's path.
        assertEquals("ERROR ICON_ERROR: Could not fetch icon: No frame in " + video, answer);
    }
}
