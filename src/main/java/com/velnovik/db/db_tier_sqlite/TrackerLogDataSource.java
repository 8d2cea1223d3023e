/*
 * Stores and loads TrackerLog entries in the tracker_log table through an SQLiteDatabase, with the
 * same life cycle as the settings source: pass an open database in, or build from a Context, call
 * open() first and close() at the end. Writes pass through buildContentValues, which converts the
 * Date with Utility.Convert_DateToLong. Reads pass through cursorToObject, which undoes that
 * conversion by column position. The list queries sort on the date column in the direction
 * DBManager.getOrderByString gives, and two of them add a day filter from
 * DBManager.getTimeSpanString. Errors are logged and become null, an empty or partly filled list,
 * or no effect.
 */
package com.velnovik.db.db_tier_sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.Utility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Data Access Object Class for the Tracker Log Object
 */
public class TrackerLogDataSource
{
    /**
     * Null until the SQLiteDatabase constructor or open() sets it. While it is null, each accessor
     * ends in its catch block.
     */
    private SQLiteDatabase database;
    /**
     * Set only by the Context constructor, so open() and close() need an instance built that way.
     */
    private AndroidSQLiteDBHelper dbHelper;
    /**
     * cursorToObject reads these by index, from id at 0 up to vData2 at 7, so this order must stay
     * in step with it.
     */
    private String[] allColumns = {
            TrackerLog.COLUMN_ID,
            TrackerLog.COLUMN_VALUE,
            TrackerLog.COLUMN_DATE,
            TrackerLog.COLUMN_NOTES,
            TrackerLog.COLUMN_FEELING_IMAGE,
            TrackerLog.COLUMN_FEELING_COLOR,
            TrackerLog.COLUMN_V_DATA1,
            TrackerLog.COLUMN_V_DATA2};

    public TrackerLogDataSource(Context context)
    {
        dbHelper = new AndroidSQLiteDBHelper(context);
    }
    /**
     * For a database already opened elsewhere, so the accessors can be used at once.
     */
    public TrackerLogDataSource(SQLiteDatabase _database)
    {
        database = _database;
    }

    //------------------------------------------
    /* Database Accessors */
    //------------------------------------------
    //-------------------------------- Create Single --------------------------------//
    public TrackerLog create(TrackerLog _item)
    {
        // The row is re-queried after the insert so the returned log has its assigned id. If
        // insert returns -1, the cursor is empty, reading it throws, the cursor is closed and the
        // method returns null.
        Cursor cursor = null;
        try
        {
            ContentValues values = buildContentValues(_item);
            long insertId = database.insert(TrackerLog.TABLE, null, values);
            cursor = database.query(TrackerLog.TABLE, allColumns, TrackerLog.COLUMN_ID + " = " + insertId, null, null, null, null);
            cursor.moveToFirst();

            TrackerLog item = cursorToObject(cursor);
            cursor.close();

            Log.i("debug", "Tracker Log Created : " + _item.getValue());

            return item;
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs create Error : " + ex.getMessage());
            if(cursor != null) cursor.close();
            return null;
        }
    }
    //-------------------------------- Update Single --------------------------------//
    public void update(TrackerLog _item)
    {
        try
        {
            // The log line is written before the update runs, so it appears even when the update
            // then fails.
            Log.i("debug", "Tracker Log Updated : " + _item.getValue());

            ContentValues values = buildContentValues(_item);
            // Rewrites every mapped column of the row whose id matches. An id with no row changes
            // nothing and raises no error.
            database.update(TrackerLog.TABLE, values, TrackerLog.COLUMN_ID + " = " + _item.getId(), null);
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs update Error : " + ex.getMessage());
        }
    }
    //-------------------------------- Delete Single --------------------------------//
    public void delete(TrackerLog _item)
    {
        try
        {
            long id = _item.getId();

            Log.i("debug", "Tracker Log deleted : " + _item.getValue());

            // Only the row with this id is removed. An unknown id is a silent no-op.
            database.delete(TrackerLog.TABLE, TrackerLog.COLUMN_ID + " = " + id, null);
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs delete Error : " + ex.getMessage());
        }
    }
    //-------------------------------- Delete All --------------------------------//
    public void deleteAll()
    {
        try
        {
            // A null where clause makes SQLite delete every row of the table.
            database.delete(TrackerLog.TABLE, null, null);
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs delete Error : " + ex.getMessage());
        }
    }
    //-------------------------------- Get All --------------------------------//
    public ArrayList<TrackerLog> getAll(DBManager.ORDER_BY _order)
    {
        ArrayList<TrackerLog> list = new ArrayList<TrackerLog>();

        try
        {
            // The order clause is the date column, a space, then what DBManager.getOrderByString
            // returns for _order. There is no selection, so all rows are returned.
            Cursor cursor = database.query(TrackerLog.TABLE, allColumns, null, null, null, null, TrackerLog.COLUMN_DATE + " " + DBManager.getOrderByString(_order), null);
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                TrackerLog item = cursorToObject(cursor);
                list.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }
        catch(Exception ex)
        {
            // If a row fails partway through, the rows already added are kept and returned.
            Log.d("debug", "Tracker Logs getAll Error : " + ex.getMessage());
        }

        return list;
    }
    //-------------------------------- Get All From Today --------------------------------//
    public ArrayList<TrackerLog> getAll_Today(DBManager.ORDER_BY _order)
    {
        ArrayList<TrackerLog> list = new ArrayList<TrackerLog>();

        try
        {
            // DBManager builds the where clause for the TODAY span on the date column. The query
            // then adds the same date ordering that getAll uses.
            String selection = DBManager.getTimeSpanString(DBManager.TIME_SPAN.TODAY, TrackerLog.COLUMN_DATE);
            Cursor cursor = database.query(TrackerLog.TABLE, allColumns, selection, null, null, null, TrackerLog.COLUMN_DATE + " " + DBManager.getOrderByString(_order), null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                TrackerLog item = cursorToObject(cursor);
                list.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs getAll Error : " + ex.getMessage());
        }

        return list;
    }
    //-------------------------------- Get All Filtered By Given Day --------------------------------//
    public ArrayList<TrackerLog> getAll_Today(Date _today, DBManager.ORDER_BY _order)
    {
        ArrayList<TrackerLog> list = new ArrayList<TrackerLog>();

        try
        {
            // The selection comes from DBManager.getTimeSpanString for the given Date rather than
            // the fixed TODAY span, so the caller's date decides which rows match.
            String selection = DBManager.getTimeSpanString(_today, TrackerLog.COLUMN_DATE);
            Cursor cursor = database.query(TrackerLog.TABLE, allColumns, selection, null, null, null, TrackerLog.COLUMN_DATE + " " + DBManager.getOrderByString(_order), null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                TrackerLog item = cursorToObject(cursor);
                list.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }
        catch(Exception ex)
        {
            Log.d("debug", "Tracker Logs getAll By Timespan Error : " + ex.getMessage());
        }

        return list;
    }
    //-------------------------------- Get Single --------------------------------//
    public TrackerLog getById(int id)
    {
        Cursor cursor = null;

        try
        {
            // The int id is spliced into the where clause. A missing row or an error returns null,
            // and the cursor is closed on the no-row path.
            cursor = database.query(TrackerLog.TABLE, allColumns, TrackerLog.COLUMN_ID + " = " + id, null, null, null, null);

            if(cursor != null && cursor.moveToFirst())
            {
                TrackerLog object = cursorToObject(cursor);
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
            Log.d("debug", "Tracker Logs getById Error : " + ex.getMessage());
        }

        return null;
    }

    //------------------------------------------
    /* Helpers */
    //------------------------------------------
    //-------------------------------- Build Insert Values Object --------------------------------//
    private ContentValues buildContentValues(TrackerLog _item)
    {
        ContentValues values = new ContentValues();

        values.put(TrackerLog.COLUMN_VALUE, _item.getValue());
        // The Date is stored as a long through Utility.Convert_DateToLong and turned back with
        // Convert_LongToDate in cursorToObject. The list queries sort and filter on this stored
        // value.
        values.put(TrackerLog.COLUMN_DATE, Utility.Convert_DateToLong(_item.getDate()));
        values.put(TrackerLog.COLUMN_NOTES, _item.getNotes());
        values.put(TrackerLog.COLUMN_FEELING_IMAGE, _item.getFeelingImage());
        values.put(TrackerLog.COLUMN_FEELING_COLOR, _item.getFeelingColor());
        values.put(TrackerLog.COLUMN_V_DATA1, _item.getvData1());
        values.put(TrackerLog.COLUMN_V_DATA2, _item.getvData2());

        return values;
    }
    private TrackerLog cursorToObject(Cursor cursor)
    {
        TrackerLog item = new TrackerLog();
        // The indices match allColumns. The long id is narrowed to int for setId, and getDouble
        // fills the boxed Double value.
        item.setId((int)cursor.getLong(0));
        item.setValue(cursor.getDouble(1));
        item.setDate(Utility.Convert_LongToDate(cursor.getLong(2)));
        item.setNotes(cursor.getString(3));
        item.setFeelingImage(cursor.getString(4));
        item.setFeelingColor(cursor.getInt(5));
        item.setvData1(cursor.getString(6));
        item.setvData2(cursor.getString(7));

        return item;
    }

    //-------------------------------- Open & Close Database --------------------------------//
    public void open() throws SQLException
    {
        // Call this before any accessor when the instance was built from a Context. An
        // SQLException from opening is passed to the caller.
        database = dbHelper.getWritableDatabase();
    }
    public void close()
    {
        dbHelper.close();
    }
}
