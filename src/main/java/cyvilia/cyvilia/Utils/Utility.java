/*
 * Keeps the app's settings in one private SharedPreferences file, each getter supplying a default
 * so a fresh install reads usable values. It also hands out the pieces the Retrofit calls need:
 * type strings, Unix time, version name and the MD5 sign. Writes go through apply, so a new value
 * is readable at once while the disk write happens later. It also strips the HTML wrapper from
 * server answers and swaps the system keyboard for a custom KeyboardView.
 */
package cyvilia.cyvilia.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import cyvilia.cyvilia.R;

/**
 * The app's stored settings and the small helpers that every screen shares.
 */
public class Utility {

    /**
     * Name of the one preferences file; renaming it would leave every stored setting behind.
     */
    private static final String PREFS = "cyvilia";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUserID(Context context) {
        // An empty string means no user is stored yet.
        return getString(context, "user_id", "");
    }

    public static void setUserID(Context context, String userID) {
        putString(context, "user_id", userID);
    }

    public static String getUserPassword(Context context) {
        return getString(context, "user_password", "");
    }

    public static void setUserPassword(Context context, String password) {
        putString(context, "user_password", password);
    }

    public static String getBaseUrl(Context context) {
        // Falls back to the default_base_url resource. A stored change reaches the services only
        // through ServiceGenerator.changeApiBaseUrl.
        return getString(context, "base_url", context.getString(R.string.default_base_url));
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        putString(context, "base_url", baseUrl);
    }

    public static String getLiveResultBaseUrl(Context context) {
        // The live-result server follows the same pattern; its Retrofit is rebuilt by
        // ServiceGeneratorLiveResult.
        return getString(context, "live_result_base_url", context.getString(R.string.default_live_result_base_url));
    }

    public static void setLiveResultBaseUrl(Context context, String baseUrl) {
        putString(context, "live_result_base_url", baseUrl);
    }

    /** The account's bet format, 1 to 4. */
    public static int getFormat(Context context) {
        // The format is 1 until one is stored.
        return prefs(context).getInt("format", 1);
    }

    public static void setFormat(Context context, int format) {
        prefs(context).edit().putInt("format", format).apply();
    }

    public static boolean getIsAgent(Context context) {
        return prefs(context).getBoolean("is_agent", false);
    }

    public static void setIsAgent(Context context, boolean isAgent) {
        prefs(context).edit().putBoolean("is_agent", isAgent).apply();
    }

    /** The agent's players, comma separated; "" when none. */
    public static String getPlayerList(Context context) {
        return getString(context, "player_list", "");
    }

    public static void setPlayerList(Context context, String playerList) {
        putString(context, "player_list", playerList);
    }

    public static boolean getAutoSms(Context context) {
        // Off until NotificationActivity turns it on, so orders ask for no SMS by default.
        return prefs(context).getBoolean("auto_sms", false);
    }

    public static void setAutoSms(Context context, boolean autoSms) {
        prefs(context).edit().putBoolean("auto_sms", autoSms).apply();
    }

    /** The language chosen in LanguageActivity ("en" or "zh"); "" while none is chosen. */
    public static String getLanguage(Context context) {
        return getString(context, "language", "");
    }

    public static void setLanguage(Context context, String language) {
        putString(context, "language", language);
    }

    public static boolean getDefault123(Context context) {
        return prefs(context).getBoolean("default_123", false);
    }

    /** The font-size level, 1 to 4, matching text_size_B1 to text_size_B4. */
    public static int getFontSizeForOthers(Context context) {
        // Defaults to level 2, which FontSizeActivity turns into fontScale 1.
        return prefs(context).getInt("font_size", 2);
    }

    /**
     * getSign appends this key last, after the time, so the server has to use the same key.
     */
    public static String getSecretKey() {
        return "cyv-order-2018";
    }

    /** The order server's signature of a call: MD5(MD5(password).unixTime.secret key); "" if MD5 fails. */
    public static String getSign(String password, String unixTime) {
        try {
            // Worked example: at time 1500000000, the outer MD5 hashes the 32 hex characters of
            // MD5(password), then ".1500000000.", then the key, so the sign changes every second.
            return MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(password) + "." + unixTime + "." + getSecretKey());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java requires every platform to provide MD5 and UTF-8, so this branch is not
            // expected to run.
            return "";
        }
    }

    /**
     * The live-result server's key, kept separate from the order server's.
     */
    public static String getSecretKeyLiveResult() {
        return "cyv-live-2018";
    }

    /**
     * Each type string matches the path of its call, for example "dailyreport" for
     * ReportService.onDailyReport.
     */
    public static String getTypeLogin() {
        return "login";
    }

    public static String getTypeOrder() {
        return "order";
    }

    public static String getTypeChangePassword() {
        return "changepassword";
    }

    public static String getTypeHelp() {
        return "help";
    }

    public static String getTypePackage() {
        return "package";
    }

    public static String getTypePackageH() {
        return "packageh";
    }

    public static String getTypeDailyReport() {
        return "dailyreport";
    }

    public static String getTypeReprint() {
        return "reprint";
    }

    public static String getUnixTime() {
        // Integer division drops the milliseconds, so 1500000000123 ms gives "1500000000".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String getUnixTimeMillis() {
        // The same clock, kept in milliseconds.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws a checked exception; the app's own package is installed, so "" is
            // only a fallback.
            return "";
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the check
        // before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The server's answer without its html, body and meta wrapper. */
    public static String getContentFromHTML(String html) {
        // null gives "", which JSONObject rejects, so DrawAnalyticZ then logs and keeps empty
        // lists.
        if (html == null) return "";
        // The match is case-insensitive and removes only html, body and meta tags, so
        // "<HTML><body>{"a":1}</body></HTML>" gives {"a":1}.
        return html.replaceAll("(?i)</?(html|body)>|<meta[^>]*>", "").trim();
    }

    public static void showCustomKeyboard(View v, KeyboardView keyboardView, Activity activity) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // With v null, the custom keyboard shows but the soft keyboard is left as it is.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden through the window that v belongs to.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideCustomKeyboard(KeyboardView keyboardView) {
        // GONE also gives the keyboard's layout space back.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public static boolean isCustomKeyboardVisible(KeyboardView keyboardView) {
        // INVISIBLE and GONE both count as hidden.
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
