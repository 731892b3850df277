/*
 * Drives MainActivity's platform channels from a Robolectric test. The constructor registers the
 * documents and MediaStore providers and the outgoing-call hook before starting the activity, so
 * nothing sent at startup is missed. call and storage invoke a channel handler directly, answer a
 * folder picker the call opened, then drain the main looper until a reply or error arrives.
 */
package com.misabex.toolcoin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Callback;
import unnamed.DownloadsProvider;
import unnamed.FolderDocumentsProvider;
import unnamed.MethodChannelHolder;

/**
 * Plays the Dart side under Robolectric: registers the device stand-ins, launches MainActivity,
 * sends calls on its channels, answers its folder picker and records the calls it sends back.
 */
public final class DartSide {
    /**
     * Read, write and persistable grants together; pick both grants these and sets them on the
     * result intent.
     */
    public static final int GRANT = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
    /** Calls from the app, each as "channel method args". */
    public final List<String> received = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /** The folder that answers a started folder picker; null cancels it. */
    public File pickFolder;

    public DartSide(Intent launch) {
        ProviderInfo documents = new ProviderInfo();
        documents.authority = FolderDocumentsProvider.AUTHORITY;
        documents.exported = true;
        documents.grantUriPermissions = true;
        documents.readPermission = documents.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // Created with its authority, exported with grantUriPermissions and guarded by
        // MANAGE_DOCUMENTS, so URIs from tree resolve to it.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(documents);
        ResolveInfo documentsProvider = new ResolveInfo();
        documentsProvider.providerInfo = documents;
        // Lets a package-manager query for DocumentsContract.PROVIDER_INTERFACE find the folder
        // provider.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documentsProvider);
        // Queries on the MediaStore authority reach DownloadsProvider.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        // The result argument is never answered; each outgoing call is just recorded.
        MethodChannelHolder.dartSide = (method, args, result) -> received.add(method + " " + args);
        // setup takes the activity through create, start and resume before the constructor
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Sends a call on the named channel and waits for its answer: the value, or "ERROR code: message". */
    public Object call(String channel, String method, Map<String, Object> args) {
        // answer[1] stays null until a reply, so a null value still counts as answered.
        Object[] answer = {null, null};
        MethodChannelHolder.channels.get(channel).handler.onMethodCall(method, args, new Callback() {
            public void onResult(Object value) {
                answer[0] = value;
                answer[1] = true;
            }

            public void error(String code, String message, Object details) {
                answer[0] = "ERROR " + code + ": " + message;
                answer[1] = true;
            }
        });
        // A picker started by this call is answered with pickFolder before waiting, so a handler
        // that waits on it can reply.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            pick(pickFolder);
        }
        // After 30 seconds with no reply this returns null.
        waitFor(() -> answer[1] != null);
        return answer[0];
    }

    /** Sends a call on the storage channel with the given keys and values, and waits for its answer. */
    public Object storage(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return call("com.misabex.toolcoin/storage", method, args);
    }

    /** Runs the main looper until condition holds, for 30 seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs every task already due on the main looper; the 5 ms sleep lets other
            // threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption ends the wait with an unchecked exception instead of being
                // swallowed.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The tree URI of a folder of this machine, as the picker answers it. */
    public static Uri tree(File folder) {
        // The document id is the folder's absolute path, so /tmp/x gives a tree whose root id is
        // /tmp/x.
        return DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, folder.getAbsolutePath());
    }

    /** Answers the started folder picker with folder's tree, granted as the picker grants it; null cancels. */
    public void pick(File folder) {
        // Removes the intent from the queue, so each picker is answered once.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (folder == null) {
            shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return;
        }
        Uri tree = tree(folder);
        // The app holds the grant before the result arrives, as after the system picker.
        activity.grantUriPermission(activity.getPackageName(), tree, GRANT);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(GRANT));
    }
}
