/*
 * Wraps a BTPrinter and reports whether its output stream is open, optionally opening a connection
 * first. IsConnected maps a non-null stream to Connect, a null stream to Close, and any exception
 * while connecting to Close after logging it.
 */
package at.solsavio.printer;

import android.content.Context;
import android.util.Log;

import at.solsavio.printer.util.BTPrinter;
import at.solsavio.printer.util.ConState;

public class BTCore {
    private static final String TAG = BTCore.class.getSimpleName();

    public final BTPrinter btPrinter;


    public final Context context;

    public BTCore(Context context) {
        this.context = context;
        btPrinter = new BTPrinter(context);
    }

    public ConState IsConnected(boolean open) {
        // Every path below overwrites this, so Undefined is never returned.
        ConState re = ConState.Undefined;
        try {
            // A connection is only attempted when no stream exists yet and open is true, so
            // repeated calls do not reconnect an open stream.
            if (btPrinter.outputStream == null){
                if (open){
                    btPrinter.StartConnection();
                }
            }

            if (btPrinter.outputStream != null){
                re = ConState.Connect;
            }else{
                re = ConState.Close;
            }
        } catch (Exception e) {
            Log.e(TAG, "IsConnected --- Exception: " + e.getMessage());
            re = ConState.Close;
        }

        return re;
    }

}
