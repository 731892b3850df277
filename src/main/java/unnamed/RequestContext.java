/*
 * Wraps a Storage Access Framework document URI with a Context and reads its name, lists, deletes
 * and creates documents through DocumentsContract; children and createChild return new instances
 * under the same tree. The other constructor holds an HTTP client and a handler instead and leaves
 * context and uri null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of a granted tree, reached through DocumentsContract; or, with a client and a
 * handler, what a download runs with.
 */
public final class RequestContext {
    public final Context context;
    public final Uri uri;
    public final Object client;
    public final Object handler;

    public RequestContext(Context context, Uri uri, int flags, boolean single) {
        this.context = context;
        this.uri = uri;
        this.client = null;
        this.handler = null;
    }

    public RequestContext(HttpClient client, android.os.Handler handler) {
        this.context = null;
        this.uri = null;
        this.client = client;
        this.handler = handler;
    }

    /** A tree URI stands for its root document; a document URI under a tree for itself. */
    public static RequestContext of(Context context, Uri uri) {
        // A bare tree URI goes through getTreeDocumentId, which throws IllegalArgumentException
        // for a URI that is neither a document nor a tree URI.
        Uri documentUri = DocumentsContract.isDocumentUri(context, uri) ? uri
                : DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        return new RequestContext(context, documentUri, 0, false);
    }

    public Uri uri() {
        return uri;
    }

    public String name() {
        // Null when the provider returns no row or no display name.
        return ContentQueries.getString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public RequestContext[] children() {
        // Built from this document's id under the same tree, so children stay within the granted
        // tree.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        List<RequestContext> children = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(childrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null)) {
            // A null cursor yields no children.
            while (cursor != null && cursor.moveToNext()) {
                children.add(new RequestContext(context,
                        DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)), 0, false));
            }
        }
        return children.toArray(new RequestContext[0]);
    }

    public boolean delete() {
        try {
            // Any exception gives false, as does a provider that reports failure.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    /** The new document, or null when it can't be created. */
    public RequestContext createChild(String mimeType, String name) {
        try {
            // Created inside this document, under the same tree.
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, name);
            return created == null ? null : new RequestContext(context, created, 0, false);
        } catch (Exception e) {
            return null;
        }
    }
}
