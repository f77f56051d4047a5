/*
 * Static helpers for platform facts and conversions: storage paths with fallbacks, a device
 * identifier, wrapping raw file descriptors, reading manifest meta-data, sizing the screen,
 * building intents from URLs and hiding the system bars. The methods stand alone except for three
 * links: getExternalCachePath falls back to getInternalCachePath, isTabletDisplay reads
 * getDisplayMetrics, and intentForURL uses getQueryParameter for the mailto body. The only shared
 * state is the display metrics cache, which is guarded by the synchronized getDisplayMetrics.
 */
package com.g5e;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class KDUtils {

    public static String		getInternalDataPath (Context context) {
        String out;

        // Any Throwable, including a NullPointerException when the directory comes back null,
        // switches to a path built from the data directory and package name; the fallback ends in
        // a slash while the primary path does not.
        try {
            File filesDir = context.getFilesDir();
            out = filesDir.getAbsolutePath();
        }
        catch (Throwable e) {
            File dataDir = Environment.getDataDirectory();
            out = dataDir.getAbsolutePath() + "/data/" + context.getPackageName() + "/files/";
        }
        return out;
    }

    public static String		getInternalCachePath (Context context) {
        String out;

        try {
            File cacheDir = context.getCacheDir();
            out = cacheDir.getAbsolutePath();
        }
        catch (Throwable e) {
            File dataDir = Environment.getDataDirectory();
            out = dataDir.getAbsolutePath() + "/data/" + context.getPackageName() + "/cache/";
        }
        return out;
    }

    public static String		getExternalDataPath (Context context) {
        String out;

        // getExternalFilesDir returns null when shared storage is unavailable, which lands in the
        // catch and yields the Android/data path under the external storage root.
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            out = externalFilesDir.getAbsolutePath();
        }
        catch (Throwable e) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            out = externalStorageDir.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/";
        }
        return out;
    }

    public static String		getExternalCachePath (Context context) {
        String out;

        try {
            File externalCacheDir = context.getExternalCacheDir();
            out = externalCacheDir.getAbsolutePath();
        }
        catch (Throwable e) {
            out = getInternalCachePath(context);
        }
        return out;
    }

    public static String getUDID (Context context) {
        // Lookup order is ANDROID_ID, then the telephony device ID, then a value read from private
        // preferences; the result is null when all three are absent.
        String out = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ((out == null) || (out.equals("9774d56d682e549c"))) { // Trap the case where we get a null or known-bad value
            // A missing permission or a device without telephony throws here, and the error is
            // swallowed so the preferences fallback still runs.
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); // ... and then try retrieving the deviceId instead
                String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    return deviceId;
                }
            }
            catch (Throwable e) {
            }

            // Fall back to an id previously stored in shared prefs, if any
            SharedPreferences prefs = context.getSharedPreferences( "com.arellomobile.android.push.deviceid", Context.MODE_PRIVATE);
            return prefs.getString( "deviceid", null );
        }
        return out;
    }

    /**
     * Wraps a raw descriptor in a ParcelFileDescriptor that takes ownership of fd, so closing the
     * result closes fd.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static final ParcelFileDescriptor adoptParcelFd (int fd) {
        ParcelFileDescriptor out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            out = ParcelFileDescriptor.adoptFd(fd);
        }
        else {
            // The ParcelFileDescriptor(FileDescriptor) constructor isn't public,
            // so build the descriptor and call it through reflection.
            try {
                Field f = FileDescriptor.class.getDeclaredField("descriptor");
                f.setAccessible(true);

                FileDescriptor fileDescriptor = new FileDescriptor();
                f.setInt(fileDescriptor, fd);

                Constructor<ParcelFileDescriptor> constructor = ParcelFileDescriptor.class.getDeclaredConstructor(FileDescriptor.class);
                constructor.setAccessible(true);

                out = constructor.newInstance(fileDescriptor);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Returns the decoded value of the first pair in the query whose key matches exactly, or null.
     * For 'mailto:x?subject=a&body=hi%20there' and key 'body', the query is
     * 'subject=a&body=hi%20there'. The key matches at index 10 after an '&', and the value runs to
     * the end and decodes to 'hi there'.
     */
    public static String getQueryParameter (String url, String key) {
        String out = null;

        int index = url.indexOf('?');
        if (index != -1) {
            String query = url.substring(index + 1);
            String encodedKey = Uri.encode(key, null);

            int encodedKeyLength = encodedKey.length();
            // This is the last start position that still leaves room for the key plus its '='.
            int encodedKeySearchEnd = query.length() - (encodedKeyLength + 1);

            int encodedKeySearchIndex = 0;
            while (encodedKeySearchIndex <= encodedKeySearchEnd) {
                int keyIndex = query.indexOf(encodedKey, encodedKeySearchIndex);
                if (keyIndex == -1) {
                    break;
                }
                int endOfKey = keyIndex + encodedKeyLength;
                if (endOfKey >= query.length()) {
                    break;
                }

                // A match followed by anything but '=' belongs to a longer key such as 'bodyx=1',
                // so the search resumes past it.
                if (query.charAt(endOfKey) != '=') {
                    encodedKeySearchIndex = endOfKey + 1;
                    continue;
                }
                // A match that is not at the start and not after '&' is the tail of another key,
                // such as 'xbody=1'.
                if (keyIndex != 0 && query.charAt(keyIndex - 1) != '&') {
                    encodedKeySearchIndex = endOfKey + 1;
                    continue;
                }

                // The value ends at the next '&' or at the end of the query; a trailing 'body='
                // gives an empty string, not null.
                int nextAmp = query.indexOf('&', endOfKey);
                if (nextAmp == -1) {
                    nextAmp = query.length();
                }

                out = query.substring(endOfKey + 1, nextAmp);
                out = Uri.decode(out);
                break;
            }
        }
        return out;
    }

    /**
     * Cached metrics shared by all callers, set only when the display already reported width >=
     * height.
     */
    private static DisplayMetrics m_DisplayMetrics = null;
    /**
     * Returns metrics with widthPixels >= heightPixels. A display that reports portrait is never
     * cached, so its swapped copy is rebuilt on every call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static synchronized DisplayMetrics getDisplayMetrics (Context context) {
        DisplayMetrics outMetrics;

        if (m_DisplayMetrics == null) {
            outMetrics = new DisplayMetrics();

            // Real metrics include the navigation bar area where available
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                display.getRealMetrics(outMetrics);
            }
            else {
                display.getMetrics(outMetrics);
            }

            // Always return width > height
            int w = outMetrics.widthPixels, h = outMetrics.heightPixels;
            // For example, 800x1280 becomes 1280x800 here, while 1280x800 is kept and cached.
            if (w < h) {
                outMetrics.widthPixels = h;
                outMetrics.heightPixels = w;
            }
            else {
                // The corrections below change this same object, so the cached copy already
                // includes them and later calls don't apply them again.
                m_DisplayMetrics = outMetrics;
            }

            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1)) {
                // Android 3.x: subtract the on-screen navigation bar height
                outMetrics.heightPixels -= 48;
            }
            else if (Build.MODEL.equals("Kindle Fire")) {
                // Model-specific corrections: this model loses 20 px of height, and the next one
                // has its density forced to 312 dpi on both axes.
                outMetrics.heightPixels -= 20;
            }
            else if (Build.MODEL.equals("HTC One X")) {
                outMetrics.xdpi = outMetrics.ydpi = 312.0f;
            }
        }
        else {
            outMetrics = m_DisplayMetrics;
        }
        return outMetrics;
    }

    /**
     * Estimates the diagonal in inches as sqrt((w² + h²) / (xdpi · ydpi)), rounded to the nearest
     * inch; 7 or more counts as a tablet. For example, 1280x800 at 213 dpi gives sqrt(2278400 /
     * 45369) ≈ 7.09, which rounds to 7, so the result is true.
     */
    public static boolean isTabletDisplay (Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);

        double dwidth = metrics.widthPixels,
                dheight = metrics.heightPixels,
                dx = metrics.xdpi,
                dy = metrics.ydpi,
                dp = Math.sqrt(((dwidth * dwidth) + (dheight * dheight)) / (dx * dy));

        return Math.floor(0.5 + dp) >= 7;
    }

    /**
     * Looks in the calling activity's meta-data first, then in the application's. Any failure,
     * including a missing key or bundle, falls through to the next step, and the result is null
     * when neither has the key. Values come back via toString, so an integer 5 yields "5".
     */
    public static String getMetaDataString (Context context, String key) {
        String out = null;

        if (context instanceof Activity) try {
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(((Activity)context).getIntent().getComponent(), PackageManager.GET_META_DATA);
            out = activityInfo.metaData.get(key).toString();
            return out;
        }
        catch (Throwable e) {
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            out = applicationInfo.metaData.get(key).toString();
        }
        catch (Throwable e) {
        }
        return out;
    }

    /**
     * Non-mailto URLs, and mailto URLs without a body, become a plain ACTION_VIEW intent. A mailto
     * with a body becomes ACTION_SEND, with To, Cc and subject extras added only when they are
     * non-empty.
     */
    public static Intent intentForURL (String urlString) {
        Uri uri = Uri.parse(urlString);

        Intent out = new Intent(Intent.ACTION_VIEW, uri);
        if (MailTo.isMailTo(urlString)) {
            String body = getQueryParameter(urlString, "body");
            if (body != null) {
                // The type stays text/html even when isBuggyHTML puts the raw markup into
                // EXTRA_TEXT.
                boolean isHTML = body.startsWith("<html>");
                boolean isBuggyHTML = Build.MANUFACTURER.equalsIgnoreCase("amazon") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);

                out.setAction(Intent.ACTION_SEND);
                out.setType(isHTML ? "text/html" : "text/plain");

                MailTo mail = MailTo.parse(urlString);

                String address = mail.getTo();
                if ((address != null) && !address.isEmpty()) {
                    out.putExtra(Intent.EXTRA_EMAIL, new String[]{ address });
                }
                address = mail.getCc();
                if ((address != null) && !address.isEmpty()) {
                    out.putExtra(Intent.EXTRA_CC, new String[]{ address });
                }
                String subject = mail.getSubject();
                if ((subject != null) && !subject.isEmpty()) {
                    out.putExtra(Intent.EXTRA_SUBJECT, subject);
                }

                // HTML bodies carry both rendered Spanned text and the raw markup, so both
                // plain-text and HTML-aware mail apps have something to use.
                if (isHTML && !isBuggyHTML) {
                    out.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                    out.putExtra(Intent.EXTRA_HTML_TEXT, body);
                }
                else {
                    out.putExtra(Intent.EXTRA_TEXT, body);
                }
            }
        }
        return out;
    }

    /**
     * Hides the bars as far as each API level allows: sticky immersive on 19+, a fullscreen layout
     * with low profile on 16-18, fullscreen with low profile on 14-15, and nothing below 14.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setFullscreenUiVisibility (View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int fullscreen = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY	|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE				|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION		|
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN			|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION				|
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(fullscreen);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN	|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE				|
                    View.SYSTEM_UI_FLAG_FULLSCREEN					|
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setSystemUiVisibility(	View.SYSTEM_UI_FLAG_FULLSCREEN	|
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
