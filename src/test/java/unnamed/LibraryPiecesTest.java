/*
 * Checks library classes of the unnamed package one at a time, each built directly and fed small
 * hand-made input. The HTTP body readers run over an Http2Connection fed from an okio.Buffer.
 * Their tests look at what each read returns and at the connection's state and watchdog flag
 * afterwards. The other tests cover JSON adapters, reflection types, a linked map iterator, window
 * insets and layout updates, lifecycle callbacks, delivery guards, XML entities, a byte array
 * media source, preference reads and coroutine continuations.
 */
package unnamed;

import static androidx.datastore.preferences.core.PreferencesKeys.*;
import static org.junit.Assert.*;
import static unnamed.Http2Connection.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowInsets;
import androidx.core.view.WindowInsetsCompat.Type;
import androidx.datastore.preferences.core.PreferencesKt;
import androidx.window.extensions.layout.WindowLayoutInfo;
import com.google.gson.*;
import java.io.*;
import java.lang.reflect.GenericArrayType;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.*;
import javax.xml.parsers.*;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * A public generic array field, read by reflection in genericArrayType.
     */
    public List<String>[] arr;

    static Http2Connection conn(String body) {
        return new Http2Connection(new okio.Buffer().writeUtf8(body));
    }

    static ChunkedSource cs(Http2Connection c) {
        return new ChunkedSource(c, new ChunkedRequest());
    }

    static void assertThrows(Class<?> type, Runnable r) {
        // fail() throws AssertionError, which is not an Exception, so it escapes the catch and
        // fails the test.
        try { r.run(); fail(); } catch (Exception e) { assertTrue(e.toString(), type.isInstance(e)); }
    }

    @Test public void chunkedSource() {
        // Chunk sizes are hex, the ";x=y" extension is ignored, and a zero chunk followed by a
        // blank line ends the body.
        Http2Connection c = conn("3;x=y\r\nabc\r\n2\r\nde\r\n0\r\n\r\n");
        ChunkedSource s = cs(c);
        Buffer b = new Buffer();
        while (s.readChunk(100, b) != -1) { }
        assertEquals("abcde", b.okio.readUtf8());
        // Reaching the final chunk leaves the connection in NO_ERROR.
        assertEquals(NO_ERROR, c.state);
        assertEquals(-1, s.readChunk(1, b));
        // A read returns at most byteCount bytes: asked for 2 of a 5-byte chunk, it gives 2.
        assertEquals(2, cs(conn("5\r\nabcde\r\n0\r\n\r\n")).readChunk(2, b));
        // A non-hex size, a size larger than a long can hold, and text after the size that is not
        // ";" all throw ProtocolException.
        for (String bad : new String[] {"g\r\n", "ffffffffffffffff\r\n", "3x\r\nabc\r\n0\r\n\r\n"})
            assertThrows(ProtocolException.class, () -> cs(conn(bad)).readChunk(1, b));
        ChunkedSource t = cs(c = conn("5\r\nab"));
        // Only 2 of the 5 declared bytes are present, so the read returns those 2.
        assertEquals(2, t.readChunk(9, b));
        // The next read finds the input ended mid-chunk, throws, and marks the watchdog failed.
        assertThrows(ProtocolException.class, () -> t.readChunk(9, b));
        assertTrue(c.watchdog.failed);
        s = cs(c = conn("3\r\nabc\r\n0\r\n\r\n"));
        s.readChunk(1, b);
        // Closing early while the rest of the body is in the buffer leaves the watchdog unfailed
        // and the state NO_ERROR.
        s.close();
        assertFalse(c.watchdog.failed);
        assertEquals(NO_ERROR, c.state);
        s = cs(c = conn("3\r\nab"));
        s.readChunk(1, b);
        // Closing while the rest of the chunk is missing fails the watchdog and sets
        // PROTOCOL_ERROR.
        s.close();
        assertTrue(c.watchdog.failed);
        assertEquals(PROTOCOL_ERROR, c.state);
    }

    @Test public void endTrackingSource() {
        Http2Connection c = conn("hello");
        EndTrackingSource s = new EndTrackingSource(c, new ChunkedRequest());
        Buffer b = new Buffer();
        // A separate reader shows that reads are capped at byteCount.
        assertEquals(2, new EndTrackingSource(conn("hello"), new ChunkedRequest()).readChunk(2, b));
        assertEquals(5, s.readChunk(100, b));
        assertEquals(-1, s.readChunk(100, b));
        assertEquals(NO_ERROR, c.state);
        // A marker value shows that once the end was reached, later reads and close leave the
        // state alone.
        c.state = -1;
        assertEquals(-1, s.readChunk(100, b));
        s.close();
        assertEquals(-1, c.state);
        s = new EndTrackingSource(c = conn("hello"), new ChunkedRequest());
        s.close();
        // Closing before the end of the body sets CANCEL.
        assertEquals(CANCEL, c.state);
    }

    @Test public void gsonAdapters() {
        // NUMBER_FACTORY serves Number, and AtomicTypeAdapter is given 0 for AtomicLong and 1 for
        // AtomicLongArray, which is written and read as a JSON array.
        Gson g = new GsonBuilder().registerTypeAdapterFactory(NumberTypeAdapter.NUMBER_FACTORY)
                .registerTypeAdapter(AtomicLong.class, new AtomicTypeAdapter(new NumberTypeAdapter(2), 0).nullSafe())
                .registerTypeAdapter(AtomicLongArray.class, new AtomicTypeAdapter(new NumberTypeAdapter(2), 1).nullSafe())
                .create();
        assertEquals("7", g.toJson(new AtomicLong(7)));
        assertEquals(7, g.fromJson("7", AtomicLong.class).get());
        assertEquals("[1,2]", g.toJson(new AtomicLongArray(new long[] {1, 2})));
        assertEquals("[1, 2]", g.fromJson("[1,2]", AtomicLongArray.class).toString());
        assertEquals(5L, g.fromJson("5", Number.class));
        // A quoted "6" is also read as the number 6.
        assertEquals(6L, g.fromJson("\"6\"", Number.class));
        assertNull(g.fromJson("null", Number.class));
        // A boolean is rejected, and the message includes the JSON path "$".
        try { g.fromJson("true", Number.class); fail(); } catch (JsonSyntaxException e) { assertTrue(e.getMessage().contains("$")); }
    }

    @Test public void genericArrayType() throws Exception {
        // arr's type is List<String>[], giving a GenericArrayType from the JDK.
        GenericArrayType t = (GenericArrayType) getClass().getField("arr").getGenericType();
        GenericArrayTypeImpl a = new GenericArrayTypeImpl(t.getGenericComponentType());
        // Equality is checked both ways against the JDK's own object, as is the hash code.
        assertTrue(a.equals(t) && t.equals(a));
        assertEquals(t.hashCode(), a.hashCode());
    }

    @Test public void linkedNodeIterator() {
        LinkedNodeMap m = new LinkedNodeMap();
        // Each node gets header as next and the current last node as prev; the iteration order a,
        // b, c shows each is linked in at the end.
        LinkedNode n1 = new LinkedNode("a", m.header, m.header.prev), n2 = new LinkedNode("b", m.header, m.header.prev),
                n3 = new LinkedNode("c", m.header, m.header.prev);
        // Mode 0 returns nodes; mode 1 returns keys.
        LinkedNodeIterator it = new LinkedNodeIterator(m, 0);
        assertSame(n1, it.next());
        assertSame(n2, it.next());
        it.remove();
        // A second remove without a next in between is refused.
        assertThrows(IllegalStateException.class, it::remove);
        assertSame(n3, it.next());
        assertFalse(it.hasNext());
        LinkedNodeIterator keys = new LinkedNodeIterator(m, 1);
        assertEquals("a", keys.next());
        // A removal made through the map, not this iterator, is detected on the next call.
        m.removeInternal(n1, true);
        assertThrows(ConcurrentModificationException.class, keys::next);
    }

    @Test public void insets() {
        WindowInsets w = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), android.graphics.Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), android.graphics.Insets.of(0, 0, 0, 48)).build();
        WindowInsetsImplApi30 i = new WindowInsetsImplApi30(null, w);
        assertEquals(EdgeInsets.of(0, 24, 0, 0), i.getInsetsForType(Type.statusBars()));
        // systemBars combines the status bar's 24 at the top with the navigation bar's 48 at the
        // bottom.
        assertEquals(EdgeInsets.of(0, 24, 0, 48), i.getInsetsForType(Type.systemBars()));
        // A type with no insets gives the shared EMPTY instance.
        assertSame(EdgeInsets.EMPTY, i.getInsetsForType(Type.ime()));
    }

    @Test public void layoutTracker() {
        WindowLayoutTracker tr = new WindowLayoutTracker(RuntimeEnvironment.getApplication());
        List<Object> one = new ArrayList<>(), two = new ArrayList<>();
        tr.addListener(one::add);
        tr.accept(new WindowLayoutInfo(List.of("f1")));
        // A listener added later gets the latest info at once and then new ones, so two ends up
        // equal to one.
        tr.addListener(two::add);
        tr.accept(new WindowLayoutInfo(List.of("f2")));
        assertEquals(2, one.size());
        assertEquals(one, two);
        // Each WindowLayoutInfo is passed on as a LayoutInfo with the same display features.
        assertEquals(List.of("f1"), ((LayoutInfo) two.get(0)).displayFeatures);
    }

    @Test public void lifecycleObserver() {
        ActivityController<Activity> own = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The application's live list of registered callbacks, read by reflection.
        List<?> cbs = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        ActivityLifecycleObserver o = new ActivityLifecycleObserver(own.get());
        app.registerActivityLifecycleCallbacks(o);
        // Destroying an unrelated activity keeps the observer registered.
        other.destroy();
        assertTrue(cbs.contains(o));
        // Destroying the activity it was built with unregisters it.
        own.destroy();
        assertFalse(cbs.contains(o));
        app.registerActivityLifecycleCallbacks(o);
        // A direct onDestroy call unregisters it as well.
        o.onDestroy(null);
        assertFalse(cbs.contains(o));
    }

    @Test public void singleDelivery() {
        DataStoreWrite h = new DataStoreWrite(), p = new DataStoreWrite();
        List<String> out = new ArrayList<>();
        p.slot = "ch";
        // The emitter records the channel plus the buffer's capacity, and the serializer allocates
        // a buffer of the given size.
        p.emitter = (Emitter) (ch, msg) -> out.add(ch + msg.capacity());
        p.payload = (Serializer) v -> ByteBuffer.allocate((Integer) v);
        h.payload = p;
        SingleDeliveryCallback s = new SingleDeliveryCallback(h);
        AtomicReference<Object> slot = new AtomicReference<>(s);
        h.slot = slot;
        // Delivered, because the slot holds this callback.
        s.deliver(1);
        slot.set(new Object());
        // Not delivered, because the slot holds another object.
        s.deliver(2);
        slot.set(s);
        s.delivered.set(true);
        // Not delivered, because delivered is already set, so only "ch1" is recorded.
        s.deliver(3);
        assertEquals(List.of("ch1"), out);
    }

    @Test public void entityResolver() throws Exception {
        File f = File.createTempFile("ent", ".txt");
        Files.writeString(f.toPath(), "SECRET");
        // The DOCTYPE declares an external entity x that points at the temporary file.
        String xml = "<!DOCTYPE r [<!ENTITY x SYSTEM \"" + f.toURI() + "\">]><r>&x;</r>";
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The default parser expands x to the file's text.
        assertEquals("SECRET", db.parse(new InputSource(new StringReader(xml))).getDocumentElement().getTextContent());
        db.setEntityResolver(new SafeEntityResolver());
        // With SafeEntityResolver set, x expands to empty text.
        assertEquals("", db.parse(new InputSource(new StringReader(xml))).getDocumentElement().getTextContent());
    }

    @Test public void mediaSource() {
        ByteArrayMediaDataSource d = new ByteArrayMediaDataSource(new byte[] {1, 2, 3, 4, 5});
        byte[] b = new byte[4];
        // Reads from position 1 into b at offset 1 for 2 bytes, giving 2 and 3.
        assertEquals(2, d.readAt(1, b, 1, 2));
        assertArrayEquals(new byte[] {0, 2, 3, 0}, b);
        // From position 3 only 2 of the 4 requested bytes remain.
        assertEquals(2, d.readAt(3, b, 0, 4));
        assertArrayEquals(new byte[] {4, 5, 3, 0}, b);
        // At position 5, the end of the data, the read answers -1.
        assertEquals(-1, d.readAt(5, b, 0, 1));
    }

    @Test public void thumbnailTask() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Writes four preferences of different types into the app's DataStore for the reads below.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> PreferencesKt.edit(DataStoreKt.getDataStore(ctx), (p, c2) -> {
            p.set(stringKey("k0"), "v");
            p.set(booleanKey("k1"), true);
            p.set(doubleKey("k2"), 1.5);
            p.set(longKey("k3"), 7L);
            return Unit.INSTANCE;
        }, c));
        Object[] want = {"v", true, 1.5, 7L};
        Ref.ObjectRef<Object> ref = new Ref.ObjectRef<>();
        for (int k = 0; k < 4; k++) {
            int kind = k;
            // kind selects which type is read from key "k" + kind, and the value lands in
            // ref.element.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> new ThumbnailTask(kind, null, "k" + kind, ref, new ContextHolder(ctx)).invoke(c));
            assertEquals(want[k], ref.element);
        }
    }

    @Test public void stateMachine() {
        SuspendStateMachine sm = new SuspendStateMachine(null);
        sm.label = 3;
        // With label 3, invokeSuspend returns its argument and leaves the label unchanged.
        assertEquals("x", sm.invokeSuspend("x"));
        assertEquals(3, sm.label);
    }

    @Test public void errorReporting() {
        List<String> got = new ArrayList<>();
        Callback cb = new Callback() {
            public void onResult(Object v) { }
            public void error(String code, String msg, Object x) { got.add(code + ":" + msg); }
        };
        // Labels 0 to 6 each give one code, and label 9 through invoke gives the eighth; 5 adds an
        // installed-apps prefix, and 6 and 9 an icon prefix.
        for (int k = 0; k < 7; k++) new ErrorReportingContinuation(cb, new Exception("e"), null, k).invokeSuspend(Unit.INSTANCE);
        new ErrorReportingContinuation(cb, new Exception("e"), null, 9).invoke(null, null);
        assertEquals(List.of("LIST_FAILED:e", "WRITE_ERROR:e", "WRITE_ERROR:e", "DELETE_FAILED:e", "INSTALL_FAILED:e",
                "APPS_ERROR:Could not fetch installed apps: e", "ICON_ERROR:Could not fetch icon: e",
                "ICON_ERROR:Could not fetch icon: e"), got);
    }
}
