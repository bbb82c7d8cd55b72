package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import models.User;

/**
 * Network calls and the small preferences the app keeps: the push choice, the saved e-edition
 * user and the date of the last unread-counter request.
 */
public class ConnectivityUtil {

    private static final String PREFS = "lematin";
    private static final int TIMEOUT = 15000;

    /** GET; the body of the answer, or "" when the request fails. */
    public static String getRequest(String url) {
        return request(url, null);
    }

    /** POST of a form body that is already url-encoded; the answer, or "" on failure. */
    public static String postRequest(String url, String body) {
        return request(url, body);
    }

    private static String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static boolean isConnectedToNetwork(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /** "yyyy-MM-dd HH:mm:ss" from the server as "dd/MM/yyyy HH:mm"; "" when there is no date. */
    public static String dateShortFormat(String date) {
        if (date == null || date.length() == 0 || date.equals("null")) return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).parse(date);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The first address of this device that is not a loopback one, or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** -1 while the user has not chosen, 1 to allow push messages, 0 to deny them. */
    public static int getPush(Context context) {
        return preferences(context).getInt("push", -1);
    }

    public static void setPush(Context context, int push) {
        preferences(context).edit().putInt("push", push).apply();
    }

    /** The e-edition user saved by "remember me", or null. */
    public static User getUser(Context context) {
        SharedPreferences preferences = preferences(context);
        String email = preferences.getString("user_email", null);
        if (email == null) return null;
        return new User(email, preferences.getString("user_mdp", ""));
    }

    public static void setUser(Context context, User user) {
        preferences(context).edit().putString("user_email", user.getEmail()).putString("user_mdp", user.getMdp()).apply();
    }

    public static void deleteUser(Context context) {
        preferences(context).edit().remove("user_email").remove("user_mdp").apply();
    }

    /**
     * The date of the previous unread-counter request ("" the first time), so that each request
     * counts only what came after it; now is kept for the next one.
     */
    public static String getLastDate(Context context) {
        SharedPreferences preferences = preferences(context);
        String last = preferences.getString("last_date", "");
        preferences.edit().putString("last_date", new SimpleDateFormat("yyyyMMddHHmmss", Locale.FRANCE).format(new Date())).apply();
        return last;
    }
}
