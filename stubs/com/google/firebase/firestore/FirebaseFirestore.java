// Stands in for Cloud Firestore's FirebaseFirestore (firebase-firestore): a local, read-only
// document store. For the default app the system property "firestore.file", for any other app
// "firestore.file.<app name>", names a JSON file {"collection": {"docId": {"field": value}}};
// with the property unset the store is empty. The file is read anew on every get().
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private final FirebaseApp app;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return new FirebaseFirestore(app);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * The documents of one collection, by id (null when it has none). Whole numbers come back
     * as Long, others as Double.
     */
    Map<String, Map<String, Object>> load(String collectionPath) throws IOException {
        String property = FirebaseApp.DEFAULT_APP_NAME.equals(app.getName())
                ? "firestore.file" : "firestore.file." + app.getName();
        String file = System.getProperty(property);
        if (file == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Map<String, Map<String, Map<String, Object>>> store = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, new TypeToken<HashMap<String, Map<String, Map<String, Object>>>>() {
                    }.getType());
            if (store == null) {
                throw new IOException("empty Firestore file " + file);
            }
            return store.get(collectionPath);
        }
    }
}
