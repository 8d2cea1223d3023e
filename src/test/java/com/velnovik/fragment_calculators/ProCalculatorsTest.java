/*
 * Drives the pro calculators end to end. A test starts HomeActivity, marks the user pro with
 * imperial units in the static GlobalApp settings and the database, then clicks a drawer item. It
 * takes the intent the drawer recorded, builds a new HomeActivity from it and checks which
 * fragment fills the calculator container. The test then types height, weight and age and compares
 * the shown results with the formulas worked out in the test. toMetric rewrites the same shared
 * settings and reloads the shown calculator, so later inputs use one height field in cm and
 * weights in kg. The helpers read numbers out of the shown texts, the result box colour and the
 * snack bar text.
 */
package com.velnovik.fragment_calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnovik.AppTestSupport;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.IAPPop;
import com.velnovik.activities.R;
import com.velnovik.fragments.Parent_Calculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The pro calculators of the drawer: each is opened through the drawer's intent into a new HomeActivity, typed into,
 * and checked against the formula in imperial and in metric units.
 */
@RunWith(RobolectricTestRunner.class)
public class ProCalculatorsTest
{
    @Before
    public void setUp()
    {
        // GlobalApp.SETTINGS_DATA and DATABASE_TIER are static, so each test first puts the app
        // back to the state AppTestSupport sets up.
        AppTestSupport.resetApp();
    }

    @Test
    public void nonProUserGetsGoProPreviewAndNoCalculator()
    {
        HomeActivity home = AppTestSupport.startHome().get();
        clickDrawer(home, R.id.nav_u_tdee);
        // For a non-pro user the drawer click records no started activity and shows an IAPPop
        // previewing the TDEE calculator instead.
        assertNull("no calculator is started for a non-pro user", shadowOf(home).getNextStartedActivity());
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof IAPPop && pop.isShowing());
        assertEquals(IAPPop.UPGRADE_PREVIEW_TYPE.TDEE, ((IAPPop) pop).upgrade_preview_type);

        // the intent the drawer gives a pro user, reached by a user who is not pro
        Intent intent = new Intent(home, HomeActivity.class).putExtra("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_BMI);
        // An activity built straight from the BMI intent still shows the BMI preview and leaves
        // the container empty, so the pro check also happens on HomeActivity's static load, not
        // only in the drawer.
        HomeActivity calc = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AppTestSupport.idle();
        pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof IAPPop && pop.isShowing());
        assertEquals(IAPPop.UPGRADE_PREVIEW_TYPE.BMI, ((IAPPop) pop).upgrade_preview_type);
        assertNull(calc.getSupportFragmentManager().findFragmentById(R.id.container_Home_Calculator));
    }

    @Test
    public void bmiShowsIndexWarningAndChildPercentile()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_bmi, Fragment_Calc_BMI.class);

        // imperial man: 5 ft 10 in, 176 lb, 30 years -> 176 / 70^2 * 703 = 25.25, overweight
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        fill(calc, "5", "10", "176", "30");
        // The tolerance lets the shown value, about 25.25, differ from the exact 25.2506 by
        // rounding.
        assertEquals(176.0 / (70 * 70) * 703, shown(calc, R.id.lblStepResult), 0.05);
        assertEquals(calc.getString(R.string.calculator_lbl_bmi_over).toUpperCase(), text(calc, R.id.lblStepResult_Measure));
        assertEquals(color(calc, R.color.color_blue_dark), background(calc, R.id.bmi_box_result));
        // ideal weight of a man of 70 in, and body fat from BMI and age
        assertEquals(123.64 + 10 * 3.102, number(text(calc, R.id.bmi_stubstat_idealweight_txt)), 0.05);
        // Body fat is 1.2 × 25.25 + 0.23 × 30 − 16.2 = 30.30 + 6.90 − 16.20 ≈ 21.0.
        assertEquals(1.2 * 176.0 / (70 * 70) * 703 + 0.23 * 30 - 16.2, number(text(calc, R.id.bmi_stubstat_fat_txt)), 0.05);

        // metric child: a boy of 10 at 140 cm and 40 kg -> 40 / 1.4^2 = 20.41, the percentile for his age and sex
        toMetric(calc);
        // Male is picked again after the metric reload, before the child's values are typed.
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        // Metric has a single height field, which toMetric has just checked is gone, so null skips
        // the second height.
        fill(calc, "140", null, "40", "10");
        double bmi = 40 / (1.4 * 1.4);
        assertEquals(bmi, shown(calc, R.id.lblStepResult), 0.05);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.bmi_substat_box_child_percentile).getVisibility());
        Parent_Calculator formulas = calculator(calc, Fragment_Calc_BMI.class);
        // The z-score comes from the fragment's own method. This line therefore checks how the
        // z-score is turned into a percentile and shown, not the z-score itself.
        double percentile = normalPercentile(formulas.Calculate_BMI_ZScore(10, bmi, false));
        assertEquals(percentile, number(text(calc, R.id.bmi_stubstat_child_percential_txt)), 0.05);
        assertTrue("a BMI of 20.4 is above the 85th percentile for a boy of 10", percentile >= 85.6 && percentile < 95.6);
        assertEquals(calc.getString(R.string.calculator_lbl_bmi_child_over).toUpperCase(), text(calc, R.id.lblStepResult_Measure));
        assertEquals(color(calc, R.color.color_yellow), background(calc, R.id.bmi_box_result));

        // A lone "." in the weight field is rejected, and the calculator shows the validation
        // message in a snack bar.
        type(calc, R.id.txtCalculator_Weight, ".");
        assertEquals(calc.getString(R.string.calculator_validation1), snackText(calc));
    }

    @Test
    public void tdeeForEachActivityLevel()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_tdee, Fragment_Calc_TDEE.class);
        int[] levels = {R.id.rbl_calculator_activity_sedentary, R.id.rbl_calculator_activity_light,
                R.id.rbl_calculator_activity_moderate, R.id.rbl_calculator_activity_very_active,
                R.id.rbl_calculator_activity_extra_active};
        // Each factor pairs by index with the radio button in levels.
        double[] factors = {1.2, 1.375, 1.55, 1.725, 1.9};

        // imperial male, 5 ft 10 in, 176 lb, 30 years
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        fill(calc, "5", "10", "176", "30");
        // 66 + 1096.48 + 889 − 204 = 1847.48; sedentary then gives round(1847.48 × 1.2) =
        // round(2216.98) = 2217.
        double bmr = 66 + 6.23 * 176 + 12.7 * 70 - 6.8 * 30;
        for (int i = 0; i < levels.length; i++) {
            calc.findViewById(levels[i]).performClick();
            // Results are shown as whole numbers, so they are compared with Math.round of the
            // formula and no tolerance.
            assertEquals("level " + i, Math.round(bmr * factors[i]), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);
        }

        // metric female, 165 cm, 60 kg, 40 years, the default moderate level
        toMetric(calc);
        fill(calc, "165", null, "60", "40");
        // 655 + 576 + 297 − 188 = 1340, and 1340 × 1.55 = 2077 at the default moderate level.
        bmr = 655 + 9.6 * 60 + 1.8 * 165 - 4.7 * 40;
        assertEquals(Math.round(bmr * 1.55), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);

        type(calc, R.id.txtCalculator_Weight, ".");
        assertEquals(calc.getString(R.string.calculator_validation1), snackText(calc));
    }

    @Test
    public void calorieIntakeForEachGoal()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_calorie_intake, Fragment_Calc_Calorie.class);
        int[] goals = {R.id.rbl_calculator_goal_lose, R.id.rbl_calculator_goal_maintain, R.id.rbl_calculator_goal_gain};
        // Each share pairs by index with the goal button: lose 0.8, maintain 1, gain 1.2.
        double[] shares = {0.8, 1, 1.2};

        // imperial male, 5 ft 10 in, 176 lb, 30 years, light activity
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        calc.findViewById(R.id.rbl_calculator_activity_light).performClick();
        fill(calc, "5", "10", "176", "30");
        double bmr = 66 + 6.23 * 176 + 12.7 * 70 - 6.8 * 30;
        assertEquals(176.0 / (70 * 70) * 703, shown(calc, R.id.lblStepResult_BMI), 0.05);
        assertEquals(calc.getString(R.string.calculator_lbl_bmi_over).toUpperCase(), text(calc, R.id.lblStepResult_Measure_BMI));
        assertEquals(Math.round(bmr), shown(calc, R.id.lblStepResult_BMR), 0);
        // TDEE at light activity is 1847.48 × 1.375 = 2540.285, shown as 2540.
        assertEquals(Math.round(bmr * 1.375), shown(calc, R.id.lblStepResult_TDEE), 0);
        for (int i = 0; i < goals.length; i++) {
            calc.findViewById(goals[i]).performClick();
            // The limit is the TDEE times the goal share: 2032 for losing, 2540 for maintaining,
            // 3048 for gaining.
            assertEquals("goal " + i, Math.round(bmr * 1.375 * shares[i]), shown(calc, R.id.lblStepResult_Limit), 0);
        }

        // metric female, 165 cm, 60 kg, 40 years: moderate activity and losing, the defaults
        toMetric(calc);
        fill(calc, "165", null, "60", "40");
        bmr = 655 + 9.6 * 60 + 1.8 * 165 - 4.7 * 40;
        // 60 / 2.7225 ≈ 22.04, which is shown with the normal BMI label.
        assertEquals(60 / (1.65 * 1.65), shown(calc, R.id.lblStepResult_BMI), 0.05);
        assertEquals(calc.getString(R.string.calculator_lbl_bmi_normal).toUpperCase(), text(calc, R.id.lblStepResult_Measure_BMI));
        assertEquals(Math.round(bmr), shown(calc, R.id.lblStepResult_BMR), 0);
        // 1340 × 1.55 × 0.8 = 1661.6, shown as 1662.
        assertEquals(Math.round(bmr * 1.55 * 0.8), shown(calc, R.id.lblStepResult_Limit), 0);

        type(calc, R.id.txtCalculator_Weight, ".");
        assertEquals(calc.getString(R.string.calculator_validation1), snackText(calc));
    }

    @Test
    public void calorieIntakeInputsComeBackOnTheNextOpen()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_calorie_intake, Fragment_Calc_Calorie.class);
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        calc.findViewById(R.id.rbl_calculator_activity_very_active).performClick();
        calc.findViewById(R.id.rbl_calculator_goal_gain).performClick();
        fill(calc, "6", "1", "200", "45");
        // The limit is kept as shown text, so after the reopen it is compared exactly as
        // displayed.
        String limit = text(calc, R.id.lblStepResult_Limit);

        // A separate activity is built from the same intent, so inputs and choices must come back
        // into a new fragment instance.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, calc.getIntent()).setup().get();
        AppTestSupport.idle();
        assertEquals("6", text(again, R.id.txtCalculator_Height1));
        assertEquals("1", text(again, R.id.txtCalculator_Height2));
        assertEquals("200", text(again, R.id.txtCalculator_Weight));
        assertEquals("45", text(again, R.id.txtCalculator_Age));
        assertTrue(((RadioButton) again.findViewById(R.id.rbl_calculator_male)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rbl_calculator_activity_very_active)).isChecked());
        // Moderate being unchecked shows that the saved very-active choice replaced the default
        // level.
        assertFalse(((RadioButton) again.findViewById(R.id.rbl_calculator_activity_moderate)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rbl_calculator_goal_gain)).isChecked());
        assertEquals(limit, text(again, R.id.lblStepResult_Limit));
    }

    @Test
    public void bmrInBothUnits()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_bmr, Fragment_Calc_BMR.class);
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        fill(calc, "5", "10", "176", "30");
        // The male BMR is 1847.48, shown as 1847.
        assertEquals(Math.round(66 + 6.23 * 176 + 12.7 * 70 - 6.8 * 30), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);

        toMetric(calc);
        fill(calc, "165", null, "60", "40");
        // The female BMR is 1340 exactly.
        assertEquals(Math.round(655 + 9.6 * 60 + 1.8 * 165 - 4.7 * 40), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);

        type(calc, R.id.txtCalculator_Weight, ".");
        assertEquals(calc.getString(R.string.calculator_validation1), snackText(calc));
    }

    @Test
    public void rmrInBothUnits()
    {
        HomeActivity calc = openAsPro(R.id.nav_u_rmr, Fragment_Calc_RMR.class);
        // imperial is converted to kg and whole cm first: 70 in -> 177 cm
        calc.findViewById(R.id.rbl_calculator_male).performClick();
        fill(calc, "5", "10", "176", "30");
        // 176 lb × 0.453592 = 79.83 kg, and 10 × 79.83 + 6.25 × 177 − 150 + 5 = 1759.57, shown as
        // 1760.
        assertEquals(Math.round(10 * 176 * 0.453592 + 6.25 * 177 - 5 * 30 + 5), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);

        toMetric(calc);
        fill(calc, "165", null, "60", "40");
        // 600 + 1031.25 − 200 − 161 = 1270.25, shown as 1270.
        assertEquals(Math.round(10 * 60 + 6.25 * 165 - 5 * 40 - 161), shown(calc, R.id.lblCalculatorResults_CalculateGeneric_Results), 0);

        type(calc, R.id.txtCalculator_Weight, ".");
        assertEquals(calc.getString(R.string.calculator_validation1), snackText(calc));
    }


    /* HELPERS
     *-------------------------------------------------------------------------------*/

    /** Starts the app, makes the user pro in imperial units, follows the drawer item into a new HomeActivity. */
    private static HomeActivity openAsPro(int navItem, Class<? extends Parent_Calculator> expected)
    {
        HomeActivity home = AppTestSupport.startHome().get();
        GlobalApp.SETTINGS_DATA.setIsPro(true);
        GlobalApp.SETTINGS_DATA.setEnableMeasurementImperial(true);
        // The settings are written back to the database as well as changed in memory, so pro and
        // imperial stay set for code that rereads them.
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

        clickDrawer(home, navItem);
        // Robolectric only records the intent the drawer starts, so the test builds the calculator
        // activity from it itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the drawer started nothing", intent);
        // setup runs the activity through create, start and resume; idle then runs the work they
        // posted, such as loading the fragment.
        HomeActivity calc = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AppTestSupport.idle();

        Parent_Calculator shown = calculator(calc, expected);
        // The drawer intent must load the calculator as a static calculator, which shows the
        // heading box and hides the track-result button.
        assertEquals(Parent_Calculator.LOAD_TYPE.STATIC_CALCULATOR, loadType(shown));
        assertEquals(View.VISIBLE, calc.findViewById(R.id.box_HeadingBox).getVisibility());
        assertEquals(View.GONE, calc.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).getVisibility());
        return calc;
    }

    private static void clickDrawer(HomeActivity home, int navItem)
    {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view_Home);
        nav.getMenu().performIdentifierAction(navItem, 0);
        // The looper is advanced 200 ms so that work the drawer posts with a delay up to that long
        // runs before the test checks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Parent_Calculator calculator(HomeActivity calc, Class<? extends Parent_Calculator> expected)
    {
        Object shown = calc.getSupportFragmentManager().findFragmentById(R.id.container_Home_Calculator);
        assertNotNull("no calculator shown", shown);
        // The fragment must be exactly the expected class, not a subclass of it.
        assertEquals(expected, shown.getClass());
        return (Parent_Calculator) shown;
    }

    private static Parent_Calculator.LOAD_TYPE loadType(Parent_Calculator calculator)
    {
        try {
            // getField finds only public fields, inherited ones included; a reflection failure
            // becomes an AssertionError so the test fails with its cause.
            return (Parent_Calculator.LOAD_TYPE) calculator.getClass().getField("load_type").get(calculator);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    /** The user picks metric units in the options, which reload the shown calculator. */
    private static void toMetric(HomeActivity calc)
    {
        GlobalApp.SETTINGS_DATA.setEnableMeasurementImperial(false);
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
        // reloadSettingsCall reloads the shown calculator from the changed settings; the hidden
        // second height field confirms the metric layout.
        calc.reloadSettingsCall();
        assertEquals(View.GONE, calc.findViewById(R.id.txtCalculator_Height2).getVisibility());
    }

    private static void fill(Activity calc, String height1, String height2, String weight, String age)
    {
        type(calc, R.id.txtCalculator_Height1, height1);
        // A null second height leaves that field untouched, as metric has no second field.
        if (height2 != null) {
            type(calc, R.id.txtCalculator_Height2, height2);
        }
        type(calc, R.id.txtCalculator_Weight, weight);
        type(calc, R.id.txtCalculator_Age, age);
    }

    private static void type(Activity calc, int id, String text)
    {
        ((EditText) calc.findViewById(id)).setText(text);
    }

    private static String text(Activity calc, int id)
    {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    private static double shown(Activity calc, int id)
    {
        return number(text(calc, id));
    }

    /** The number in a shown text, without its grouping commas and its unit. */
    private static double number(String shown)
    {
        // Everything but digits, dots and minus signs is removed, so "2,217 kcal" parses as 2217.
        return Double.parseDouble(shown.replaceAll("[^0-9.-]", ""));
    }

    private static int color(Activity calc, int colorRes)
    {
        return ContextCompat.getColor(calc, colorRes);
    }

    private static int background(Activity calc, int id)
    {
        // The result box must have a ColorDrawable background, otherwise the cast throws.
        return ((ColorDrawable) calc.findViewById(id).getBackground()).getColor();
    }

    private static String snackText(Activity calc)
    {
        // Idle first, so a snack bar posted by the last input is attached to the window before it
        // is looked up.
        AppTestSupport.idle();
        TextView snack = (TextView) calc.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull("no snack bar", snack);
        return snack.getText().toString();
    }

    /** The share of a normal distribution below z, in percent, by Simpson's rule. */
    private static double normalPercentile(double z)
    {
        // Simpson's rule needs an even number of intervals; 2000 of them keeps the error far below
        // the 0.05 tolerance.
        int steps = 2000;
        // For a negative z the step h is negative, the integral comes out negative and the result
        // falls below 50.
        double h = z / steps, sum = 0;
        for (int i = 0; i <= steps; i++) {
            double density = Math.exp(-Math.pow(i * h, 2) / 2) / Math.sqrt(2 * Math.PI);
            // Weights follow Simpson's rule: 1 at both ends, 4 at odd points and 2 at even inner
            // points.
            sum += density * (i == 0 || i == steps ? 1 : (i % 2 == 1 ? 4 : 2));
        }
        // 0.5 is the share below zero and sum × h / 3 adds the share from 0 to z, so z = 0 gives
        // 50 and z ≈ 1 gives about 84.13.
        return 100 * (0.5 + sum * h / 3);
    }
}
