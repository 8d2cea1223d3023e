/*
 * Each test gets a fresh database in Robolectric's application context, stores logs with addLog,
 * and runs CsvService's export or import against it. Logs are read back with getAll(DESC), so
 * index 0 is the newest. importHistoryData returns a report string: empty when every row was
 * stored, "na" when the URI is refused, and parse messages naming the row id for rows it could not
 * read.
 */
package com.velnovik.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CsvServiceTest
{
    private Context context;
    private CsvService csv;

    @Before
    public void setUp() throws Exception
    {
        context = RuntimeEnvironment.getApplication();
        // The static helper is cleared before a new DBManager is built, so each test's database is
        // created afresh by CheckDBCreation.
        DBManager.dbHelper = null;
        GlobalApp.DATABASE_TIER = new DBManager(context);
        DBManager.CheckDBCreation(null, GlobalApp.DATABASE_TIER, new MyLogger(), context);
        csv = new CsvService(new MyLogger());
    }

    private void addLog(double value, Date date, String notes)
    {
        TrackerLog log = new TrackerLog();
        log.setValue(value);
        log.setDate(date);
        log.setNotes(notes);
        // Every log gets the same icon and color, and the round-trip test checks that they survive
        // export and import.
        log.setFeelingImage("{fa-heart}");
        log.setFeelingColor(-256);
        GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
    }

    @Test
    public void exportThenImportGivesTheLogsBack() throws Exception
    {
        Date now = new Date();
        // The comma in these notes checks that quoting keeps a field whole.
        addLog(120, Utility.Date_AddDays(now, -1), "yesterday, walking");
        addLog(300.5, now, "today");

        String path = csv.exportHistoryData(new ContextWrapper(context));
        assertTrue(path.endsWith(".csv"));
        // Emptied so that after the import the only logs are those read from the file.
        GlobalApp.DATABASE_TIER.getTrackerLogDataSource().deleteAll();

        assertEquals("", csv.importHistoryData(Uri.fromFile(new File(path)), context.getContentResolver()));
        ArrayList<TrackerLog> logs = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);
        assertEquals(2, logs.size());
        assertEquals(300.5, logs.get(0).getValue(), 0);
        // The date must come back to the exact millisecond, not just the day.
        assertEquals(now.getTime(), logs.get(0).getDate().getTime());
        assertEquals("yesterday, walking", logs.get(1).getNotes());
        assertEquals("{fa-heart}", logs.get(1).getFeelingImage());
        assertEquals(-256, logs.get(1).getFeelingColor());
    }

    @Test
    public void importReportsABadRowAndKeepsTheOthers() throws Exception
    {
        // The import replaces existing logs: this one is gone afterwards, leaving only row 8.
        addLog(50, new Date(), "replaced by the import");
        File file = File.createTempFile("history", ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("\"id\",\"value\",\"date\",\"notes\"\n");
            // Row 7's value cannot be parsed, so it is reported with its id and skipped, while row
            // 8 is stored; the file has no feeling columns.
            writer.write("\"7\",\"not a number\",\"1700000000000\",\"bad\"\n");
            writer.write("\"8\",\"210\",\"1700000000000\",\"good\"\n");
        }

        String result = csv.importHistoryData(Uri.fromFile(file), context.getContentResolver());

        assertTrue(result, result.contains("Parsing error for VALUE on id: 7"));
        ArrayList<TrackerLog> logs = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);
        assertEquals(1, logs.size());
        assertEquals("good", logs.get(0).getNotes());
        // With no feeling column in the file, the stored log gets the default icon.
        assertEquals(TrackerLog.DefaultFeelingIcon, logs.get(0).getFeelingImage());
    }

    @Test
    public void aPathThatIsNoCsvFileIsRefused() throws Exception
    {
        // A path not ending in .csv and a null URI are both refused with "na".
        assertEquals("na", csv.importHistoryData(Uri.fromFile(new File("/tmp/history.txt")), context.getContentResolver()));
        assertEquals("na", csv.importHistoryData(null, context.getContentResolver()));
    }
}
