/*
 * Gives callers one writable database and a data source for each of three tables, and builds SQL
 * WHERE fragments for date ranges. The helper lives in a static field shared by every DBManager
 * and is created once from the application context. Each constructor opens the database through it
 * and builds new data sources on that connection. CheckDBCreation replaces the database file from
 * the bundled asset when no settings row was found. The time-span helpers compare millisecond
 * timestamps stored in a column.
 */
package com.velnovik.db.db_tier_sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.objects.Settings;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.ToastMessage;
import com.velnovik.shared.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBManager {


    /**
     * Static, so every DBManager shares one helper; closing it through any instance closes it for
     * all.
     */
    public static AndroidSQLiteDBHelper dbHelper;
    private TrackerLogDataSource trackerLogDataSource;
    private SettingsDataSource settingsDataSource;
    private ProjectPropertiesDataSource projectPropertiesDataSource;
    public SQLiteDatabase database;

    public DBManager(Context context) {

        // getInstance builds the helper only on first use, from the application context rather
        // than the context passed in.
        dbHelper = DBManager.getInstance(context);

        this.OpenDatabase();
    }

    public TrackerLogDataSource getTrackerLogDataSource() {
        return this.trackerLogDataSource;
    }

    public SettingsDataSource getSettingsDataSource() {
        return  this.settingsDataSource;
    }

    public ProjectPropertiesDataSource getProjectPropertiesDataSource(){
        return  this.projectPropertiesDataSource;
    }

    public static AndroidSQLiteDBHelper getInstance(Context ctx) {

        if (dbHelper == null) {
            dbHelper = new AndroidSQLiteDBHelper(ctx.getApplicationContext());
        }

        return dbHelper;
    }

    /**
     * The data sources keep this connection object, so after a close this must run again; each
     * call replaces all three.
     */
    public void OpenDatabase() {
        database = dbHelper.getWritableDatabase();
        settingsDataSource = new SettingsDataSource(database);
        trackerLogDataSource = new TrackerLogDataSource(database);
        projectPropertiesDataSource = new ProjectPropertiesDataSource(database);
    }

    public void CloseDatabase() {
        dbHelper.close();
    }

    /**
     * Returns non-null settings unchanged. When settings is null, DB must already be constructed,
     * because it closes DB, copies the asset over the file, reopens DB and reads settings again.
     * The result is null if the copy throws or the new file still has no settings row.
     */
    public static Settings CheckDBCreation(Settings settings, DBManager DB, MyLogger LOGGER, Context context) {
        // Create The Database, If Needed.
        if (settings == null) {
            try {

                LOGGER.Log_Info(" DB not Found. Copying New DB!!");
                // Uses the static helper, so a DBManager must already have been constructed. The
                // file is replaced while closed and DB reopens on the copy.
                DB.CloseDatabase();
                dbHelper.copyDataBase();
                DB.OpenDatabase();

                if (GlobalApp.DEVELOPMENT_MODE)
                    dbHelper.backupDB();

                settings = DB.getSettingsDataSource().getSettingsData();

                if (GlobalApp.DEVELOPMENT_MODE)

                    ToastMessage.showMessage_Static(context, (settings == null) ? " NEW DATABASE FAILED " : " NEW DATABASE CREATED ", 2000);
            } catch (IOException ex) {
                if (LOGGER != null)
                    LOGGER.ShowErrorMessage_DebugOnly("There was a fatal error trying to initialize this app. Error Code: 777", ex, true);
                else
                    Log.e("777Debug", "Could Not Copy DB");
            }
        }
        return settings;
    }

    public static String getOrderByString(ORDER_BY order) {

        // The default branch falls back to descending order.
        switch (order) {
            case ASC:
                return "asc";
            case DESC:
                return "desc";
            default:
                return "desc";
        }
    }

    /**
     * TODAY spans the current calendar day; the other spans reach back a number of days from now.
     * The TODAY branch always uses the column named date, not col_name.
     */
    public static String getTimeSpanString(TIME_SPAN timeSpan, String col_name) {

        // TODAY IS A SPECIAL CASE
        if (TIME_SPAN.TODAY == timeSpan) {

            String dateOne = Utility.Date_ToStringFormat(new Date(), "MM/dd/yyyy") + " 00:00:00 AM";
            String dateTwo = Utility.Date_ToStringFormat(new Date(), "MM/dd/yyyy") + " 11:59:59 PM";
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);

            Date dtOne = new Date();
            Date dtTwo = new Date();

            try {
                dtOne = format.parse(dateOne);
                dtTwo = format.parse(dateTwo);
            } catch (ParseException e) {
                Log.e("777Debug", "getTimeSpanString Error: " + e.getMessage());
            }

            // Both bounds are strict, so rows stamped exactly at the day's start or end are left
            // out.
            return "date <  " + dtTwo.getTime() + " AND date > " + dtOne.getTime();
        }

        int timeSpanDayNumber = getTimeSpanDayNumber(timeSpan);

        // Example: WEEK gives 7 * 1000 * 60 * 60 * 24 = 604,800,000 ms before now, inclusive at
        // both ends. The long literals keep ALL's 1000 days (86,400,000,000 ms) from overflowing
        // int.
        return col_name + " >= " + (new Date().getTime() - ((timeSpanDayNumber * 1000l) * 60l) * 60l * 24l) + " AND " + col_name + " <= " + new Date().getTime();

    }

    /**
     * Matches the calendar day of someDate, always against the column named date and with strict
     * bounds. If parsing fails, both bounds stay at the current time.
     */
    public static String getTimeSpanString(Date someDate, String col_name) {

        String dateOne = Utility.Date_ToStringFormat(someDate, "MM/dd/yyyy") + " 00:00:00 AM";
        String dateTwo = Utility.Date_ToStringFormat(someDate, "MM/dd/yyyy") + " 11:59:59 PM";
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);

        Date dtOne = new Date();
        Date dtTwo = new Date();

        try {
            dtOne = format.parse(dateOne);
            dtTwo = format.parse(dateTwo);
        } catch (ParseException e) {
            Log.e("777Debug", "getTimeSpanString Error: " + e.getMessage());
        }

        return "date <  " + dtTwo.getTime() + " AND date > " + dtOne.getTime();
    }

    /**
     * ALL means 1000 days, not an unbounded range. TODAY gets the default of 30, but
     * getTimeSpanString handles TODAY before calling this.
     */
    public static int getTimeSpanDayNumber(TIME_SPAN timeSpan) {

        switch (timeSpan) {
            case DAY:
                return 1;
            case WEEK:
                return 7;
            case MONTH:
                return 30;
            case YEAR:
                return 365;
            case ALL:
                return 1000;
            default:
                return 30;
        }
    }

    public enum TIME_SPAN {
        TODAY, DAY, WEEK, MONTH, YEAR, ALL
    }

    public enum ORDER_BY {
        ASC, DESC
    }


}
