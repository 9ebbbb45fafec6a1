// Stands in for Cloud Firestore's DocumentReference (firebase-firestore): one document of the
// local store that FirebaseFirestore reads.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /**
     * A snapshot that does not exist when there is no such document; fails when the store's
     * file can't be read.
     */
    public Task<DocumentSnapshot> get() {
        try {
            Map<String, Map<String, Object>> docs = firestore.load(collectionPath);
            return Tasks.forResult(new DocumentSnapshot(id, docs == null ? null : docs.get(id)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
