// Stands in for Firebase Storage's StorageReference (firebase-storage): a path inside the local
// folder that the system property "storage.dir" names.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(path, pathString).getPath());
    }

    /**
     * The file's Uri when it is in the folder; fails when it is not or no folder is set.
     */
    public Task<Uri> getDownloadUrl() {
        String dir = System.getProperty("storage.dir");
        if (dir == null) {
            return Tasks.forException(new IllegalStateException("storage.dir is not set"));
        }
        File file = new File(dir, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
