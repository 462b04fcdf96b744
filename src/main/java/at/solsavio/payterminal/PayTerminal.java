/*
 * Front end for payments: it holds one PayTerminalInterface backend, chosen from the configured
 * PayType, and forwards each request to it. Each request method first records the kind of
 * transaction on the backend's Core and then delegates. All backends receive one shared internal
 * PayTerminalEvent. The current Core is registered as its listener and passes Finished and Message
 * on to the caller's event object. Change swaps backends, removing the old Core as a listener
 * before adding the new one, and loads the stored payments.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.Intent;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.cardcomplete.CardComplete;
import at.solsavio.payterminal.globalpayments.globalpayments;
import at.solsavio.payterminal.gptom.gpTom;
import at.solsavio.payterminal.payenums.PayTransaction;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.payterminal.payone.PayOneTapOnMobile;
import at.solsavio.payterminal.renbeza.RenbeZa;
import at.solsavio.payterminal.viva.viva;
import at.solsavio.payterminal.zvttecs.TECS;
import at.solsavio.payterminal.zvttecs.ZVT;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.NumTools;

public class PayTerminal {
    public static final int API_ID = 20240821;
    private static String TAG = "PayTerminal";
    /**
     * The current backend; the constructor always sets it.
     */
    private PayTerminalInterface _PT;
    /**
     * The event object handed to every backend. It is separate from the caller's e, which gets
     * events through Core._PTMainEvent.
     */
    private PayTerminalEvent _PTEvent = new PayTerminalEvent();

    public String TerminalID = "";

    public PayTerminal(Context ctx , PayTerminalEvent e){

        // When the terminal is inactive, a NonePT is created without registering its Core, storing
        // e or loading stored payments.
        if(!Common_PayTerminal.getInstance().getAktiv()) {
            _PT = new NonePT(ctx, _PTEvent);
        }
        else
        {
            Change(ctx, Common_PayTerminal.getInstance().getType(),e);
        }

    }
    public void Change(Context ctx , PayType nType, PayTerminalEvent e){

        if( _PT != null) {
            // For the same context and the same type, the existing backend is kept and only its
            // events are redirected to the new e.
            if( _PT.core().context != null && ctx == _PT.core().context && nType == _PT.core().payTerminalTyp)
            {
                _PT.core()._PTMainEvent = e;
                return;
            }

            // Unregisters the old Core so that events on the shared _PTEvent no longer reach the
            // previous caller.
            _PTEvent.removeListener(_PT.core());
        }

        switch (nType){
            case ZVT:
                _PT = new ZVT(ctx , _PTEvent);
                break;
            case TECS:
                _PT = new TECS(ctx , _PTEvent);
                break;
            case CardComplete:
                _PT = new CardComplete(ctx , _PTEvent);
                break;
            case globalpayments:
                _PT = new globalpayments(ctx , _PTEvent);
                break;
            case SumUp:
                _PT = new SumUp(ctx , _PTEvent);
                break;
            case POSit:
                // POSit and Sandbox both use RenbeZa and differ only in the label.
                _PT = new RenbeZa(ctx ,RenbeZa.Label.evronix, _PTEvent);
                break;
            case TaponMobile:
                _PT = new PayOneTapOnMobile(ctx , _PTEvent);
                break;
            case gpTom:
                _PT = new gpTom(ctx , _PTEvent);
                break;
            case VIVA:
                _PT = new viva(ctx , _PTEvent);
                break;
            case TaptoPay:
                _PT = new TapToPay(ctx , _PTEvent);
                break;
            case Sandbox:
                _PT = new RenbeZa(ctx , RenbeZa.Label.sandbox, _PTEvent);
                break;
            default:
                _PT = new NonePT(ctx , _PTEvent);
                break;
        }


        //Gespeicherte Zahlungen laden
        PayPool.getInstance().LoadPay(ctx);

        _PTEvent.addListener(_PT.core());
        _PT.core()._PTMainEvent = e;
    }
    public PayTerminalInterface PT(){
        return _PT;
    }
    public Core core(){
        return _PT.core();
    }


    public String DebugInfo() { return _PT.DebugInfo();}

    public String getMessage() {
        return _PT.getMessage();
    }
    public void Stop(){
        _PT.Stop();
    }
    public Intent Pay(boolean Tip){
        // A tip request is dropped when tips are disabled in the terminal settings.
        if(!Common_PayTerminal.getInstance().isTipEnabled()) Tip = false;
        _PT.core().setpayTransaction(PayTransaction.Pay);
        return _PT.Pay(Tip);
    }
    public Intent Storno(String TID , String sAmount) {
        _PT.core().setpayTransaction(PayTransaction.Storno);


        double nAmount = 0;
        // An amount that cannot be parsed leaves nAmount at 0, and the cancellation is still
        // forwarded.
        try { nAmount = NumTools.getDouble(sAmount); } catch (Exception ignore){}
        return _PT.Storno(TID,nAmount);
    }
    public Intent Balance(){
        _PT.core().setpayTransaction(PayTransaction.Balance);
        return _PT.Balance();
    }
    public Intent LastBeleg(){
        _PT.core().setpayTransaction(PayTransaction.LastReceipt);
        return _PT.LastBeleg();
    }
    public void Login(){
        _PT.core().setpayTransaction(PayTransaction.Login);
        _PT.Login();
    }
    public void Logout(){
        _PT.core().setpayTransaction(PayTransaction.Logout);
        _PT.Logout();
    }



}
