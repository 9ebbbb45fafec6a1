/*
 * Gives the ad loader its own separately named FirebaseApp and that app's Firestore. initialize
 * must run before any fetch, since every fetch uses db. Each fetch starts an asynchronous
 * Firestore read and hands the outcome to a callback. The version read checks its field inline,
 * while config and ad-detail results go through listener classes that receive this manager and the
 * caller's callback. getInstance lazily keeps one shared manager in a public static field, which
 * can be set back to null to start afresh.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The loader's link to the ad project's own Firebase app and its Firestore.
 */
public class FirebaseAdManager {
    public static final String APP_NAME = "ad_manager";
    public static final String CONFIG_COLLECTION = "ad-config";
    public static final String DETAIL_COLLECTION = "ad-detail";
    public static final String VERSION_COLLECTION = "ad-version";
    public static final String VERSION_DOCUMENT = "current";
    public static final String VERSION_FIELD = "verCode";

    /**
     * Public and non-final; AdsTest resets it to null so each test builds a new manager.
     */
    public static FirebaseAdManager instance;

    public FirebaseApp app;
    public FirebaseFirestore db;

    public static FirebaseAdManager getInstance() {
        if (instance == null) {
            instance = new FirebaseAdManager();
        }
        return instance;
    }

    /**
     * Makes the ad project's app once per process and reuses it afterwards, as a name can be
     * initialized only once. Options other than the application id are placeholders.
     */
    public void initialize(Context context, String appId) {
        // FirebaseApp.getInstance throws IllegalStateException when no app with that name exists
        // yet, so the first call falls through to the catch and later calls reuse the app.
        try {
            app = FirebaseApp.getInstance(APP_NAME);
        } catch (IllegalStateException e) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId(appId)
                    .setApiKey("ad-manager-api-key")
                    .setProjectId("ad-manager-project")
                    .setStorageBucket("ad-manager-project.appspot.com")
                    .build();
            app = FirebaseApp.initializeApp(context, options, APP_NAME);
        }
        // Bound to the named app rather than the default one, so ad reads go to the ad project's
        // Firestore.
        db = FirebaseFirestore.getInstance(app);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public void fetchConfig(String packageName, AdConfigCallback callback) {
        // The query can match several documents; the success listener gets the whole result
        // together with packageName.
        db.collection(CONFIG_COLLECTION).whereEqualTo("packageName", packageName).get()
                .addOnSuccessListener(new ConfigSuccessListener(this, callback, packageName))
                .addOnFailureListener(new ConfigFailureListener(this));
    }

    /**
     * A missing version document or field counts as a failure.
     */
    public void fetchVersionCode(final VersionCallback callback) {
        db.collection(VERSION_COLLECTION).document(VERSION_DOCUMENT).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        // A null here covers both an absent document and an absent field, since
                        // getLong returns null in either case.
                        Long verCode = snapshot.getLong(VERSION_FIELD);
                        if (verCode == null) {
                            AdLog.logError("没有找到版本号: " + VERSION_COLLECTION + "/" + VERSION_DOCUMENT + "." + VERSION_FIELD);
                            callback.onFailure();
                        } else {
                            callback.onSuccess(verCode);
                        }
                    }
                })
                .addOnFailureListener(new VersionFailureListener(this, callback));
    }

    public void fetchAdDetails(AdBeanCallback callback) {
        // Reads the whole collection with no filter.
        db.collection(DETAIL_COLLECTION).get()
                .addOnSuccessListener(new AdListSuccessListener(this, callback))
                .addOnFailureListener(new AdListFailureListener(this));
    }
}
