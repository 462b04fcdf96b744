/*
 * Drives card payments and refunds through an external payment app by intent. Pay and Storno each
 * build a PROCESS_TRANSACTION intent carrying a JSON request and a fresh session ID and return it
 * for launching; the outcome comes back through onActivityResult. That method parses the JSON
 * response, turns its error condition into a message, rejects answers whose session ID differs
 * from the last one issued, and on success copies the result into Common_PayData and the PayPool.
 * Pay or Storno must therefore run before each result arrives, and each handled result ends by
 * firing the finished event on the main thread.
 */
package at.solsavio.payterminal.payone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayPool;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_Settings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PayOneTapOnMobile implements PayTerminalInterface {

    private static final String TAG = PayOneTapOnMobile.class.getSimpleName();
    private static final Logger log = LogManager.getLogger(PayOneTapOnMobile.class);

    /**
     * Holds the context and the payState that Stop and onActivityResult update.
     */
    private final Core _Core;

    private final PayTerminalEvent _ptEvent;
    /**
     * Empty means success; reset by Pay and Storno, set by onActivityResult and read through
     * getMessage.
     */
    private String RetMessage = "";
    /**
     * Diagnostic trace rebuilt by each Pay, Storno and onActivityResult call and exposed by
     * DebugInfo.
     */
    private String debugInfo = "";

    /**
     * Session ID of the last Pay or Storno; while it is empty, every response is reported as an
     * unknown session.
     */
    private String currentSession = "";

    /**
     * The Core is created here and tagged TaponMobile; the event sink receives the fireFinished
     * call.
     */
    public PayOneTapOnMobile(Context context, PayTerminalEvent eventTerminal)
    {
        _Core = new Core(context);
        _Core.payTerminalTyp = PayType.TaponMobile;

        _ptEvent = eventTerminal;
    }

    @Override
    public String DebugInfo()
    {
        return debugInfo;
    }

    @Override
    public Core core()
    {
        return _Core;
    }

    @Override
    public void onIntentResult (int requestCode, Uri uri)
    {

    }

    @Override
    public String getMessage() {
        return RetMessage;
    }

    /**
     * Posted with a delay from onActivityResult, so listeners are notified on the main looper
     * after the state has been written.
     */
    protected final Runnable ToDoFinish = new Runnable() {
        @Override
        public void run()
        {
            _ptEvent.fireFinished();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG,"onActivityResult - requestCode: "+requestCode + "  - resultCode: " + resultCode);
        debugInfo = "onActivityResult - requestCode["+requestCode +"] resultCode["+resultCode + "]";

        // The result code sets only a provisional message: a parsed response later overwrites it
        // with the errorCondition text, so e.g. RESULT_CANCELED with errorCondition
        // WPI_ERR_COND_NONE ends as success.
        if (resultCode == Activity.RESULT_CANCELED) {
            RetMessage = "Transaktion abgebrochen!";
        }

        if (resultCode == Activity.RESULT_OK) {
            RetMessage = "";
        }

        // Without an intent there is nothing to parse; payState is left unchanged and only the
        // finish event follows.
        if (data == null) {
            RetMessage = "Received intent without bundled data";
        }
        else
        {
            String serviceType = data.getStringExtra("WPI_SERVICE_TYPE");
            String response = data.getStringExtra("WPI_RESPONSE");
            String version = data.getStringExtra("WPI_VERSION");
            String sessionId = data.getStringExtra("WPI_SESSION_ID");
            Log.d(TAG,"serviceType: " + serviceType);
            Log.d(TAG,"response: " + response);
            Log.d(TAG,"version: " + version);
            Log.d(TAG,"sessionId: " + sessionId);
            debugInfo += " WPI_SERVICE_TYPE[" + serviceType + "]";
            debugInfo += " WPI_RESPONSE[" + response + "]";
            debugInfo += " WPI_VERSION[" + version + "]";
            debugInfo += " WPI_SESSION_ID[" + sessionId + "]";

            // A missing or unparsable WPI_RESPONSE yields null here and is reported as an error.
            TransactionResponse paymentResponse = null;
            // JsonSyntaxException, which Gson throws for malformed JSON, is a subclass of
            // JsonParseException and is caught here.
            try {
                paymentResponse = new Gson().fromJson(response,TransactionResponse.class);
            } catch (JsonParseException e) {
                Log.e(TAG, "WPI_RESPONSE could not be parsed", e);
            }
            if (paymentResponse == null) {
                // Keeps a cancel text from the result code, e.g. "Transaktion abgebrochen!", and
                // otherwise reports an unusable answer.
                RetMessage = RetMessage.isEmpty() ? "Antwort ohne auswertbare Daten empfangen!" : RetMessage;
            } else {
                RetMessage = ErrorResponse.Error_Msg(paymentResponse.errorCondition);
            }
            // Runs only when no error is known yet, and also fails when no Pay or Storno has
            // started a session.
            if (RetMessage.isEmpty() && (currentSession.isEmpty() || !currentSession.equals(sessionId)))
            {
                RetMessage = "Antwort mit unbekannter Sitzungs-ID empfangen!";
            }
            if (RetMessage.isEmpty())
            {
                // Only payment and refund results are recorded; any other service type ends with
                // payState None and an empty message.
                if (serviceType.equals("WPI_SVC_PAYMENT") || serviceType.equals("WPI_SVC_REFUND"))
                {
                    // Fields below are written into Common_PayData's PTData record; VUNumber,
                    // Expiry and Stan are cleared because the response has no fields for them.
                    Common_PayData.getInstance().getPTData().TerminalID = paymentResponse.terminalIdentifier;
                    Common_PayData.getInstance().getPTData().SWVersion = version;
                    Common_PayData.getInstance().getPTData().Reference = paymentResponse.paymentSolutionReference;
                    Common_PayData.getInstance().getPTData().ResponseCode = paymentResponse.result;
                    Common_PayData.getInstance().getPTData().ResponseText = paymentResponse.remark;
                    Common_PayData.getInstance().getPTData().CVM = paymentResponse.cardholderVerificationMethod;
                    Common_PayData.getInstance().getPTData().Brand = paymentResponse.applicationLabel;
                    Common_PayData.getInstance().getPTData().ApplicationIdentifier = paymentResponse.applicationIdentifier;
                    Common_PayData.getInstance().getPTData().CardNumber = paymentResponse.cardDataInput;
                    Common_PayData.getInstance().getPTData().VUNumber = "";
                    Common_PayData.getInstance().getPTData().Authnr = paymentResponse.authorizationCode == null ? "" : paymentResponse.authorizationCode;
                    Common_PayData.getInstance().getPTData().Expiry = "";
                    Common_PayData.getInstance().getPTData().PAN = paymentResponse.pan == null ? "" : paymentResponse.pan;
                    Common_PayData.getInstance().getPTData().Stan = "";
                    Common_PayData.getInstance().getPTData().ReceiptNo = paymentResponse.reference;
                    Common_PayData.getInstance().getPTData().TransactionId = paymentResponse.reference;
                    Common_PayData.getInstance().getPTData().TransactionDate = Calendar.getInstance().getTime();
                    Common_PayData.getInstance().getPTData().ZVTCardType = paymentResponse.applicationLabel;
                    Common_PayData.getInstance().getPTData().Currency = paymentResponse.currency;

                    // Without a receipt the earlier receipt texts stay in PTData; '*' is replaced
                    // by '#' in both copies.
                    if (paymentResponse.receipt != null) {
                        Common_PayData.getInstance().getPTData().CustomerReceipt = paymentResponse.receipt.formatted.client == null ? ""  : paymentResponse.receipt.formatted.client.replace("*", "#");
                        Common_PayData.getInstance().getPTData().MerchantReceipt = paymentResponse.receipt.formatted.merchant == null ? "" : paymentResponse.receipt.formatted.merchant.replace("*", "#");
                    }

                    // Betrag + Trinkgeld berechnen
                    double brutto = Common_PayData.getInstance().getPayBrutto();
                    // authorizedAmount is in cents, e.g. "1250" becomes 12.5; for a refund
                    // (negative brutto) the sign is flipped to -12.5.
                    double zahlung = Math.round(Double.parseDouble(paymentResponse.authorizedAmount)) / 100.0;
                    if (brutto < 0)
                    {
                        zahlung = zahlung * -1;
                    }
                    // Any difference between the authorized amount and brutto plus tip is taken as
                    // tip, e.g. brutto 10.00, tip 0 and 12.50 authorized give tip 2.50.
                    if (Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip() != zahlung)
                    {
                        Common_PayData.getInstance().setPayTip(Math.round((zahlung - Common_PayData.getInstance().getPayBrutto()) * 100.0) / 100.0);
                        Log.d(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
                    }
                    Common_PayData.getInstance().getPTData().Amount = zahlung;

                    // Values other than these four leave Contactless unchanged from earlier data.
                    switch (paymentResponse.cardDataInput)
                    {
                        case "WPI_CARD_DATA_INPUT_ALTERNATIVE_PAYMENT_METHOD":
                            Common_PayData.getInstance().getPTData().Contactless = "Card data was provided through an alternative payment method";
                            break;

                        case "WPI_CARD_DATA_INPUT_PROXIMITY_ICC":
                            Common_PayData.getInstance().getPTData().Contactless = "Contactless";
                            break;

                        case "WPI_CARD_DATA_INPUT_PROXIMITY_MAGNETIC_STRIPE":
                            Common_PayData.getInstance().getPTData().Contactless = "NFC with chip mode";
                            break;

                        case "WPI_CARD_DATA_INPUT_REFERENCE_BASED":
                            Common_PayData.getInstance().getPTData().Contactless = "Card data evaluated by the acquiring system";
                            break;
                    }

                    Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);

                    // Refunds drop the pool entry keyed by the payment solution reference;
                    // payments add one with the authorized amount in cents.
                    if (serviceType.equals("WPI_SVC_REFUND")) {
                        PayPool.getInstance().Remove(_Core.context, paymentResponse.paymentSolutionReference);
                    } else {
                        PayPool.getInstance().AddTaponMobile(_Core.context, Long.parseLong(paymentResponse.authorizedAmount), paymentResponse.paymentSolutionReference);
                    }
                    _Core.payState = PayState.Finished;
                }
                else
                {
                    _Core.payState = PayState.None;
                }

            }
            else
            {
                _Core.payState = PayState.None;
            }
        }

        // Reached on each path through this method that returns normally, so every handled result
        // is followed by the finished event after 500 ms.
        Handler finishHandler = new Handler(Looper.getMainLooper());
        finishHandler.postDelayed(ToDoFinish,500);
    }

    @Override
    public void Login()
    {

    }

    @Override
    public void Stop()
    {
        // Only the state is reset; currentSession stays, so a late result from the same session
        // still passes the session check.
        _Core.payState = PayState.None;
    }

    @Override
    public void Logout()
    {

    }

    @Override
    public Intent Pay(boolean iniMode)
    {
        // Clearing the message and issuing a new UUID means only this request's response passes
        // the session check.
        RetMessage = "";

        currentSession = UUID.randomUUID().toString();

        // Amounts go as integer cents, e.g. brutto 12.34 sends 1234 and tip 1.5 sends 150;
        // rounding keeps binary fractions from dropping a cent.
        long requestedAmount = Math.round(Common_PayData.getInstance().getPayBrutto() * 100);
        long tipAmount = Math.round(Common_PayData.getInstance().getPayTip() * 100);

        PurchaseRequest request = new PurchaseRequest(requestedAmount,tipAmount);

        Gson gson = new Gson();
        String jsonString = gson.toJson(request);

        // Same action, flag and extras layout as Storno; only the service type and request body
        // differ.
        Intent intent = new Intent("com.worldline.payment.action.PROCESS_TRANSACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("WPI_SERVICE_TYPE", "WPI_SVC_PAYMENT");
        intent.putExtra("WPI_REQUEST", jsonString);
        intent.putExtra("WPI_VERSION", "2.2");
        intent.putExtra("WPI_SESSION_ID", currentSession);

        debugInfo = "Pay - WPI_SERVICE_TYPE[WPI_SVC_PAYMENT]";
        debugInfo += " WPI_REQUEST[" + jsonString + "]";
        debugInfo += " WPI_VERSION[2.2]";
        debugInfo += " WPI_SESSION_ID[" + currentSession + "]";


        return intent;
    }

    @Override
    public Intent Storno(String transactionNo, double amount)
    {
        RetMessage = "";

        currentSession = UUID.randomUUID().toString();

        // e.g. amount 12.5 becomes 1250 cents; transactionNo is sent as the
        // paymentSolutionReference of the refund.
        long requestedAmount = Math.round(amount * 100);
        RefundRequest request = new RefundRequest(requestedAmount,transactionNo);
        // reference carries the getMobilName value from Common_Settings, unlike Pay, whose
        // reference stays empty.
        request.reference = Common_Settings.getInstance().getMobilName();

        Gson gson = new Gson();
        String jsonString = gson.toJson(request);

        Intent intent = new Intent("com.worldline.payment.action.PROCESS_TRANSACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("WPI_SERVICE_TYPE", "WPI_SVC_REFUND");
        intent.putExtra("WPI_REQUEST", jsonString);
        intent.putExtra("WPI_VERSION", "2.2");
        intent.putExtra("WPI_SESSION_ID", currentSession);

        debugInfo = "Storno - WPI_SERVICE_TYPE[WPI_SVC_REFUND]";
        debugInfo += " WPI_REQUEST[" + jsonString + "]";
        debugInfo += " WPI_VERSION[2.2]";
        debugInfo += " WPI_SESSION_ID[" + currentSession + "]";

        return intent;
    }

    @Override
    public Intent Balance()
    {
        // No balance or last-receipt intent exists for this terminal; callers receive null.
        return null;
    }

    @Override
    public Intent LastBeleg()
    {
        return null;
    }

    /**
     * Lists the services that answer the given action string, skipping matches without service
     * info; returns an empty list when none resolve.
     */
    private List<ComponentName> getWpiSupportedServices(Context context, String serviceType) {
        Intent probeIntent = new Intent(serviceType);
        List<ComponentName> result = new ArrayList<ComponentName>();
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> queryResult = manager.queryIntentServices(probeIntent, 0);
        if (queryResult != null) {
            for (ResolveInfo resolveInfo : queryResult) {
                if (resolveInfo.serviceInfo != null)
                    result.add(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
            }
        }
        return result;
    }
}
