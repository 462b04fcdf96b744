/*
 * Returns a Display and chooses the API by SDK level. On Android R and later it builds a display
 * context for display id 0 through DisplayManagerCompat and asks that context for its display.
 * Earlier versions use WindowManager.getDefaultDisplay, which R deprecated.
 */
package at.solsavio.buildver;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.hardware.display.DisplayManagerCompat;

public class ADVerManager {
    public Display getDisplay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDisplayPostR(context);
        } else {
            return getDisplayPreR((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        }
    }

    private Display getDisplayPostR(Context context) {
        DisplayManagerCompat displayManager = DisplayManagerCompat.getInstance(context);
        // Id 0 is the platform's default display.
        Context displayContext = context.createDisplayContext(displayManager.getDisplay(0));

        return displayContext.getDisplay();
    }

    private Display getDisplayPreR(WindowManager windowManager) {
        return windowManager.getDefaultDisplay();
    }
}
