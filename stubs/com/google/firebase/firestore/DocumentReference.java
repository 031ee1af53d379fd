// Stand-in for Cloud Firestore's document reference (see FirebaseFirestore): a listener gets the
// document's snapshot on the main thread once the call has returned, as from the server.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /**
     * The stub delivers a single snapshot and returns no registration. Firestore keeps calling the
     * listener on each change and returns a ListenerRegistration that removes it.
     */
    public void addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onEvent(new DocumentSnapshot(read()), null);
            } catch (IOException | JSONException e) {
                listener.onEvent(null, new FirebaseFirestoreException(e.getMessage()));
            }
        });
    }

    private Map<String, Object> read() throws IOException, JSONException {
        String file = System.getProperty("firestore.documents");
        if (file == null) {
            return null;
        }
        JSONObject document = new JSONObject(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8)).optJSONObject(path);
        if (document == null) {
            return null;
        }
        Map<String, Object> fields = new HashMap<>();
        for (Iterator<String> keys = document.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, document.get(key));
        }
        return fields;
    }
}
