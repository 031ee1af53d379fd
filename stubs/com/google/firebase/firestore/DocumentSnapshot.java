// Stand-in for Cloud Firestore's document snapshot (see FirebaseFirestore): a() whether the
// document exists, b() its fields.
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public boolean a() {
        return fields != null;
    }

    public Map<String, Object> b() {
        return fields;
    }
}
