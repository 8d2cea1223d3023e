/*
 * Static helpers the app calls directly, holding no state except one shared Random. They cover
 * view feedback and media-scan broadcasts, date formatting and day arithmetic through Calendar in
 * the default time zone, rounding and number parsing that tolerates the device's decimal
 * separator, int and boolean conversion, random values, and an MD5 hex digest.
 */
package com.velnovik.shared;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.io.File;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Small helpers shared across the app: dates, numbers, conversions, colours and button feedback.
 */
public class Utility
{
    private static final String DEFAULT_DATE_FORMAT = "EEE, MMM dd, yyyy";
    /**
     * Shared by random_Number and color_getRandomColor; java.util.Random is thread-safe, so
     * callers on any thread may share it.
     */
    private static final Random RANDOM = new Random();

    //region UI
    // A short fade on the pressed button.
    public static void animation_ThisButton(View view, Context context)
    {
        // Alpha starts at 0.4 and returns to 1 over 200 ms, so the view dips and then ends fully
        // opaque.
        AlphaAnimation fade = new AlphaAnimation(0.4f, 1f);
        fade.setDuration(200);
        view.startAnimation(fade);
    }

    // Lets the device's media scanner see a file the app wrote (e.g. an exported CSV).
    public static void refreshMediaOnDevice(ContextWrapper contextWrapper, String path)
    {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile turns the path into a file URI, so the scanner is asked about that one
        // file.
        scan.setData(Uri.fromFile(new File(path)));
        contextWrapper.sendBroadcast(scan);
    }
    //endregion

    //region DATES
    // An empty format gives the app's default date format.
    public static String Date_ToStringFormat(Date date, String format)
    {
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads;
        // the default locale supplies the day and month names.
        return new SimpleDateFormat(format.isEmpty() ? DEFAULT_DATE_FORMAT : format, Locale.getDefault()).format(date);
    }

    public static Date Date_AddDays(Date date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over month and year ends and keeps the time of day: Jan 31 plus 1
        // gives Feb 1 at the same hour, and negative days go back.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static long Convert_DateToLong(Date date)
    {
        return date.getTime();
    }

    public static Date Convert_LongToDate(long time)
    {
        return new Date(time);
    }
    //endregion

    //region NUMBERS
    public static double Number_Round(double value, int places)
    {
        // The value is scaled, rounded and scaled back: 1.2345 with 2 places gives 123.45, rounded
        // to 123, then 1.23. Math.round moves halves toward positive infinity, so -1.25 at 1 place
        // gives -12.5, then -12, then -1.2.
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    // Reads "12.5" as well as "12,5" (the device's own decimal separator); -1 when it can't.
    public static double number_GetDecimalStringAnyLocaleAsDouble(String number)
    {
        String trimmed = number.trim();
        try {
            // Double.parseDouble takes dot-decimal text, including forms such as "1e3"; anything
            // it rejects falls through to the locale parse.
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException ex) {
            ParsePosition position = new ParsePosition(0);
            Number parsed = NumberFormat.getInstance(Locale.getDefault()).parse(trimmed, position);
            // The locale parse must consume the whole trimmed text. For "12abc" it stops at index
            // 2, not 5, so the result is -1; an empty string yields null and also gives -1.
            if (parsed == null || trimmed.isEmpty() || position.getIndex() != trimmed.length()) {
                return -1;
            }
            return parsed.doubleValue();
        }
    }

    // A whole number from min to max, both included.
    public static int random_Number(int min, int max)
    {
        // nextInt(bound) returns 0 to bound-1, so a bound of max-min+1 makes max reachable: 1 and
        // 6 give 1 plus 0..5. The bound must be positive, so min must not exceed max.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static boolean Convert_IntToBool(int value)
    {
        return value != 0;
    }

    public static int Convert_BoolToInt(boolean value)
    {
        return value ? 1 : 0;
    }
    //endregion

    //region OTHER
    public static int color_getRandomColor()
    {
        // Each channel from 0 to 255 is drawn independently, and Color.rgb makes the colour fully
        // opaque.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    public static String hashDo_md5(String text)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                // %02x on a signed byte prints its unsigned value as two lowercase hex digits, so
                // the 16-byte digest of the UTF-8 bytes becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            // Any failure, including null text, gives an empty string instead of an exception.
            return "";
        }
    }
    //endregion
}
