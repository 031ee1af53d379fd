// Stand-in for Cloud Firestore's collection reference (see FirebaseFirestore).
package com.google.firebase.firestore;

public final class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * Null or empty names pass unchecked here; Firestore rejects them.
     */
    public DocumentReference document(String document) {
        return new DocumentReference(path + "/" + document);
    }
}
