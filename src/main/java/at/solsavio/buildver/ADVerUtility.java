/*
 * Interface for building a Notification for an activity and for vibrating; BaseADVerUtil
 * implements it abstractly.
 */
package at.solsavio.buildver;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;

public interface ADVerUtility {
    Notification notfi (Activity activity, String Name, int ord);
    void vibrate(Context context, long Millisecond);
}
