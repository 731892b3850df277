/*
 * Starts a loopback HTTP server for each test, serving 300 KiB of seeded random bytes, and drives
 * MainActivity's download channel through DartSide, checking the calls the app sends back. The
 * server answers every path with the body and status 200, except "/missing", which gets 404 and no
 * body. "/md5" also carries a Content-MD5 header holding the Base64 MD5 of the body. download()
 * notes how many calls had arrived, sends the request, waits for an onSuccess or onError after
 * that point, and keeps only the new calls in events, so each assertion sees one download.
 */
package com.misabex.toolcoin;

import static org.junit.Assert.*;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads through MainActivity's download channel from a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String CH = "com.misabex.toolcoin/download";
    /**
     * The exact error text for a checksum mismatch, whether the expected digest came from the
     * request or the test also serves the header.
     */
    static final String MISMATCH = CH + " onError {title=t, message=MD5 checksum mismatch. File may be corrupted.}";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * 300 * 1024 = 307200 bytes, the count the success message must report.
     */
    final byte[] body = new byte[300 * 1024];
    HttpServer server;
    String base, md5;
    DartSide d;
    List<String> events;

    @Before
    public void start() throws Exception {
        // Seed 7 makes the body the same on every run.
        new Random(7).nextBytes(body);
        md5 = b64(MessageDigest.getInstance("MD5").digest(body));
        // Port 0 lets the system choose a free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Headers must be added before sendResponseHeaders, which sends them.
            if (p.equals("/md5")) x.getResponseHeaders().add("Content-MD5", md5);
            if (p.equals("/missing")) {
                // A length of -1 means the response has no body.
                x.sendResponseHeaders(404, -1);
            } else {
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            }
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        d = new DartSide(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** Downloads url to f; events gets this download's calls, the last one is returned. */
    String download(String url, File f, String expected) {
        // Calls received before this download are skipped, so an earlier download in the same test
        // cannot end the wait.
        int n = d.received.size();
        Map<String, Object> a = new HashMap<>();
        a.put("url", url);
        a.put("title", "t");
        a.put("path", f.getPath());
        a.put("md5", expected);
        // The download call answers null at once; its outcome arrives later as a call from the
        // app.
        assertNull(d.call(CH, "download", a));
        DartSide.waitFor(() -> d.received.stream().skip(n)
                .anyMatch(s -> s.startsWith(CH + " onSuccess") || s.startsWith(CH + " onError")));
        events = new ArrayList<>(d.received.subList(n, d.received.size()));
        assertFalse("no outcome", events.isEmpty());
        return events.get(events.size() - 1);
    }

    @Test
    public void knownLengthReportsRisingProgressAndWritesTheBody() throws Exception {
        File f = new File(tmp.getRoot(), "sub/a.bin");
        // The "sub" parent does not exist yet, so this success shows the download creates missing
        // folders.
        assertEquals(CH + " onSuccess {title=t, path=" + f.getPath() + ", bytes=307200}", download(base + "/a", f, null));
        assertArrayEquals(body, Files.readAllBytes(f.toPath()));
        double last = -1;
        for (String s : events.subList(0, events.size() - 1)) {
            assertTrue(s, s.startsWith(CH + " onProgress {title=t, progress="));
            // Takes the text between "progress=" and the next comma, e.g. "progress=0.5, text=..."
            // gives 0.5.
            double p = Double.parseDouble(s.replaceAll(".*progress=([^,]*),.*", "$1"));
            assertTrue(s, p > last);
            last = p;
        }
        assertTrue(events.size() > 3);
        assertEquals(1.0, last, 0);
        // 307200 bytes is under one MB, so even the last progress text reads 0MB/0MB.
        assertTrue(events.get(events.size() - 2).endsWith("text=0MB/0MB}"));
    }

    @Test
    public void md5IsChecked() throws Exception {
        File f = tmp.newFile();
        // An empty expected digest with the header present still succeeds, so the header's digest
        // is checked against the body.
        assertTrue(download(base + "/md5", f, "").startsWith(CH + " onSuccess"));
        assertArrayEquals(body, Files.readAllBytes(f.toPath()));
        assertTrue(download(base + "/a", f, md5).startsWith(CH + " onSuccess"));
        // An expected digest that differs from the body's gives the mismatch error and removes the
        // written file.
        assertEquals(MISMATCH, download(base + "/a", f, b64(new byte[16])));
        assertFalse(f.exists());
        // The header here is correct, yet the mismatching request digest still fails the download.
        assertEquals(MISMATCH, download(base + "/md5", f, b64(new byte[16])));
        assertFalse(f.exists());
    }

    @Test
    public void failuresReportErrorsAndKeepTheFile() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        // A 404 reports its status and leaves the existing three bytes untouched.
        assertEquals(CH + " onError {title=t, message=Download failed with status: 404}", download(base + "/missing", f, null));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(f.toPath()));
        int port;
        // Binding and then closing a socket gives a loopback port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String e = download("http://127.0.0.1:" + port + "/a", f, null);
        assertTrue(e, e.startsWith(CH + " onError {title=t, message="));
        // Only the error call arrives; no progress is sent before a failed connection.
        assertEquals(1, events.size());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(f.toPath()));
    }
}
