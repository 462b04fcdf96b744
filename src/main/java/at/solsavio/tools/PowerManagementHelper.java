/*
 * Reads whether this app is exempt from battery optimisation and whether data saver restricts its
 * background data, and opens the system screens where the user can change either. Every screen is
 * opened through start, which logs and drops a failed launch, so callers get no result or
 * exception back. openManufacturerSettings goes to the app details screen whenever the device
 * maker is not one of its three known names or the maker's screen cannot be resolved.
 */
package at.solsavio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Battery-optimisation and data-saver state of this app, and the system screens that change them.
 */
public class PowerManagementHelper {
    private static final String TAG = PowerManagementHelper.class.getSimpleName();

    private PowerManagementHelper() {
    }

    /**
     * A missing PowerManager reports false, the same as not being exempt.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isDataSaverActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before Android 7 (N) there is no restrict-background status, so data saver counts as off
        // there.
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Only the ENABLED status counts. A status where this app is whitelisted, or where data
        // saver is off, gives false.
        return cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    @SuppressLint("BatteryLife")
    public static void requestIgnoreBattery(Activity activity) {
        // The package: URI names this app, so the system dialog asks about this app alone.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        start(activity, intent);
    }

    public static void openAppDetails(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        start(activity, intent);
    }

    /**
     * Opens the maker's own power settings where the device has them, else the app details.
     */
    public static void openManufacturerSettings(Activity activity) {
        // A null maker becomes the empty string, which matches no name and so leads to the app
        // details screen. Lower-casing lets the contains checks match the maker string in any
        // case.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();
        // Each branch names an explicit activity in one maker's system app. The order of the
        // checks matters only if a maker string contained more than one of the names.
        if (maker.contains("huawei")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else if (maker.contains("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (maker.contains("samsung")) {
            intent.setComponent(new ComponentName("com.samsung.android.lool",
                    "com.samsung.android.sm.ui.battery.BatteryActivity"));
        } else {
            openAppDetails(activity);
            return;
        }
        // resolveActivity returns null when no installed activity matches the component, for
        // example when that system app is absent. The fallback is then taken instead of a launch
        // that would fail.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            start(activity, intent);
        } else {
            openAppDetails(activity);
        }
    }

    private static void start(Activity activity, Intent intent) {
        // Any exception, such as ActivityNotFoundException, is logged together with the intent and
        // then dropped, so the caller cannot tell whether the screen opened.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "start: " + intent, ex);
        }
    }
}
