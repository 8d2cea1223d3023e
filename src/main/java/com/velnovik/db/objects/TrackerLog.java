/*
 * Models one row of the tracker_log table: a value, its Date, notes, an icon string, an int color
 * and two spare strings, plus the column names the data source queries with. Static helpers pick
 * feeling icons from the User_Approved_Icons string array in the app resources, either at random
 * or as the entry after a given one. CustomCompareDates sorts logs newest first.
 */
package com.velnovik.db.objects;

import android.content.ContextWrapper;

import com.velnovik.activities.R;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

/**
 * Multi Row DB Model Data Class
 */
public class TrackerLog implements Serializable
{
    //region COLUMNS
    //------------------------------------------
    public static final String TABLE                        = "tracker_log",
            COLUMN_ID                                   = "id",
            COLUMN_VALUE                                = "value",
            COLUMN_DATE                                 = "date",
            COLUMN_NOTES                                = "notes",
            COLUMN_FEELING_IMAGE                        = "feeling_image",
            COLUMN_FEELING_COLOR                        = "feeling_color",
            COLUMN_V_DATA1                              = "vData1",
            COLUMN_V_DATA2                              = "vData2";
    //------------------------------------------
    //endregion

    //region MEMBERS
    //------------------------------------------
    //Members
    int                 id;
    /**
     * A boxed Double, so it can be null on an object never given a value. notes and feelingImage
     * also start null, unlike the two vData strings.
     */
    Double              value;
    Date                date;
    String              notes,
            feelingImage,
            vData1                  = "",
            vData2                  = "";
    int                 feelingColor;

    //Defaults
    public static String DefaultFeelingIcon = "{fa-smile-o}";
    public static int DefaultFeelingColor = -15872;

    //------------------------------------------
    //endregion

    //region HELPERS
    //------------------------------------------
    public static String getRandom_FeelingIcon(ContextWrapper cw)
    {
        // Picks one entry with equal chance, and an empty array makes nextInt throw. Any entry
        // containing "Select" is swapped for "{fa-question-circle}", so such an entry is never
        // returned as it is.
        String[] icons = cw.getResources().getStringArray(R.array.User_Approved_Icons);
        Random rand = new Random();
        String iconValue = icons[rand.nextInt(icons.length)];

        return iconValue.contains("Select") ? "{fa-question-circle}" : iconValue;
    }
    //------------------------------------------
    public static String getNext_FeelingIcon(String defaultVal, ContextWrapper cw)
    {
        String[] icons = cw.getResources().getStringArray(R.array.User_Approved_Icons);
        boolean hitDefaultValue = false;
        // An empty string, "X", or anything containing "{fa-arrow-down}" is replaced by
        // DefaultFeelingIcon, so the search then starts from the default. defaultVal must not be
        // null, because isEmpty is called on it.
        if (defaultVal.isEmpty() || defaultVal.equals("X") || defaultVal.contains("{fa-arrow-down}"))
        {
            defaultVal = DefaultFeelingIcon;
        }
        // Returns the entry right after the first match. Example with icons A, B, C: B gives C. C
        // is last, so the loop ends and DefaultFeelingIcon is returned. A value that is not in the
        // array also gives DefaultFeelingIcon.
        for (String icon : icons)
        {
            if(hitDefaultValue)
            {
                return icon;
            }
            if(icon.equals(defaultVal))
            {
                hitDefaultValue = true;
            }
        }
        return DefaultFeelingIcon;
    }
    //------------------------------------------
    //endregion

    //region GETTERS/SETTERS
    //------------------------------------------
    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    //--------------------------------
    public int getFeelingColor()
    {
        return feelingColor;
    }

    public void setFeelingColor(int feelingColor)
    {
        this.feelingColor = feelingColor;
    }

    //--------------------------------
    public String getFeelingImage()
    {
        return feelingImage;
    }

    public void setFeelingImage(String feelingImage)
    {
        this.feelingImage = feelingImage;
    }

    //--------------------------------
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    //--------------------------------
    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    //--------------------------------
    public Double getValue()
    {
        return value;
    }

    public void setValue(Double value)
    {
        this.value = value;
    }

    //--------------------------------
    public String getvData1()
    {
        return vData1;
    }

    public void setvData1(String vData1)
    {
        this.vData1 = vData1;
    }

    //--------------------------------
    public String getvData2()
    {
        return vData2;
    }

    public void setvData2(String vData2)
    {
        this.vData2 = vData2;
    }

    //------------------------------------------
    //endregion

    //region COMPARATOR
    //------------------------------------------
    //Compare Dates from newest to oldest
    public static class CustomCompareDates implements Comparator<TrackerLog>
    {
        @Override
        public int compare(TrackerLog obj1, TrackerLog obj2)
        {
            // The arguments are swapped, so a later date sorts first. A log with a null date
            // throws when compared.
            return obj2.getDate().compareTo(obj1.getDate());
        }
    }
    //------------------------------------------
    //endregion
}
