/*
 * Moves tracker log history between the database and CSV files. Export reads every log, newest
 * first, and writes a header row plus one row per log to a timestamped file in public storage,
 * then returns the file's path. Import first parses a CSV from a content URI into memory. Only if
 * at least one row parsed does it replace the whole table, then it rewrites each new row's
 * exercise metadata with its new id through ExerciseObject.updateMetaId. Both methods rely on the
 * column order in trackerHeaders, so export and import must keep the same positions.
 */
package com.velnovik.shared;

import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CsvService {

    public MyLogger LOGGER = null;
    /**
     * Import reads cells by these positions and recognises the header row by its first cell
     * matching "id".
     */
    String[] trackerHeaders = new String[]{"id","value","date","notes","feeling_image","feeling_color","vData1","vData2"};

    public CsvService(MyLogger logger)
    {
        this.LOGGER = logger;
    }

    public  String exportHistoryData(ContextWrapper contextWrapper) throws IOException
    {

        //get all data from db
        ArrayList<TrackerLog> trackerLogList = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);

        // Below KitKat the file goes to the public Downloads directory, otherwise to Documents;
        // mkdirs creates the directory if it is missing.
        String folder = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? Environment.DIRECTORY_DOWNLOADS: Environment.DIRECTORY_DOCUMENTS);
        File fileDir =  new File(Environment.getExternalStoragePublicDirectory(folder), "");
        if(!fileDir.exists())
        {
            fileDir.mkdirs();
        }

        // The timestamp has seconds resolution, so successive exports get distinct names unless
        // two run within the same second.
        String fileName = "calculator_exercise_" + Utility.Date_ToStringFormat(new Date(), "dd_MM_yyyy_HH_mm_ss")+ ".csv";

        File file = new File(fileDir,fileName);
        file.createNewFile();
        CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
        csvWriter.writeNext(trackerHeaders);

        for(TrackerLog item: trackerLogList)
        {
            csvWriter.writeNext(
                    new String[]{
                            ""  + item.getId(),
                            ""  + item.getValue(),
                            ""  + Utility.Convert_DateToLong(item.getDate()),
                            item.getNotes(),
                            item.getFeelingImage(),
                            ""  + item.getFeelingColor(),
                            item.getvData1(),
                            item.getvData2()
                    });
        }

        csvWriter.close();

       LOGGER.Log_Info("CSV Created. '" + fileName + "' saved to: " + file.getAbsolutePath());
        Utility.refreshMediaOnDevice(contextWrapper, file.getPath());

        return file.getAbsolutePath();
    }


    /**
     * Results: "na" means nothing to import, "errors_noimport" means rows existed but none parsed,
     * an empty string means every row imported cleanly, and any other text is the collected error
     * lines.
     */
    public  String importHistoryData(Uri UriPath, ContentResolver contentResolver) throws IOException
    {

        if (UriPath == null)
        {
            //exit, no path or internal found
           return "na";
        }

        UriPath.getEncodedPath();
        String pathPortion =  UriPath.getPath();

        // The check only looks for ".csv" anywhere in the URI path. For example,
        // "/docs/log.csv.bak" passes, while a path without the extension returns "na".
        if(pathPortion.isEmpty() || !pathPortion.contains(".csv") ){
            LOGGER.Log_Warn(pathPortion + " is not a proper CSV file");
            return "na";
        }

        List<TrackerLog> tempList = new ArrayList<>();

        StringBuilder sbErrors = new StringBuilder();
        InputStream inputStream = contentResolver.openInputStream(UriPath);
        InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
        final CSVReader reader = new CSVReader(streamReader);
        String[] nextLine;

        // The streams are closed even when reading fails.
        try
        {
            while((nextLine = reader.readNext()) != null)
            {

                // Any row whose first cell equals "id" is treated as a header and skipped,
                // wherever it appears in the file.
                if (nextLine[0].equals(trackerHeaders[0])) {

                    //skip header

                } else {

                    TrackerLog newEntry = new TrackerLog();

                    try {
                        // Value and date are required. If either fails to parse, or the row is too
                        // short to contain the cell, the id is recorded and continue drops the
                        // whole row; for example "7,abc,..." gives "Parsing error for VALUE on id:
                        // 7".
                        newEntry.setValue(Double.parseDouble(nextLine[1]));
                    }catch(Exception ex)
                    {
                        sbErrors.append("Parsing error for VALUE on id: " + nextLine[0] + "\n");
                       continue;
                    }

                    try {
                        newEntry.setDate(Utility.Convert_LongToDate(Long.parseLong(nextLine[2])));
                    }catch(Exception ex)
                    {
                        sbErrors.append("Parsing error for DATE on id: " + nextLine[0] + "\n");
                        continue;
                    }

                    try {
                        // From here on, missing or bad cells fall back to defaults and the row is
                        // kept. Notes, image and color also add an error line, while vData1 and
                        // vData2 silently become empty.
                        newEntry.setNotes(nextLine[3]);
                    }catch(Exception ex)
                    {
                        sbErrors.append("Null data for NOTES on id: " + nextLine[0] + "\n");
                        newEntry.setNotes("");
                    }

                    try {
                        newEntry.setFeelingImage(nextLine[4]);
                    }catch(Exception ex)
                    {
                        sbErrors.append("Null data for IMAGE on id: " + nextLine[0] + "\n");
                        newEntry.setFeelingImage(TrackerLog.DefaultFeelingIcon);
                    }

                    try {
                        newEntry.setFeelingColor(Integer.parseInt(nextLine[5]));
                    }catch(Exception ex)
                    {
                        sbErrors.append("Null data for COLOR on id: " + nextLine[0] + "\n");
                        newEntry.setFeelingColor( TrackerLog.DefaultFeelingColor);
                    }

                    try {
                        newEntry.setvData1(nextLine[6]);
                    }catch(Exception ex)
                    {
                        newEntry.setvData1("");
                    }

                    try {
                        newEntry.setvData2(nextLine[7]);
                    }catch(Exception ex)
                    {
                        newEntry.setvData2("");
                    }

                    //Entry was added to List
                    tempList.add(newEntry);
                }
            }
        }
        finally
        {
            //close reader
            reader.close();
            streamReader.close();
            inputStream.close();
        }

        //check if there is list content
        if(tempList.size() > 0)
        {
            //clear db
            GlobalApp.DATABASE_TIER.getTrackerLogDataSource().deleteAll();

            for (TrackerLog entry : tempList) {
                try {
                    //Adjust Exercise Metadata
                    ExerciseObject.updateMetaId(GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(entry));

                } catch (Exception ex) {
                    LOGGER.Log_Error("CSV History recreate issue", ex);
                    sbErrors.append(ex.getMessage() + "\n");
                }
            }
        }else
        {
            //no content
            if (sbErrors.toString().isEmpty()){

                sbErrors.append("na");
            }else
            {

                // Rows were present but every one failed, so the detailed errors are logged and
                // replaced by the fixed code that the caller receives.
                LOGGER.Log_Warn("Data Import Aborted, too many errors: " + sbErrors.toString());
                sbErrors= new StringBuilder();
                sbErrors.append("errors_noimport");

            }

        }

        // This runs on every path, including success, where the text is empty.
        LOGGER.Log_Warn("Data Import Errors: " + sbErrors.toString());
        return  sbErrors.toString();
    }
}
