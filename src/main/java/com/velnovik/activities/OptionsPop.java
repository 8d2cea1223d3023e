/*
 * Shows the options pop-up and turns each of its controls into a change to the shared
 * GlobalApp.SETTINGS_DATA, saved at once through the settings data source. onCreate loads the
 * layout, then runs the init methods that bind the measurement, theme, quick-tracking, data
 * export/import and, in development mode only, developer controls. Theme and measurement changes
 * go through resetUIOnCallingActivity, which refreshes the activity that opened the dialog.
 * Several handlers branch on whether that activity is HomeActivity and otherwise cast it to
 * HistoryLogActivity, so the dialog expects to be opened from one of those two.
 */
package com.velnovik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.CsvService;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Themes;
import com.velnovik.shared.Utility;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as both the dialog and the click listener for its back button; all other controls get their
 * own anonymous listeners.
 */
public class OptionsPop extends Dialog implements View.OnClickListener
{
    /**
     * Logger handed in by the caller and shared by every listener for info, error and debug
     * messages.
     */
    MyLogger LOGGER;

    /**
     * The activity that opened the dialog; handlers compare its simple class name with
     * HomeActivity.ClassName to decide which activity methods to call.
     */
    public Activity activityContext;
    /**
     * Set in onCreate and used again in onClick to run the button animation before dismissing.
     */
    public Button btnBack;

    /**
     * Tells resetUIOnCallingActivity what changed; OTHER leaves the calling activity untouched.
     */
    public enum RESET_TYPE { THEME, MEASUREMENT, OTHER }

    /**
     * The context must be the calling HomeActivity or HistoryLogActivity, because later handlers
     * cast it to one of them.
     */
    public OptionsPop(Activity context, MyLogger currentLogger) {
        super(context);
        this.activityContext = context;
        this.LOGGER = currentLogger;
    }

    /**
     * Passes straight through to Dialog.addContentView with no extra behaviour.
     */
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    /**
     * Every step runs inside one try, so a missing view or a failure in any init method stops the
     * later ones and shows the error with code 301.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Must come before setContentView; Android rejects window feature requests once
            // content has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The init methods below look up views with findViewById, so the layout has to be set
            // first.
            this.setContentView(R.layout.pop_up_options);

            // setup button
            btnBack = (Button) this.findViewById(R.id.btnPopGoalStats_Back);
            // Routes back-button clicks to this class's onClick, which checks the view id.
            btnBack.setOnClickListener(this);

            // Metrics
            GlobalApp globalApp = (GlobalApp) activityContext.getApplicationContext();

            // Send Tracker
            globalApp.tracker_SendScreenView(this.activityContext.getResources().getString(R.string.app_name)+": Options");

            // setup data
            initMeasurementOptions();
            // Each init reads the current settings to set the initial checked state before
            // attaching listeners.
            initThemeOptions();
            initQuickTrackToggle();
            initDataExportImport();
            // Developer controls and the heading text, which shows the settings use count, are
            // only set up in development mode.
            if (GlobalApp.DEVELOPMENT_MODE) {
                initDeveloperButtons();
                TextView lblHeading = (TextView) this.findViewById(R.id.lblOptions_Heading);
                lblHeading.setText("1.5.3 ("+ GlobalApp.SETTINGS_DATA.getUseCount()+")");
            }

        }
        catch (Exception ex)
        {
            // The final true argument is passed through to MyLogger unchanged.
            LOGGER.ShowErrorMessage("There was a fatal error loading the options. Error Code: 301", "Options : Loading Error", ex, true);
        }
    }

    /**
     * Called after a setting has been saved; it rebuilds the calling screen so it shows the new
     * value.
     */
    private void resetUIOnCallingActivity(RESET_TYPE resetType)
    {
        // Any exception, including a failed cast when the caller is neither expected activity, is
        // only logged as a debug message.
        try
        {
            // Check which activity opened this dialog
            boolean isCallerHomeActivity =  activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName);

            // Refresh the calling activity for the changed setting
            switch (resetType)
            {
                // On HomeActivity the settings are reloaded in place; any other caller is
                // recreated as HistoryLogActivity.
                case MEASUREMENT:

                    if (isCallerHomeActivity) {
                        ((HomeActivity)activityContext).reloadSettingsCall();
                    }
                    else {
                        HistoryLogActivity hla = ((HistoryLogActivity)activityContext);
                        // HistoryLogActivity refreshes by starting itself again with its own
                        // intent, so it rebuilds with the new setting; the old copy closes.
                        hla.startActivity(hla.getIntent());
                        hla.finish();
                    }

                    break;

                // HomeActivity goes through Themes.setTheme_And_Restart with the theme just saved;
                // HistoryLogActivity gets the same self-restart as a measurement change.
                case THEME:

                    if (isCallerHomeActivity)  {
                        Themes.setTheme_And_Restart(activityContext, GlobalApp.SETTINGS_DATA.getTheme());
                    }
                    else {
                        HistoryLogActivity hla = ((HistoryLogActivity)activityContext);
                        hla.startActivity(hla.getIntent());
                        hla.finish();
                    }
                    break;

                case OTHER:
                    break;
            }
        }
        catch (Exception ex)
        {
            LOGGER.ShowErrorMessage_DebugOnly("resetUIOnCallingActivity fail", ex, true);
        }
    }

    /**
     * The two radio buttons start checked according to the saved theme; only the one equal to the
     * current value is checked.
     */
    private void initThemeOptions()
    {
        RadioButton rblThemeLight = (RadioButton) this.findViewById(R.id.rbl_PopOptions_ThemeLight);
        rblThemeLight.setChecked(GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_LIGHT);
        // Each theme button sets the theme, writes the whole settings object, then refreshes;
        // saving first means the restarted activity reads the new theme.
        rblThemeLight.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Record setting
                GlobalApp.SETTINGS_DATA.setTheme(Themes.THEMES.THEME_LIGHT);
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

                // Reset UI Theme
                resetUIOnCallingActivity(RESET_TYPE.THEME);
            }
        });
        RadioButton rblThemeDark = (RadioButton) this.findViewById(R.id.rbl_PopOptions_ThemeDark);
        rblThemeDark.setChecked(GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK);
        rblThemeDark.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Record setting
                GlobalApp.SETTINGS_DATA.setTheme(Themes.THEMES.THEME_DARK);
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

                // Reset UI Theme
                resetUIOnCallingActivity(RESET_TYPE.THEME);
            }
        });

        // HELP
        Button btnHelp = (Button) this.findViewById(R.id.btnHelp_ThemeType);
        // Each help button toggles its label between GONE and VISIBLE; any other visibility
        // becomes GONE. The log prints the integer constant, 0 for VISIBLE and 8 for GONE.
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView lblHelp = (TextView) OptionsPop.this.findViewById(R.id.lblHelp_ThemeType);
                lblHelp.setVisibility((lblHelp.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                LOGGER.Log_Info("Theme Help Box is: " + lblHelp.getVisibility());

            }
        });
    }

    /**
     * Imperial is checked when the flag is true and metric when it is false, so exactly one starts
     * checked.
     */
    private void initMeasurementOptions()
    {
        RadioButton rblImperial = (RadioButton) this.findViewById(R.id.rbl_PopOptions_Imperial);
        rblImperial.setChecked(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial());
        // Clicking a unit writes the flag, saves it, then refreshes the caller for MEASUREMENT.
        rblImperial.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                GlobalApp.SETTINGS_DATA.setEnableMeasurementImperial(true);
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                OptionsPop.this.resetUIOnCallingActivity(RESET_TYPE.MEASUREMENT);
            }
        });
        RadioButton rblMetric = (RadioButton) this.findViewById(R.id.rbl_PopOptions_Metric);
        rblMetric.setChecked(!GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial());
        rblMetric.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                GlobalApp.SETTINGS_DATA.setEnableMeasurementImperial(false);
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                OptionsPop.this.resetUIOnCallingActivity(RESET_TYPE.MEASUREMENT);
            }
        });

        // HELP
        Button btnHelp = (Button) this.findViewById(R.id.btnHelp_MeasurementType);
        // Same GONE/VISIBLE toggle as the theme help.
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView lblHelp = (TextView) OptionsPop.this.findViewById(R.id.lblHelp_MeasurmentType);
                lblHelp.setVisibility((lblHelp.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                LOGGER.Log_Info("Measurement Help Box is: " + lblHelp.getVisibility());

            }
        });
    }

    /**
     * Only apps other than the weight loss tracker get the quick-tracking switch; for the weight
     * loss tracker the whole box is hidden and no listeners are bound.
     */
    private void initQuickTrackToggle()
    {
        if (GlobalApp.CURRENT_APP_TYPE != GlobalApp.APP_TYPE.WEIGHT_LOSS_TRACKER) {
            Switch switch_quickTracking = (Switch) this.findViewById(R.id.switch_Pop_EnableSimpleTracker);
            // The checked state is set before the listener is attached, so loading the saved value
            // does not trigger a save.
            switch_quickTracking.setChecked(GlobalApp.SETTINGS_DATA.isEnableSimpleTracking());
            // Unlike theme and measurement, this setting is saved without refreshing the calling
            // activity.
            switch_quickTracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    GlobalApp.SETTINGS_DATA.setEnableSimpleTracking(b);
                    GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                }
            });

            // HELP
            Button btnHelp = (Button) this.findViewById(R.id.btnHelp_SimpleTracking);
            // Same GONE/VISIBLE toggle as the other help buttons.
            btnHelp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView lblHelp = (TextView) OptionsPop.this.findViewById(R.id.lblHelp_SimpleTracking);
                    lblHelp.setVisibility((lblHelp.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                    LOGGER.Log_Info("Quick Tracking Help Box is: " + lblHelp.getVisibility());

                }
            });
        }
        // Quick tracking is hidden for the weight loss tracker
        else
        {
            LinearLayout box_options_quickTracking_container = (LinearLayout) this.findViewById(R.id.box_options_simpleTracker);
            box_options_quickTracking_container.setVisibility(View.GONE);
        }
    }

    /**
     * Export is limited to pro users and asks for confirmation; import always asks, then starts a
     * file picker on the calling activity.
     */
    private void initDataExportImport()
    {
        Button btn_data_export = (Button) this.findViewById(R.id.btn_data_export);
        btn_data_export.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-pro users get the pro-only message on the caller's snack bar and the dialog
                // closes; no export runs.
                if (GlobalApp.SETTINGS_DATA.isPro())
                {
                    new AlertDialog.Builder(activityContext)
                            .setTitle("Are You Sure?")
                            .setMessage("Are you sure you want to export all your history?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try
                                    {
                                        // Writes the history through CsvService and returns the
                                        // path, which is then shown to the user.
                                        String exportPath = new CsvService(LOGGER).exportHistoryData(activityContext);

                                        // Close this
                                        OptionsPop.this.dismiss();

                                        // Check which activity opened this dialog
                                        boolean isCallerHomeActivity =  activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName);

                                        // HomeActivity takes a SNACK_TYPE, while
                                        // HistoryLogActivity takes a boolean; export results pass
                                        // false there and the pro-only message passes true.
                                        if (isCallerHomeActivity)  {
                                            ((HomeActivity)activityContext).showSnackMessage("Exported to: " + exportPath, HomeActivity.SNACK_TYPE.INFO);
                                        }
                                        else {
                                            ((HistoryLogActivity)activityContext).showSnackMessage("Exported to: " + exportPath, false);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // On failure the dialog still closes and the exception
                                        // message is shown on the caller's snack bar.
                                        OptionsPop.this.dismiss();

                                        // Check which activity opened this dialog
                                        boolean isCallerHomeActivity =  activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName);
                                        if (isCallerHomeActivity)  {
                                            ((HomeActivity)activityContext).showSnackMessage("Could not export data", ex.getMessage(), HomeActivity.SNACK_TYPE.ERROR);
                                        }
                                        else {
                                            ((HistoryLogActivity)activityContext).showSnackMessage("Could not export data", ex.getMessage(), false);
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // Cancelling only closes the confirmation box; the options dialog
                                // stays open.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                else {

                    // Check which activity opened this dialog
                    boolean isCallerHomeActivity =  activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName);
                    if (isCallerHomeActivity)  {
                        ((HomeActivity)activityContext).showSnackMessage(OptionsPop.this.activityContext.getResources().getString(R.string.proOnlyMessage), HomeActivity.SNACK_TYPE.UPGRADE);
                    }
                    else {
                        ((HistoryLogActivity)activityContext).showSnackMessage(OptionsPop.this.activityContext.getResources().getString(R.string.proOnlyMessage), true);
                    }
                    OptionsPop.this.dismiss();
                }
            }
        });

        Button btn_data_import = (Button) this.findViewById(R.id.btn_data_import);
        btn_data_import.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The warning tells the user that importing replaces existing history; the import
                // itself is handled by the caller once a file comes back.
                new AlertDialog.Builder(activityContext)
                        .setTitle("Are you sure?")
                        .setMessage("Importing new 'calculator_exercise' csv data will overwrite your existing history.\n\nContinue? ")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
                                    intent.putExtra("CONTENT_TYPE", "*/*");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                } else {
                                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("text/*");
                                }
                                // The picker is started from the calling activity, so its result,
                                // under request code 777, reaches that activity's onActivityResult
                                // and not this dialog.
                                try {

                                    // Check which activity opened this dialog
                                    boolean isCallerHomeActivity = activityContext.getClass().getSimpleName().equals(HomeActivity.ClassName);
                                    if (isCallerHomeActivity) {
                                        ((HomeActivity)activityContext).startActivityForResult(intent, 777);
                                    } else {
                                        ((HistoryLogActivity)activityContext).startActivityForResult(intent, 777);
                                    }
                                }
                                catch (ActivityNotFoundException ex)
                                {
                                    // If no app can handle the intent, the user gets a toast and
                                    // the dialog still closes below.
                                    LOGGER.Log_Error("No activity can handle picking a file. Showing alternatives.");
                                    Toast.makeText(activityContext, "No app here can pick a file. Please install a file manager.", Toast.LENGTH_LONG).show();
                                }
                                // Runs whether or not a picker started, so the options dialog
                                // never stays open behind the picker.
                                OptionsPop.this.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // HELP
        Button btnHelp = (Button) this.findViewById(R.id.btnHelp_DataType);
        // Same GONE/VISIBLE toggle as the other help buttons.
        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView lblHelp = (TextView) OptionsPop.this.findViewById(R.id.lblHelp_DataCSV);
                lblHelp.setVisibility((lblHelp.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                LOGGER.Log_Info("Data Import/Export Help Box is: " + lblHelp.getVisibility());
            }
        });
    }

    /**
     * Only the back button is registered here; clicks from any other id are ignored.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.btnPopGoalStats_Back)  {
            Utility.animation_ThisButton(btnBack, activityContext);
            OptionsPop.this.dismiss();
        }
    }

    // DEVELOPER BUTTONS
    private void initDeveloperButtons()
    {
        // The developer box is hidden by default and only shown when this method runs.
        LinearLayout developerBox = (LinearLayout) this.findViewById(R.id.menu_deveoperbox);
        developerBox.setVisibility(View.VISIBLE);

        // Rebuild replaces the database file with a fresh copy from DBManager.dbHelper after
        // confirmation.
        Button btnRecreateDB = (Button) this.findViewById(R.id.btn_developer_rebuildDB);
        btnRecreateDB.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activityContext)
                        .setTitle("Are You Sure?")
                        .setMessage("Are you sure you want to recreate this db?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String toastMessage;
                                    // Only an IOException from the copy is caught, and its message
                                    // is toasted. The file is replaced while closed.
                                    GlobalApp.DATABASE_TIER.CloseDatabase();
                                    DBManager.dbHelper.copyDataBase();
                                    GlobalApp.DATABASE_TIER.OpenDatabase();
                                    // The copied file has new settings rows, so the in-memory
                                    // settings object is read again; a null result is reported as
                                    // a failed rebuild.
                                    GlobalApp.SETTINGS_DATA = GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData(); // For testing and debug
                                    if (GlobalApp.DEVELOPMENT_MODE) {
                                        if (GlobalApp.SETTINGS_DATA == null) {
                                            toastMessage = " NEW DATABASE FAILED ";
                                        } else {
                                            toastMessage = " DATABASE RECREATED ";
                                        }
                                        Toast toast = Toast.makeText(activityContext, toastMessage, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                                catch (IOException ex) {
                                    Toast.makeText(activityContext, " DB NOT Recreated:" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // Backup asks for confirmation, calls DBManager.dbHelper.backupDB and toasts success or
        // the IOException message.
        Button btnPushDBToCard = (Button) OptionsPop.this.findViewById(R.id.btn_developer_pushDBToCard);
        btnPushDBToCard.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activityContext)
                        .setTitle("Are You Sure?")
                        .setMessage("Are you sure you want to backup this DB to the root of the device?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DBManager.dbHelper.backupDB();
                                    Toast.makeText(activityContext, " DB Backed Up ", Toast.LENGTH_LONG).show();
                                } catch (IOException ex) {
                                    Toast.makeText(activityContext, " DB NOT Backed Up:" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // DEVELOPER EXECUTED BUTTON
        Button btnExecute = (Button) OptionsPop.this.findViewById(R.id.btn_developer_execute);
        // Execute creates generated tracker logs after confirmation, and the count depends on how
        // many logs already exist.
        btnExecute.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activityContext)
                        .setTitle("Are You Sure?")
                        .setMessage("Are you sure you want to execute this task?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Fill the log with generated test entries
                                int end_count = 1;
                                // The current logs are read only to get their count, which becomes
                                // the first index of the loop.
                                List<TrackerLog> logs = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.ASC);
                                // With fewer than 50 logs, 140 are added; for example, 10 existing
                                // logs give end_count 150 and i runs from 10 to 149. With more
                                // than 140 logs, 1000 are added. With 50 to 140 logs, end_count
                                // stays 1, which is below the start index, so nothing is created.
                                if (logs.size() < 50) {
                                    end_count = logs.size() + 140;
                                }
                                else if (logs.size() > 140) {
                                    end_count = logs.size() + 1000;
                                }

                                // Index i is also the day offset, so each new log is dated i days
                                // after today, one day apart.
                                for (int i = logs.size(); i < end_count; i++) {


                                    TrackerLog localLog = new TrackerLog();
                                    localLog.setFeelingImage(TrackerLog.getRandom_FeelingIcon(activityContext));
                                    localLog.setFeelingColor(Utility.color_getRandomColor());
                                    // The value comes from Utility.random_Number called with 100
                                    // and 300, and the same value is used for the exercise and the
                                    // notes.
                                    localLog.setValue((double) Utility.random_Number(100, 300));
                                    localLog.setNotes("askldjfasdlk al;ds lk;asd ;jklasdf kl;asdjf asd;lk\naldkasdlfjlasjkfdjkasdf\nljddjladsklajsklfd");
                                    localLog.setDate(addDays(new Date(), i));
                                    // The exercise record is built from the log's value and stored
                                    // as JSON in vData1; the last argument is the current time in
                                    // milliseconds cast to int.
                                    ExerciseObject exerciseObject = new ExerciseObject(localLog.getValue(), -1, "Aerobic (light)", (int) (new Date().getTime()));
                                    localLog.setvData1(exerciseObject.convert_toJSON());
                                    // This replaces the notes set a few lines earlier, so each
                                    // saved log has notes of the form "Aerobic (light) - <value>
                                    // min".
                                    localLog.setNotes("Aerobic (light) - " + localLog.getValue() + " min");

                                    // The log is created first so the returned record, which is
                                    // the one saved to the database, can be passed to
                                    // ExerciseObject.updateMetaId.
                                    TrackerLog createdLog = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(localLog);
                                    ExerciseObject.updateMetaId(createdLog);
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    /**
     * Adds whole calendar days through Calendar, so month and year boundaries carry over; for
     * example, adding 40 days moves into a later month, and a negative count moves back. The time
     * of day is kept.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }


}
