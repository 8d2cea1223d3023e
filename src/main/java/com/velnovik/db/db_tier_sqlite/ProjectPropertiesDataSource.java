/*
 * Reads and writes rows of project_properties, each holding a key (stored in the measurement
 * column), a text value and an integer section, mapped to ProjectProperties objects. With the
 * SQLiteDatabase constructor, which DBManager uses, the methods work at once. With the Context
 * constructor, open() must be called first, because database stays null until then. Every method
 * catches exceptions and logs them, so failures show up only as null, an empty list or nothing at
 * all.
 */
package com.velnovik.db.db_tier_sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnovik.db.objects.ProjectProperties;

import java.util.ArrayList;

public class ProjectPropertiesDataSource {

    private AndroidSQLiteDBHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The column order must match the indexes 0 to 3 read in cursorToObject.
     */
    private String[] allColumns = {"id",
            "measurement", "value", "section"};

    public ProjectPropertiesDataSource(Context context) {

        dbHelper = new AndroidSQLiteDBHelper(context);
    }

    public ProjectPropertiesDataSource(SQLiteDatabase db) {
        this.database = db;
    }

    public ProjectProperties create(ProjectProperties item) {
        ProjectProperties ret = null;
        Cursor cursor = null;
        try {
            ContentValues values = buildContentValues(item);

            // insert returns -1 on failure. The query then finds no row, the read throws, the
            // catch logs it and closes the cursor, and null is returned.
            long id = database.insert("project_properties", null, values);
            // Reading the row back returns the object with the id that SQLite assigned.
            cursor = database.query("project_properties", allColumns, "id = " + id, null, null, null, null);
            cursor.moveToFirst();
            ret = cursorToObject(cursor);
            cursor.close();
            Log.i("debug", "Project Properties Created : " + item.getKey());

        } catch (Exception ex) {
            Log.d("debug", "Project Properties create Error : " + ex.getMessage());
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Rows are matched by id, and the id is not part of the values, so it never changes. When no
     * row matches, nothing happens and nothing is reported.
     */
    public void update(ProjectProperties propertyItem) {
        try {
            Log.i("debug", "Project Properties Updated : " + propertyItem.getKey());
            ContentValues values = buildContentValues(propertyItem);
            database.update("project_properties", values, "id = " + propertyItem.getId(), null);
        } catch (Exception ex) {
            Log.d("debug", "Project Properties update Error : " + ex.getMessage());
        }
    }

    public void delete(ProjectProperties property) {
        try {
            long id = property.getId();
            Log.i("debug", "Project Properties deleted : " + property.getKey());
            database.delete("project_properties", "id = " + id, null);
        } catch (Exception ex) {
            Log.d("debug", "Project Properties delete Error : " + ex.getMessage());
        }
    }

    public ArrayList<ProjectProperties> getAll() {

        ArrayList<ProjectProperties> ret = new ArrayList<>();

        try {

            // Sorted by section ascending. For an empty table, moveToFirst fails, isAfterLast is
            // already true, and an empty list is returned.
            Cursor cursor = database.query("project_properties", allColumns, null, null, null, null, "section", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                ProjectProperties item = cursorToObject(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex) {
            Log.d("debug", "Project Properties getAll Error : " + ex.getMessage());
        }

        return ret;
    }

    /**
     * Returns null when no row has this id or the query fails.
     */
    public ProjectProperties getById(int id) {

        try {
            Cursor cursor = database.query("project_properties", allColumns, "id = " + id, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ProjectProperties item = cursorToObject(cursor);
                cursor.close();
                return item;
            } else if (cursor != null) cursor.close();

        } catch (Exception ex) {
            Log.d("debug", "Project Properties getById Error : " + ex.getMessage());
        }
        return null;
    }

    public ProjectProperties getByKey(String key) {

        try {
            // The key is bound as a selection argument rather than joined into the SQL. If several
            // rows share the key, only the first is returned.
            Cursor cursor = database.query("project_properties", allColumns, "measurement = ?", new String[]{key}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ProjectProperties item = cursorToObject(cursor);
                cursor.close();
                return item;

            } else {
                cursor.close();
            }

        } catch (Exception ex) {
            Log.d("debug", "Project Properties getById Error : " + ex.getMessage());
        }
        return null;
    }

    /**
     * The id is left out, so insert lets SQLite assign it and update cannot change it.
     */
    private ContentValues buildContentValues(ProjectProperties item) {

        ContentValues ret = new ContentValues();
        ret.put("measurement", item.getKey());
        ret.put("value", item.getValue());
        ret.put("section", item.getSection());

        return ret;
    }

    private ProjectProperties cursorToObject(Cursor cursor) {

        ProjectProperties ret = new ProjectProperties();

        // The id is read as a long and narrowed to int.
        ret.setId((int) cursor.getLong(0));
        ret.setKey(cursor.getString(1));
        ret.setValue(cursor.getString(2));
        ret.setSection(cursor.getInt(3));

        return ret;
    }

    /**
     * Uses the helper made by the Context constructor; an instance built from a SQLiteDatabase has
     * no helper.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
}
