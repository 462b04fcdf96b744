/*
 * Backend for the TaptoPay type whose requests have no effect. Pay, Storno, Balance and LastBeleg
 * return null, while Login, Logout and Stop do nothing. DebugInfo and getMessage return empty
 * strings. Its Core is tagged PayType.TaptoPay so that PayTerminal.Change can recognise it and
 * reuse it for the same context.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayType;

public class TapToPay implements PayTerminalInterface {
    private static final String TAG = "TapToPay";
    private final PayTerminalEvent _ptEvent;
    private final Core _Core;

    public TapToPay(Context ctx , PayTerminalEvent e){
        _Core = new Core(ctx);
        _Core.payTerminalTyp = PayType.TaptoPay;
        _ptEvent = e;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results are only logged and not acted on.
        Log.i(TAG , "onActivityResult - requestCode: "+ requestCode + "  - resultCode: " + resultCode);
    }

    @Override
    public Core core() {
        return _Core;
    }

    @Override
    public String DebugInfo() {
        return "";
    }
    @Override
    public String getMessage(){
        return "";
    }

    @Override
    public void Stop() {

    }

    @Override
    public Intent Pay(boolean Tip) {
        return null;
    }

    @Override
    public Intent Storno(String StornoID, double nAmount) {
        return null;
    }

    @Override
    public Intent Balance() {
        return null;
    }

    @Override
    public void Login() {

    }

    @Override
    public void Logout() {

    }

    @Override
    public Intent LastBeleg() {
        return null;
    }

    @Override
    public void onIntentResult(int requestCode, Uri scanResult) {

    }
}
