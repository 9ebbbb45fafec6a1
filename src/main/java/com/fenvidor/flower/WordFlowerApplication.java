/*
 * Sets up process-wide state at start-up: it keeps a static reference to itself, copies the
 * bundled word database out of assets when no copy exists yet, opens that file through greenDAO
 * into one shared DaoSession, and initialises the ad, Firebase and Umeng libraries. The copy has
 * to run before the helper opens the file, so that the helper opens the bundled database instead
 * of creating a new one.
 */
package com.fenvidor.flower;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDexApplication;

import com.ad.manager.AdManager;
import com.google.firebase.FirebaseApp;
import com.umeng.commonsdk.UMConfigure;
import com.fenvidor.flower.greendao.DaoMaster;
import com.fenvidor.flower.greendao.DaoSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.greendao.database.Database;

public class WordFlowerApplication extends MultiDexApplication {
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private static WordFlowerApplication mApplication;//定义全局context

    /**
     * Returns null until onCreate has run.
     */
    public static WordFlowerApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        try {
            copyDataBase("word_database.db");
        } catch (Exception e) {
            // A failed copy is only printed; start-up goes on, and the helper opens or creates the
            // file by itself.
            e.printStackTrace();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), "word_database.db");
        Database writableDb = helper.getWritableDb();
        daoSession = new DaoMaster(writableDb).newSession();
        AdManager.getInstance().log(false).init(this, "YOUR_APP_ID");
        FirebaseApp.initializeApp(getApplicationContext());
        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Reads the whole asset with one read, using a buffer sized by available(), decodes it as
     * UTF-8, and returns null on IOException.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("file_name.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    // Copies the bundled database from assets on first launch. Both streams are closed however
    // the copy ends, and a copy that fails is deleted, so that no later launch opens it.
    private void copyDataBase(String dbFileName) throws Exception {
        try (InputStream mInput = getAssets().open(dbFileName)) {
            File outFile = getDatabasePath(dbFileName);
            // An existing file is kept, so later launches never overwrite data stored in it.
            if (!outFile.exists()){
                // The database directory may not exist yet on first launch.
                outFile.getParentFile().mkdirs();
                try (OutputStream mOutput = new FileOutputStream(outFile)) {
                    byte[] mBuffer = new byte[1024];
                    int mLength;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((mLength = mInput.read(mBuffer)) > 0) {
                        mOutput.write(mBuffer, 0, mLength);
                    }
                    mOutput.flush();
                } catch (IOException e) {
                    outFile.delete();
                    throw e;
                }
            }
        }
    }

}
