/*
 * Static helpers; counter is the only state. The preference methods open private SharedPreferences
 * files by name and store objects as Gson JSON strings. postFeedback reads the registration id and
 * country code from the file named after the package and sends them with each report.
 */
package com.torlevio.fmo.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;

import api.ApiService;
import config.AppConstants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helpers: preferences, feedback to the backend, app launching and small UI bits.
 */
public class CommonUtils {

    private static final String NO_INTERNET_TEXT = "No internet connection. ";
    private static final String NETWORK_SETTINGS_TEXT = "Open network settings";

    /**
     * Taps counted towards the next interstitial (see AppConstants.interstitialInterval).
     */
    public static int counter;

    /**
     * Reads an object stored as Gson JSON; null when the key is absent.
     */
    public static <T> T getObjectPref(Context context, String prefsName, String key, Class<T> cls) {
        // If the key holds malformed JSON, Gson throws a JsonSyntaxException here rather than
        // returning null.
        String json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }

    /**
     * Reads a string; "" when the key is absent.
     */
    public static String getStringPref(Context context, String prefsName, String key) {
        // Opening the same name from any context gives the same private file, so writers and
        // readers only need to agree on prefsName and key.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Stores an object as Gson JSON.
     */
    public static void setObjectPref(Context context, String prefsName, String key, Object value) {
        // Gson writes a null value as the text "null", and getObjectPref later reads that back as
        // null.
        setStringPref(context, prefsName, key, new Gson().toJson(value));
    }

    public static void setStringPref(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this sees the new value.
        editor.apply();
    }

    public static void setStatusBarBlack(Activity activity) {
        // setStatusBarColor takes effect only with this flag set, and both calls need API 21.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * The no-internet text with a link to the network settings; the TextView needs
     * LinkMovementMethod for the link to work.
     */
    public static CharSequence createNoInternetMessage(Context context) {
        SpannableString message = new SpannableString(NO_INTERNET_TEXT + NETWORK_SETTINGS_TEXT);
        // The span runs from the end of NO_INTERNET_TEXT to the end of the text, so only "Open
        // network settings" is clickable. EXCLUSIVE_EXCLUSIVE keeps text inserted at its edges out
        // of the link.
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // NEW_TASK is needed because the widget's context may not be an activity, and
                // starting an activity from a non-activity context requires that flag.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widget.getContext().startActivity(intent);
            }
        }, NO_INTERNET_TEXT.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    /**
     * Reports an issue with a category or app to the backend (APPCatExc). The answer is ignored and
     * nothing is thrown.
     */
    public static void postFeedback(Context context, String uname, String pass, String pkg, String issue, String catId) {
        try {
            // Both values come from the preferences file named after the package; missing ones are
            // sent as empty strings.
            String regId = getStringPref(context, context.getPackageName(), AppConstants.registrationKeyName);
            String cc = getStringPref(context, context.getPackageName(), AppConstants.countryCodeKey);
            // The call takes catId before pkg, the reverse of this method's parameter order.
            ServiceLocator.getClient(context).create(ApiService.class)
                    .postAppCategoryExchange(uname, pass, catId, pkg, issue, regId, cc)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
        } catch (Exception e) {
            // Only failures while building or enqueuing the call reach this catch; network errors
            // go to the empty onFailure instead.
            e.printStackTrace();
        }
    }

    /**
     * The "VideoID" query parameter of a link.
     */
    public static String getVideoId(String link) {
        // The parameter name is matched case-sensitively, and a link without that parameter gives
        // null.
        return Uri.parse(link).getQueryParameter("VideoID");
    }

    public static boolean isPackageInstalledFromActivity(String packageName, Activity activity) {
        try {
            // When no package of that name is visible, this throws NameNotFoundException, which
            // turns into false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the launcher activity of an installed app.
     */
    public static void launchApp(String packageName, Activity activity) {
        // The intent is null when the app is absent or has no launcher activity, and then nothing
        // happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the app's store page, in the market app or else in the browser.
     */
    public static void openStorePage(String packageName, Activity activity) {
        try {
            // When no app handles market: links, this throws ActivityNotFoundException, which
            // switches to the web URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
