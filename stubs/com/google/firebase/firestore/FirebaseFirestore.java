// Stand-in for Cloud Firestore, which no registry here serves. It is the server too: it serves the
// documents of the JSON file that the system property "firestore.documents" names, keyed by path
// ("collection/document"), and none where the property is unset.
package com.google.firebase.firestore;

public final class FirebaseFirestore {
    /**
     * This returns a new object on every call, unlike Firestore's shared default instance.
     */
    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collection) {
        return new CollectionReference(collection);
    }
}
