package com.misabex.toolcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MethodChannelHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startSetsUpItsChannels() {
        DartSide dart = new DartSide(new Intent(Intent.ACTION_MAIN));
        assertNotNull(dart.activity.methodChannel);
        assertEquals("com.misabex.toolcoin/deeplink", dart.activity.deepLinkChannel.name);
        assertNotNull(MethodChannelHolder.channels.get("com.misabex.toolcoin/storage").handler);
        assertNotNull(MethodChannelHolder.channels.get("com.misabex.toolcoin/download").handler);
    }
}
