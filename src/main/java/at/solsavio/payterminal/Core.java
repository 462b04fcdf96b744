package at.solsavio.payterminal;

import android.content.Context;
import android.widget.Toast;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayTransaction;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;

/**
 * Listener attached to the shared terminal event; forwards finished and message callbacks to the
 * caller's event in _PTMainEvent.
 */
public class Core implements PayTerminalListener {
    private PayTransaction _payTransaction = PayTransaction.None;
    public PayState payState = PayState.None;
    public PayTerminalEvent _PTMainEvent;
    private Toast _toast;
    public Context context;
    public PayType payTerminalTyp;

    public Core(Context octx){
        context = octx;
        payTerminalTyp = Common_PayTerminal.getInstance().getType();
    }

    public PayTransaction payTransaction() {
        return _payTransaction;
    }

    public void setpayTransaction(PayTransaction value) {
        _payTransaction = value;
    }

    @Override
    public void Finished(){
        // Adopts the terminal ID reported by the last payment data when it differs from the stored
        // one; skipped when the payment data has none (getPTData() is never null: after a payment
        // the terminal did not take, it is the empty one TIP_Input's clearPTData left).
        if(!Common_PayData.getInstance().getPTData().TerminalID.isEmpty() && !Common_PayTerminal.getInstance().getTermID().equals(Common_PayData.getInstance().getPTData().TerminalID)){
            Common_PayTerminal.getInstance().setTermID(Common_PayData.getInstance().getPTData().TerminalID);
        }
        // Throws if _PTMainEvent was never assigned; PayTerminal.Change sets it after creating the
        // terminal.
        _PTMainEvent.fireFinished();
    }

    @Override
    public void Message(String Msg){
        _PTMainEvent.fireMessage(Msg);
    }

}
