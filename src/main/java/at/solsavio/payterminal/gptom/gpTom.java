package at.solsavio.payterminal.gptom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.tools.NumTools;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.ClientInfoEntity;
import cn.dorvovan.smartconnect.model.InquireResultEntity;
import cn.dorvovan.smartconnect.model.ReceiptType;
import cn.dorvovan.smartconnect.model.RegisterEntity;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestRedirectInfoEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;
import cn.dorvovan.smartconnect.model.UserContactEntity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * Per-run state lives in instance fields that each entry method overwrites, so a new call reuses
 * them. Results come back through PayTerminalEvent and getMessage rather than the Intent the entry
 * methods return.
 */
public class gpTom implements PayTerminalInterface {

    private enum gpTomSptep {
        None,           //Start
        AppStarting,    //App wird gestartet
        AppStarted,     //App gestartet
        Binding,        //An den Dienst Binden
        Binded,         //An den Dienst gebunden
        Registering,    //Registrieren
        Registered,     //Registrieren
        WaitTrans,      //Warte auf den Transaktionsstart
        TransComplete,  //Transaktionsstart
        WaitState,      //Warte auf Status
        AskTransData,   //Status
        WaitTransData,  //Warte auf Transaktionsdaten
        TransData,      //Transaktionsdaten erhalten

        Finished,       //Transaktion abgeschlossen
        Failed          //Fehlgeschlagen
    }

    private static final String TAG = "gpTom";

    /**
     * Class name of the bound service inside the payment package. createIntent pairs it with
     * TOM_PACKAGE_NAME to form an explicit component.
     */
    private static final String TOM_SERVICE_NAME = "com.globalpayments.atom.data.external.api.DorvovanAPIService";
    /**
     * Not final and static, so StartApp's choice of installed package is shared by every instance
     * and kept for later runs. If neither known package is found, the last chosen value is used
     * again.
     */
    private static String TOM_PACKAGE_NAME = "com.globalpayments.atom";


    /**
     * Codes passed to setTransactionType. Pay picks 1 or 3 from the sign of the total, Storno uses
     * 2 and Balance uses 4. The result parsers branch on the same values.
     */
    private static final int TRANS_TYPE_SALE = 1;
    private static final int TRANS_TYPE_VOID = 2;
    private static final int TRANS_TYPE_REFUND = 3;
    private static final int TRANS_TYPE_SETTLEMENT = 4;

    private boolean TestVersion = false;

    /**
     * Text handed out by getMessage. Pay clears it, failure paths and the void and settlement
     * success branches set it, and a disconnect replaces it.
     */
    private String RetMessage = "";
    /**
     * Growing trace of request and callback JSON. Each entry method resets it to a label, and
     * later steps and listeners append bracketed entries.
     */
    private String debugInfo = "";

    /**
     * Written by service listeners and read by the main-looper runnable. volatile makes each write
     * visible to the next tick without locking. The listeners that check and then set it
     * additionally lock on the outer instance.
     */
    private volatile gpTomSptep _DoStatus;
    private MyConnection _connection;
    /**
     * Remote service proxy, assigned only in onServiceConnected. registerV2, doTransV2, getState
     * and doAskTransData call it and run only after the Binded step has been reached.
     */
    private ISmartconnectService _iSmartconnectService;
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;
    /**
     * Last raw JSON from the service, overwritten in turn by the registration, the V2 transaction
     * result and the inquiry result. When the TransData step runs it must hold inquiry JSON,
     * because getDataInquire parses it as InquireResultEntity.
     */
    private String _resultv2;
    private String _resultStatus;
    /**
     * Counters set at the start of a run: StatusCheck to StatusCheck_Max in the None step,
     * StateCounter to 5 in registerV2.
     */
    private int StateCounter;
    private int StatusCheck;

    /**
     * Delay in milliseconds between loop ticks. With 100, a waiting step is re-checked about ten
     * times per second.
     */
    protected int StatusNext = 100;
    protected int StatusCheck_Max = 100;
    private int transType = TRANS_TYPE_SALE;
    /**
     * Id issued by the registration callback. doTransV2 refuses to send with an empty id, and the
     * result parsers compare the returned id against it.
     */
    private String _transactionId = "";
    /**
     * Id of the original transaction, set by Storno and sent as the origin id of a void. doTransV2
     * fails the run when it is empty.
     */
    private String _cancelId = "";

    /**
     * Currency code attached to every transaction request in doTransV2.
     */
    private String _Currency = "EUR";

    /**
     * Together with a zero preset tip, true makes a sale ask the payment app to collect a tip.
     * Storno and Balance force it to false.
     */
    private boolean AskTip = true;

    /**
     * Main-looper state machine. Each tick runs the action for the current step. Some actions set
     * the next step before returning (StartApp sets AppStarted), others set a waiting step that a
     * listener resolves later. Only the Finished and Failed cases return without re-posting, so
     * they are the only way the loop ends.
     */
    protected final Runnable ToDoNext = new Runnable() {
        @Override
        public void run() {
            switch (_DoStatus) {
                case None:
                    // Resets the check counter at the start of every run, before the app is
                    // launched.
                    StatusCheck = StatusCheck_Max;
                    StartApp();
                    break;

                case AppStarted:
                    bindService();
                    break;

                case Binded:
                    registerV2();
                    break;

                case Registered:
                    doTransV2();
                    break;

                case TransComplete:
                    getState();
                    break;

                case AskTransData:
                    doAskTransData();
                    break;

                case TransData:
                    // Parsing the inquiry can throw, for example on a null transaction id or a
                    // non-numeric amount. Turning that into Failed lets the next tick still unbind
                    // and fire the finished event.
                    try {
                        getDataInquire();
                    } catch (Exception e) {
                        Log.e(TAG, "getDataInquire exception", e);
                        RetMessage = "Unable to read transaction data: " + e.getMessage();
                        _DoStatus = gpTomSptep.Failed;
                    }
                    break;

                // Terminal step: records the outcome in Core, releases the service binding, then
                // notifies the listener. The return skips the re-post below, which ends the loop.
                case Finished:
                    _Core.payState = PayState.Finished;
                    unbindService();
                    _ptEvent.fireFinished();
                    return;

                // Same ending as Finished, but with the Failed pay state. RetMessage or an earlier
                // fired message carries the reason.
                case Failed:
                    _Core.payState = PayState.Failed;
                    unbindService();
                    _ptEvent.fireFinished();
                    return;
            }
            // Runs after every non-terminal case, including waiting steps with no case. The loop
            // therefore keeps polling until a listener sets a step that has an action.
            new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        }
    };

    /**
     * Builds its own Core from the given context and tags it with this terminal type. pte receives
     * progress messages and the final finished event.
     */
    public gpTom(Context context_, PayTerminalEvent pte) {
        super();
        _Core = new Core(context_);
        _Core.payTerminalTyp = PayType.gpTom;
        _ptEvent = pte;
    }

    /**
     * Returns the request and callback trace that the run builds up in debugInfo.
     */
    public String DebugInfo() {
        return debugInfo;
    }

    public Core core() {
        return _Core;
    }

    /**
     * Empty: results arrive through the service listeners, not through activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onIntentResult(int requestCode, Uri uri) {
    }

    public String getMessage() {
        return RetMessage;
    }

    /**
     * Does nothing. A run already in progress continues until its loop reaches Finished or Failed.
     */
    public void Stop() {
    }

    public Intent LastBeleg(){
        return null;
    }

    /**
     * Starts a sale or a refund and returns null at once; the outcome arrives later through the
     * event and getMessage. A negative total selects a refund, for example brutto -12.50 with tip
     * 0. A total of zero or more, such as 10.00 plus 1.50 tip, selects a sale.
     */
    public Intent Pay(boolean askTip) {
        RetMessage = "";
        AskTip = askTip;
        Log.v(TAG, "Pay_gpTom");

        debugInfo = "Pay - ";
        _DoStatus = gpTomSptep.None;

        if((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) < 0){
            transType = TRANS_TYPE_REFUND;
            Message("Starte Gutschrift ...");
        }else {
            transType = TRANS_TYPE_SALE;
            Message("Starte Zahlvorgang ...");
        }
        // The first tick runs after StatusNext milliseconds on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        return null;
    }

    /**
     * Starts a void of the transaction whose id is given. The request is built from id alone, and
     * the amount is read later from the inquiry result. Tip collection is switched off for the
     * run.
     */
    public  Intent Storno(String id, double total){
        Log.v(TAG, "Storno_gpTom");

        AskTip = false;
        debugInfo = "Storno - ";
        transType = TRANS_TYPE_VOID;
        _cancelId = id;
        _DoStatus = gpTomSptep.None;
        Message("Starte Stornovorgang ...");
        new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        return null;
    }

    /**
     * Starts a day-end settlement. The request carries no amount, and getDataInquire reads the
     * settled total from the inquiry result.
     */
    public  Intent Balance(){
        Log.v(TAG, "Balance_gpTom");

        AskTip = false;
        debugInfo = "Balance - ";
        transType = TRANS_TYPE_SETTLEMENT;
        _DoStatus = gpTomSptep.None;
        Message("Starte Tagesabschluss ...");
        new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        return null;
    }

    public void Logout() {
    }

    public void Login() {
    }

    /**
     * Parses _resultv2 as a V2 transaction result and copies its fields into the shared PT data,
     * in the same way as getDataInquire. Amount fields here are numeric cent values, not strings.
     * The parser sets the step to Registered on an id mismatch, to Failed on a non-zero result,
     * and otherwise to Finished.
     */
    private void getDataTrans() {

        TransactionResultV2Entity transactionResultV2Entity = new Gson().fromJson(_resultv2, TransactionResultV2Entity.class);
        String APP = "getData";
        Log.v(TAG, APP);
        // A result for another transaction sends the step back to Registered. The next tick then
        // calls doTransV2, which sends a new request with the current _transactionId. A null id in
        // the result throws here.
        if (!transactionResultV2Entity.getTransactionID().equals(_transactionId)) {
            Log.d(TAG, "        = " + "TransactionID falsch");
            Log.d(TAG, "        = " + "ResultID:" + transactionResultV2Entity.getTransactionID());
            Log.d(TAG, "        = " + "Akt.  ID:" + _transactionId);
            _DoStatus = gpTomSptep.Registered;
            return;
        }
        // Any non-zero result fails the run. The raw error code is the default message. A code
        // containing "3-104", or exactly equal to "1-042" or "1-065", is replaced with a fixed
        // German text, and a later match overrides an earlier one.
        if (transactionResultV2Entity.getResult() != 0) {
            Log.d(TAG, "        = " + "Result:" + transactionResultV2Entity.getError().getErrorCode());
            RetMessage = transactionResultV2Entity.getError().getErrorCode();

            if(transactionResultV2Entity.getError().getErrorCode().contains("3-104"))
                RetMessage = "KARTENZAHLUNG FEHLGESCHLAGEN !";

            if(transactionResultV2Entity.getError().getErrorCode().equals("1-042"))
                RetMessage = "KARTENZAHLUNG ABGELEHNT !";

            if(transactionResultV2Entity.getError().getErrorCode().equals("1-065"))
                RetMessage = "TIMEOUT BEI KARTENZAHLUNG\nNICHT ERFOLGREICH !!";

            _DoStatus = gpTomSptep.Failed;
            return;
        }

        Log.d(TAG, "getResult: " + Integer.toString(transactionResultV2Entity.getResult()));
        Log.d(TAG, "getError: " + transactionResultV2Entity.getError());
        Log.d(TAG, "getClientID: " + transactionResultV2Entity.getClientID());
        Log.d(TAG, "getResponseMessage: " + transactionResultV2Entity.getResponseMessage());
        Log.d(TAG, "getTransactionID: " + transactionResultV2Entity.getTransactionID());
        Log.d(TAG, "getExternalTransactionID: " + transactionResultV2Entity.getExternalTransactionID());
        Log.d(TAG, "getTransactionType: " + transactionResultV2Entity.getTransactionType());
        Log.d(TAG, "getMerchantID: " + transactionResultV2Entity.getMerchantID());
        Log.d(TAG, "getTerminalID: " + transactionResultV2Entity.getTerminalID());
        Log.d(TAG, "getCurrencyCode: " + transactionResultV2Entity.getCurrencyCode());
        Log.d(TAG, "getAmount: " + transactionResultV2Entity.getAmount());
        Log.d(TAG, "getTipAmount: " + transactionResultV2Entity.getTipAmount());
        Log.d(TAG, "getCashbackAmount: " + transactionResultV2Entity.getCashbackAmount());
        Log.d(TAG, "getCardNumber: " + maskCardNumber(transactionResultV2Entity.getCardNumber()));
        Log.d(TAG, "getCardIssuer: " + transactionResultV2Entity.getCardIssuer());
        Log.d(TAG, "getCardDataEntry: " + transactionResultV2Entity.getCardDataEntry());
        Log.d(TAG, "getApprovedCode: " + transactionResultV2Entity.getApprovedCode());
        Log.d(TAG, "getReferenceNumber: " + transactionResultV2Entity.getReferenceNumber());
        Log.d(TAG, "getInvoiceNumber: " + transactionResultV2Entity.getInvoiceNumber());
        Log.d(TAG, "getDate: " + transactionResultV2Entity.getDate());
        Log.d(TAG, "getTime: " + transactionResultV2Entity.getTime());
        Log.d(TAG, "getEmvAid: " + transactionResultV2Entity.getEmvAid());
        Log.d(TAG, "getEmvAppLabel: " + transactionResultV2Entity.getEmvAppLabel());
        Log.d(TAG, "getSequenceNumber: " + transactionResultV2Entity.getSequenceNumber());
        Log.d(TAG, "getBatchNumber: " + transactionResultV2Entity.getBatchNumber());
        Log.d(TAG, "getBatchTotalNum: " + transactionResultV2Entity.getBatchTotalNum());
        Log.d(TAG, "getBatchTotalAmount: " + transactionResultV2Entity.getBatchTotalAmount());
        Log.d(TAG, "getBatchSaleNum: " + transactionResultV2Entity.getBatchSaleNum());
        Log.d(TAG, "getBatchSaleAmount: " + transactionResultV2Entity.getBatchSaleAmount());
        Log.d(TAG, "getBatchVoidNum: " + transactionResultV2Entity.getBatchVoidNum());
        Log.d(TAG, "getBatchVoidAmount: " + transactionResultV2Entity.getBatchVoidAmount());
        Log.d(TAG, "getPrintByPaymentApp: " + transactionResultV2Entity.getPrintByPaymentApp());
        Log.d(TAG, "getCardProduct: " + transactionResultV2Entity.getCardProduct());
        Log.d(TAG, "getReceiptNumber: " + transactionResultV2Entity.getReceiptNumber());
        Log.d(TAG, "isPinOk: " + transactionResultV2Entity.isPinOk());


        // Clears every PT field first, so a branch that does not set a field never leaves a value
        // from the previous transaction. The settlement branch relies on this and sets none.
        Common_PayData.getInstance().getPTData().TerminalID = "" ;
        Common_PayData.getInstance().getPTData().ApplicationIdentifier = "";
        Common_PayData.getInstance().getPTData().SWVersion = "";
        Common_PayData.getInstance().getPTData().Reference = "";
        Common_PayData.getInstance().getPTData().ResponseCode = "";
        Common_PayData.getInstance().getPTData().ResponseText = "";
        Common_PayData.getInstance().getPTData().CVM = "";
        Common_PayData.getInstance().getPTData().Brand = "";
        Common_PayData.getInstance().getPTData().CardNumber = "";
        Common_PayData.getInstance().getPTData().VUNumber = "";
        Common_PayData.getInstance().getPTData().Expiry = "";
        Common_PayData.getInstance().getPTData().PAN = "";
        Common_PayData.getInstance().getPTData().Stan = "";
        Common_PayData.getInstance().getPTData().ReceiptNo = "";
        Common_PayData.getInstance().getPTData().TransactionId = "";
        Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();
        Common_PayData.getInstance().getPTData().ZVTCardType = "";
        Common_PayData.getInstance().getPTData().Currency = "";
        Common_PayData.getInstance().getPTData().Authnr = "";
        if (transType == TRANS_TYPE_SALE) {
            Common_PayData.getInstance().getPTData().TerminalID = transactionResultV2Entity.getTerminalID() != null ? transactionResultV2Entity.getTerminalID() : "" ;
            Common_PayData.getInstance().getPTData().ApplicationIdentifier = transactionResultV2Entity.getEmvAid() != null ? transactionResultV2Entity.getEmvAid() : "";
            Common_PayData.getInstance().getPTData().SWVersion = "";
            Common_PayData.getInstance().getPTData().Reference = "";
            Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(transactionResultV2Entity.getResult());
            Common_PayData.getInstance().getPTData().ResponseText = transactionResultV2Entity.getResponseMessage();
            Common_PayData.getInstance().getPTData().CVM = "";
            Common_PayData.getInstance().getPTData().Brand = transactionResultV2Entity.getEmvAppLabel() != null ? transactionResultV2Entity.getEmvAppLabel() : "";
            Common_PayData.getInstance().getPTData().CardNumber = transactionResultV2Entity.getCardNumber() != null ? transactionResultV2Entity.getCardNumber().replace(" ","") : "";

            // Uses the receipt number if present and otherwise falls back to the sequence number.
            // With receipt "" and sequence "000123", ReceiptNo becomes "000123" and VUNumber stays
            // empty. With receipt "R7", ReceiptNo stays "R7" and VUNumber takes the sequence
            // number.
            Common_PayData.getInstance().getPTData().ReceiptNo = transactionResultV2Entity.getReceiptNumber() != null ? transactionResultV2Entity.getReceiptNumber() : "";
            if(transactionResultV2Entity.getSequenceNumber() != null && Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                Common_PayData.getInstance().getPTData().ReceiptNo = transactionResultV2Entity.getSequenceNumber();
            else
                Common_PayData.getInstance().getPTData().VUNumber = transactionResultV2Entity.getSequenceNumber() != null ? transactionResultV2Entity.getSequenceNumber() : "";

            // Expiry is always the fixed masked text, whatever the result holds.
            Common_PayData.getInstance().getPTData().Expiry = "**/**";
            Common_PayData.getInstance().getPTData().PAN = transactionResultV2Entity.getCardNumber() != null ? transactionResultV2Entity.getCardNumber().replace(" ","") : "";
            Common_PayData.getInstance().getPTData().Stan = transactionResultV2Entity.getTransactionID() != null ? transactionResultV2Entity.getTransactionID() : "";

            // Batch number goes into TransactionId with no null fallback, unlike the neighbouring
            // fields.
            Common_PayData.getInstance().getPTData().TransactionId = transactionResultV2Entity.getBatchNumber();
            if(transactionResultV2Entity.getDate() != null && transactionResultV2Entity.getTime() != null)
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(transactionResultV2Entity.getDate(), transactionResultV2Entity.getTime());
            else
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

            Common_PayData.getInstance().getPTData().ZVTCardType = transactionResultV2Entity.getCardProduct() != null ? transactionResultV2Entity.getCardProduct().toString() : "";

            // A currency code is converted through NumTools.getCurrency. Without one, the fixed
            // currency symbol escape is stored.
            if(transactionResultV2Entity.getCurrencyCode() != null)
                Common_PayData.getInstance().getPTData().Currency = NumTools.getCurrency(transactionResultV2Entity.getCurrencyCode());
            else
                Common_PayData.getInstance().getPTData().Currency = "\u20ac";

            Common_PayData.getInstance().getPTData().Authnr = transactionResultV2Entity.getApprovedCode() != null ? transactionResultV2Entity.getApprovedCode() : "";

            // Cents to currency units: 1250 becomes 12.50. The tip is converted the same way.
            double amount = Math.round(transactionResultV2Entity.getAmount()) / 100d;
            double tip = Math.round(transactionResultV2Entity.getTipAmount()) / 100d;
            // A terminal total that differs from the local brutto plus tip is taken as a tip
            // collected on the terminal. With brutto 10.00, tip 0 and terminal 10.00 plus 1.50,
            // 11.50 differs from 10.00, so the tip becomes round((11.50 - 10.00) * 100) / 100 =
            // 1.50. The comparison is an exact double comparison.
            if((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != (amount + tip)){
                Common_PayData.getInstance().setPayTip(Math.round(((amount + tip) - Common_PayData.getInstance().getPayBrutto()) * 100d) / 100d);
                Common_PayData.getInstance().getPTData().Amount = amount + tip;
                Log.d(TAG, "Pay_ZVT - TIP: " + Common_PayData.getInstance().getPayTip());
            }else{
                // Totals agree, so the stored amount is the terminal total and the local tip is
                // replaced by the tip the terminal reported.
                Common_PayData.getInstance().getPTData().Amount = amount + tip;
                Common_PayData.getInstance().setPayTip(tip);
            }

            Common_PayData.getInstance().getPTData().MerchantReceipt = "";
            Common_PayData.getInstance().getPTData().CustomerReceipt = "";
            Common_PayData.getInstance().getPTData().Contactless = transactionResultV2Entity.getCardDataEntry() != null ?  transactionResultV2Entity.getCardDataEntry() :"";

            Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);

        }

        // A void reuses the sale mapping except the tip reconciliation. Its amount is the
        // terminal's amount plus tip, unchanged, and it sets the success text for the caller.
        if (transType == TRANS_TYPE_VOID) {
            Common_PayData.getInstance().getPTData().TerminalID = transactionResultV2Entity.getTerminalID() != null ? transactionResultV2Entity.getTerminalID() : "" ;
            Common_PayData.getInstance().getPTData().ApplicationIdentifier = transactionResultV2Entity.getEmvAid() != null ? transactionResultV2Entity.getEmvAid() : "";
            Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(transactionResultV2Entity.getResult());
            Common_PayData.getInstance().getPTData().ResponseText = transactionResultV2Entity.getResponseMessage();
            Common_PayData.getInstance().getPTData().Brand = transactionResultV2Entity.getEmvAppLabel() != null ? transactionResultV2Entity.getEmvAppLabel() : "";
            Common_PayData.getInstance().getPTData().CardNumber = transactionResultV2Entity.getCardNumber() != null ? transactionResultV2Entity.getCardNumber().replace(" ","") : "";
            Common_PayData.getInstance().getPTData().Expiry = "**/**";
            Common_PayData.getInstance().getPTData().PAN = transactionResultV2Entity.getCardNumber() != null ? transactionResultV2Entity.getCardNumber().replace(" ","") : "";
            Common_PayData.getInstance().getPTData().Stan = transactionResultV2Entity.getTransactionID() != null ? transactionResultV2Entity.getTransactionID() : "";

            Common_PayData.getInstance().getPTData().ReceiptNo = transactionResultV2Entity.getSequenceNumber() != null ? transactionResultV2Entity.getSequenceNumber() : "";
            Common_PayData.getInstance().getPTData().TransactionId = transactionResultV2Entity.getBatchNumber() != null ? transactionResultV2Entity.getBatchNumber() : "";

            if(transactionResultV2Entity.getDate() != null && transactionResultV2Entity.getTime() != null)
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(transactionResultV2Entity.getDate(), transactionResultV2Entity.getTime());
            else
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

            Common_PayData.getInstance().getPTData().ZVTCardType = transactionResultV2Entity.getCardProduct() != null ? transactionResultV2Entity.getCardProduct().toString() : "";

            if(transactionResultV2Entity.getCurrencyCode() != null)
                Common_PayData.getInstance().getPTData().Currency =NumTools.getCurrency(transactionResultV2Entity.getCurrencyCode());
            else
                Common_PayData.getInstance().getPTData().Currency = "\u20ac";

            Common_PayData.getInstance().getPTData().Authnr = transactionResultV2Entity.getApprovedCode() != null ? transactionResultV2Entity.getApprovedCode() : "";

            double amount = Math.round(transactionResultV2Entity.getAmount()) / 100d;
            double tip = Math.round(transactionResultV2Entity.getTipAmount()) / 100d;

            Common_PayData.getInstance().getPTData().Amount = amount + tip;

            Common_PayData.getInstance().getPTData().Contactless = transactionResultV2Entity.getCardDataEntry() != null ?  transactionResultV2Entity.getCardDataEntry() : "";

            RetMessage = "Stornierung erfolgreich";
        }

        // A settlement copies no result fields and only sets the success text; the PT fields stay
        // as cleared above.
        if (transType == TRANS_TYPE_SETTLEMENT) {
            RetMessage = "Tagesabschlu\u00df erfolgreich";
        }

        _DoStatus = gpTomSptep.Finished;
    }

    private void getDataInquire() {

        InquireResultEntity inquireResultEntity = new Gson().fromJson(_resultv2, InquireResultEntity.class);
        String APP = "getData";
        Log.v(TAG, APP);
        if (!inquireResultEntity.getTrasanctionID().equals(_transactionId)) {
            Log.d(TAG, "        = " + "TransactionID falsch");
            Log.d(TAG, "        = " + "ResultID:" + inquireResultEntity.getTrasanctionID());
            Log.d(TAG, "        = " + "Akt.  ID:" + _transactionId);
            _DoStatus = gpTomSptep.Registered;
            return;
        }
        // Failure text comes from the response message; the same fixed German texts replace the
        // codes matched as in getDataTrans. getResponseMessage returning null would throw at the
        // contains check.
        if (inquireResultEntity.getResult() != 0) {
            Log.d(TAG, "        = " + "Result:" + inquireResultEntity.getResponseMessage());
            RetMessage = inquireResultEntity.getResponseMessage();

            if(inquireResultEntity.getResponseMessage().contains("3-104"))
                RetMessage = "KARTENZAHLUNG FEHLGESCHLAGEN !";

            if(inquireResultEntity.getResponseMessage().equals("1-042"))
                RetMessage = "KARTENZAHLUNG ABGELEHNT !";

            if(inquireResultEntity.getResponseMessage().equals("1-065"))
                RetMessage = "TIMEOUT BEI KARTENZAHLUNG\nNICHT ERFOLGREICH !!";

            _DoStatus = gpTomSptep.Failed;
            return;
        }
        Log.d(TAG, "getResult: " + Integer.toString(inquireResultEntity.getResult()));
        Log.d(TAG, "getError: " + inquireResultEntity.getResponseMessage());
        Log.d(TAG, "getMerchantID: " + inquireResultEntity.getMerchantID());
        Log.d(TAG, "getTerminalID: " + inquireResultEntity.getTerminalID());
        Log.d(TAG, "getCurrencyCode: " + inquireResultEntity.getCurrencyCode());
        Log.d(TAG, "getAmount: " + inquireResultEntity.getAmount());
        Log.d(TAG, "getTipAmount: " + inquireResultEntity.getTipAmount());
        Log.d(TAG, "getCashbackAmount: " + inquireResultEntity.getCashbackAmount());
        Log.d(TAG, "getCardNumber: " + maskCardNumber(inquireResultEntity.getCardNumber()));
        Log.d(TAG, "getCardIssuer: " + inquireResultEntity.getCardIssuer());
        Log.d(TAG, "getCardDataEntry: " + inquireResultEntity.getCardDataEntry());
        Log.d(TAG, "getApprovedCode: " + inquireResultEntity.getApprovedCode());
        Log.d(TAG, "getReferenceNumber: " + inquireResultEntity.getReferenceNumber());
        Log.d(TAG, "getTraceNumber: " + inquireResultEntity.getTraceNumber());
        Log.d(TAG, "getInvoiceNumber: " + inquireResultEntity.getInvoiceNumber());
        Log.d(TAG, "getDate: " + inquireResultEntity.getDate());
        Log.d(TAG, "getTime: " + inquireResultEntity.getTime());
        Log.d(TAG, "getEmvAid: " + inquireResultEntity.getEmvAid());
        Log.d(TAG, "getEmvAppLable: " + inquireResultEntity.getEmvAppLable());
        Log.d(TAG, "getTrasanctionID: " + inquireResultEntity.getTrasanctionID());
        Log.d(TAG, "getTransacitonType: " + inquireResultEntity.getTransacitonType());
        Log.d(TAG, "getSequenceNumber: " + inquireResultEntity.getSequenceNumber());
        Log.d(TAG, "getBatchNumber: " + inquireResultEntity.getBatchNumber());
        Log.d(TAG, "getReceiptNumber: " + inquireResultEntity.getReceiptNumber());
        Log.d(TAG, "getExternalTransactionID: " + inquireResultEntity.getExternalTransactionID());
        Log.d(TAG, "isPinOk: " + inquireResultEntity.isPinOk());
        Log.d(TAG, "getCardProduct: " + inquireResultEntity.getCardProduct());
        Log.d(TAG, "getMerchantInfo: " + inquireResultEntity.getMerchantInfo());
        Log.d(TAG, "describeContents: " + inquireResultEntity.describeContents());


        // Resets all PT fields before the type branches, with Expiry already set to its masked
        // value.
        Common_PayData.getInstance().getPTData().TerminalID = "";
        Common_PayData.getInstance().getPTData().ApplicationIdentifier = "";
        Common_PayData.getInstance().getPTData().SWVersion = "";
        Common_PayData.getInstance().getPTData().Reference = "";
        Common_PayData.getInstance().getPTData().ResponseCode = "";
        Common_PayData.getInstance().getPTData().ResponseText = "";
        Common_PayData.getInstance().getPTData().CVM = "";
        Common_PayData.getInstance().getPTData().Brand = "";
        Common_PayData.getInstance().getPTData().CardNumber = "";
        Common_PayData.getInstance().getPTData().VUNumber = "";
        Common_PayData.getInstance().getPTData().Expiry = "**/**";
        Common_PayData.getInstance().getPTData().PAN = "";
        Common_PayData.getInstance().getPTData().Stan = "";
        Common_PayData.getInstance().getPTData().ReceiptNo = "";
        Common_PayData.getInstance().getPTData().TransactionId = "";
        Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();
        Common_PayData.getInstance().getPTData().ZVTCardType = "";
        Common_PayData.getInstance().getPTData().Currency = "";
        Common_PayData.getInstance().getPTData().Authnr = "";
        // Refunds share the sale mapping. They differ only in the amount handling below, where the
        // amount is negated and the tip cleared.
        if (transType == TRANS_TYPE_SALE || transType == TRANS_TYPE_REFUND) {
            Common_PayData.getInstance().getPTData().TerminalID = inquireResultEntity.getTerminalID() != null ? inquireResultEntity.getTerminalID() : "" ;
            Common_PayData.getInstance().getPTData().ApplicationIdentifier = inquireResultEntity.getEmvAid() != null ? inquireResultEntity.getEmvAid() : "";
            Common_PayData.getInstance().getPTData().SWVersion = "";
            Common_PayData.getInstance().getPTData().Reference = "";
            Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(inquireResultEntity.getResult());
            Common_PayData.getInstance().getPTData().ResponseText = inquireResultEntity.getResponseMessage();
            Common_PayData.getInstance().getPTData().CVM = "";
            Common_PayData.getInstance().getPTData().Brand = inquireResultEntity.getEmvAppLable() != null ? inquireResultEntity.getEmvAppLable() : "";
            Common_PayData.getInstance().getPTData().CardNumber = inquireResultEntity.getCardNumber() != null ? inquireResultEntity.getCardNumber().replace(" ","") : "";

            // Same receipt fallback as in getDataTrans. Here the else branch copies the sequence
            // number without a null fallback, so VUNumber can become null.
            Common_PayData.getInstance().getPTData().ReceiptNo = inquireResultEntity.getReceiptNumber() != null ? inquireResultEntity.getReceiptNumber() : "";
            if(inquireResultEntity.getSequenceNumber() != null && Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                Common_PayData.getInstance().getPTData().ReceiptNo = inquireResultEntity.getSequenceNumber();
            else
                Common_PayData.getInstance().getPTData().VUNumber = inquireResultEntity.getSequenceNumber();

            Common_PayData.getInstance().getPTData().Expiry = "**/**";
            Common_PayData.getInstance().getPTData().PAN = inquireResultEntity.getCardNumber() != null ? inquireResultEntity.getCardNumber().replace(" ","") : "";

            Common_PayData.getInstance().getPTData().TransactionId = inquireResultEntity.getBatchNumber() != null ? inquireResultEntity.getBatchNumber() : "";
            if(inquireResultEntity.getDate() != null && inquireResultEntity.getTime() != null)
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(inquireResultEntity.getDate(), inquireResultEntity.getTime());
            else
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

            Common_PayData.getInstance().getPTData().ZVTCardType = inquireResultEntity.getCardProduct() != null ? inquireResultEntity.getCardProduct().toString() : "";

            // Unlike getDataTrans, the raw currency code string is stored, with the fixed symbol
            // escape only when the code is null.
            Common_PayData.getInstance().getPTData().Currency = inquireResultEntity.getCurrencyCode() != null ? inquireResultEntity.getCurrencyCode() : "\u20ac";

            Common_PayData.getInstance().getPTData().Authnr = inquireResultEntity.getApprovedCode() != null ? inquireResultEntity.getApprovedCode() : "";

            // Integer.parseInt throws on a null, empty or non-numeric amount. Amounts are in
            // cents, so "1250" becomes 12.50. A missing tip counts as zero.
            double amount = Integer.parseInt(inquireResultEntity.getAmount()) / 100d;
            // A null or empty tip counts as 0. Any other value must parse as an int, and "150"
            // becomes 1.50.
            double tip = (inquireResultEntity.getTipAmount() == null || inquireResultEntity.getTipAmount().isEmpty()) ? 0 : Integer.parseInt(inquireResultEntity.getTipAmount()) / 100d;
            // A refund is stored as a negative amount and the tip is cleared. Amount "1250" gives
            // Amount -12.50 and tip 0, whatever the local tip was.
            if(transType == TRANS_TYPE_REFUND){
                Common_PayData.getInstance().getPTData().Amount = amount * -1;
                Common_PayData.getInstance().setPayTip(0);
            }else{
                // A sale uses the same reconciliation as getDataTrans. A terminal total of 11.50
                // against a local 10.00 plus 0 sets the tip to 1.50.
                if((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != (amount + tip)){
                    Common_PayData.getInstance().setPayTip(Math.round(((amount + tip) - Common_PayData.getInstance().getPayBrutto()) * 100d) / 100d);
                    Common_PayData.getInstance().getPTData().Amount = amount + tip;
                    Log.d(TAG, "Pay_ZVT - TIP: " + Common_PayData.getInstance().getPayTip());
                }else{
                    Common_PayData.getInstance().getPTData().Amount = amount + tip;
                    Common_PayData.getInstance().setPayTip(tip);
                }
            }


            Common_PayData.getInstance().getPTData().MerchantReceipt = "";
            Common_PayData.getInstance().getPTData().CustomerReceipt = "";
            Common_PayData.getInstance().getPTData().Contactless = inquireResultEntity.getCardDataEntry() != null ? inquireResultEntity.getCardDataEntry() :"";

            Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);

        }

        if (transType == TRANS_TYPE_VOID) {
            Common_PayData.getInstance().getPTData().TerminalID = inquireResultEntity.getTerminalID() != null ? inquireResultEntity.getTerminalID() : "" ;
            Common_PayData.getInstance().getPTData().ApplicationIdentifier = inquireResultEntity.getEmvAid() != null ? inquireResultEntity.getEmvAid() : "";
            Common_PayData.getInstance().getPTData().SWVersion = "";
            Common_PayData.getInstance().getPTData().Reference = "";
            Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(inquireResultEntity.getResult());
            Common_PayData.getInstance().getPTData().ResponseText = inquireResultEntity.getResponseMessage();
            Common_PayData.getInstance().getPTData().CVM = "";
            Common_PayData.getInstance().getPTData().Brand = inquireResultEntity.getEmvAppLable() != null ? inquireResultEntity.getEmvAppLable() : "";
            Common_PayData.getInstance().getPTData().CardNumber = inquireResultEntity.getCardNumber() != null ? inquireResultEntity.getCardNumber().replace(" ","") : "";

            Common_PayData.getInstance().getPTData().ReceiptNo = inquireResultEntity.getReceiptNumber() != null ? inquireResultEntity.getReceiptNumber() : "";
            if(inquireResultEntity.getSequenceNumber() != null && Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                Common_PayData.getInstance().getPTData().ReceiptNo = inquireResultEntity.getSequenceNumber() != null ? inquireResultEntity.getSequenceNumber() : "";
            else
                Common_PayData.getInstance().getPTData().VUNumber = inquireResultEntity.getSequenceNumber() != null ? inquireResultEntity.getSequenceNumber() : "";

            Common_PayData.getInstance().getPTData().Expiry = "**/**";
            Common_PayData.getInstance().getPTData().PAN = inquireResultEntity.getCardNumber() != null ? inquireResultEntity.getCardNumber().replace(" ","") : "";

            Common_PayData.getInstance().getPTData().TransactionId = inquireResultEntity.getBatchNumber() != null ? inquireResultEntity.getBatchNumber() : "";
            if(inquireResultEntity.getDate() != null && inquireResultEntity.getTime() != null)
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(inquireResultEntity.getDate(), inquireResultEntity.getTime());
            else
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

            Common_PayData.getInstance().getPTData().ZVTCardType = inquireResultEntity.getCardProduct() != null ? inquireResultEntity.getCardProduct().toString() : "";

            Common_PayData.getInstance().getPTData().Currency = inquireResultEntity.getCurrencyCode() != null ? inquireResultEntity.getCurrencyCode() : "\u20ac";

            Common_PayData.getInstance().getPTData().Authnr = inquireResultEntity.getApprovedCode() != null ? inquireResultEntity.getApprovedCode() : "";

            double amount = Integer.parseInt(inquireResultEntity.getAmount()) / 100d;
            double tip = Integer.parseInt(inquireResultEntity.getTipAmount()) / 100d;

            if((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != (amount + tip)){
                Common_PayData.getInstance().setPayTip(Math.round(((amount + tip) - Common_PayData.getInstance().getPayBrutto()) * 100d) / 100d);
                Common_PayData.getInstance().getPTData().Amount = amount + tip;
                Log.d(TAG, "Pay_ZVT - TIP: " + Common_PayData.getInstance().getPayTip());
            }else{
                Common_PayData.getInstance().getPTData().Amount = amount + tip;
                Common_PayData.getInstance().setPayTip(tip);
            }

            Common_PayData.getInstance().getPTData().MerchantReceipt = "";
            Common_PayData.getInstance().getPTData().CustomerReceipt = "";

            Common_PayData.getInstance().getPTData().Contactless = inquireResultEntity.getCardDataEntry() != null ? inquireResultEntity.getCardDataEntry(): "";

            RetMessage = "Stornierung erfolgreich";
        }

        // A settlement stores the merchant id in ApplicationIdentifier and a fixed brand label.
        // Its Amount is the inquiry amount, so "50000" becomes 500.00. No tip is read.
        if (transType == TRANS_TYPE_SETTLEMENT) {
            Common_PayData.getInstance().getPTData().TerminalID = inquireResultEntity.getTerminalID() != null ? inquireResultEntity.getTerminalID() : "";
            Common_PayData.getInstance().getPTData().ApplicationIdentifier = inquireResultEntity.getMerchantID() != null ? inquireResultEntity.getMerchantID() : "";
            Common_PayData.getInstance().getPTData().SWVersion = "";
            Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(inquireResultEntity.getResult());
            Common_PayData.getInstance().getPTData().ResponseText = inquireResultEntity.getResponseMessage();
            Common_PayData.getInstance().getPTData().Brand = "Tagesabschluss";

            if(inquireResultEntity.getDate() != null && inquireResultEntity.getTime() != null)
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(inquireResultEntity.getDate(), inquireResultEntity.getTime());
            else
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

            Common_PayData.getInstance().getPTData().Currency = inquireResultEntity.getCurrencyCode() != null ? inquireResultEntity.getCurrencyCode() : "\u20ac";

            double amount = Integer.parseInt(inquireResultEntity.getAmount()) / 100d;
            Common_PayData.getInstance().getPTData().Amount = amount;
            RetMessage = "Tagesabschlu\u00df erfolgreich";
        }

        // Reached only when every branch above has completed without throwing; the next tick then
        // takes the Finished path.
        _DoStatus = gpTomSptep.Finished;
    }

    /**
     * A further inquiry parser with its own field mapping. VUNumber gets the external id, PAN the
     * approved code, Stan the sequence number, ReceiptNo the batch number and TransactionId the
     * transaction id. A null app label stores the literal placeholders "Brand" and "ZVTCardType".
     * It sets Registered on an id mismatch and Failed on a non-zero result without setting a
     * message.
     */
    private void getTransData() {
        InquireResultEntity inquireResultEntity = new Gson().fromJson(_resultv2, InquireResultEntity.class);
        String APP = "getTransData";
        Log.v(TAG, APP);

        if (!inquireResultEntity.getTrasanctionID().equals(_transactionId)) {
            Log.d(TAG, "        = " + "TransactionID falsch");
            Log.d(TAG, "        = " + "ResultID:" + inquireResultEntity.getTrasanctionID());
            Log.d(TAG, "        = " + "Akt.  ID:" + _transactionId);
            _DoStatus = gpTomSptep.Registered;
            return;

        } else if (inquireResultEntity.getResult() != 0) {
            Log.d(TAG, "        = " + "Result:" + inquireResultEntity.getResult());
            _DoStatus = gpTomSptep.Failed;
            return;
        }

        Log.d(TAG, "getResult: " + Integer.toString(inquireResultEntity.getResult()));
        Log.d(TAG, "getResponseMessage: " + inquireResultEntity.getResponseMessage());
        Log.d(TAG, "getMerchantID: " + inquireResultEntity.getMerchantID());
        Log.d(TAG, "getTerminalID: " + inquireResultEntity.getTerminalID());
        Log.d(TAG, "getCurrencyCode: " + inquireResultEntity.getCurrencyCode());
        Log.d(TAG, "getAmount: " + inquireResultEntity.getAmount());
        Log.d(TAG, "getTipAmount: " + inquireResultEntity.getTipAmount());
        Log.d(TAG, "getCashbackAmount: " + inquireResultEntity.getCashbackAmount());
        Log.d(TAG, "getCardNumber: " + maskCardNumber(inquireResultEntity.getCardNumber()));
        Log.d(TAG, "getCardIssuer: " + inquireResultEntity.getCardIssuer());
        Log.d(TAG, "getCardDataEntry: " + inquireResultEntity.getCardDataEntry());
        Log.d(TAG, "getApprovedCode: " + inquireResultEntity.getApprovedCode());
        Log.d(TAG, "getReferenceNumber: " + inquireResultEntity.getReferenceNumber());
        Log.d(TAG, "getTraceNumber: " + inquireResultEntity.getTraceNumber());
        Log.d(TAG, "getInvoiceNumber: " + inquireResultEntity.getInvoiceNumber());
        Log.d(TAG, "getDate: " + inquireResultEntity.getDate());
        Log.d(TAG, "getTime: " + inquireResultEntity.getTime());
        Log.d(TAG, "getEmvAid: " + inquireResultEntity.getEmvAid());
        Log.d(TAG, "getEmvAppLable: " + inquireResultEntity.getEmvAppLable());
        Log.d(TAG, "getTrasanctionID: " + inquireResultEntity.getTrasanctionID());
        Log.d(TAG, "getTransacitonType: " + inquireResultEntity.getTransacitonType());
        Log.d(TAG, "getSequenceNumber: " + inquireResultEntity.getSequenceNumber());
        Log.d(TAG, "getBatchNumber: " + inquireResultEntity.getBatchNumber());
        Log.d(TAG, "getReceiptNumber: " + inquireResultEntity.getReceiptNumber());
        Log.d(TAG, "getExternalTransactionID: " + inquireResultEntity.getExternalTransactionID());
        Log.d(TAG, "isPinOk: " + inquireResultEntity.isPinOk());
        // getCardProduct() is dereferenced without a null check, so a missing card product throws
        // at this log line.
        Log.d(TAG, "getCardProduct: " + inquireResultEntity.getCardProduct().toString());

        Common_PayData.getInstance().getPTData().TerminalID = inquireResultEntity.getTerminalID() != null ? inquireResultEntity.getTerminalID() : "" ;
        Common_PayData.getInstance().getPTData().ApplicationIdentifier = inquireResultEntity.getEmvAid() != null ? inquireResultEntity.getEmvAid() : "";
        Common_PayData.getInstance().getPTData().SWVersion = "";
        Common_PayData.getInstance().getPTData().Reference = "";
        Common_PayData.getInstance().getPTData().ResponseCode = Integer.toString(inquireResultEntity.getResult());
        Common_PayData.getInstance().getPTData().ResponseText = inquireResultEntity.getResponseMessage();
        Common_PayData.getInstance().getPTData().CVM = "";
        if(inquireResultEntity.getEmvAppLable() != null) {
            Common_PayData.getInstance().getPTData().Brand = inquireResultEntity.getEmvAppLable();
            Common_PayData.getInstance().getPTData().ZVTCardType = inquireResultEntity.getEmvAppLable();
        }else{
            Common_PayData.getInstance().getPTData().Brand = "Brand";
            Common_PayData.getInstance().getPTData().ZVTCardType = "ZVTCardType";
        }
        Common_PayData.getInstance().getPTData().CardNumber = inquireResultEntity.getCardNumber() != null ? inquireResultEntity.getCardNumber().replace(" ","") : "";
        Common_PayData.getInstance().getPTData().VUNumber = inquireResultEntity.getExternalTransactionID() != null ? inquireResultEntity.getExternalTransactionID() : "";
        Common_PayData.getInstance().getPTData().Expiry = "**/**";
        Common_PayData.getInstance().getPTData().PAN = inquireResultEntity.getApprovedCode() != null ? inquireResultEntity.getApprovedCode() : "";
        Common_PayData.getInstance().getPTData().Stan = inquireResultEntity.getSequenceNumber() != null ? inquireResultEntity.getSequenceNumber() : "";
        Common_PayData.getInstance().getPTData().ReceiptNo = inquireResultEntity.getBatchNumber() != null ? inquireResultEntity.getBatchNumber() : "";
        Common_PayData.getInstance().getPTData().TransactionId = inquireResultEntity.getTrasanctionID() != null ? inquireResultEntity.getTrasanctionID() : "";

        if(inquireResultEntity.getDate() != null && inquireResultEntity.getTime() != null)
            Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(inquireResultEntity.getDate(), inquireResultEntity.getTime());
        else
            Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDateNow();

        Common_PayData.getInstance().getPTData().Currency = inquireResultEntity.getCurrencyCode() != null ? inquireResultEntity.getCurrencyCode() : "\u20ac";

        // Long.parseLong already yields a whole number, so Math.round leaves it unchanged; "1250"
        // gives 12.50. Both amount and tip must be present and numeric.
        double amount = Math.round(Long.parseLong(inquireResultEntity.getAmount())) / 100d;
        double tip = Math.round(Long.parseLong(inquireResultEntity.getTipAmount())) / 100d;
        if((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != (amount + tip)){
            Common_PayData.getInstance().setPayTip(Math.round(((amount + tip) - Common_PayData.getInstance().getPayBrutto()) * 100d) / 100d);
            Common_PayData.getInstance().getPTData().Amount = amount + tip;
            Log.d(TAG, "Pay_ZVT - TIP: " + Common_PayData.getInstance().getPayTip());
        }else{
            Common_PayData.getInstance().getPTData().Amount = amount + tip;
            Common_PayData.getInstance().setPayTip(tip);
        }
        Common_PayData.getInstance().getPTData().MerchantReceipt = "";
        Common_PayData.getInstance().getPTData().CustomerReceipt = "";
        Common_PayData.getInstance().getPTData().Authnr = "";
        Common_PayData.getInstance().getPTData().Contactless = inquireResultEntity.getCardDataEntry() != null ? inquireResultEntity.getCardDataEntry() : "";

        _DoStatus = gpTomSptep.Finished;
    }

    /**
     * Sets Binding before binding, so the loop waits instead of re-entering this action. A missing
     * package gives a specific message, and a false return from bindService is raised as
     * IllegalStateException and reported through the generic catch; both paths fail the run. On
     * success the step stays Binding until onServiceConnected sets Binded.
     */
    private void bindService() {
        try {
            _DoStatus = gpTomSptep.Binding;
            String APP = "bindService";
            Log.v(TAG, APP);
            // A new connection object is created on every bind. unbindService later passes this
            // same instance, which the platform requires to match the one used for binding.
            _connection = new MyConnection();
            checkApplicationInstalled();
            Intent serviceIntent = createIntent();
            boolean bindResult = false;
            bindResult = _Core.context.bindService(serviceIntent, _connection, Context.BIND_AUTO_CREATE);
            if (!bindResult){
                throw new IllegalStateException("Bind is unsuccessful");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Message("Application " + TOM_PACKAGE_NAME + " is not installed.");
            _DoStatus = gpTomSptep.Failed;
        } catch (Exception e) {
            Log.e(TAG, "Unable to bind to service", e);
            Message("Unable to bind to service: " + e.getMessage());
            _DoStatus = gpTomSptep.Failed;
        }
    }

    /**
     * Called from both end steps. The null check skips unbinding when no connection was made, for
     * example when the bind threw. _connection is cleared either way. Failures only produce a
     * message, because the step is already final.
     */
    private void unbindService() {
        try {
            String APP = "unbindService";
            Log.v(TAG, APP);
            if (_connection != null) {
                _Core.context.unbindService(_connection);
            }
            _connection = null;
        } catch (Exception e) {
            Log.e(TAG, "bind service exception", e);
            Message("Unable to unbind from service: " + e.getMessage());
        }
    }

    /**
     * An explicit component is needed because the platform requires explicit intents to bind a
     * service, here one in another package.
     */
    private Intent createIntent() {
        String APP = "createIntent";
        Log.v(TAG, APP);
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(TOM_PACKAGE_NAME, TOM_SERVICE_NAME));

        return serviceIntent;
    }

    /**
     * Throws NameNotFoundException when the package is absent. bindService calls it only for that
     * exception and ignores the returned info.
     */
    private PackageInfo checkApplicationInstalled() throws PackageManager.NameNotFoundException {
        return _Core.context.getPackageManager().getPackageInfo(TOM_PACKAGE_NAME, 0);
    }

    /**
     * Sends the registration. _transactionId arrives later through onRegisterV2Result. Any
     * exception is reported and ends the run as Failed.
     */
    private void registerV2() {
        // Blocks the main looper for 200 ms, so any other work queued on it waits that long.
        SystemClock.sleep(200);
        try {
            String APP = "registerV2";
            Log.v(TAG, APP);

            // Registering is set before the remote call so that later ticks do not register again.
            // onRegisterV2Result moves the step to Registered, or to Failed on a parse error.
            _DoStatus = gpTomSptep.Registering;
            StateCounter = 5;

            // A freshly built RegisterEntity is sent, so the JSON holds only the entity's default
            // field values.
            RegisterEntity registerEntity = new RegisterEntity();
            String requestJson = new Gson().toJson(registerEntity);
            
            Log.d(TAG, "           = requestJson:" + requestJson);

            debugInfo += " registerV2[" + requestJson + "]";
            _iSmartconnectService.transactionRegisterV2(requestJson, _RegisterListenerV2);

        } catch (Exception e) {
            Log.e(TAG, "registerV2", e);
            Message("Unable to registerV2. Exception occurred: " + e.getMessage());
            _DoStatus = gpTomSptep.Failed;
        }
    }

    /**
     * Picks the installed payment package, then launches it and sets AppStarted or Failed. In the
     * scan, a dev variant wins and ends the loop, while the production name is only remembered and
     * the scan continues. With [production, dev], production is set first and then dev replaces
     * it. With [dev, production], dev is chosen at once.
     */
    private void StartApp(){
        Log.v(TAG, "StartApp");
        _DoStatus = gpTomSptep.AppStarting;

        PackageManager pm = _Core.context.getPackageManager();
        List<PackageInfo> allPackages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : allPackages) {
            if (packageInfo.packageName.equals("com.globalpayments.atom.dev")) {
                TOM_PACKAGE_NAME = packageInfo.packageName;
                break;
            }
            if (packageInfo.packageName.equals("com.globalpayments.atom")) {
                TOM_PACKAGE_NAME = packageInfo.packageName;
            }
        }

        // Any exception from looking up the launch intent or starting the activity is reported and
        // marks the run Failed, which the fallback below examines.
        try
        {
            Intent intent = _Core.context.getPackageManager().getLaunchIntentForPackage(TOM_PACKAGE_NAME);
            _Core.context.startActivity(intent);
            _DoStatus = gpTomSptep.AppStarted;
        }
        catch(Exception e){
            Message("GPtOM not installed!");
            _DoStatus = gpTomSptep.Failed;
        }

        // After a failed launch, the package name is passed to Runtime.exec. If that call does not
        // throw, the step returns to AppStarted and binding proceeds, where bindService reports a
        // missing package. An IOException leaves the run Failed.
        try {
            if(_DoStatus == gpTomSptep.Failed) {
                (Runtime.getRuntime()).exec(TOM_PACKAGE_NAME);
                _DoStatus = gpTomSptep.AppStarted;
            }
        } catch (IOException e) {
            _DoStatus = gpTomSptep.Failed;
        }
        Log.d(TAG, "StartApp = " + TOM_PACKAGE_NAME);
    }

    /**
     * Receives the service binder. A connection moves the machine to Binded, while a disconnection
     * clears the flag and fails a run that has not finished.
     */
    private class MyConnection implements ServiceConnection {
        /**
         * Boxed flag: null until the first callback, then true or false. isConnected returns the
         * boxed value as it is.
         */
        private Boolean isConnected;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            String APP = "onServiceConnected";

            Log.i(TAG, APP + " - service CONNECTED");

            // Wraps the raw binder in the generated proxy that all later service calls go through.
            _iSmartconnectService = ISmartconnectService.Stub.asInterface(service);

            isConnected = true;
            // Binded lets the next tick call registerV2.
            _DoStatus = gpTomSptep.Binded;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            String APP = "onServiceDisconnected";

            Log.i(TAG, APP + " - service DISCONNECTED");

            isConnected = false;
            // Locks on the outer instance, like the transaction listener. Any step other than
            // Finished becomes Failed, including an already Failed run, whose message is then
            // replaced.
            synchronized (gpTom.this) {
                if (_DoStatus != gpTomSptep.Finished) {
                    RetMessage = "Service disconnected";
                    _DoStatus = gpTomSptep.Failed;
                }
            }
        }

        public Boolean isConnected() {
            return isConnected;
        }
    }

    /**
     * Builds and sends the transaction request for the current type, then sets WaitTrans;
     * _TransListenerV2 later moves the step to TransComplete. Sales and refunds send amounts in
     * cents, for example 12.50 as 1250. A void sends cancel mode 1 with the origin id. A
     * settlement sends neither amount nor origin id. Any exception fails the run with its message.
     */
    private void doTransV2() {

        try {
            // Another 200 ms block of the main looper before the request is built.
            SystemClock.sleep(200);
            String app = "doTransV2";
            Log.v(TAG, app);

            TransactionRequestV2Entity transactionRequestEntity = new TransactionRequestV2Entity();
            // Guards against sending before registration has delivered an id; the run fails with
            // the log text as its message.
            if (_transactionId.isEmpty()) {
                String logMsg = "Transaction id is empty - please register transaction first";
                Log.d(TAG, logMsg);
                RetMessage = logMsg;
                _DoStatus = gpTomSptep.Failed;
                return;
            }

            transactionRequestEntity.setTransactionID(_transactionId);
            transactionRequestEntity.setPrintByPaymentApp(true);
            // Default tip of 0. Sales and refunds replace it below, while voids and settlements
            // send it as is.
            transactionRequestEntity.setTipAmount(0l);

            if(transType == TRANS_TYPE_SALE) {
                // Asks the payment app to collect a tip only for a sale with no preset tip and
                // AskTip set. Pay(true) with tip 0 collects; a preset tip of 1.50 does not. Other
                // types leave the tip-collect flag unset.
                if(Common_PayData.getInstance().getPayTip() == 0 && AskTip)
                    transactionRequestEntity.setTipCollect(true);
                else
                    transactionRequestEntity.setTipCollect(false);
            }

            transactionRequestEntity.setTransactionType(transType);
            // The redirect names this app's package and this class, both in the top-level field
            // and in the redirect info entity.
            transactionRequestEntity.setRedirectPackageName("at.solsavio");

            TransactionRequestRedirectInfoEntity infoEntity_ = new TransactionRequestRedirectInfoEntity();
            infoEntity_.setPackageName("at.solsavio");
            infoEntity_.setClazz(gpTom.class.getName());
            transactionRequestEntity.setRedirectInfo(infoEntity_);

            try {
                // valueOf throws IllegalArgumentException when the enum has no PRINT constant. The
                // request is then sent without a preferred receipt type instead of failing.
                transactionRequestEntity.setPreferableReceiptType(ReceiptType.valueOf("PRINT"));
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Receipt type is not selected", e);
            }

            // Client contact is always sent with an empty email and an empty phone number.
            ClientInfoEntity clientInfoEntity = new ClientInfoEntity();
            UserContactEntity userContactEntity = new UserContactEntity();
            userContactEntity.setEmail("");
            userContactEntity.setPhone("");
            clientInfoEntity.setContact(userContactEntity);
            transactionRequestEntity.setClientInfo(clientInfoEntity);

            if (transType == TRANS_TYPE_SALE) {
                try {
                    transactionRequestEntity.setAmount(Math.round(Common_PayData.getInstance().getPayBrutto() * 100d));
                } catch (NumberFormatException e) {
                    RetMessage = "Wrong amount";
                    _DoStatus = gpTomSptep.Failed;
                    return;
                }
                // A zero tip is sent as null, which Gson omits from the JSON by default. A tip of
                // 1.50 is sent as 150.
                if(Common_PayData.getInstance().getPayTip() == 0) {
                    transactionRequestEntity.setTipAmount(null);
                }else{
                    try {
                        transactionRequestEntity.setTipAmount(Math.round(Common_PayData.getInstance().getPayTip() * 100d));
                    } catch (NumberFormatException e) {
                        RetMessage = "Wrong tip";
                        _DoStatus = gpTomSptep.Failed;
                        return;
                    }
                }
            } else if (transType == TRANS_TYPE_VOID) {
                if (_cancelId.isEmpty()) {
                    RetMessage = "Cancel id is empty - please use id of transaction";
                    _DoStatus = gpTomSptep.Failed;
                    return;
                }
                transactionRequestEntity.setCancelMode(1);
                transactionRequestEntity.setOriginTransactionID(_cancelId);

            }else if (transType == TRANS_TYPE_REFUND) {
                // The refund amount is the absolute value in cents: brutto -12.50 becomes 1250.
                // The tip is set to null and so left out.
                transactionRequestEntity.setAmount(Math.round(Math.abs(Common_PayData.getInstance().getPayBrutto()) * 100d));
                transactionRequestEntity.setTipAmount(null);
            }

            transactionRequestEntity.setCurrencyCode(_Currency);
            String request = new Gson().toJson(transactionRequestEntity);

            Log.d(TAG, "startTransV2 = " + "request:" + request);

            debugInfo += " TransV2[" + request + "]";
            // The step becomes WaitTrans only after this call returns without throwing. If it
            // throws, the catch marks the run Failed.
            _iSmartconnectService.transactionRequestV2(request, _TransListenerV2);

            _DoStatus = gpTomSptep.WaitTrans;
        } catch (Exception e) {
            Log.e(TAG, "startTransV2 exception", e);
            RetMessage = "Unable to startTransV2. Exception occurred: " + e.getMessage();
            _DoStatus = gpTomSptep.Failed;
        }
    }

    /**
     * Requests the transaction state; _StateRequestListener handles the answer. On an exception
     * only a message is fired and the step stays TransComplete, so the next tick calls getState
     * again.
     */
    private void getState() {
        try {
            String APP = "getTransactionState";
            Log.v(TAG, APP + " = " + "transactionId:" + _transactionId);

            _iSmartconnectService.stateRequest(_transactionId, _StateRequestListener);

            debugInfo += " getTransactionState[" + _transactionId + "]";
            _DoStatus = gpTomSptep.WaitState;
        } catch (Exception e) {
            Log.e(TAG, "getTransactionState exception", e);
            Message("Unable to obtain state. Exception occurred: " + e.getMessage());
        }
    }

    /**
     * A RemoteException is logged and ends the run as Failed.
     */
    private void doAskTransData() {
        try {
            // Reached after state 6. _InquireResultListener receives the answer and moves the step
            // to TransData.
            _iSmartconnectService.TransactionInquire(_transactionId, _InquireResultListener);

            debugInfo += " AskTransData[" + _transactionId + "]";
            // Setting WaitTransData after the call keeps later ticks from sending a second inquiry
            // while the answer is pending.
            _DoStatus = gpTomSptep.WaitTransData;
        } catch (RemoteException e) {
            Log.e(TAG, "AskTransData exception", e);
            RetMessage = "Unable to obtain transaction data. Exception occurred: " + e.getMessage();
            _DoStatus = gpTomSptep.Failed;
        }
    }

    /**
     * Sends the same inquiry as doAskTransData but leaves the step unchanged. An exception only
     * fires a message.
     */
    private void getDetail() {
        try {
            String APP = "getTransactionDetail";
            Log.v(TAG, APP + " = " + _transactionId);
            _iSmartconnectService.TransactionInquire(_transactionId, _InquireResultListener);

        } catch (Exception e) {
            Log.e(TAG, "getTransactionDetail exception", e);
            Message("Unable to obtain detail. Exception occurred: " + e.getMessage());
        }
    }

    /**
     * Forwards progress and error text to the event listener; unlike RetMessage, the text is not
     * stored here.
     */
    private void Message(String text){
        _ptEvent.fireMessage(text);
    }

    /**
     * Reduces a card number to its last four digits for logging. "4111 1111 1111 1234" becomes
     * "****1234", four or fewer digits give "****", and null stays null.
     */
    private static String maskCardNumber(String cardNumber) {
        if (cardNumber == null)
            return null;
        String digits = cardNumber.replace(" ", "");
        if (digits.length() <= 4)
            return "****";
        return "****" + digits.substring(digits.length() - 4);
    }
//*********************************************************************************************
//Listener

    private final ITransactionRegisterListener _RegisterListenerV2 = new ITransactionRegisterListener.Stub() {

        // Logs every incoming binder call, then hands it to the Stub, which still dispatches it to
        // the callbacks below.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String APP = "onTransact";
            Log.i(TAG, APP + " = " + "code:" + code + " data:" + data.toString() + " reply:" + reply + " flags:" + flags);
            return super.onTransact(code, data, reply, flags);
        }

        // Empty: only the V2 registration callback stores the id and advances the step.
        @Override
        public void onRegisterResult(RegisterResultEntity registerResult) {
        }

        // Stores the transaction id from the registration JSON and sets Registered, so the next
        // tick sends the transaction. A parse failure fires a message and fails the run.
        @Override
        public void onRegisterV2Result(String result) {
            try {
                String APP = "onRegisterV2Result";
                Log.i(TAG, APP + " = " + "result:" + result);
                RegisterResultV2Entity registerResultV2Entity = new Gson().fromJson(result, RegisterResultV2Entity.class);
                debugInfo = debugInfo + " RegisterV2Result[" + result + "]";
                _transactionId = registerResultV2Entity.getTransactionId();

                Log.d(TAG, "                   = " + "transactionId:" + _transactionId);
                Log.d(TAG, "                   = " + "result:" + result);

                // _resultv2 holds the registration JSON only until the transaction and inquiry
                // results overwrite it.
                _resultv2 = result;
                _DoStatus = gpTomSptep.Registered;

            } catch (Exception e) {
                Log.e(TAG, "Register V2 Exception occurred", e);
                Message("Register V2 Exception occurred:  " + e.getMessage());
                _DoStatus = gpTomSptep.Failed;
            }
        }
    };

    private final ITransactionResultListener _TransListenerV2 = new ITransactionResultListener.Stub() {
        @Override
        public void onTransactionResult(TransactionResultEntity transactionResultEntity) {
            try {
                String result = new Gson().toJson(transactionResultEntity);
                Log.i(TAG, "onTransactionResult = result:" + transactionResultEntity.getResult());
                debugInfo = debugInfo + " TransactionResult[" + result + "]";

                if(transactionResultEntity.getResult() != 0){
                    synchronized (gpTom.this) {
                        _DoStatus = gpTomSptep.Failed;
                    }
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Transaction V1 Exception occurred", e);
                Message("Transaction V1  Exception occurred:  " + e.getMessage());
            }
        }

        @Override
        public void onTransactionV2Result(String result) {
            try {
                Log.i(TAG, "onTransactionV2Result");
                _resultv2 = result;

                debugInfo = debugInfo + " TransactionV2Result[" + result + "]";
                synchronized (gpTom.this) {
                    if (_DoStatus != gpTomSptep.Failed)
                        _DoStatus = gpTomSptep.TransComplete;
                }
            } catch (Exception e) {
                Log.e(TAG, "Transaction V2 Exception occurred", e);
                Message("Transaction V2  Exception occurred:  " + e.getMessage());
            }
        }
    };

    private final IStateResultListener _StateRequestListener = new IStateResultListener.Stub() {
        @Override
        public void onStateResult(String value) {
            // Parses the state JSON and keeps the raw text in _resultStatus. Any state other than
            // 3, 6, 7 and 8 leaves the step at WaitState, which has no action, so the loop waits
            // for another callback.
            try {
                Log.i(TAG, "onStateResult result = " + value);
                StateResultEntity stateResultEntity = new Gson().fromJson(value, StateResultEntity.class);
                int state = stateResultEntity.getState();
                _resultStatus = value;
                debugInfo = debugInfo + " StateResult[" + value + "]";

                Log.d(TAG, "onStateResult = " + "State:" + state);

                // States 3, 7 and 8 abort the transaction (told to the cashier); state 6 requests the transaction data
                if(state == 3 || state == 7 || state == 8) {
                    RetMessage = "KARTENZAHLUNG FEHLGESCHLAGEN !";
                    _DoStatus = gpTomSptep.Failed;
                }

                if(state == 6)
                    _DoStatus = gpTomSptep.AskTransData;
            } catch (Exception e) {
                Log.e(TAG, "Unable to update state", e);
                Message("Unable to obtain state: " + e.getMessage());
            }
        }
    };

    private final IInquireResultListener _InquireResultListener = new IInquireResultListener.Stub() {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes every binder call straight to the Stub for dispatch, with no extra handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void onInquireResult(InquireResultEntity state) {
            try {
                String result = new Gson().toJson(state);
                Log.i(TAG, "onInquireResult = result:" + state.getResult());
                debugInfo = debugInfo + " onInquireResult[" + result + "]";
                _resultv2 = result;
                _DoStatus = gpTomSptep.TransData;
            } catch (Exception e) {
                Log.e(TAG, "Inquire result exception occurred", e);
                Message("Inquire result exception occurred: " + e.getMessage());
            }
        }


    };


}
