/*
 * Reads and writes rows of the settings table as Settings objects through an SQLiteDatabase. A
 * caller either passes in an open database, or builds the source from a Context and calls open()
 * before any query and close() when finished. Writes go through buildContentValues, which turns
 * the object's booleans and theme into ints. Reads go through cursorToObject, which maps a cursor
 * row back by column position. Every accessor catches its own exceptions and logs them, so callers
 * see a failure only as null, an empty list or no effect.
 */
package com.velnovik.db.db_tier_sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnovik.db.objects.Settings;
import com.velnovik.shared.Utility;

import java.util.ArrayList;

/**
 * Data Access Object Class for the Settings Object
 */
public class SettingsDataSource
{
    /**
     * Set by the SQLiteDatabase constructor or by open(). While it is null, each accessor ends in
     * its catch block.
     */
    private SQLiteDatabase database;
    /**
     * Only the Context constructor sets this. With the other constructor it stays null, so open()
     * and close() need an instance built from a Context.
     */
    private AndroidSQLiteDBHelper dbHelper;
    /**
     * cursorToObject reads by index in exactly this order, id at 0 through useCount at 12, so
     * adding or moving a column means changing both together.
     */
    private String[] allColumns = {
            Settings.COLUMN_ID,
            Settings.COLUMN_ENABLE_SIMPLE_TRACKING,
            Settings.COLUMN_IS_PRO,
            Settings.COLUMN_MEASUREMENT_ENABLE_IMPERIAL,
            Settings.COLUMN_AD_COUNTDOWN_1,
            Settings.COLUMN_AD_COUNTDOWN_2,
            Settings.COLUMN_AD_COUNTDOWN_3,
            Settings.COLUMN_THEME,
            Settings.COLUMN_GOAL,
            Settings.COLUMN_V_DATA1,
            Settings.COLUMN_V_DATA2,
            Settings.COLUMN_V_DATA3,
            Settings.COLUMN_USE_COUNT};

    public SettingsDataSource(Context context)
    {
        dbHelper = new AndroidSQLiteDBHelper(context);
    }
    /**
     * Uses a database that is already open, so the accessors work without calling open().
     */
    public SettingsDataSource(SQLiteDatabase _database)
    {
        database = _database;
    }

    //------------------------------------------
    /* Database Accessors */
    //------------------------------------------
    //-------------------------------- Create Single --------------------------------//
    public Settings create(Settings _item)
    {
        // The row is read back after the insert so the returned object carries the id the database
        // assigned. Any exception returns null. That includes the empty cursor left when insert
        // fails and returns -1; the cursor is closed then too.
        Cursor cursor = null;
        try
        {
            ContentValues values = buildContentValues(_item);
            long insertId = database.insert(Settings.TABLE, null, values);
            cursor = database.query(Settings.TABLE, allColumns, Settings.COLUMN_ID + " = " + insertId, null, null, null, null);
            cursor.moveToFirst();

            Settings item = cursorToObject(cursor);
            cursor.close();

            Log.i("777Debug", "Settings Created");

            return item;
        }
        catch(Exception ex)
        {
            Log.d("777Debug", "Settings create Error : " + ex.getMessage());
            if(cursor != null) cursor.close();
            return null;
        }
    }
    //-------------------------------- Update Single --------------------------------//
    public void update(Settings _item)
    {
        try
        {
            ContentValues values = buildContentValues(_item);
            // Matches on the object's id. If no row has it, nothing changes and the zero count
            // that update returns is ignored. An object that never came from create or a read
            // still has id 0.
            database.update(Settings.TABLE, values, Settings.COLUMN_ID + " = " + _item.getId(), null);
        }
        catch(Exception ex)
        {
            Log.d("777Debug", "Settings update Error : " + ex.getMessage());
        }
    }
    //-------------------------------- Delete Single --------------------------------//
    public void delete(Settings _item)
    {
        try
        {
            long id = _item.getId();

            Log.i("777Debug", "Settings deleted");

            // Removes the rows whose id matches. An unmatched id removes nothing and is not
            // reported.
            database.delete(Settings.TABLE, Settings.COLUMN_ID + " = " + id, null);
        }
        catch(Exception ex)
        {
            Log.d("777Debug", "Settings delete Error : " + ex.getMessage());
        }
    }
    //-------------------------------- Get All --------------------------------//
    public ArrayList<Settings> getAll()
    {
        ArrayList<Settings> list = new ArrayList<Settings>();

        try
        {
            // With no selection and no order, every settings row comes back in whatever order
            // SQLite returns. An empty table gives an empty list.
            Cursor cursor = database.query(Settings.TABLE, allColumns, null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                Settings item = cursorToObject(cursor);
                list.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }
        catch(Exception ex)
        {
            Log.d("777Debug", "Settings getAll Error : " + ex.getMessage());
        }

        return list;
    }
    //-------------------------------- Get Settings Object --------------------------------//
    public Settings getSettingsData()
    {
        Cursor cursor = null;

        try
        {
            // The last argument is a LIMIT of 1, so only the first row SQLite returns is read,
            // with no ORDER BY to pick which one. An empty table or an error gives null.
            cursor = database.query(Settings.TABLE, allColumns, null, null, null, null, null, "1");
            if(cursor != null && cursor.moveToFirst())
            {
                Settings object = cursorToObject(cursor);
                cursor.close();

                return object;
            }
            else
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch(Exception ex)
        {
            Log.d("777Debug", "Settings get Settings Error : " + ex.getMessage());
        }

        return null;
    }

    //------------------------------------------
    /* Helpers */
    //------------------------------------------
    //-------------------------------- Build Insert Values Object --------------------------------//
    private ContentValues buildContentValues(Settings _item)
    {
        ContentValues values = new ContentValues();

        // Booleans are stored as ints through Utility.Convert_BoolToInt and read back with
        // Convert_IntToBool in cursorToObject. The id is left out, so insert lets the database
        // assign it and update never rewrites it.
        values.put(Settings.COLUMN_ENABLE_SIMPLE_TRACKING, Utility.Convert_BoolToInt(_item.isEnableSimpleTracking()));
        values.put(Settings.COLUMN_IS_PRO, Utility.Convert_BoolToInt(_item.isPro()));
        values.put(Settings.COLUMN_MEASUREMENT_ENABLE_IMPERIAL, Utility.Convert_BoolToInt(_item.isEnableMeasurementImperial()));
        values.put(Settings.COLUMN_AD_COUNTDOWN_1, _item.getAdCountdown1());
        values.put(Settings.COLUMN_AD_COUNTDOWN_2, _item.getAdCountdown2());
        values.put(Settings.COLUMN_AD_COUNTDOWN_3, _item.getAdCountdown3());
        // The theme enum is stored as 0 or 1 through getThemeByInt and restored by setThemeByInt.
        values.put(Settings.COLUMN_THEME, _item.getThemeByInt());
        values.put(Settings.COLUMN_GOAL, _item.getGoal());
        values.put(Settings.COLUMN_V_DATA1, _item.getvData1());
        values.put(Settings.COLUMN_V_DATA2, _item.getvData2());
        values.put(Settings.COLUMN_V_DATA3, _item.getvData3());
        values.put(Settings.COLUMN_USE_COUNT, _item.getUseCount());

        return values;
    }
    private Settings cursorToObject(Cursor cursor)
    {
        Settings item = new Settings();
        // The indices follow allColumns. The id is read as a long and narrowed to int to fit
        // Settings.setId.
        item.setId((int)cursor.getLong(0));
        item.setEnableSimpleTracking(Utility.Convert_IntToBool(cursor.getInt(1)));
        item.setIsPro(Utility.Convert_IntToBool(cursor.getInt(2)));
        item.setEnableMeasurementImperial(Utility.Convert_IntToBool(cursor.getInt(3)));
        item.setAdCountdown1(cursor.getInt(4));
        item.setAdCountdown2(cursor.getInt(5));
        item.setAdCountdown3(cursor.getInt(6));
        item.setThemeByInt(cursor.getInt(7));
        item.setGoal(cursor.getDouble(8));
        item.setvData1(cursor.getString(9));
        item.setvData2(cursor.getString(10));
        item.setvData3(cursor.getString(11));
        item.setUseCount(cursor.getInt(12));

        return item;
    }

    //-------------------------------- Open & Close Database --------------------------------//
    public void open() throws SQLException
    {
        // Must run before any accessor on a Context-built instance. An SQLException from opening
        // is passed to the caller rather than caught.
        database = dbHelper.getWritableDatabase();
    }
    public void close()
    {
        // Closes through the helper that opened the database in open().
        dbHelper.close();
    }
}
