/*
 * Extends the Caldroid grid adapter to draw each calendar day cell. A cell first gets
 * theme-dependent styling for today, neighbouring-month, disabled and selected dates, applied in
 * that order so that later rules overwrite earlier ones. It then gets a results line built from
 * the tracker log entries stored under that day's date key in a map in extraData. The settings
 * read in the constructor drive both the theme checks and the Measurements formatting. The
 * portrait_only resource decides whether cells use the tablet or the phone layout and level of
 * detail.
 */
package com.velnovik.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovik.activities.R;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.Themes;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

public class CaldroidCustomAdapter extends CaldroidGridAdapter
{

    /**
     * Background drawable id taken from the theme's cell style. It stays -1 until
     * getDefaultResources fills it, and also when the style defines no background.
     */
    protected int defaultCellBackgroundRes = -1;
    /**
     * Text colors read from the same cell style and applied to every date before the
     * state-specific overrides.
     */
    protected ColorStateList defaultTextColorRes;
    Settings SETTINGS_DATA;
    Measurements MEASUREMENTS;

    /**
     * Picks the cell layout and how much each entry shows. It is set once in the constructor and
     * never changes afterwards.
     */
    boolean isTablet = true;



    //*********************************************************************************************
    //	STARTUP
    //*********************************************************************************************
    public CaldroidCustomAdapter(Context context, int month, int year,
                                 java.util.Map<String, Object> caldroidData, java.util.Map<String, Object> extraData)
    {
        super(context, month, year, caldroidData, extraData);

        //Get Settings
        DBManager mDBManager = new DBManager(context);
        // Settings are read once per adapter, so a change of theme or units only shows in a newly
        // created adapter.
        SETTINGS_DATA = mDBManager.getSettingsDataSource().getSettingsData();

        MEASUREMENTS = new Measurements(SETTINGS_DATA);

        // Reads themeResource and squareTextViewCell from the base class, so it has to run after
        // the base constructor.
        getDefaultResources();

        if(context.getResources().getBoolean(R.bool.portrait_only))
        {
            isTablet = false;
        }

    }





    // //*********************************************************************************************
    // //    UI
    // //*********************************************************************************************
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //********************************************************************************************
        //  Get Objects / Resources
        //********************************************************************************************
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();


        //********************************************************************************************
        //  Determine and Pick View
        //********************************************************************************************
        if (convertView == null) {
            // Only a fresh view is inflated. A recycled view keeps its layout, which matches
            // because isTablet is fixed for the adapter's lifetime.
            if(isTablet) {
                convertView = inflater.inflate(R.layout.cell_tablet_calendar_day, null);
            }
            else {
                convertView = inflater.inflate(R.layout.cell_phone_calendar_day, null);
            }
        }



        //********************************************************************************************
        //  Populate View
        //********************************************************************************************
        try
        {
            // Get dateTime of this cell
            DateTime dateTime = this.datetimeList.get(position);

            // Padding is saved because setting a background drawable can replace the view's
            // padding with the drawable's own. It is restored near the end.
            int storePaddingTop = convertView.getPaddingTop();
            int storePaddingLeft = convertView.getPaddingLeft();
            int storePaddingBottom = convertView.getPaddingBottom();
            int storePaddingRight = convertView.getPaddingRight();

            // Set default cell background
            convertView.setBackgroundResource(defaultCellBackgroundRes);


            //Results
            TextView textView_Results = (TextView)convertView.findViewById(R.id.cell_customCalendarDay_result);
            // Cleared so that a recycled cell does not keep the previous day's entries when this
            // day has none.
            textView_Results.setText("");


            //Date
            TextView textView_Date = (TextView)convertView.findViewById(R.id.cell_customCalendarDay_date);
            textView_Date.setTextColor(defaultTextColorRes);


            // Mark today
            if (dateTime.equals(getToday())) {

                // The dark theme marks today with a gray-backed red border and black date text.
                // Other themes use only the red border.
                if(SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                    convertView.setBackgroundResource(com.caldroid.R.drawable.red_border_gray_bg);
                    textView_Date.setTextColor(ContextCompat.getColor(context, com.caldroid.R.color.caldroid_black));
                }
                else {
                    convertView.setBackgroundResource(com.caldroid.R.drawable.red_border);
                }

            }

            // Set color of the dates in previous / next month
            if (dateTime.getMonth() != month) {

                // Days from neighbouring months are greyed. In the dark theme the background
                // changes too; in other themes only the text color changes.
                if(SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                    convertView.setBackgroundResource(com.caldroid.R.drawable.disabled_cell_dark);
                    textView_Date.setTextColor(ContextCompat.getColor(context, com.caldroid.R.color.caldroid_lighter_gray));
                }

                else {
                    textView_Date.setTextColor(resources
                            .getColor(com.caldroid.R.color.caldroid_darker_gray));
                }

            }



            // Customize for disabled dates and date outside min/max dates
            if ((minDateTime != null && dateTime.lt(minDateTime))
                    || (maxDateTime != null && dateTime.gt(maxDateTime))
                    || (disableDates != null && disableDatesMap
                    .containsKey(dateTime))) {

                // A date counts as disabled when it is before minDateTime, after maxDateTime, or
                // listed in disableDatesMap. This styling overwrites the today and other-month
                // rules above.
                if(SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                    convertView
                            .setBackgroundResource(com.caldroid.R.drawable.disabled_cell_dark);
                    textView_Date.setTextColor(resources
                            .getColor(com.caldroid.R.color.caldroid_lighter_gray));

                }
                else {

                    convertView
                            .setBackgroundResource(com.caldroid.R.drawable.disable_cell);
                    textView_Date.setTextColor(resources
                            .getColor(com.caldroid.R.color.caldroid_darker_gray));
                }
            }

            // Highlight dates
            if (selectedDates != null && selectedDatesMap.containsKey(dateTime)) {

                // Selection is the last styling rule, so a selected date shows the selection color
                // even if it is today or disabled. In the dark theme the date text keeps its
                // earlier color.
                if(SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                    convertView.setBackgroundColor(resources
                            .getColor(com.caldroid.R.color.caldroid_lighter_gray));
                }
                else {
                    convertView.setBackgroundColor(resources
                            .getColor(com.caldroid.R.color.caldroid_sky_blue));
                    textView_Date.setTextColor(resources
                            .getColor(com.caldroid.R.color.caldroid_black));
                }
            }


            // Set text

            textView_Date.setText("" + dateTime.getDay());





            // The history map is looked up with this key, so its keys have to use the same
            // year-month-day pattern.
            String dateKey = dateTime.format("YYYY-MM-DD");

            //*********************************************************************************************
            //    Try to Fill in Text Box
            //*********************************************************************************************
            @SuppressWarnings("unchecked")
            ArrayList<TrackerLog> myList = (ArrayList<TrackerLog>) ((HashMap) extraData.get("historyList_key")).get(dateKey);


            // extraData has to hold a HashMap under historyList_key. If it does not, the exception
            // jumps to the catch, and the cell keeps its styling but gets no results, no padding
            // restore and no custom resources. A day without entries gets null here and shows
            // nothing.
            if (myList != null)
            {
                if(myList.size() > 0)
                {
                    StringBuilder builder = new StringBuilder();

                    int count = 0;
                    int fontColor = 0;

                    for (TrackerLog item : myList)
                    {
                        count++;

                        // Tablets show each entry's feeling image followed by its value, converted
                        // and labelled by Measurements; phones show only the image.
                        if(isTablet) {
                            builder.append(item.getFeelingImage()+ " " + MEASUREMENTS.autoConvertBasedOnType_DisplayString(item.getValue(), true) + MEASUREMENTS.getMeasurementResultLabel_Abbreviated(item.getValue()));
                        }
                        else {
                            builder.append(item.getFeelingImage());
                        }


                        // Each entry overwrites this, so the whole results line takes the color of
                        // the last entry appended.
                        fontColor = item.getFeelingColor();


                        // Phones show at most two entries
                        if(!isTablet && count == 2)
                        {
                            // The break comes before the separator, so a phone cell never ends
                            // with a comma: with three entries it shows "A, B".
                            break;
                        }


                          // A separator follows an entry only while entries remain, so a tablet
                          // with three entries gives "A, B, C".
                          if(myList.size() > count)
                          {
                              builder.append(", ");
                          }

                    }


                    textView_Results.setText(builder.toString());
                    textView_Results.setTextColor(fontColor);

                    boolean spaceMe = false;

                    // A tablet cell with more than two entries drops its top padding to make room
                    // for the extra lines; a recycled cell with fewer gets it back.
                    if(myList.size() > 2)
                    {
                        spaceMe = true;
                    }

                    if(isTablet & spaceMe)
                    {
                        textView_Results.setPadding(textView_Results.getPaddingLeft(), 0,textView_Results.getPaddingRight(), textView_Results.getPaddingBottom());
                    }
                    else if(isTablet)
                    {
                        // For one or two entries, the top padding comes back from
                        // calendar_cell_result_padding_top. Phone cells never touch the results
                        // padding.
                        textView_Results.setPadding(textView_Results.getPaddingLeft(), resources.getDimensionPixelSize(R.dimen.calendar_cell_result_padding_top), textView_Results.getPaddingRight(), textView_Results.getPaddingBottom());
                    }

                }

            }




            // Puts back the padding saved before the background changes.
            convertView.setPadding(storePaddingLeft, storePaddingTop,storePaddingRight, storePaddingBottom);

            // Runs after all local styling, so nothing set here overwrites whatever the base class
            // applies for this date.
            setCustomResources(dateTime, convertView, textView_Date);

        }
        catch(Exception ex)
        {
            // A failure is only written to the debug log. The view is still returned, so the grid
            // keeps a cell at this position, styled as far as it got.
            Log.d("777Debug", "CaldroidCutomAdapter Error" + Log.getStackTraceString(ex));
        }





        return convertView;
    }

    private void getDefaultResources() {
        // Styles are resolved against the calendar theme in themeResource rather than the plain
        // context theme.
        Context context = new ContextThemeWrapper(this.context, themeResource);

        Resources.Theme theme = context.getTheme();

        TypedValue value = new TypedValue();
        // Square and normal cells use different style attributes. The resolved style's resource id
        // in value.data is then read through the Cell styleable.
        if (squareTextViewCell) {
            theme.resolveAttribute(R.attr.styleCaldroidSquareCell, value, true);
        } else {
            theme.resolveAttribute(R.attr.styleCaldroidNormalCell, value, true);
        }


        TypedArray ta = context.obtainStyledAttributes(value.data,  com.caldroid.R.styleable.Cell);
        defaultCellBackgroundRes = ta.getResourceId(com.caldroid.R.styleable.Cell_android_background, -1);
        defaultTextColorRes = ta.getColorStateList(com.caldroid.R.styleable.Cell_android_textColor);
        // A TypedArray has to be recycled once read; the values it gave are already held in the
        // fields.
        ta.recycle();
    }


}
