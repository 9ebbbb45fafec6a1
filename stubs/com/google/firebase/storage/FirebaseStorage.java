// Stands in for Firebase Storage's FirebaseStorage (firebase-storage): the bucket is the local
// folder that the system property "storage.dir" names.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(null);
    }
}
