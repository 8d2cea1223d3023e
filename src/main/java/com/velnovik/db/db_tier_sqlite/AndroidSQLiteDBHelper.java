/*
 * Opens the app's SQLite database, named by GlobalApp.NAME_DB, at schema version 4 and upgrades
 * older files step by step with ALTER TABLE. copyDataBase writes the bundled asset of the same
 * name over the database path. backupDB copies the database file to the root of external storage.
 * onCreate builds no tables, so the tables come from the asset copy that DBManager.CheckDBCreation
 * makes when it reads no settings row.
 */
package com.velnovik.db.db_tier_sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.objects.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidSQLiteDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = GlobalApp.NAME_DB;

    /**
     * Each constant is the schema version reached after the matching upgrade step.
     */
    private static final int DBVER_LAUNCH_VERSION = 1;
    private static final int DBVER_STICKY_INFO_GOAL = 2;
    private static final int DBVER_TRACKINGLOG_DATA_ADDITIONS = 3;
    private static final int DBVER_USE_COUNT = 4;

    /**
     * A new schema version needs a new constant here and a matching case at the end of the switch
     * in onUpgrade.
     */
    private static final int DATABASE_VERSION = DBVER_USE_COUNT;

    Context thisContext;


    public AndroidSQLiteDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.thisContext = context;
    }

    /**
     * Empty: a fresh file gets no tables here, yet SQLite records it at version 4, so onUpgrade
     * never runs for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("777Debug", "DB onUpgrade() from " + oldVersion + " to " + newVersion);
        // each step falls through to the next one
        switch (oldVersion) {
            case DBVER_LAUNCH_VERSION:
                // add goal and extra data columns to settings
                try {
                    db.execSQL("ALTER TABLE settings ADD COLUMN goal REAL");
                    db.execSQL("ALTER TABLE settings ADD COLUMN vData1 TEXT");
                    db.execSQL("ALTER TABLE settings ADD COLUMN vData2 TEXT");
                    db.execSQL("ALTER TABLE settings ADD COLUMN vData3 TEXT");
                    // oldVersion only tracks the last step that succeeded, and it is used only in
                    // the closing log line.
                    oldVersion = DBVER_STICKY_INFO_GOAL;
                } catch (Exception e) {
                    Log.e("777Debug", "DB Upgrade ISSUE 2 : " + e.getMessage());
                }
            case DBVER_STICKY_INFO_GOAL:
                try {
                    // upgrade tracker_log to support extra data.
                    db.execSQL("ALTER TABLE tracker_log ADD COLUMN vData1 TEXT");
                    db.execSQL("ALTER TABLE tracker_log ADD COLUMN vData2 TEXT");
                    oldVersion = DBVER_TRACKINGLOG_DATA_ADDITIONS;
                } catch (Exception e) {
                    Log.e("777Debug", "DB Upgrade ISSUE 3 : " + e.getMessage());
                }
            case DBVER_TRACKINGLOG_DATA_ADDITIONS:
                try {
                    // upgrade settings to support usecount
                    db.execSQL("ALTER TABLE settings ADD COLUMN useCount INTEGER");
                    oldVersion = DBVER_USE_COUNT;
                } catch (Exception e) {
                    Log.e("777Debug", "DB Upgrade ISSUE 4 : " + e.getMessage());
                }
        }

        Log.d("777Debug", "DB: after upgrade logic, at version " + oldVersion);
    }

    /**
     * Overwrites a file named DATABASE_NAME in the external storage root. Any exception is caught
     * and ignored, so callers get no signal of failure.
     */
    public void backupDB() throws IOException {
        // Copy the local db to external storage
        try {
            File sd = Environment.getExternalStorageDirectory();

            String currentDBPath = DATABASE_NAME;
            String backupDBPath = DATABASE_NAME;
            File backupDB = new File(sd, backupDBPath);

            if (!backupDB.exists()) {
                backupDB.createNewFile();
            }

            File currentDB = thisContext.getDatabasePath(currentDBPath);
            InputStream myInput;
            myInput = new FileInputStream(currentDB);
            // Both streams are closed even when the copy fails.
            try (myInput; OutputStream myOutput = new FileOutputStream(backupDB)) {

                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Overwrites the database file with the bundled asset, so the database should be closed first,
     * as CheckDBCreation does. A missing asset throws IOException from open to the caller.
     */
    public void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = thisContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = thisContext.getDatabasePath(DATABASE_NAME).getPath();
        // Both streams are closed even when the copy fails.
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }

    /**
     * True when a Settings row can be read through a SettingsDataSource on the given database.
     */
    private boolean checkDataBase(SQLiteDatabase db) {
        SettingsDataSource settingsDataSource = new SettingsDataSource(db);
        Settings settings = settingsDataSource.getSettingsData();
        return settings != null;
    }


}
