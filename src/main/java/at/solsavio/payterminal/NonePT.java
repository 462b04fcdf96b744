/*
 * Serves as the terminal when none is active or the configured type is unknown. Every request does
 * nothing: the Intent-returning ones give null, Login and Logout are empty and the info methods
 * return empty strings. Its Core is tagged PayType.None, which PayTerminal.Change compares against
 * before deciding whether to build a new backend.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;

public class NonePT implements PayTerminalInterface {

    private final PayTerminalEvent _ptEvent;
    private final Core _Core;

    private static final String NonePT = "ZVT";


    public NonePT(Context ctx , PayTerminalEvent e){
        _Core = new Core(ctx);
        _Core.payTerminalTyp = PayType.None;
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
    public void Stop(){
        _Core.payState = PayState.None;
    }
    @Override
    public Intent Pay(boolean Tip){return null;}
    @Override
    public Intent Storno(String StornoID , double nAmount){return null;}
    @Override
    public Intent Balance(){
        return null;
    }
    @Override
    public void Login(){}
    @Override
    public void Logout(){}
    @Override
    public Intent LastBeleg(){
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onIntentResult(int requestCode, Uri uri) {}

}
