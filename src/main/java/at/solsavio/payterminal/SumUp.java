/*
 * Backend for the SumUp type that carries out no payments. Pay only sends a message through the
 * shared event saying that no payment is possible and returns null. Logout sends a logout message,
 * Login only logs, and the other requests return null or empty strings. Messages travel through
 * the PayTerminalEvent given by PayTerminal to the registered Core, which passes them to the
 * caller.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;

public class SumUp implements PayTerminalInterface {

    private final PayTerminalEvent _ptEvent;
    private final Core _Core;
    private static final String TAG = "SumUp";

    public SumUp(Context ctx , PayTerminalEvent e){
        _Core = new Core(ctx);
        _Core.payTerminalTyp = PayType.SumUp;
        _ptEvent = e;
    }

    @Override
    public String DebugInfo() {
        return "";
    }
    @Override
    public String getMessage(){
        return "";
    }
    public Core core(){return _Core;}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only logs the codes; the result is not processed.
        Log.i(TAG , "onActivityResult - requestCode: "+ requestCode + "  - resultCode: " + resultCode);
    }

    @Override
    public void Stop(){
        _Core.payState = PayState.None;
    }
    @Override
    public Intent Pay(boolean Tip){
        Log.v(TAG,"Pay_SumUp");
        // Reported as a message event saying that no payment is possible; the null return means
        // there is no Intent to launch.
        Message("Kein Zahlvorgang m\u00f6glich.");
        return null;
    }
    @Override
    public Intent Storno(String StornoID , double nAmount){
        return null;
    }
    @Override
    public Intent Balance(){
        return null;
    }
    @Override
    public void Login(){
        Log.v(TAG,"Login_SumUp");
    }
    @Override
    public void Logout(){
        Message("SumUp abgemeldet.");
    }

    @Override
    public Intent LastBeleg(){
        return null;
    }

    @Override
    public void onIntentResult(int requestCode, Uri scanResult) {

    }

    /**
     * Fires on the shared PayTerminalEvent, whose listener is the current Core.
     */
    private void Message(String MSG) {_ptEvent.fireMessage(MSG);}

    private enum SumUpWork
    {
        None,
        Login,
        Pay
    }
    private enum SumUpProcPay
    {
        None,
        Init,
        LoginWait,
        PrePareFor,
        StartPay,
        WaitPaying,
        Logout,
        Finished
    }


}
