/*
 * Launches MainActivity under Robolectric through DartSide. It checks which channels the activity
 * registers, how deep links in the launch intent or a later intent reach the Dart side as
 * onDeepLink calls, and how the storage channel's folder picker answers. Each test builds its own
 * DartSide, whose received list holds, in order, the calls the app made to the Dart side.
 */
package com.misabex.toolcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Callback;
import unnamed.MethodChannelHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String STORAGE = "com.misabex.toolcoin/storage";
    static final String LINK = "com.misabex.toolcoin/deeplink onDeepLink ";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startSetsUpItsChannels() {
        DartSide dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        // The deep link channel is the very object kept as the activity's method channel.
        assertSame(dart.activity.methodChannel, dart.activity.deepLinkChannel);
        assertEquals("com.misabex.toolcoin/deeplink", dart.activity.deepLinkChannel.name);
        assertNotNull(MethodChannelHolder.channels.get(STORAGE).handler);
        assertNotNull(MethodChannelHolder.channels.get("com.misabex.toolcoin/download").handler);
        // A plain launch sends nothing to the Dart side.
        assertEquals(List.of(), dart.received);
    }

    @Test
    public void deepLinksAtLaunchReachTheDartSide() {
        // Each pair is a launch URI and the argument map expected in onDeepLink, or null when no
        // call should be made. The offer id comes from showStoreOffer for the openStore and domain
        // hosts and from offerID for showDressingRoomOffer, and only the minecraft scheme counts.
        String[][] cases = {{"minecraft://openStore?showStoreOffer=s1", "{uuid=s1}"},
                {"minecraft://domain?showStoreOffer=d1", "{uuid=d1}"},
                {"minecraft://showDressingRoomOffer?offerID=o1", "{uuid=o1}"},
                {"other://openStore?showStoreOffer=x", null}, {"minecraft://elsewhere?showStoreOffer=x", null},
                {"minecraft://showDressingRoomOffer?showStoreOffer=x", null}};
        for (String[] c : cases) {
            DartSide dart = new DartSide(new Intent(Intent.ACTION_VIEW, Uri.parse(c[0])));
            // c[0] as the message names the URI that failed.
            assertEquals(c[0], c[1] == null ? List.of() : List.of(LINK + c[1]), dart.received);
        }
    }

    @Test
    public void newIntentReplacesTheIntentAndIsHandled() {
        DartSide dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minecraft://openStore?showStoreOffer=n1"));
        // A link that arrives after launch replaces the activity's intent and is sent just like a
        // launch link.
        dart.controller.newIntent(link);
        assertEquals(link.getData(), dart.activity.getIntent().getData());
        assertEquals(List.of(LINK + "{uuid=n1}"), dart.received);
    }

    @Test
    public void pickedFolderIsGrantedAndAnswered() throws Exception {
        DartSide dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        File folder = tmp.newFolder("picked");
        // The folder the picker returns; pickFolder answers with its tree URI as a string.
        dart.pickFolder = folder;
        assertEquals(DartSide.tree(folder).toString(), dart.call(STORAGE, "pickFolder", Map.of()));
        // Picking also persists a read and write grant for that same tree URI.
        UriPermission grant = dart.activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(DartSide.tree(folder), grant.getUri());
        assertEquals(true, grant.isReadPermission() && grant.isWritePermission());
    }

    @Test
    public void cancelledPickerAnswersNullOnce() {
        DartSide dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        List<Object> answers = new ArrayList<>();
        // Calls the handler directly with its own Callback, so every answer is recorded, a result
        // as its value and an error as its code.
        MethodChannelHolder.channels.get(STORAGE).handler.onMethodCall("pickFolder", Map.of(), new Callback() {
            public void onResult(Object value) {
                answers.add(value);
            }

            public void error(String code, String message, Object details) {
                answers.add(code);
            }
        });
        dart.pick(null);
        dart.activity.onActivityResult(dart.activity.requestCode, Activity.RESULT_CANCELED, null);
        // A single null means the cancellation is answered as a null result rather than an error,
        // and only once.
        assertEquals(Collections.singletonList(null), answers);
    }
}
