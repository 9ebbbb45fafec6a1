// Stands in for Cloud Firestore's Query (firebase-firestore): equality filters over one
// collection of the local store that FirebaseFirestore reads.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Filters one stored collection by exact field equality, answering with an already completed Task.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        // A repeated field overwrites its earlier filter; Firestore keeps both.
        more.put(field, value);
        return new Query(firestore, collectionPath, more);
    }

    /**
     * The matching documents in id order; fails when the store's file can't be read.
     */
    public Task<QuerySnapshot> get() {
        try {
            Map<String, Map<String, Object>> docs = firestore.load(collectionPath);
            List<DocumentSnapshot> result = new ArrayList<>();
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> doc : new TreeMap<>(docs).entrySet()) {
                    if (matches(doc.getValue())) {
                        result.add(new DocumentSnapshot(doc.getKey(), doc.getValue()));
                    }
                }
            }
            return Tasks.forResult(new QuerySnapshot(result));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            // Dotted names match top-level keys only, unlike Firestore's nested paths.
            if (!data.containsKey(filter.getKey()) || !Objects.equals(data.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
