/*
 * Exercises the storage channel against a real temporary folder. Before each test, a picker answer
 * for that folder is set and the tree URI that pickFolder returns is kept. Calls go through
 * DartSide.storage with alternating keys and values. doc() builds the document URI the app returns
 * for a file under that tree, so answers can be compared as plain strings.
 */
package com.misabex.toolcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    static final String STORAGE = "com.misabex.toolcoin/storage";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File dir;
    DartSide dart;
    String tree;

    @Before
    public void pickFolder() throws Exception {
        dir = tmp.newFolder("picked");
        dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        dart.pickFolder = dir;
        tree = (String) dart.call(STORAGE, "pickFolder", Map.of());
    }

    /**
     * keysAndValues alternates key and value, e.g. "uri", tree.
     */
    Object call(String method, Object... keysAndValues) {
        return dart.storage(method, keysAndValues);
    }

    String doc(String relative) {
        // Tree URI + "/document/" + the encoded absolute path; Uri.encode also encodes the "/"
        // separators, so "notes.json" gives tree + "/document/" + Uri.encode(dir + "/notes.json").
        return tree + "/document/" + Uri.encode(dir + "/" + relative);
    }

    @Test
    public void listsOnlyTypedFilesDirectlyInTheFolder() throws Exception {
        Files.writeString(dir.toPath().resolve("a.txt"), "hi");
        // A file without an extension has no type and is not listed, and neither is the content of
        // a subfolder.
        Files.writeString(dir.toPath().resolve("untyped"), "x");
        new File(dir, "sub").mkdir();
        Files.writeString(dir.toPath().resolve("sub/deep.txt"), "x");
        List<Map<String, Object>> files = (List<Map<String, Object>>) call("listFiles", "uri", tree);
        assertEquals(1, files.size());
        // Each entry has the name, the document URI, the size as a Long ("hi" is 2 bytes), the
        // file's lastModified and a type taken from the extension.
        assertEquals(Map.of("name", "a.txt", "uri", doc("a.txt"), "size", 2L, "lastModified",
                new File(dir, "a.txt").lastModified(), "mimeType", "text/plain"), files.get(0));
        // An unknown tree gives an empty list rather than an error.
        assertEquals(List.of(), call("listFiles", "uri", "content://nowhere/tree/x"));
    }

    @Test
    public void writesTextAndReplacesIt() throws Exception {
        // writeFile answers with the document URI of the file it wrote.
        assertEquals(doc("notes.json"), call("writeFile", "folderUri", tree, "fileName", "notes.json", "content", "{}"));
        // Writing the same name again replaces the content, and the listing still shows one
        // notes.json.
        call("writeFile", "folderUri", tree, "fileName", "notes.json", "content", "{\"a\":1}");
        // An upper-case extension still maps to text/plain, and "é" reads back through
        // Files.readString, which decodes UTF-8.
        call("writeFile", "folderUri", tree, "fileName", "log.TXT", "content", "é");
        assertEquals("{\"a\":1}", Files.readString(dir.toPath().resolve("notes.json")));
        assertEquals("é", Files.readString(dir.toPath().resolve("log.TXT")));
        assertEquals(List.of("log.TXT text/plain", "notes.json application/json"), namesAndTypes(tree));
    }

    @Test
    public void writesBytesMakingSubfolders() throws Exception {
        for (String name : new String[]{"a.PNG", "b.tgz", "c.mcpack"}) {
            // Slashes in fileName create the nested folders x/y.
            call("writeFileBytes", "folderUri", tree, "fileName", "x/y/" + name, "bytes", new byte[]{1});
        }
        // Rewriting an existing path replaces its bytes and answers the same URI: two bytes
        // remain, not three.
        assertEquals(doc("x/y/a.PNG"), call("writeFileBytes", "folderUri", tree, "fileName", "x/y/a.PNG", "bytes", new byte[]{2, 3}));
        assertEquals(2, Files.readAllBytes(dir.toPath().resolve("x/y/a.PNG")).length);
        // An extension with no known type falls back to application/octet-stream.
        assertEquals(List.of("a.PNG image/png", "b.tgz application/gzip", "c.mcpack application/octet-stream"),
                namesAndTypes(doc("x/y")));
        // With a tree that cannot be reached, writeFileBytes answers null.
        assertEquals(null, call("writeFileBytes", "folderUri", "content://nowhere/tree/x", "fileName", "a/b", "bytes", new byte[0]));
    }

    List<String> namesAndTypes(String folder) {
        // Sorted, so the order of the listing does not matter.
        return ((List<Map<String, Object>>) call("listFiles", "uri", folder)).stream()
                .map(f -> f.get("name") + " " + f.get("mimeType")).sorted().collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void deletesAndChecksPermission() throws Exception {
        Files.writeString(dir.toPath().resolve("a.txt"), "hi");
        // true when a file was deleted, false when it is already gone.
        assertEquals(true, call("deleteFile", "uri", doc("a.txt")));
        assertEquals(false, call("deleteFile", "uri", doc("a.txt")));
        assertEquals(true, call("checkUriPermission", "uri", tree));
        // A tree that was never picked has no grant.
        assertEquals(false, call("checkUriPermission", "uri", DartSide.tree(tmp.newFolder("other")).toString()));
    }

    @Test
    public void installsAnApkThroughTheFileProvider() throws Exception {
        File apk = new File(dart.activity.getFilesDir(), "app.apk");
        // A path in the app's files folder is offered through the file provider as a content URI
        // under "files".
        assertEquals(true, call("installApk", "path", apk.getPath()));
        Intent view = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content://com.misabex.toolcoin.fileprovider/files/app.apk", view.getData().toString());
        // A file outside that folder fails; errors come back as a string starting with "ERROR" and
        // the code.
        assertTrue(((String) call("installApk", "path", tmp.newFile("x.apk").getPath())).startsWith("ERROR INSTALL_FAILED"));
    }
}
