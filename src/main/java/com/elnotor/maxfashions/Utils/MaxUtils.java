/*
 * Static helpers that need no state of their own. They check connectivity, show toasts, progress
 * dialogs and the keyboard, validate email, hash text, log, detect device size, and convert dates
 * between the app's day-month-year form, the server's year-month-day form and the Facebook form.
 * All date methods share one strict formatter factory, so bad input fails the parse rather than
 * rolling over into another date. isOnline reads MaxApplication's static context and needs the
 * Application's onCreate to have run.
 */
package com.elnotor.maxfashions.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elnotor.maxfashions.MaxApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MaxUtils {

    /**
     * Format used for dates shown and typed in the app, such as "25-12-1990".
     */
    private static final String DATE_MONTH_YEAR_FORMAT = "dd-MM-yyyy";
    /**
     * Format the server sends and receives, such as "1990-12-25".
     */
    private static final String YEAR_MONTH_DATE_FORMAT = "yyyy-MM-dd";

    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MaxApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline rather
        // than throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToastOnTop(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Shows the toast at the top centre of the screen with no offset, away from the default
        // bottom position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // The dialog is returned so the caller can dismiss it, as MaxBaseActivity does.
        return progressDialog;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus there is no window token to hide from, so nothing is done.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Lower-case hex md5 of the text, as the server stores passwords.
     */
    public static String getMd5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // With %02x, each signed byte prints as two unsigned hex digits. For example, -1
                // becomes "ff" and 10 becomes "0a", so the 16-byte digest yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run. It is
            // rethrown unchecked so callers need no try.
            throw new RuntimeException(e);
        }
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log.d gets a non-null
        // string.
        Log.d(tag, String.valueOf(message));
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. Large and xlarge screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Parses a day-month-year text such as "25-12-1990"; null when it is empty or not such a date.
     */
    public static Date getDateFromStringOfFormatDateMonthYear(String date) {
        try {
            // The formatter is strict, so "31-02-1990" fails to parse and the method returns null.
            return getDateFormat(DATE_MONTH_YEAR_FORMAT).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * monthOfYear is zero-based, as the date picker gives it.
     */
    public static String getDateStringDateMonthYear(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Only the year, month and day are set, and the time of day stays at now, which the format
        // drops. For example, (1990, 11, 25) gives "25-12-1990".
        calendar.set(year, monthOfYear, dayOfMonth);
        return getDateFormat(DATE_MONTH_YEAR_FORMAT).format(calendar.getTime());
    }

    public static String convertedStringFromYearMonthDateToDateMonthYear(String date) {
        // For example, "1990-12-25" becomes "25-12-1990", and an empty string becomes "".
        return convertDate(date, YEAR_MONTH_DATE_FORMAT, DATE_MONTH_YEAR_FORMAT);
    }

    // Facebook gives the birthday as month/day/year.
    public static String convertedStringFromFacebookDateToDateMonthYear(String date) {
        return convertDate(date, "MM/dd/yyyy", DATE_MONTH_YEAR_FORMAT);
    }

    public static String convertedStringFromDateMonthYearToYearMonthDate(String date) {
        // For example, "25-12-1990" becomes "1990-12-25" for sending to the server.
        return convertDate(date, DATE_MONTH_YEAR_FORMAT, YEAR_MONTH_DATE_FORMAT);
    }

    /**
     * Text that is not a date in fromFormat gives "".
     */
    private static String convertDate(String date, String fromFormat, String toFormat) {
        try {
            // Parses with fromFormat and reformats with toFormat. Both formatters are strict, so a
            // date that does not exist fails like malformed text.
            return getDateFormat(toFormat).format(getDateFormat(fromFormat).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    private static SimpleDateFormat getDateFormat(String format) {
        // Locale.US keeps ASCII digits whatever the device locale is. A new formatter on each call
        // also keeps the unsynchronised SimpleDateFormat out of shared state.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        // A lenient parse would roll "31-02-1990" over 28 February into 03-03-1990. Strict parsing
        // throws instead.
        dateFormat.setLenient(false);
        return dateFormat;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        // Try-with-resources closes the stream whether the write succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failure to open or write the file is logged here and not thrown.
            log("saveBitmap", e.toString());
        }
    }
}
