/*
 * Converts workout values between imperial and metric units and builds the unit labels and number
 * strings shown with them. The constructor or loadSettings reads the user's imperial/metric choice
 * once and stores it; the label methods use that stored standard, while the conversions take a
 * standard as an argument. The app-wide GlobalApp.APP_MEASUREMENT_TYPE chooses which converter and
 * which label set apply, so callers set it before converting or labeling. Labels are computed and
 * cached in two fields by setMainResultLabels, which both label getters call before reading them.
 * Each converter catches any exception and returns -1 in its place.
 */
package com.velnovik.shared;

import android.util.Log;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.objects.Settings;

import java.text.DecimalFormat;

public class Measurements {

    /**
     * Kept from the last loadSettings call; in the shown code it is only read there, to pick the
     * standard.
     */
    Settings SETTINGS_DATA;
    /**
     * Captured when the settings are loaded, so a later change to the Settings object has no
     * effect until loadSettings runs again.
     */
    private MEASUREMENT_STANDARD measurement_standard;
    /**
     * Cached label results, overwritten by setMainResultLabels; until then they hold a placeholder
     * text.
     */
    private String measurementResultLabel_Abbreviated;
    private String measurementResultLabel_Full;

    public enum MEASUREMENT_STANDARD {IMPERIAL, METRIC}
    public enum MEASUREMENT_RESULT_TYPE {DISTANCE, HEIGHT, WEIGHT, SPEED, NUMBER, CPD, BMI}

    public Measurements(Settings p_SETTINGS_DATA){

        // Must run before any label method, because they switch on measurement_standard and a
        // switch on a null enum throws.
        loadSettings(p_SETTINGS_DATA);
    }

    @SuppressWarnings("unused")
    public void loadSettings(Settings settings){

        SETTINGS_DATA = settings;

        if(SETTINGS_DATA.isEnableMeasurementImperial()){
            measurement_standard = MEASUREMENT_STANDARD.IMPERIAL;
        }else{
            measurement_standard = MEASUREMENT_STANDARD.METRIC;
        }

        measurementResultLabel_Abbreviated = "Call setMainResultLabel()";
        measurementResultLabel_Full = "Call setMainResultLabel()";
    }

    public MEASUREMENT_STANDARD getMeasurement_standard() {
        return measurement_standard;
    }

    /**
     * Recomputes both cached labels for this value before returning the short one. A null argument
     * throws when it is unboxed to double.
     */
    public String getMeasurementResultLabel_Abbreviated(Double resultsDouble){

        setMainResultLabels(resultsDouble);
        return measurementResultLabel_Abbreviated;
    }

    public String getMeasurementResultLabel_Full(Double resultsDouble){

        setMainResultLabels(resultsDouble);
        return measurementResultLabel_Full;
    }

    /**
     * The converter is chosen by the app-wide measurement type, not by an argument. For example,
     * with DISTANCE, a source of 10, METRIC and rounding, the result is 16.1. NUMBER, CPD and BMI
     * values come back unchanged.
     */
    public double autoConvertBasedOnType(double sourceResult, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult){

        double convertedResults = sourceResult;

        switch(GlobalApp.APP_MEASUREMENT_TYPE){
            case SPEED:
               convertedResults = convert_Speed(convertedResults, sourceMeasurementFormat, roundResult);
            break;

            case WEIGHT:
                convertedResults = convert_Weight(convertedResults, sourceMeasurementFormat, roundResult);
            break;

            case HEIGHT:

                convertedResults = convert_Dimension_Short(convertedResults, sourceMeasurementFormat, roundResult);

            break;

            case DISTANCE:

                convertedResults = convert_Distance(convertedResults, sourceMeasurementFormat, roundResult);
            break;

            case NUMBER:
            case CPD:
            case BMI:

                convertedResults = sourceResult;
            break;
        }

        return convertedResults;
    }

    /**
     * The source is returned unconverted when the stored standard is IMPERIAL. When it is METRIC,
     * the value is passed to the converters with METRIC, which multiply (miles to kilometers,
     * pounds to kilograms), so the input is treated as an imperial value. No rounding happens
     * here; formatResults rounds the digits it shows.
     */
    public String autoConvertBasedOnType_DisplayString(double sourceResult, boolean addMeasurementType){

            double sourceConverted = sourceResult;

            if(getMeasurement_standard() == MEASUREMENT_STANDARD.METRIC){
                sourceConverted = autoConvertBasedOnType(sourceResult, MEASUREMENT_STANDARD.METRIC, false);
            }

        return formatResults(sourceConverted, addMeasurementType);
    }

    /**
     * Magnitudes below 1 get two decimals and all others get one, so 0.456 gives "0.46" and
     * 1234.56 gives "1,234.6". DecimalFormat rounds half-even and uses the default locale's
     * separators.
     */
    public String formatResults(double sourceResult, boolean addMeasurementLabel){

        //Round Results
        final DecimalFormat resultsFormatted_DecimalFormat = new DecimalFormat("###,###,###,##0.0");

        final double sourceResultAbs = Math.abs(sourceResult);

        DecimalFormat resultFormatToUse;

        // Uses the absolute value so that negative values get the same number of decimals as their
        // positive counterparts. For example, -0.5 gives "-0.50".
        if(sourceResultAbs < 1){
            resultFormatToUse = new DecimalFormat("###,###,###,##0.00");
        }else {
            resultFormatToUse = resultsFormatted_DecimalFormat;
        }

        String resultsStringFormatted = resultFormatToUse.format(sourceResult);

        // A trailing ".0" is dropped only when a unit label will follow and the magnitude is at
        // least 1. So 12.0 becomes "12", while 0.5 stays "0.50". Both operands of & are always
        // evaluated. A "." that groups thousands, as in "1.050", is never trailing.
        if(sourceResultAbs >= 1 &  addMeasurementLabel){
            if(resultsStringFormatted.endsWith(".0")){
                resultsStringFormatted = resultsStringFormatted.substring(0, resultsStringFormatted.length() - 2);
            }
        }

        return resultsStringFormatted;
    }

    /**
     * Always formats to two decimals, then drops a whole ".00". So 3.0 gives "3" and 3.5 gives
     * "3.50", because only an all-zero fraction is removed.
     */
    public String formatResults_Small(double sourceResult){

        // Show decimals
        final DecimalFormat resultFormat = new DecimalFormat("###,###,###,##0.00");
        String resultsStringFormatted = resultFormat.format(sourceResult);

        if(resultsStringFormatted.endsWith(".00")){
            resultsStringFormatted = resultsStringFormatted.substring(0, resultsStringFormatted.length() - 3);
        }

        return resultsStringFormatted;

    }

    /**
     * A value is plural only when it is strictly above 1, so 1 and 0.5 use singular words and 2
     * gives " miles". Speed, BMI and number labels ignore plurality. A calories label never
     * changes with the count. A measurement type with no case here leaves the previous labels in
     * place.
     */
    public void setMainResultLabels(double resultValue) {

        boolean placePlural;

        if(resultValue > 1){
            placePlural = true;
        }else {
            placePlural = false;
        }

        switch(GlobalApp.APP_MEASUREMENT_TYPE){

            case HEIGHT:
                measurementResultLabel_Abbreviated = returnMeasurementLabel_HEIGHT_ShortUnit(true, placePlural);
                measurementResultLabel_Full = returnMeasurementLabel_HEIGHT_ShortUnit(false, placePlural);
                break;

            case WEIGHT:
                measurementResultLabel_Abbreviated = returnMeasurementLabel_WEIGHT(true, placePlural);
                measurementResultLabel_Full = returnMeasurementLabel_WEIGHT(false, placePlural);
                break;

            case NUMBER:

                // Plain numbers get no unit text, so both labels become empty strings and the
                // number is shown bare.
                measurementResultLabel_Abbreviated = "";
                measurementResultLabel_Full = "";
                break;

            case CPD:

                measurementResultLabel_Abbreviated = returnMeasurementLabel_Calories(true, placePlural);
                measurementResultLabel_Full = returnMeasurementLabel_Calories(false, placePlural);
                break;

            case SPEED:

                measurementResultLabel_Abbreviated = returnMeasurementLabel_SPEED(true);
                measurementResultLabel_Full = returnMeasurementLabel_SPEED(false);
                break;

            case DISTANCE:

                measurementResultLabel_Abbreviated = returnMeasurementLabel_Distance(true, placePlural);
                measurementResultLabel_Full = returnMeasurementLabel_Distance(false, placePlural);
                break;

            case BMI:

                measurementResultLabel_Abbreviated = " (bmi)";
                measurementResultLabel_Full = " Body Mass Index";
                break;
        }
    }

    // ***********************************************
    // *********** Distance ****************
    // ***********************************************
    public double convert_Distance(double sourceResult, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult) {

        // Stays 0.0 when the switch matches no case. A null standard makes the switch throw, and
        // the catch below then returns -1.
        double resultLocal = 0.0;

        try{
            switch(sourceMeasurementFormat){

                // Under METRIC the value is multiplied and under IMPERIAL it is divided. For
                // example, 10 becomes 16.0934 under METRIC and about 6.2137 under IMPERIAL.
                case METRIC:
                    // Miles to kilometers; 1.60934 kilometers equals 1 mile
                    resultLocal = sourceResult * 1.60934;
                    break;

                case IMPERIAL:
                    // Kilometers to miles
                    resultLocal = sourceResult / 1.60934;
                    break;
            }

            if(roundResult){
                // Round to one decimal place
                long resultLocalLong =  Math.round(resultLocal * 10);
                resultLocal = resultLocalLong / 10.0;
            }

        }catch(Exception e){
            Log.e("777Debug", "Meas. Conversion Error: convert_Distance() " + e.getMessage());
            // -1 is a sentinel that callers cannot tell apart from a real converted value of -1.
            resultLocal = -1;
        }

        return resultLocal;
    }

    public String returnMeasurementLabel_Distance(boolean returnAbbreviatedLabel, boolean placePlural) {

        // Both enum values overwrite this initial string, so it is returned only if the switch
        // matches no case.
        String measurementLabel = "Measurement_Calories_Error";

        String plurality = "";

        if(placePlural){
            plurality = "s";
        }

        // Uses the stored standard, not a parameter. Only the full names take the "s"; the
        // abbreviations " mi." and " km" stay the same for any count.
        switch(measurement_standard){

            case IMPERIAL:

                if(returnAbbreviatedLabel){
                    measurementLabel = " mi.";
                }else{
                    measurementLabel = " mile" + plurality;
                }

                break;

            case METRIC:

                if(returnAbbreviatedLabel){
                    measurementLabel = " km";
                }else{
                    measurementLabel = " kilometer" + plurality;
                }

                break;
        }

        return measurementLabel;
    }


    // ***********************************************
    // *********** Weight ****************
    // ***********************************************

    public double convert_Weight(double sourceResult, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult) {

        // The weight converter follows the same pattern as distance. METRIC multiplies by the
        // pound-to-kilogram factor and IMPERIAL divides by it. For example, 200 becomes 90.7184,
        // which rounds to 90.7.
        double resultLocal = 0.0;

        try{
            switch(sourceMeasurementFormat){

                case METRIC:
                    // Pounds to kilograms; 1 lb equals .453592 kg
                    resultLocal = sourceResult * .453592;
                    break;

                case IMPERIAL:
                    // Kilograms to pounds
                    resultLocal = sourceResult / .453592;
                    break;
            }

            if(roundResult){
                // Round to one decimal place
                long resultLocalLong =  Math.round(resultLocal * 10);
                resultLocal = resultLocalLong / 10.0;
            }

        }catch(Exception e){
            // Any exception in the switch or the rounding is logged and replaced by the -1
            // sentinel.
            Log.e("777Debug", "Meas. Conversion Error: convert_Weight() " + e.getMessage());
            resultLocal = -1;
        }

        return resultLocal;
    }

    /**
     * With the stored standard IMPERIAL and a plural value, the full label is " pounds" and the
     * short one is " lb".
     */
    public String returnMeasurementLabel_WEIGHT(boolean returnAbbreviatedLabel, boolean placePlural) {

        String measurementLabel = "Measurement_WEIGHT_Error";
        String plurality = "";

        if(placePlural){
            plurality = "s";
        }

        switch(measurement_standard){

            case IMPERIAL:

                if(returnAbbreviatedLabel){
                    measurementLabel = " lb";
                }else{
                    measurementLabel = " pound" + plurality;
                }

                break;

            case METRIC:

                if(returnAbbreviatedLabel){
                    measurementLabel = " kg";
                }else{
                    measurementLabel = " kilogram" + plurality;
                }

                break;
        }

        return measurementLabel;
    }

    // ***********************************************
    // *********** SPEED ****************
    // ***********************************************

    public double convert_Speed(double sourceResult, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult) {

        // The speed converter uses the same factor and directions as convert_Distance. For
        // example, 60 under METRIC gives 96.5604, which rounds to 96.6.
        double resultLocal = 0.0;

        try{
            switch(sourceMeasurementFormat){

                case METRIC:
                    // Miles to km; 1.60934 km equals 1 mile
                    resultLocal = sourceResult * 1.60934;
                    break;

                case IMPERIAL:
                    // Km to miles
                    resultLocal = sourceResult / 1.60934;
                    break;
            }

            if(roundResult){
                // Round to one decimal place
                long resultLocalLong =  Math.round(resultLocal * 10);
                resultLocal = resultLocalLong / 10.0;
            }

        }catch(Exception e){
            Log.e("777Debug", "Meas. Conversion Error: convert_SpeedToMetric() " + e.getMessage());
            resultLocal = -1;
        }

        return resultLocal;
    }

    /**
     * Speed labels take no plural flag because the full names are already plural, as in " miles
     * per hour".
     */
    public String returnMeasurementLabel_SPEED(boolean returnAbbreviatedLabel) {

        String measurementLabel = "Measurement_Calories_Error";

        switch(measurement_standard){

            case IMPERIAL:

                if(returnAbbreviatedLabel){
                    measurementLabel = " mph";
                }else{
                    measurementLabel = " miles per hour";
                }

                break;

            case METRIC:

                if(returnAbbreviatedLabel){
                    measurementLabel = " km/h";
                }else{
                    measurementLabel = " kilometers per hour";
                }

                break;
        }

        return measurementLabel;
    }

    // *******************************************************
    // *********** HEIGHT / BODY DIMENSIONS ********
    // ****************************************************

    public double convert_Dimension_Short(double source, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult) {

        // Under IMPERIAL this multiplies by 0.3937008 instead of dividing by 2.54. For example,
        // 180 becomes 70.866144, which rounds to 70.9. This converter is the one used for HEIGHT
        // in autoConvertBasedOnType.
        double resultLocal = 0.0;

        try{
            switch(sourceMeasurementFormat){

                case METRIC:
                    // Inches to centimeters; 2.54 centimeters equals 1 inch
                    resultLocal = source * 2.54;
                    break;

                case IMPERIAL:
                    // Centimeters to inches
                    resultLocal = source * 0.3937008;
                    break;
            }

            if(roundResult){
                // Round to one decimal place
                long resultLocalLong =  Math.round(resultLocal * 10);
                resultLocal = resultLocalLong / 10.0;
            }

        }catch(Exception e){
            Log.e("777Debug", "Meas. Conversion Error: convert_DimensionsToMetric_Short() " + e.getMessage());
            resultLocal = -1;
        }

        return resultLocal;

    }

    /**
     * Not called from autoConvertBasedOnType. The conversion is done between feet and meters, and
     * 6 becomes 1.8288 under METRIC, which rounds to 1.8.
     */
    public double convert_Dimensions_Long(double source, MEASUREMENT_STANDARD sourceMeasurementFormat, boolean roundResult) {

        double resultLocal = 0.0;

        try{
            switch(sourceMeasurementFormat){

                case METRIC:
                    // Feet to meters; 1 foot equals .3048 meters
                    resultLocal = source * .3048;
                    break;

                case IMPERIAL:
                    // Meters to feet
                    resultLocal = source / .3048;
                    break;
            }

            if(roundResult){
                // Round to one decimal place
                long resultLocalLong =  Math.round(resultLocal * 10);
                resultLocal = resultLocalLong / 10.0;
            }

        }catch(Exception e){
            Log.e("777Debug", "Meas. Conversion Error: convert_DimensionsToMetric_Long() " + e.getMessage());
            resultLocal = -1;
        }

        return resultLocal;
    }

    /**
     * For the imperial full form, plural adds "e" and then "s", giving " inches", while singular
     * gives " inch". Metric simply appends "s" to " centimeter".
     */
    public String returnMeasurementLabel_HEIGHT_ShortUnit(boolean returnAbbreviatedLabel, boolean placePlural) {

        String measurementLabel = "Measurement_HEIGHT_Short_Error";

        String plurality = "";

        if(placePlural){
            plurality = "s";
        }

        switch(measurement_standard){

            case IMPERIAL:

                if(returnAbbreviatedLabel){
                    measurementLabel = " in";
                }else{
                    measurementLabel = " inch";

                    if(plurality.isEmpty() == false) {
                        measurementLabel = measurementLabel.concat("e");
                    }


                    measurementLabel = measurementLabel + plurality;
                }

                break;

            case METRIC:

                if(returnAbbreviatedLabel){
                    measurementLabel = " cm";
                }else{
                    measurementLabel = " centimeter" + plurality;
                }

                break;
        }

        return measurementLabel;
    }

    /**
     * The imperial full label is always " feet" whatever the plural flag, while the metric full
     * label becomes " meter" or " meters".
     */
    public String returnMeasurementLabel_HEIGHT_LongUnit(boolean returnAbbreviatedLabel, boolean placePlural) {

        String measurementLabel = "Measurement_HEIGHT_Long_Error";

        String plurality = "";

        if(placePlural){
            plurality = "s";
        }

        switch(measurement_standard){

            case IMPERIAL:

                if(returnAbbreviatedLabel){
                    measurementLabel = " ft";
                }else{
                    measurementLabel = " feet";
                }

                break;

            case METRIC:

                if(returnAbbreviatedLabel){
                    measurementLabel = " m";
                }else{
                    measurementLabel = " meter" + plurality;
                }

                break;
        }

        return measurementLabel;
    }

    // *****************************************
    // ************ MISC Units ************
    // ****************************************

    public String returnAge(boolean returnAbbreviatedLabel) {

        String measurementLabel;

            if(returnAbbreviatedLabel){
                measurementLabel = " years";
            }else{
                measurementLabel = " years old";
            }

        return measurementLabel;
    }

    /**
     * Always returns " cal." or " Calories"; placePlural is accepted but not read.
     */
    public String returnMeasurementLabel_Calories(boolean returnAbbreviatedLabel, boolean placePlural) {

        String measurementLabel;

            if(returnAbbreviatedLabel){
                measurementLabel = " cal.";
            }else{
                measurementLabel = " Calories";
            }

        return measurementLabel;
    }

    /**
     * Minutes labels take no plural flag and are the same for either standard.
     */
    public String returnTime_Minutes(boolean returnAbbreviatedLabel) {

        String measurementLabel;

            if(returnAbbreviatedLabel){
                measurementLabel = " min";
            }else{
                measurementLabel = " minutes";
            }

        return measurementLabel;
    }
}
