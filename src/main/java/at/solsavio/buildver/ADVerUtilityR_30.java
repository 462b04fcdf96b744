/*
 * Static display helpers built on APIs added in Android R. getDisplay resolves display id 0
 * through a display context. ScreenSize measures the current window minus the system bars.
 * ADVerUtilityBASE holds the older equivalents.
 */
package at.solsavio.buildver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.hardware.display.DisplayManagerCompat;

public class ADVerUtilityR_30 {
    static public Display getDisplay(Context context){
        DisplayManagerCompat displayManager = DisplayManagerCompat.getInstance(context);
        Context displayContext = context.createDisplayContext(displayManager.getDisplay(0));

        return displayContext.getDisplay();
    }

    static public Point ScreenSize(Activity activity){
        Point size = new Point();

        WindowManager wm = activity.getWindowManager();
        WindowMetrics metrics = wm.getCurrentWindowMetrics();

        WindowInsets windowInsets = metrics.getWindowInsets();
        // Insets are taken ignoring visibility, so hidden status or navigation bars are still
        // subtracted.
        Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

        // Example: bounds 1080 x 2400 with a 63 px status bar and a 126 px navigation bar give
        // 1080 x 2211.
        size.x = metrics.getBounds().width() - insets.left - insets.right;
        size.y = metrics.getBounds().height() - insets.top - insets.bottom;

        return size;
    }
}
