/*
 * Tests the SQLite data tier under Robolectric. Every test starts from a DBManager prepared the
 * way the app's first start prepares it. The tests then go through the data sources for settings,
 * tracker logs and project properties. Each write is checked by reading it back, either through a
 * new DBManager or by id or key, so the values come from the database rather than from the object
 * that was written. The static DBManager.dbHelper is cleared before firstStart runs.
 */
package com.velnovik.db.db_tier_sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.objects.ProjectProperties;
import com.velnovik.db.objects.Settings;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
    private Context context;
    private DBManager db;

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
        // The helper is static and so outlives a single test; clearing it keeps one test's helper
        // from carrying over into the next.
        DBManager.dbHelper = null;
        db = firstStart(context);
    }

    /** What the app does on its first start: an empty database, then the bundled one copied over it. */
    static DBManager firstStart(Context context)
    {
        DBManager db = new DBManager(context);
        // CheckDBCreation gets the settings read from the newly made database, and it must return
        // non-null settings for the assertion below to pass. The logger takes the context cast to
        // GlobalApp, so the Robolectric application has to be that class.
        Settings settings = DBManager.CheckDBCreation(db.getSettingsDataSource().getSettingsData(), db,
                new MyLogger(context, (GlobalApp) context), context);
        assertNotNull("the bundled database was not copied", settings);
        return db;
    }

    /**
     * Builds an unsaved log with the default feeling icon and colour; callers pass it to create,
     * which returns the stored log with its id.
     */
    private TrackerLog log(double value, Date date, String notes)
    {
        TrackerLog log = new TrackerLog();
        log.setValue(value);
        log.setDate(date);
        log.setNotes(notes);
        log.setFeelingImage(TrackerLog.DefaultFeelingIcon);
        log.setFeelingColor(TrackerLog.DefaultFeelingColor);
        return log;
    }

    @Test
    public void firstStartCopiesTheBundledDatabaseAndSettingsUpdatesSurvive()
    {
        // These are the values the settings row has right after firstStart.
        Settings settings = db.getSettingsDataSource().getSettingsData();
        assertFalse(settings.isPro());
        assertFalse(settings.isEnableSimpleTracking());
        assertTrue(settings.isEnableMeasurementImperial());
        assertEquals(3, settings.getAdCountdown1());
        assertEquals(0, settings.getUseCount());

        settings.setGoal(550);
        settings.setUseCount(4);
        settings.setIsPro(true);
        db.getSettingsDataSource().update(settings);

        // A second DBManager reads the row again, so the new goal, use count and pro flag must
        // have been written, not only set on the object.
        Settings reread = new DBManager(context).getSettingsDataSource().getSettingsData();
        assertEquals(550, reread.getGoal(), 0);
        assertEquals(4, reread.getUseCount());
        assertTrue(reread.isPro());
        // The settings are there now, so nothing is copied over them again.
        assertEquals(550, DBManager.CheckDBCreation(reread, db, new MyLogger(), context).getGoal(), 0);
    }

    @Test
    public void trackerLogCreateReadUpdateDelete()
    {
        TrackerLogDataSource logs = db.getTrackerLogDataSource();
        Date today = new Date();
        TrackerLog older = logs.create(log(100, Utility.Date_AddDays(today, -2), "older"));
        TrackerLog newer = logs.create(log(200, today, "newer"));
        // Ids grow in insertion order, so the log created second has the larger id.
        assertTrue(newer.getId() > older.getId());

        // The newer log has both the later date and the larger id, so it comes first in DESC and
        // last in ASC whichever of the two is the sort key.
        ArrayList<TrackerLog> desc = logs.getAll(DBManager.ORDER_BY.DESC);
        assertEquals("newer", desc.get(0).getNotes());
        assertEquals("older", logs.getAll(DBManager.ORDER_BY.ASC).get(0).getNotes());

        ArrayList<TrackerLog> todays = logs.getAll_Today(today, DBManager.ORDER_BY.DESC);
        assertEquals(1, todays.size());
        assertEquals(200, todays.get(0).getValue(), 0);
        // A date two days back finds exactly the older log, so getAll_Today matches the day of the
        // date it is given, not the current day.
        assertEquals(1, logs.getAll_Today(Utility.Date_AddDays(today, -2), DBManager.ORDER_BY.DESC).size());

        newer.setValue(250.5);
        newer.setNotes("changed");
        logs.update(newer);
        TrackerLog reread = logs.getById(newer.getId());
        assertEquals(250.5, reread.getValue(), 0);
        assertEquals("changed", reread.getNotes());
        // The date survives the update to the millisecond, because the assertion compares getTime
        // values.
        assertEquals(today.getTime(), reread.getDate().getTime());

        logs.delete(older);
        // getById returns null for an id whose row was deleted.
        assertNull(logs.getById(older.getId()));
        assertEquals(1, logs.getAll(DBManager.ORDER_BY.DESC).size());
        logs.deleteAll();
        assertTrue(logs.getAll(DBManager.ORDER_BY.DESC).isEmpty());
    }

    @Test
    public void aDaysLogsAreFoundInALocaleWithOtherAmPmMarkers()
    {
        // The default locale is saved and put back in finally, so the other tests keep theirs even
        // if an assertion here fails.
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            TrackerLogDataSource logs = db.getTrackerLogDataSource();
            Date today = new Date();
            logs.create(log(200, today, "today"));
            logs.create(log(100, Utility.Date_AddDays(today, -2), "older"));
            assertEquals(1, logs.getAll_Today(today, DBManager.ORDER_BY.DESC).size());
            // The overload without a date finds the log made with new Date(), so it looks up the
            // current day.
            assertEquals("today", logs.getAll_Today(DBManager.ORDER_BY.DESC).get(0).getNotes());
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void projectPropertiesCreateFindUpdateDelete()
    {
        ProjectPropertiesDataSource properties = db.getProjectPropertiesDataSource();
        ProjectProperties property = new ProjectProperties();
        property.setKey("lastExport");
        property.setValue("one");
        property.setSection(2);
        ProjectProperties created = properties.create(property);

        ProjectProperties found = properties.getByKey("lastExport");
        // getByKey returns the same row create stored, with its value and section; an unknown key
        // gives null.
        assertEquals(created.getId(), found.getId());
        assertEquals("one", found.getValue());
        assertEquals(2, found.getSection());
        assertNull(properties.getByKey("missing"));

        found.setValue("two");
        properties.update(found);
        assertEquals("two", properties.getById(found.getId()).getValue());

        properties.delete(found);
        // After delete, the key lookup gives null, the same as a key that never existed.
        assertNull(properties.getByKey("lastExport"));
    }
}
