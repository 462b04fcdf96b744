/*
 * Broadcast receiver that only logs the action of each intent it receives and does no other work.
 */
package at.solsavio.connect.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AndEventReceiver extends BroadcastReceiver {
    private static final String TAG = AndEventReceiver.class.getSimpleName ();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is logged as the text null.
        Log.i ( TAG, "=============================================================    AndEventReceiver - onReceive" + intent.getAction ());
    }
}
