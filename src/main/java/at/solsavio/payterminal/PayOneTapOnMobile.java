/*
 * Bridges the point-of-sale app to an external payment app through Android intents for purchases
 * and refunds. Pay and Storno convert the shared amounts to cents, serialize a request with Gson
 * and tag it with a fresh session id. onActivityResult checks that id, parses the JSON reply and,
 * on a successful payment, copies the result into the shared Common_PayData singleton, adjusting
 * the tip to the authorized amount. Callers read the outcome through getMessage, where an empty
 * string means success.
 */
package at.solsavio.payterminal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payone.ErrorResponse;
import at.solsavio.payterminal.payone.PurchaseRequest;
import at.solsavio.payterminal.payone.RefundRequest;
import at.solsavio.payterminal.payone.TransactionResponse;
import at.solsavio.singleton.Common_PayData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PayOneTapOnMobile  implements PayTerminalInterface {

    //region Member / Properties
    private static final String TAG = PayOneTapOnMobile.class.getSimpleName();
    private static final Logger log = LogManager.getLogger(PayOneTapOnMobile.class);

    /**
     * Outcome text of the last request: cleared when Pay or Storno starts, and set to an error or
     * left empty after a result arrives.
     */
    private String RetMessage = "";
    /**
     * Session id of the request in flight. It stays empty until the first Pay or Storno, so any
     * result arriving before then is rejected.
     */
    private String currentSession = "";
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;
    //endregion

    public PayOneTapOnMobile(Context context, PayTerminalEvent ptEvent) {
        _Core = new Core(context);
        _ptEvent = ptEvent;
    }

    //region Interface
    @Override
    public Core core() {
        return _Core;
    }

    @Override
    public String getMessage() {
        return RetMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "requestCode: " + requestCode + "  - resultCode: " + resultCode);
        // The cancel and OK messages are provisional; every later branch that finishes processing
        // overwrites RetMessage again.
        if (resultCode == Activity.RESULT_CANCELED) {
            RetMessage = "Transaktion abgebrochen!";
        }
        if (resultCode == Activity.RESULT_OK) {
            RetMessage = "";
        }
        if (data == null) {
            RetMessage = "Received intent without bundled data";
            return;
        }

        String serviceType = data.getStringExtra("WPI_SERVICE_TYPE");
        String response = data.getStringExtra("WPI_RESPONSE");
        String version = data.getStringExtra("WPI_VERSION");
        String sessionId = data.getStringExtra("WPI_SESSION_ID");

        Log.d(TAG, "serviceType: " + serviceType);
        Log.d(TAG, "response: " + response);
        Log.d(TAG, "version: " + version);
        Log.d(TAG, "sessionId: " + sessionId);

        // Replies whose session id differs from the latest request are dropped. For example, after
        // Pay issues session B, a late reply for an earlier session A is ignored, so stale data
        // never reaches Common_PayData.
        if (currentSession.isEmpty() || !currentSession.equals(sessionId)) {
            RetMessage = "Received intent with unexpected session id";
            return;
        }

        Gson gson = new Gson();
        TransactionResponse transactionResponse = gson.fromJson(response, TransactionResponse.class);
        if (transactionResponse == null) {
            RetMessage = "Received intent without response data";
            return;
        }

        // The error condition is mapped to text, and only an empty text lets the reply's data be
        // stored.
        RetMessage = ErrorResponse.Error_Msg(transactionResponse.errorCondition);
        if (RetMessage.isEmpty() ) {
            if (serviceType.equals("WPI_SVC_PAYMENT")) {
                // These fields are written into the shared PTData object that other code reads
                // after the payment; fields with no counterpart in the reply are reset to empty
                // strings.
                Common_PayData.getInstance().getPTData().TerminalID = transactionResponse.terminalIdentifier;
                Common_PayData.getInstance().getPTData().SWVersion = version;
                Common_PayData.getInstance().getPTData().Reference = transactionResponse.reference;
                Common_PayData.getInstance().getPTData().ResponseCode = transactionResponse.result;
                Common_PayData.getInstance().getPTData().ResponseText = transactionResponse.remark;
                Common_PayData.getInstance().getPTData().CVM = transactionResponse.cardholderVerificationMethod;
                Common_PayData.getInstance().getPTData().Brand = transactionResponse.brandName;
                Common_PayData.getInstance().getPTData().ApplicationIdentifier = transactionResponse.applicationIdentifier;
                Common_PayData.getInstance().getPTData().CardNumber = transactionResponse.cardDataInput;
                Common_PayData.getInstance().getPTData().VUNumber = "";

                Common_PayData.getInstance().getPTData().Authnr = transactionResponse.authorizationCode;
                Common_PayData.getInstance().getPTData().Expiry = "";
                Common_PayData.getInstance().getPTData().PAN = transactionResponse.pan;
                Common_PayData.getInstance().getPTData().Stan = "";
                Common_PayData.getInstance().getPTData().ReceiptNo = transactionResponse.reference;
                Common_PayData.getInstance().getPTData().TransactionId = transactionResponse.reference;
                Common_PayData.getInstance().getPTData().TransactionDate = Calendar.getInstance().getTime();
                Common_PayData.getInstance().getPTData().ZVTCardType = transactionResponse.applicationLabel;
                Common_PayData.getInstance().getPTData().Currency = transactionResponse.currency;

                // authorizedAmount is parsed as minor units and converted back to currency units.
                // For example, "1250" parses to 1250.0, which becomes 12.50.
                double ptAmount = (Math.round(Double.parseDouble(transactionResponse.authorizedAmount)) / 100D);
                // A negative gross amount marks a negative booking, so the authorized amount,
                // which is positive, gets the same sign.
                if (Common_PayData.getInstance().getPayBrutto() < 0) {
                    ptAmount = ptAmount * -1;
                }

                // If the customer's confirmed total differs from gross plus tip, the difference
                // becomes the new tip. For example, with gross 10.00, tip 0 and an authorized
                // 12.50, the tip becomes 2.50, rounded to two decimals.
                if ((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != ptAmount) {
                    Common_PayData.getInstance().setPayTip(Math.round(((ptAmount - Common_PayData.getInstance().getPayBrutto()) * 100)) / 100D);
                    Log.v(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip() );
                }
                Common_PayData.getInstance().getPTData().Amount = ptAmount;
                Common_PayData.getInstance().getPTData().Contactless = transactionResponse.cardholderVerificationMethod;
            }
            if (serviceType.equals("WPI_SVC_REFUND")) {
            }

        }
    }

    @Override
    public void Stop() {
        // Cancel
        _Core.payState = PayState.None;

    }

    @Override
    public Intent Pay(boolean Tipen) {

        RetMessage = "";
        // A new UUID per request invalidates any earlier session, so only the reply to this intent
        // passes the check in onActivityResult.
        currentSession = UUID.randomUUID().toString();

        // Amounts go to the payment app as rounded cents. For example, gross 12.345 becomes 1235
        // and tip 2.00 becomes 200.
        long PayTerminal_Amount = Math.round(Common_PayData.getInstance().getPayBrutto() * 100D);
        long ptTip = Math.round(Common_PayData.getInstance().getPayTip() * 100D);

        Gson gson = new Gson();
        PurchaseRequest purchaseRequest = new PurchaseRequest(PayTerminal_Amount, ptTip);
        String request = gson.toJson(purchaseRequest);

        // The intent is only built here. The reply comes back through onActivityResult carrying
        // the same WPI_SESSION_ID and service type.
        Intent Pay = new Intent("com.worldline.payment.action.PROCESS_TRANSACTION");
        Pay.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Pay.putExtra("WPI_SERVICE_TYPE", "WPI_SVC_PAYMENT");
        Pay.putExtra("WPI_REQUEST", request);
        Pay.putExtra("WPI_VERSION", "2.2");
        Pay.putExtra("WPI_SESSION_ID", currentSession);

        return Pay;
    }

    @Override
    public Intent Storno(String origRef, double storno) {
        RetMessage = "";
        currentSession = UUID.randomUUID().toString();

        // The refund amount is converted to cents the same way as in Pay. It is sent together with
        // origRef, the reference of the payment being reversed.
        long PayTerminal_Storno = Math.round(storno * 100D);

        Gson gson = new Gson();
        RefundRequest refundRequest = new RefundRequest(PayTerminal_Storno, origRef);
        String request = gson.toJson(refundRequest);

        Intent Pay = new Intent("com.worldline.payment.action.PROCESS_TRANSACTION");
        Pay.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // WPI_SVC_REFUND is echoed back as the service type in the result. The payment-only branch
        // in onActivityResult therefore does not store refund data into PTData.
        Pay.putExtra("WPI_SERVICE_TYPE", "WPI_SVC_REFUND");
        Pay.putExtra("WPI_REQUEST", request);
        Pay.putExtra("WPI_VERSION", "2.2");
        Pay.putExtra("WPI_SESSION_ID", currentSession);

        return Pay;
    }

    @Override
    public Intent LastBeleg() {
        // not available
        return null;
    }

    @Override
    public void Login() {
    }

    @Override
    public void Logout() {
    }

    @Override
    public Intent Balance() {

        // not available
        return null;
    }
    //endregion

    //region ToDo
        private List<ComponentName> getWpiSupportedServices(Context context, String action) {
        // Asks the package manager for services that handle the given action and returns their
        // package and class names. Entries without service info are skipped, and the list is empty
        // if nothing matches.
        Intent queryIntent = new Intent(action);
        List<ComponentName> supportedServices = new ArrayList<>();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(queryIntent, 0);
        if (services != null) {
            for (ResolveInfo resolveInfo : services) {
                if (resolveInfo.serviceInfo != null) {
                    supportedServices.add(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
                }
            }
        }
        return supportedServices;
    }
    //endregion
}
