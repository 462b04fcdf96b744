package at.solsavio.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a download address (e.g. a new version of the app) in the browser.
 */
public class HTTPUpdater {
    private static final String TAG = HTTPUpdater.class.getSimpleName();

    private HTTPUpdater() {
    }

    public static void openBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "openBrowser: " + url, ex);
        }
    }
}
