/*
 * Runs the commands in -Dstart in order against one DartSide. It prints each command with "->",
 * its answer with "<-", and with "<=" every call the app made to the Dart side since the last
 * print. shown marks how much of received has been printed. downloads counts download commands so
 * that "wait" knows how many outcomes to expect. picked carries the last pickFolder answer into
 * later commands through "{picked}".
 */
package com.misabex.toolcoin;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (see README): launches MainActivity under Robolectric and plays the Dart
 * side. The items of -Dstart, separated by ";", are "link URL" (the launch intent when first,
 * else a new intent), "pick FOLDER" (answers folder pickers from then on; "pick" alone cancels),
 * "wait" (until every download sent has ended) and "CHANNEL METHOD key=value ...". A value "true"/"false" is a
 * boolean, "@FILE" the bytes of a file, "[a,b]" a list, and "{picked}" stands for the last
 * picked folder's URI. The device's external storage is target/device-storage.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        List<String> items = new ArrayList<>();
        // An empty property gives no items, and the blank items left by doubled or trailing ";"
        // are dropped.
        for (String item : System.getProperty("start", "").split(";")) {
            if (!item.isBlank()) items.add(item.trim());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Only a first "link" item becomes the launch intent; later links go through newIntent.
        if (!items.isEmpty() && items.get(0).startsWith("link ")) {
            // substring(5) removes "link ".
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(items.remove(0).substring(5).trim()));
        }
        // Set before DartSide starts the activity, so the app sees this folder from launch.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/device-storage").toAbsolutePath());
        DartSide dart = new DartSide(launch);
        // Prints the calls made during launch, such as a deep link.
        int shown = show(dart, 0);
        String picked = "";
        int downloads = 0;
        for (String item : items) {
            String[] words = item.split("\\s+");
            if (words[0].equals("link")) {
                dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
            } else if (words[0].equals("pick")) {
                // Applies to pickers opened by later commands; with no folder given, those pickers
                // are cancelled.
                dart.pickFolder = words.length > 1 ? new File(words[1]) : null;
            } else if (words[0].equals("wait")) {
                // A final copy for the lambda: the wait ends once at least this many download
                // outcomes have arrived in total.
                int sent = downloads;
                DartSide.waitFor(() -> dart.received.stream()
                        .filter(call -> call.contains("/download onSuccess") || call.contains("/download onError")).count() >= sent);
            } else {
                Map<String, Object> args = new LinkedHashMap<>();
                // words[0] is the channel suffix, words[1] the method, and the rest are key=value
                // pairs.
                for (String pair : Arrays.copyOfRange(words, 2, words.length)) {
                    // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; a pair
                    // without "=" throws.
                    String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1).replace("{picked}", picked);
                    // Checked in order: "true" or "false" becomes a Boolean, "@x" the bytes of
                    // file x, "[a,b]" the list of "a" and "b" without trimming, and anything else
                    // stays a string.
                    args.put(key, value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value)
                            : value.startsWith("@") ? Files.readAllBytes(Paths.get(value.substring(1)))
                            : value.startsWith("[") ? Arrays.asList(value.substring(1, value.length() - 1).split(","))
                            : value);
                }
                System.out.println("-> " + item);
                // Counted before the call, so a later "wait" includes this download.
                if (words[0].equals("download")) downloads++;
                Object answer = dart.call("com.misabex.toolcoin/" + words[0], words[1], args);
                System.out.println("<- " + answer);
                // A null answer, such as a cancelled picker, keeps the previous picked URI.
                if (words[1].equals("pickFolder") && answer != null) picked = answer.toString();
            }
            shown = show(dart, shown);
        }
    }

    /** Prints the calls the app sent to the Dart side since the first not yet shown. */
    private static int show(DartSide dart, int from) {
        for (String call : dart.received.subList(from, dart.received.size())) {
            System.out.println("<= " + call);
        }
        // The new size becomes the next call's from.
        return dart.received.size();
    }
}
