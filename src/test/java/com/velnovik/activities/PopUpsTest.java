/*
 * Robolectric tests that drive HomeActivity's navigation drawer to open each pop-up and then check
 * what it stores and shows: the options dialog (units, theme, simple tracking, help texts, CSV
 * export and import, developer tools), goals and stats, rating and feedback, and the Go Pro
 * purchase. Each test starts the activity through startHome, which sets the shared home controller
 * that every helper reads, so it must run before openFromDrawer, homeSnack or typeIntoCalculator.
 * Actions go through performClick or setText and are followed by AppTestSupport.idle so queued
 * work finishes before the assertions. Results are read back from the database through
 * storedSettings and storedLogs, from snack bars found by walking the view tree, and from intents
 * recorded by the Robolectric shadows.
 */
package com.velnovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.velnovik.AppTestSupport;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.iap_util.IabHelper;
import com.velnovik.iap_util.Purchase;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.Themes;
import com.velnovik.shared.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/**
 * The drawer's pop-ups on HomeActivity: Options (CSV export and import, developer box), Goals and
 * stats, Rate and feedback, Go Pro.
 */
@RunWith(RobolectricTestRunner.class)
public class PopUpsTest
{
    /**
     * Controller for the activity under test. Only startHome assigns it, and openFromDrawer,
     * homeSnack and typeIntoCalculator read it, so those helpers fail on null if a test skips
     * startHome.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp()
    {
        // Several tests change static state such as GlobalApp.SETTINGS_DATA,
        // GlobalApp.DEVELOPMENT_MODE and the IabHelper test purchase. Every test therefore starts
        // from this reset instead of depending on run order.
        AppTestSupport.resetApp();
    }

    //region Options
    @Test
    public void metricUnitsAreStoredAndTheCalculatorFollows()
    {
        HomeActivity activity = startHome();
        typeIntoCalculator("100", "30");
        // Aerobic (light), 5 MET: 100 lb is 45.36 kg, 5 * 3.5 * 45.36 / 200 * 30 = 119
        assertEquals("119", text(activity, R.id.lblCalculatorResults_CalculateGeneric_Results));
        // Right after the reset the calculator labels weight in pounds, which is the imperial
        // starting state.
        assertEquals("LB", text(activity, R.id.lblCalculator_WeightMeasurment));

        Dialog options = openFromDrawer(R.id.nav_settings);
        // Clicking the metric button stores the choice and updates the calculator on the home
        // screen while the dialog is still open, with no restart.
        click(options, R.id.rbl_PopOptions_Metric);

        assertFalse(storedSettings().isEnableMeasurementImperial());
        assertEquals("KG", text(activity, R.id.lblCalculator_WeightMeasurment));
        typeIntoCalculator("100", "30");
        // The same inputs are now read as kilograms: 5 * 3.5 * 100 / 200 gives 8.75 per minute,
        // and 8.75 times 30 minutes is 262.5, shown as 263.
        assertEquals("263", text(activity, R.id.lblCalculatorResults_CalculateGeneric_Results));

        // Switching back shows the change is not one-way: both the stored flag and the label
        // return to imperial.
        click(options, R.id.rbl_PopOptions_Imperial);
        assertTrue(storedSettings().isEnableMeasurementImperial());
        assertEquals("LB", text(activity, R.id.lblCalculator_WeightMeasurment));
    }

    @Test
    public void darkThemeIsStoredAndTheActivityRestartsInIt()
    {
        HomeActivity activity = startHome();
        Dialog options = openFromDrawer(R.id.nav_settings);
        // Unlike the unit change, a theme change is not applied in place. The activity stores the
        // theme, finishes itself and starts a fresh HomeActivity.
        click(options, R.id.rbl_PopOptions_ThemeDark);

        assertEquals(Themes.THEMES.THEME_DARK, storedSettings().getTheme());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Robolectric does not launch the recorded intent on its own, so the restarted activity is
        // built from it here to check that it picks up the stored dark theme.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals(R.style.AppThemeDark_noActionBar, (int) shadowOf(restarted).callGetThemeResId());
    }

    @Test
    public void simpleTrackingIsStoredAndTrackThenStoresAtOnce()
    {
        HomeActivity activity = startHome();
        Dialog options = openFromDrawer(R.id.nav_settings);
        ((Switch) options.findViewById(R.id.switch_Pop_EnableSimpleTracker)).performClick();
        AppTestSupport.idle();
        assertTrue(storedSettings().isEnableSimpleTracking());
        options.dismiss();

        typeIntoCalculator("100", "30");
        // With simple tracking on, Track writes the log straight away. The single stored log
        // carries the same 119 produced by the 100 lb, 30 minute inputs above, and a snack bar
        // confirms it.
        activity.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).performClick();
        AppTestSupport.idle();

        List<TrackerLog> logs = storedLogs();
        assertEquals(1, logs.size());
        assertEquals(119, logs.get(0).getValue(), 0);
        assertEquals("Log Entry Added!", homeSnack());
    }

    @Test
    public void eachHelpButtonShowsAndHidesItsText()
    {
        startHome();
        Dialog options = openFromDrawer(R.id.nav_settings);
        // Each row pairs a help button with the label it toggles, and every label starts hidden.
        int[][] helps = {
                {R.id.btnHelp_MeasurementType, R.id.lblHelp_MeasurmentType},
                {R.id.btnHelp_ThemeType, R.id.lblHelp_ThemeType},
                {R.id.btnHelp_SimpleTracking, R.id.lblHelp_SimpleTracking},
                {R.id.btnHelp_DataType, R.id.lblHelp_DataCSV}};
        // Each pair gets two clicks: the first must show its label and the second must hide it
        // again, so a button that only shows fails.
        for (int[] help : helps) {
            View label = options.findViewById(help[1]);
            assertEquals(View.GONE, label.getVisibility());
            click(options, help[0]);
            assertEquals(View.VISIBLE, label.getVisibility());
            click(options, help[0]);
            assertEquals(View.GONE, label.getVisibility());
        }
    }
    //endregion

    //region CSV export and import
    @Test
    public void aProUserExportsAllLogsToACsv() throws Exception
    {
        startHome();
        // The pro flag is set only on the in-memory GlobalApp.SETTINGS_DATA; the stored settings
        // row is not updated here.
        GlobalApp.SETTINGS_DATA.setIsPro(true);
        addLog(200, 30, new Date());
        addLog(100, 15, Utility.Date_AddDays(new Date(), -1));

        Dialog options = openFromDrawer(R.id.nav_settings);
        click(options, R.id.btn_data_export);
        // Export first asks for confirmation in an AlertDialog. The positive button runs the
        // export, and the options dialog is closed afterwards.
        confirmLatestAlert();

        assertFalse(options.isShowing());
        String snack = homeSnack();
        assertTrue(snack, snack.startsWith("Exported to: "));
        // The snack bar carries the path of the written file after its fixed prefix, so the file
        // is opened from that path.
        List<String> lines = Files.readAllLines(new File(snack.substring("Exported to: ".length())).toPath());
        // The file has one header row plus one row per log, so 2 logs give 3 lines. Rows follow
        // the order the logs were created, not their dates: today's 200 comes before yesterday's
        // 100.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("\"id\",\"value\""));
        assertTrue(lines.get(1), lines.get(1).contains("\"200.0\""));
        assertTrue(lines.get(2), lines.get(2).contains("\"100.0\""));
    }

    @Test
    public void aNonProUserGetsTheProOnlyMessageAndNoFile()
    {
        HomeActivity activity = startHome();
        addLog(200, 30, new Date());

        Dialog options = openFromDrawer(R.id.nav_settings);
        // A non-pro export is refused without any confirmation prompt, so no AlertDialog needs
        // answering before the checks.
        click(options, R.id.btn_data_export);

        assertFalse(options.isShowing());
        assertEquals(activity.getString(R.string.proOnlyMessage), homeSnack());
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The public Documents folder may not exist at all, so a null listing counts the same as
        // an empty one.
        String[] written = documents.list();
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void importPicksAFileWhoseLogsReplaceTheHistory() throws Exception
    {
        HomeActivity activity = startHome();
        addLog(50, 10, new Date());

        Dialog options = openFromDrawer(R.id.nav_settings);
        click(options, R.id.btn_data_import);
        // Import also asks for confirmation, and then launches the system document picker for a
        // result.
        confirmLatestAlert();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // This is the request code the activity matches in onActivityResult, and the later calls
        // below reuse it.
        assertEquals(777, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertFalse(options.isShowing());

        // The picker's answer is simulated by handing back a temporary CSV, with a header and two
        // rows, as a file Uri.
        File file = File.createTempFile("history", ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("\"id\",\"value\",\"date\",\"notes\"\n");
            writer.write("\"4\",\"320\",\"1700000000000\",\"run\"\n");
            writer.write("\"5\",\"210\",\"1700090000000\",\"swim\"\n");
        }
        // On a valid file the imported rows replace what was stored. The earlier 50 calorie log is
        // gone, and only the two rows remain, in file order.
        activity.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.idle();

        List<TrackerLog> logs = storedLogs();
        assertEquals(2, logs.size());
        assertEquals("run", logs.get(0).getNotes());
        assertEquals(210, logs.get(1).getValue(), 0);
        // The import snack starts with the errors message even though both data rows were kept;
        // only that prefix is checked.
        assertTrue(homeSnack(), homeSnack().startsWith(activity.getString(R.string.home_import_errors)));
    }

    @Test
    public void importKeepsTheHistoryWhenNothingCanBeImported() throws Exception
    {
        HomeActivity activity = startHome();
        addLog(50, 10, new Date());

        File csv = File.createTempFile("history", ".csv");
        try (FileWriter writer = new FileWriter(csv)) {
            // The file holds a single row whose value cannot be read as a number, so nothing in it
            // is importable.
            writer.write("\"4\",\"no value\",\"1700000000000\"\n");
        }
        // A cancelled picker is ignored: no snack bar appears even though a file Uri is present.
        activity.onActivityResult(777, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(csv)));
        AppTestSupport.idle();
        assertNull(homeSnack());

        // A file with a .txt extension gets the not-available message.
        activity.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("history", ".txt"))));
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.home_import_na), homeSnack());

        // A CSV with no importable rows gets the nothing-imported message, and the existing 50
        // calorie log stays untouched.
        activity.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.home_import_none), homeSnack());
        assertEquals(1, storedLogs().size());
        assertEquals(50, storedLogs().get(0).getValue(), 0);
    }
    //endregion

    //region Developer box
    @Test
    public void theDeveloperBoxAddsTestEntriesBacksUpAndRebuildsTheDatabase() throws Exception
    {
        startHome();
        // The developer box shows only in development mode. The flag is set before the options
        // dialog opens, so the box is visible in it.
        GlobalApp.DEVELOPMENT_MODE = true;
        Dialog options = openFromDrawer(R.id.nav_settings);
        assertEquals(View.VISIBLE, options.findViewById(R.id.menu_deveoperbox).getVisibility());

        // add test entries: an empty log gets 140
        click(options, R.id.btn_developer_execute);
        confirmLatestAlert();
        // Starting from an empty log, the add-test-entries action creates exactly 140 logs.
        assertEquals(140, storedLogs().size());

        // back up: a copy of the database file in the shared storage's root
        click(options, R.id.btn_developer_pushDBToCard);
        confirmLatestAlert();
        // The confirmation toasts carry leading and trailing spaces, and they are matched exactly.
        assertEquals(" DB Backed Up ", ShadowToast.getTextOfLatestToast());
        File backup = new File(Environment.getExternalStorageDirectory(), GlobalApp.NAME_DB);
        // Equal lengths show the backup is a whole copy of the live database file.
        assertEquals(home.get().getDatabasePath(GlobalApp.NAME_DB).length(), backup.length());

        // rebuild: the bundled database replaces the logs and the settings
        GlobalApp.SETTINGS_DATA.setIsPro(true);
        // The pro flag is also written to the database, so the rebuild that follows has to clear a
        // stored value and not just the in-memory one.
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
        click(options, R.id.btn_developer_rebuildDB);
        confirmLatestAlert();
        assertEquals(" DATABASE RECREATED ", ShadowToast.getTextOfLatestToast());
        // After the rebuild the logs are empty and the in-memory settings are no longer pro.
        assertEquals(0, storedLogs().size());
        assertFalse(GlobalApp.SETTINGS_DATA.isPro());
    }

    //endregion

    //region Goals and stats
    @Test
    public void aTypedGoalIsStoredAndShownBack()
    {
        startHome();
        Dialog goals = openFromDrawer(R.id.nav_target_stats);
        EditText goal = (EditText) goals.findViewById(R.id.txtGoalStats_Pop_Results_Edit);
        // Setting the text is enough, because the goal field saves on each change without any save
        // button.
        goal.setText("450");
        AppTestSupport.idle();
        assertEquals(450, storedSettings().getGoal(), 0);

        goals.dismiss();
        // Reopening builds a new dialog, so the 450 shown there comes from storage; the unit label
        // next to it reads CAL.
        Dialog again = openFromDrawer(R.id.nav_target_stats);
        assertEquals("450", text(again, R.id.txtGoalStats_Pop_Results_Edit));
        assertEquals("CAL.", text(again, R.id.lblGoalStats_Pop_Results_Display).trim());
    }

    @Test
    public void aGoalOver9999Becomes9999WithItsMessage()
    {
        HomeActivity activity = startHome();
        Dialog goals = openFromDrawer(R.id.nav_target_stats);
        EditText goal = (EditText) goals.findViewById(R.id.txtGoalStats_Pop_Results_Edit);
        // Over the 9999 limit, the field rewrites itself to 9999 and stores that. The warning
        // snack bar appears inside the dialog's own window, not on the home screen.
        goal.setText("12000");
        AppTestSupport.idle();

        assertEquals("9999", goal.getText().toString());
        assertEquals(9999, storedSettings().getGoal(), 0);
        assertEquals(activity.getString(R.string.calculator_validation2), snackText(goals.getWindow().getDecorView()));
    }

    @Test
    public void aGoalThatIsNoNumberIsRefusedAndAnEmptyOneClearsIt()
    {
        HomeActivity activity = startHome();
        Dialog goals = openFromDrawer(R.id.nav_target_stats);
        EditText goal = (EditText) goals.findViewById(R.id.txtGoalStats_Pop_Results_Edit);
        goal.setText("450");
        // Typing 450 first gives a stored goal that the invalid text must not overwrite.
        goal.setText("4x5");
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.calculator_validation1), snackText(goals.getWindow().getDecorView()));
        assertEquals(450, storedSettings().getGoal(), 0);

        // An empty field stores 0 at once, with no idle needed, keeps the text empty and shows the
        // 00.0 hint.
        goal.setText("");
        assertEquals(0, storedSettings().getGoal(), 0);
        assertEquals("", goal.getText().toString());
        assertEquals("00.0", goal.getHint().toString());
    }

    @Test
    public void theStatsComeFromTheLogs()
    {
        startHome();
        // The goal is 600, with three logs: 200 and 100 today and 300 two days ago.
        GlobalApp.SETTINGS_DATA.setGoal(600);
        addLog(200, 30, new Date());
        addLog(100, 15, new Date());
        addLog(300, 45, Utility.Date_AddDays(new Date(), -2));

        Dialog goals = openFromDrawer(R.id.nav_target_stats);
        View root = goals.getWindow().getDecorView();
        assertEquals("300", text(root, R.id.lblStats_1_Result));   // burned today
        assertEquals("300", text(root, R.id.lblStats_2_Result));   // 600 over 2 active days
        assertEquals("30", text(root, R.id.lblStats_3_Result));    // 90 minutes over 3 logs
        assertEquals("MIN", text(root, R.id.lblStats_3_Measurement).trim());
        // In this state the fourth stats row is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.boxStats_row_4).getVisibility());
        // The percentage is today's 300 out of the 600 goal, giving 50.0% and a bar at 50.
        assertEquals("50.0%", text(root, R.id.progressBar_goalstats_percent));
        assertEquals(50, ((ProgressBar) root.findViewById(R.id.progressBar_goalstats_bar)).getProgress());

        // no goal set: no percentage to show
        goals.dismiss();
        // With a zero goal the percentage label shows -- instead of a number.
        GlobalApp.SETTINGS_DATA.setGoal(0);
        root = openFromDrawer(R.id.nav_target_stats).getWindow().getDecorView();
        assertEquals("--", text(root, R.id.progressBar_goalstats_percent));
    }
    //endregion

    //region Rate and feedback
    @Test
    public void yesLeadsToTheStoreLink()
    {
        HomeActivity activity = startHome();
        Dialog rate = openFromDrawer(R.id.nav_feedback);
        // The first question names the app through a format placeholder in rating_question1.
        assertEquals(String.format(activity.getString(R.string.rating_question1), activity.getString(R.string.app_name)),
                text(rate, R.id.lblInfo));

        click(rate, R.id.btnYes);
        assertEquals(activity.getString(R.string.rating_question2), text(rate, R.id.lblInfo));
        // Two yeses in a row: the second one opens this package's store page and closes the
        // dialog.
        click(rate, R.id.btnYes);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void noLeadsToTheFeedbackMail()
    {
        HomeActivity activity = startHome();
        Dialog rate = openFromDrawer(R.id.nav_feedback);
        // Answering no first switches to the feedback question, and the free-text field stays
        // hidden.
        click(rate, R.id.btnNo);
        assertEquals(activity.getString(R.string.rating_question3), text(rate, R.id.lblInfo));
        assertEquals(View.GONE, rate.findViewById(R.id.txtFeedback).getVisibility());
        // Yes to the feedback question opens a chooser. The wrapped SENDTO intent addresses
        // support_url, with a subject built from the app name and a prompt in the body.
        click(rate, R.id.btnYes);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(activity.getString(R.string.support_url), mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.app_name) + " Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Please enter your feedback or feature requests"));
        assertFalse(rate.isShowing());
    }

    @Test
    public void noAfterYesOffersFeedbackAndASecondNoClosesWithoutAnIntent()
    {
        HomeActivity activity = startHome();
        Dialog rate = openFromDrawer(R.id.nav_feedback);
        click(rate, R.id.btnYes);
        click(rate, R.id.btnNo);
        assertEquals(activity.getString(R.string.rating_question3), text(rate, R.id.lblInfo));

        // The same question is reached whichever answer came first. A no here closes the dialog
        // and starts nothing.
        click(rate, R.id.btnNo);
        assertFalse(rate.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
    //endregion

    //region Go Pro
    @Test
    public void goProShowsTheFeaturesAndAnUnpaidPurchaseFails()
    {
        startHome();
        // The Go Pro item shows an IAPPop, so the latest dialog is cast to reach its purchaseLock
        // field.
        IAPPop iap = (IAPPop) openFromDrawer(R.id.nav_gopro);
        View root = iap.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iap_box_features_standard).getVisibility());
        assertTrue(text(root, R.id.iap_features_standard_1).startsWith("Pro removes the ads"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_iap_upgrade).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lbl_IAP_ProIsEnabled).getVisibility());

        // With no test purchase set, the upgrade attempt fails. Afterwards the lock is released,
        // nothing turns pro, no snack bar appears, and the button stays for another try.
        click(iap, R.id.btn_iap_upgrade);

        assertFalse(iap.purchaseLock);
        assertFalse(GlobalApp.SETTINGS_DATA.isPro());
        assertFalse(storedSettings().isPro());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_iap_upgrade).getVisibility());
        assertNull(homeSnack());
    }

    @Test
    public void aReportedPurchaseUnlocksProAndTheDrawerFollows()
    {
        HomeActivity activity = startHome();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view_Home);
        assertEquals(activity.getString(R.string.nav_u_title_nonpro), nav.getMenu().findItem(R.id.nav_group_unified).getTitle().toString());
        // A purchase of the pro SKU is registered with IabHelper before the dialog opens, so the
        // upgrade click completes with it.
        IabHelper.setTestPurchase(new Purchase(GlobalApp.PRODUCT_SKU_GO_PRO, "verifymypurchasetoken"));

        IAPPop iap = (IAPPop) openFromDrawer(R.id.nav_gopro);
        click(iap, R.id.btn_iap_upgrade);

        assertTrue(GlobalApp.SETTINGS_DATA.isPro());
        assertTrue(storedSettings().isPro());
        View root = iap.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lbl_IAP_ProIsEnabled).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_iap_upgrade).getVisibility());
        assertEquals("Pro Version Enabled!", homeSnack());
        // The drawer titles switch from the non-pro to the pro texts without a restart.
        assertEquals(activity.getString(R.string.nav_links_pro_version_enabled), nav.getMenu().findItem(R.id.nav_gopro).getTitle().toString());
        assertEquals(activity.getString(R.string.nav_u_title_pro), nav.getMenu().findItem(R.id.nav_group_unified).getTitle().toString());
    }
    //endregion

    //region helpers
    private HomeActivity startHome()
    {
        // This assigns the shared controller that every other helper reads, so each test calls it
        // first.
        home = AppTestSupport.startHome();
        return home.get();
    }

    /** Picks the drawer item as the app does and returns the pop-up it shows. */
    private Dialog openFromDrawer(int itemId)
    {
        NavigationView nav = (NavigationView) home.get().findViewById(R.id.nav_view_Home);
        // The activity's listener is called directly with the menu item instead of going through
        // the drawer's views.
        home.get().onNavigationItemSelected(nav.getMenu().findItem(itemId));
        AppTestSupport.idle();
        // The pop-up is taken as the newest dialog Robolectric recorded, and it must already be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(Dialog dialog, int id)
    {
        dialog.findViewById(id).performClick();
        // Idling after each click lets posted work finish before the caller asserts.
        AppTestSupport.idle();
    }

    private void confirmLatestAlert()
    {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id)
    {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id)
    {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The text of the newest snack bar shown under root, null when none is. */
    private static String snackText(View root)
    {
        // This is a depth-first search for the support library's snack bar text view.
        if (root.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) root).getText().toString();
        }
        String found = null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String text = snackText(((ViewGroup) root).getChildAt(i));
                // A later match replaces an earlier one, so among several snack bars the last one
                // in child order wins and is taken as the newest.
                found = (text != null) ? text : found;
            }
        }
        return found;
    }

    private String homeSnack()
    {
        return snackText(home.get().getWindow().getDecorView());
    }

    private static Settings storedSettings()
    {
        // Settings are read back through the data source instead of GlobalApp.SETTINGS_DATA, so
        // assertions see what was actually stored.
        return GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData();
    }

    private static List<TrackerLog> storedLogs()
    {
        // Logs come back in ascending order, and the import and export tests rely on that for
        // their index checks.
        return GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.ASC);
    }

    private static void addLog(double calories, int minutes, Date date)
    {
        TrackerLog log = new TrackerLog();
        log.setValue(calories);
        log.setDate(date);
        log.setNotes("walk");
        log.setFeelingImage(TrackerLog.DefaultFeelingIcon);
        log.setFeelingColor(TrackerLog.DefaultFeelingColor);
        // The minutes are stored only inside this ExerciseObject JSON, yet the stats dialog
        // averages 90 minutes over 3 logs to 30, so it reads them from vData1.
        log.setvData1(new ExerciseObject(calories, minutes, "Walking", 0).convert_toJSON());
        GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
    }

    private void typeIntoCalculator(String weight, String minutes)
    {
        ((EditText) home.get().findViewById(R.id.txtCalculator_Weight)).setText(weight);
        ((EditText) home.get().findViewById(R.id.txtCalculator_Duration)).setText(minutes);
        // Idling lets the calculator finish recomputing from the text fields before the result
        // label is read.
        AppTestSupport.idle();
    }
    //endregion
}
