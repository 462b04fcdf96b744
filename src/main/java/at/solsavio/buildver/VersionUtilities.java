/*
 * Static helpers that choose an Android code path by the running SDK level. Screen size and
 * display lookups go to the API 30 helper or the base helper. Vibration uses VibratorManager from
 * API 31, VibrationEffect from API 26, and the plain duration call below that. Receiver
 * registration goes through ContextCompat, unregistration logs instead of throwing, and StopApp
 * ends the app's own process. Apart from the log tag, the methods share no state.
 */
package at.solsavio.buildver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class  VersionUtilities {
    private static final String TAG = VersionUtilities.class.getSimpleName ();

    public static Point ScreenSize(Activity app){
        // The LOLLIPOP branch and the final else call the same base helper, so only API 30 and
        // newer take a different path.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ) { return ADVerUtilityR_30.ScreenSize ( app ); }
        else if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) { return ADVerUtilityBASE.ScreenSize ( app ); }
        else { return ADVerUtilityBASE.ScreenSize ( app ); }
    }

    public static void regReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        Log.v ( TAG, "regReceiver - " + context.getClass().getSimpleName() );
        // NOT_EXPORTED keeps it to broadcasts from this app; below API 33, where the flag does not
        // exist, ContextCompat guards the receiver with the app's own signature permission.
        ContextCompat.registerReceiver ( context, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED );
    }

    public static void unregReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        Log.v ( TAG, "unregReceiver - " + context.getClass().getSimpleName() );
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch turns a second unregister into a log entry instead of a crash.
        try { context.unregisterReceiver ( broadcastReceiver ); }
        catch ( Exception ex ) { Log.e ( TAG, context.getClass().getName() + " - unregisterReceiver" ); }
    }

    public static void StopApp(){
        Log.w ( TAG, "StopApp" );
        // Kills the current process by its own pid, so the caller should not count on anything
        // after this call running.
        android.os.Process.killProcess ( android.os.Process.myPid() );
        System.exit ( 0 );
    }

    public static void vibrate(Context context, long milliseconds) {
        // On API 26 and newer, VibrationEffect.createOneShot rejects a duration of zero or less
        // with an IllegalArgumentException, so milliseconds must be positive.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            // In Android 12 und höher wird VibratorManager verwendet
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            // A missing vibrator service ends the call silently, with no vibration and no error.
            if (vibratorManager != null) {
                Vibrator vibrator = vibratorManager.getDefaultVibrator();
                // Neue Vibrations-API
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Für Android 8.0 bis 11
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            // Für Versionen unter Android 8.0
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        }
    }


    /**
     * The lint check for a missing permission is suppressed, so the permission check is left to
     * the caller; the base helper is used for every SDK level.
     */
    @SuppressLint("MissingPermission")
    public static void Bluetooth(Context context, boolean bEnable){
        ADVerUtilityBASE.Bluetooth ( context, bEnable );
    }

    /**
     * From API 30 the helper receives the context itself; below that it receives the window
     * manager taken from the context.
     */
    public static Display getDisplay(Context context){
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            // Android 11 (API 30) oder neuer
            return ADVerUtilityR_30.getDisplay ( context );
        }
        else {
            // zurück zur alten Methode für Android 10 und älter
            return ADVerUtilityBASE.getDisplay ( (WindowManager) context.getSystemService ( Context.WINDOW_SERVICE ) );
        }
    }
}
