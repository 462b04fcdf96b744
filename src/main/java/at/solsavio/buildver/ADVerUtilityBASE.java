/*
 * Static helpers built on pre-R platform APIs. One returns the default display. One measures the
 * screen through DisplayMetrics. One checks the Bluetooth adapter, logging whether it exists and
 * is on, and requests enabling when it is off. ADVerUtilityR_30 offers display and screen-size
 * versions based on R APIs.
 */
package at.solsavio.buildver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ADVerUtilityBASE {
    public static Display getDisplay(WindowManager windowManager){
        return windowManager.getDefaultDisplay();
    }

    public static Point ScreenSize(Activity activity){
        Point size = new Point();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // DisplayMetrics gives pixel sizes of the default display; x is the width and y the
        // height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        size.x = displayMetrics.widthPixels;
        size.y = displayMetrics.heightPixels;

        return size;
    }

    public static void Bluetooth(Context context, boolean on_or_off) {
        BluetoothAdapter mBluetoothAdapter;

        // test if bluetooth is supported
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter means the device has no Bluetooth, so the method only logs and returns.
        if (mBluetoothAdapter == null) {
            Log.d("App31Log", "Bluetooth Not Available");
            return;
        }
        Log.d("App31Log", "Bluetooth Available");
        // test if bluetooth is on
        if (mBluetoothAdapter.isEnabled()) {
            Log.d("App31Log", "Bluetooth On");
        } else {
            Log.d("App31Log", "Bluetooth Off");
            // turn on bluetooth
            mBluetoothAdapter.enable();
            Log.d("App31Log", "Bluetooth Turning On");
        }
    }
}
