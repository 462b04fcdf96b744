/*
 * Prepares each screen from the shared Common_Settings singleton. setScreen applies the stored
 * orientation and the app theme, styles the action bar with the colour setting and an optional up
 * button, and returns the raw orientation setting. The colour helpers derive the text colours from
 * the action bar and list backgrounds with one luminance rule in getContrastColor. The network
 * helpers read this device's IPv4 and hardware addresses from its network interfaces, and
 * getIPPart builds a subnet prefix from IPAdresse. Several helpers catch and log failures and
 * return a default value instead of throwing.
 */
package at.solsavio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.singleton.Common_Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Screen set-up (orientation, theme, action bar), colours and network helpers used by the screens
 * and the TCP link. setScreen, IPAdresse and getIPPart carry on settings/helper/Functions.
 */
public class Tools {
    private static final String TAG = "Tools";

    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private Tools() {
    }

    /**
     * Sets orientation (setting Screen_Orientation 1 to 4, else unspecified), theme and action bar;
     * a label of -1 keeps the title, 0 clears it, any other value is a string resource id.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static int setScreen(final AppCompatActivity activity, boolean entrybtn, int label) {
        // Orientation and theme are applied even when there is no action bar. With a null activity
        // nothing is applied, but the setting is still read and returned.
        int orientation = setOrientationAndTheme(activity);
        try {
            ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
            if (actionBar != null) {
                setActionBar(actionBar, entrybtn);
                // Neither 0 nor -1 is a resource id to load, so both are excluded before
                // setTitle(int) is called.
                if (label != 0 && label != -1)
                    actionBar.setTitle(label);
                else if (label == 0) {
                    actionBar.setTitle("");
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "setScreen", ex);
        }
        return orientation;
    }

    /**
     * Unlike the int overload, this one always sets the title, and a null title clears it.
     */
    public static int setScreen(final AppCompatActivity activity, boolean entrybtn, String title) {
        int orientation = setOrientationAndTheme(activity);
        try {
            ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
            if (actionBar != null) {
                setActionBar(actionBar, entrybtn);
                actionBar.setTitle(title == null ? "" : title);
            }
        } catch (Exception ex) {
            Log.e(TAG, "setScreen", ex);
        }
        return orientation;
    }

    private static int setOrientationAndTheme(final Activity activity) {
        // The stored value is returned unchanged. A value outside 1 to 4, such as 0 or 7, reaches
        // the caller as it is, although it was applied as unspecified.
        int orientation = Common_Settings.getInstance().getScreen_Orientation();
        try {
            if (activity != null) {
                switch (orientation) {
                    case 1:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 3:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    case 4:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                }
                // Takes effect only before the activity inflates its views.
                activity.setTheme(R.style.MyApp_Light);
            }
        } catch (Exception ex) {
            Log.e(TAG, "setScreen", ex);
        }
        return orientation;
    }

    private static void setActionBar(ActionBar actionBar, boolean entrybtn) {
        // entrybtn controls only the up arrow; the home icon is always hidden.
        actionBar.setDisplayHomeAsUpEnabled(entrybtn);
        actionBar.setDisplayShowHomeEnabled(false);
        // A new ColorDrawable is built from the current setting on each call, so a changed colour
        // shows the next time setScreen runs.
        actionBar.setBackgroundDrawable(new ColorDrawable(getActionBarColor()));
    }

    /**
     * Home/back in the action bar only while the activity may be left (e.g. nothing unsent).
     */
    public static void setBack(Activity activity, boolean enabled) {
        // An activity not based on AppCompatActivity has no support action bar, so for it the call
        // does nothing.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }

    /**
     * Colours the icons and titles of the menu items.
     */
    public static void tintMenu(Menu menu, int color) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate() gives this item its own drawable state, so the filter does not also
                // tint other uses of the same icon.
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // A title is recoloured only when its item also has an icon. Text-only items keep
            // their default title colour.
            if (item.getTitle() != null && icon != null) {
                SpannableString title = new SpannableString(item.getTitle());
                // The span covers the whole title, from index 0 to its length.
                title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
                item.setTitle(title);
            }
        }
    }

    /**
     * Setting Color_ActionBar ("#rrggbb"); an unreadable value gives the default red.
     */
    private static int getActionBarColor() {
        try {
            // A malformed colour string makes parseColor throw, and that lands in the fallback.
            return Color.parseColor(Common_Settings.getInstance().getColor_ActionBar());
        } catch (Exception ex) {
            return Color.parseColor("#c22222");
        }
    }

    public static int getToolbarTextColor() {
        // With the fallback colour (194, 34, 34), luminance is (58.0 + 20.0 + 3.9) / 255 ≈ 0.32,
        // so the toolbar text is white.
        return getContrastColor(getActionBarColor());
    }

    /**
     * Background of the lists: setting Screen_Theme true is black, false grey.
     */
    public static int getBackColor() {
        return Common_Settings.getInstance().getScreen_Theme() ? Color.BLACK : Color.DKGRAY;
    }

    public static int getTextColor() {
        // Both possible backgrounds are dark. Black gives luminance 0 and DKGRAY (68, 68, 68)
        // gives about 0.27, so this returns white in either case.
        return getContrastColor(getBackColor());
    }

    /**
     * Black on light colours, white on dark ones.
     */
    public static int getContrastColor(int color) {
        // This is a weighted sum of the red, green and blue channels scaled to 0..1, and alpha is
        // ignored. For example, white (255, 255, 255) gives 1.0 and gets black text.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // A luminance of exactly 0.5 counts as dark and gets white.
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Without a focused view, the decor view's window token is used, so the hide request still
        // targets this window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Own IPv4 address (first non-loopback), else the fixed name "SolsaVio".
     */
    public static String IPAdresse() {
        StringBuilder sbIP = new StringBuilder();
        try {
            Enumeration<NetworkInterface> em1 = NetworkInterface.getNetworkInterfaces();
            // The null check lets a missing interface list end the loop and give the fallback
            // name.
            while (em1 != null && em1.hasMoreElements()) {
                NetworkInterface nif = em1.nextElement();
                Enumeration<InetAddress> em2 = nif.getInetAddresses();
                while (em2.hasMoreElements()) {
                    InetAddress inetAdr = em2.nextElement();
                    // A dot in the text form picks IPv4, since IPv6 text uses colons. The first
                    // match in interface order wins, and later interfaces are not looked at.
                    if (!inetAdr.isLoopbackAddress() && inetAdr.getHostAddress().contains(".")) {
                        return sbIP.append(inetAdr.getHostAddress()).toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "ERR: " + ex);
        }
        // This is reached when no interface has a non-loopback IPv4 address, or when listing the
        // interfaces threw a SocketException.
        sbIP.append("SolsaVio");
        return sbIP.toString();
    }

    /**
     * The first three parts of the own address ("192.168.1."), else "192.168.0.".
     */
    public static String getIPPart() {
        String[] strIP = IPAdresse().split("\\.");
        if (strIP.length == 4) {
            return strIP[0] + "." + strIP[1] + "." + strIP[2] + ".";
        }
        return "192.168.0.";
    }

    /**
     * Hardware address of the Wi-Fi interface (wlan0), else of the first interface that has one.
     */
    public static String getMacAddress() {
        String found = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces without a hardware address (null or an empty array) are skipped.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X prints a byte as its unsigned value in two upper-case hex digits, so
                    // byte -86 becomes AA and 5 becomes 05. The bytes are joined with colons.
                    sb.append(String.format("%02X", b));
                }
                // wlan0 returns at once. Otherwise only the first interface with an address is
                // kept, and later ones never replace it.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "getMacAddress", ex);
        }
        // The fixed string comes back when no interface had a hardware address, or when an
        // exception occurred before one was found.
        return found.isEmpty() ? "02:00:00:00:00:00" : found;
    }

    public static boolean isWifiEnabled(Context context) {
        // The Wi-Fi service is taken from the application context, not directly from the passed
        // context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Switches Wi-Fi on; from Android 10 apps may not, so the Wi-Fi panel is opened instead.
     */
    @SuppressWarnings("deprecation")
    public static void turnOnWifi(Context context) {
        try {
            // Q is Android 10.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panel = new Intent(Settings.Panel.ACTION_WIFI);
                // NEW_TASK lets the panel start from a context that is not an activity, such as
                // the application context.
                panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(panel);
            } else {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "turnOnWifi", ex);
        }
    }
}
