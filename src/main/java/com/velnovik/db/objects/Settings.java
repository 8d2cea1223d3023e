/*
 * Holds one row of the settings table as a Serializable object, together with the column-name
 * constants the data source queries with, field defaults for a new row, and accessors. The
 * defaults apply only until a data source fills the object from a cursor. The theme is kept as an
 * enum but saved as an int through getThemeByInt and setThemeByInt, which map dark to 1 and
 * everything else to 0.
 */
package com.velnovik.db.objects;

import com.velnovik.shared.Themes;

import java.io.Serializable;

/**
 * Row Singleton DB Model Data Class
 */
public class Settings implements Serializable
{
    //region COLUMNS
    //------------------------------------------
    public static final String TABLE                                = "settings",
                               COLUMN_ID                            = "id",
                               COLUMN_ENABLE_SIMPLE_TRACKING        = "enableSimpleTracking",
                               COLUMN_IS_PRO                        = "isPro",
                               COLUMN_MEASUREMENT_ENABLE_IMPERIAL   = "enableMeasurementImperial",
                               COLUMN_AD_COUNTDOWN_1                = "adCountdown1",
                               COLUMN_AD_COUNTDOWN_2                = "adCountdown2",
                               COLUMN_AD_COUNTDOWN_3                = "adCountdown3",
                               COLUMN_THEME                         = "theme",
                               COLUMN_GOAL                          = "goal",
                               COLUMN_V_DATA1                       = "vData1",
                               COLUMN_V_DATA2                       = "vData2",
                               COLUMN_V_DATA3                       = "vData3",
                               COLUMN_USE_COUNT                     = "useCount";
    //------------------------------------------
    //endregion

    //region MEMBERS
    //------------------------------------------
    //Members
    int                 id;
    /**
     * A fresh object carries these initial values into create. Reading from the database
     * overwrites each of them.
     */
    boolean             enableSimpleTracking    = false;
    boolean             isPro                   = false;
    /**
     * Unlike the other flags, this one starts true.
     */
    boolean             enableMeasurementImperial = true;
    int                 adCountdown1            = 3,
                        adCountdown2            = 3,
                        adCountdown3            = 3;
    /**
     * Starts as THEME_LIGHT, the same value that any unknown stored int maps to.
     */
    Themes.THEMES       theme                   = Themes.THEMES.THEME_LIGHT;
    double              goal                    = 0;
    /**
     * These start as empty strings rather than null, but a row read back can still hold null here
     * if the column is NULL, since Cursor.getString returns null for such a column.
     */
    String              vData1                  = "",
                        vData2                  = "",
                        vData3                  = "";
    int                 useCount                = 0;
    //------------------------------------------
    //endregion

    //region GETTERS/SETTERS
    //------------------------------------------
    public int getId()
    {
        return id;
    }

    /**
     * Filled from the database id when a row is read. The object passed to create keeps 0, because
     * create returns a new object that carries the assigned id.
     */
    public void setId(int _id)
    {
        this.id = _id;
    }

    //--------------------------------
    public int getAdCountdown1()
    {
        return adCountdown1;
    }

    public void setAdCountdown1(int adCountdown1)
    {
        this.adCountdown1 = adCountdown1;
    }

    //--------------------------------
    public int getAdCountdown3()
    {
        return adCountdown3;
    }

    public void setAdCountdown3(int adCountdown3)
    {
        this.adCountdown3 = adCountdown3;
    }

    //--------------------------------
    public int getAdCountdown2()
    {
        return adCountdown2;
    }

    public void setAdCountdown2(int adCountdown2)
    {
        this.adCountdown2 = adCountdown2;
    }

    //--------------------------------
    public boolean isPro()
    {
        return isPro;
    }

    public void setIsPro(boolean _flag)
    {
        this.isPro = _flag;
    }

    //--------------------------------
    public boolean isEnableSimpleTracking()
    {
        return enableSimpleTracking;
    }

    public void setEnableSimpleTracking(boolean _enable)
    {
        this.enableSimpleTracking = _enable;
    }

    //--------------------------------
    public boolean isEnableMeasurementImperial()
    {
        return enableMeasurementImperial;
    }

    public void setEnableMeasurementImperial(boolean _enable)
    {
        this.enableMeasurementImperial = _enable;
    }

    //--------------------------------
    public Themes.THEMES getTheme()
    {
        return theme;
    }

    /**
     * Only THEME_DARK and THEME_LIGHT survive a save and reload. getThemeByInt stores any other
     * value as 0, which reads back as THEME_LIGHT.
     */
    public void setTheme(Themes.THEMES theme)
    {
        this.theme = theme;
    }

    //--------------------------------
    public double getGoal()
    {
        return goal;
    }

    public void setGoal(double goal)
    {
        this.goal = goal;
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

    //--------------------------------
    public String getvData3()
    {
        return vData3;
    }
    public void setvData3(String vData3)
    {
        this.vData3 = vData3;
    }

    //--------------------------------
    public int getUseCount()
    {
        return useCount;
    }
    public void setUseCount(int useCount)
    {
        this.useCount = useCount;
    }
    //--------------------------------
    public int getThemeByInt()
    {
        // Only THEME_DARK maps to 1, and THEME_LIGHT or any other enum value falls through to 0. A
        // null theme throws when the switch runs.
        switch(theme)
        {
            case THEME_DARK:
                return 1;
            default:
            case THEME_LIGHT:
                return 0;
        }
    }
    public void setThemeByInt(int theme)
    {
        // The inverse of getThemeByInt: 1 gives THEME_DARK, and every other int, such as 0, 2 or
        // -1, gives THEME_LIGHT, so unknown stored values read back as light.
        switch(theme)
        {
            case 1:
                this.theme = Themes.THEMES.THEME_DARK;
                break;
            default:
            case 0:
                this.theme = Themes.THEMES.THEME_LIGHT;
                break;
        }
    }

    //------------------------------------------
    //endregion
}
