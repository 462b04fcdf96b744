package at.solsavio.payterminal.viva;

import android.content.Context;
import android.content.Intent;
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
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import java.util.Calendar;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class viva implements PayTerminalInterface {
    private static final String TAG = viva.class.getSimpleName();
    private static final Logger log = LogManager.getLogger(viva.class);
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;
    /**
     * Empty after a successful result; after a failed or unmatched one it is 'Fehler: ' plus the
     * app's message. Read through getMessage.
     */
    private String RetMessage = "";
    /**
     * Holds the last URL sent or the last result URI received, for DebugInfo.
     */
    private String debugInfo = "";
    /**
     * Random id of the sale in flight. Pay sets it, isExpectedResult compares against it, and it
     * is cleared once a sale or refund result is stored, so an empty value means no sale result
     * will be accepted.
     */
    private String currentSession = "";
    /**
     * Prefix of the callback scheme the Viva app reports back to.
     */
    private final String host;
    /**
     * Pool entry being cancelled; Storno sets it, and it is removed from PayPool when a successful
     * cancel result arrives.
     */
    private vivaRefund RefundItem = null;
    /**
     * Fee settings decoded from the terminal's extra init string; all zero or empty if decoding
     * fails.
     */
    private vivaISV ISV;

    public viva(Context ctx, PayTerminalEvent ptEvent) {
        _Core = new Core(ctx);
        _Core.payTerminalTyp = PayType.VIVA;
        this._ptEvent = ptEvent;

        ISV = new vivaISV(Common_PayTerminal.getInstance().getExtraInit());

        host = _Core.context.getClass().getSimpleName().toLowerCase();
    }

    public String DebugInfo() {
        return debugInfo;
    }

    public Core core() {
        return _Core;
    }

    public String getMessage() {
        return RetMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Handles the result URI from the Viva app. A null URI only clears RetMessage and fires no
     * finished event; any other URI ends in a pay state of Finished or None, followed by a delayed
     * finish.
     */
    @Override
    public void onIntentResult(int requestCode, Uri uri) {

        Log.i(TAG, "onIntentResult: " + (uri != null ? "received" : "null"));

        RetMessage = "";
        if (uri != null) {
            String status = uri.getQueryParameter("status");

            Log.d(TAG,"status: " + uri.getQueryParameter("status"));
            Log.d(TAG,"message: " + uri.getQueryParameter("message"));
            debugInfo = "IntentResult[" + ((uri == null) ? ("") : (uri.toString())) + "]";

            // Success needs both the status flag and a matching request; a success for a stale or
            // foreign sale session takes the failure branch.
            if ("success".equalsIgnoreCase(status) && isExpectedResult(uri)) {
                RetMessage = ("");

                // Traces each parameter the app may report, read straight from the URI; missing
                // ones log as null.
                Log.d(TAG, "transactionEventId: " + uri.getQueryParameter("transactionEventId"));
                Log.d(TAG, "clientTransactionId: " + uri.getQueryParameter("clientTransactionId"));
                Log.d(TAG, "transactionTypeId: " + uri.getQueryParameter("transactionTypeId"));
                Log.d(TAG, "amount: " + uri.getQueryParameter("amount"));
                Log.d(TAG, "tipAmount: " + uri.getQueryParameter("tipAmount"));
                Log.d(TAG, "verificationMethod: " + uri.getQueryParameter("verificationMethod"));
                Log.d(TAG, "rrn: " + uri.getQueryParameter("rrn"));
                Log.d(TAG, "cardType: " + uri.getQueryParameter("cardType"));
                Log.d(TAG, "accountNumber: " + uri.getQueryParameter("accountNumber"));
                Log.d(TAG, "referenceNumber: " + uri.getQueryParameter("referenceNumber"));
                Log.d(TAG, "bankId: " + uri.getQueryParameter("bankId"));
                Log.d(TAG, "authorisationCode: " + uri.getQueryParameter("authorisationCode"));
                Log.d(TAG, "tid: " + uri.getQueryParameter("tid"));
                Log.d(TAG, "orderCode: " + uri.getQueryParameter("orderCode"));
                Log.d(TAG, "shortOrderCode: " + uri.getQueryParameter("shortOrderCode"));
                Log.d(TAG, "skipSurcharge: " + uri.getQueryParameter("skipSurcharge"));
                Log.d(TAG, "surchargeAmount: " + uri.getQueryParameter("surchargeAmount"));
                Log.d(TAG, "dccAmount: " + uri.getQueryParameter("dccAmount"));
                Log.d(TAG, "dccCurrency: " + uri.getQueryParameter("dccCurrency"));
                Log.d(TAG, "exchangeRate: " + uri.getQueryParameter("exchangeRate"));
                Log.d(TAG, "markup: " + uri.getQueryParameter("markup"));
                Log.d(TAG, "merchantApproved: " + uri.getQueryParameter("merchantApproved"));
                Log.d(TAG, "installments: " + uri.getQueryParameter("installments"));
                Log.d(TAG, "transactionDate: " + uri.getQueryParameter("transactionDate"));
                Log.d(TAG, "transactionId: " + uri.getQueryParameter("transactionId"));
                Log.d(TAG, "paymentMethod: " + uri.getQueryParameter("paymentMethod"));
                Log.d(TAG, "ISV_amount: " + uri.getQueryParameter("ISV_amount"));
                Log.d(TAG, "ISV_clientId: " + uri.getQueryParameter("ISV_clientId"));
                // The client secret itself is never written to the log
                Log.d(TAG, "ISV_clientSecret: " + (uri.getQueryParameter("ISV_clientSecret") != null ? "***" : "null"));
                Log.d(TAG, "sourceCode: " + uri.getQueryParameter("sourceCode"));
                Log.d(TAG, "ISV_sourceCode: " + uri.getQueryParameter("ISV_sourceCode"));
                Log.d(TAG, "aid: " + uri.getQueryParameter("aid"));
                Log.d(TAG, "vatNumber: " + uri.getQueryParameter("vatNumber"));
                Log.d(TAG, "address: " + uri.getQueryParameter("address"));
                Log.d(TAG, "businessDescription: " + uri.getQueryParameter("businessDescription"));
                Log.d(TAG, "printLogoOnMerchantReceipt: " + uri.getQueryParameter("printLogoOnMerchantReceipt"));
                Log.d(TAG, "merchantReceiptPAN: " + uri.getQueryParameter("merchantReceiptPAN"));
                Log.d(TAG, "cardholderReceiptPAN: " + uri.getQueryParameter("cardholderReceiptPAN"));
                Log.d(TAG, "transactionReceiptAcquirerZone: " + uri.getQueryParameter("transactionReceiptAcquirerZone"));
                Log.d(TAG, "cardholderReceiptText: " + uri.getQueryParameter("cardholderReceiptText"));
                Log.d(TAG, "merchantReceiptText: " + uri.getQueryParameter("merchantReceiptText"));
                Log.d(TAG, "cardholderName: " + uri.getQueryParameter("cardholderName"));
                Log.d(TAG, "cardExpirationDate: " + uri.getQueryParameter("cardExpirationDate"));
                Log.d(TAG, "cardholderNameExpirationDateFlags: " + uri.getQueryParameter("cardholderNameExpirationDateFlags"));
                Log.d(TAG, "needsSignature: " + uri.getQueryParameter("needsSignature"));
                Log.d(TAG, "addQRCode: " + uri.getQueryParameter("addQRCode"));
                Log.d(TAG, "terminalSerialNumber: " + uri.getQueryParameter("terminalSerialNumber"));
                Log.d(TAG, "currency: " + uri.getQueryParameter("currency"));
                Log.d(TAG, "errorText: " + uri.getQueryParameter("errorText"));
                Log.d(TAG, "applicationVersion: " + uri.getQueryParameter("applicationVersion"));
                Log.d(TAG, "oldBalance: " + uri.getQueryParameter("oldBalance"));
                Log.d(TAG, "newBalance: " + uri.getQueryParameter("newBalance"));
                Log.d(TAG, "entryMode: " + uri.getQueryParameter("entryMode"));
                Log.d(TAG, "loyaltyMerchant: " + uri.getQueryParameter("loyaltyMerchant"));
                Log.d(TAG, "loyaltyTerminal: " + uri.getQueryParameter("loyaltyTerminal"));
                Log.d(TAG, "loyaltyPacketNo: " + uri.getQueryParameter("loyaltyPacketNo"));
                Log.d(TAG, "loyaltyTransactionNo: " + uri.getQueryParameter("loyaltyTransactionNo"));
                Log.d(TAG, "loyaltyPaymentAmount: " + uri.getQueryParameter("loyaltyPaymentAmount"));
                Log.d(TAG, "loyaltyRedemptionAmount: " + uri.getQueryParameter("loyaltyRedemptionAmount"));
                Log.d(TAG, "loyaltyFinalAmount: " + uri.getQueryParameter("loyaltyFinalAmount"));
                Log.d(TAG, "loyaltyPointsCollected: " + uri.getQueryParameter("loyaltyPointsCollected"));
                Log.d(TAG, "loyaltyPointsRedeemed: " + uri.getQueryParameter("loyaltyPointsRedeemed"));
                Log.d(TAG, "loyaltyPointsPrevBalance: " + uri.getQueryParameter("loyaltyPointsPrevBalance"));
                Log.d(TAG, "loyaltyPointsNewBalance: " + uri.getQueryParameter("loyaltyPointsNewBalance"));
                Log.d(TAG, "loyaltyExtraMessage: " + uri.getQueryParameter("loyaltyExtraMessage"));
                Log.d(TAG, "loyaltyProgramId: " + uri.getQueryParameter("loyaltyProgramId"));
                Log.d(TAG, "loyaltyLogoUrl: " + uri.getQueryParameter("loyaltyLogoUrl"));

                // From here the URI values are copied into the shared PTData record; values read
                // without a null check may be stored as null.
                Common_PayData.getInstance().getPTData().TerminalID = uri.getQueryParameter("tid");
                String SWVersion = uri.getQueryParameter("applicationVersion");
                Common_PayData.getInstance().getPTData().SWVersion = (SWVersion == null) ? ("") : (SWVersion);
                Common_PayData.getInstance().getPTData().Reference = uri.getQueryParameter("rrn");
                // ResponseCode and CVM get no value from the URI and are reset to empty.
                Common_PayData.getInstance().getPTData().ResponseCode = "";
                Common_PayData.getInstance().getPTData().ResponseText = uri.getQueryParameter("message");
                Common_PayData.getInstance().getPTData().CVM = "";
                Common_PayData.getInstance().getPTData().Brand = uri.getQueryParameter("cardType");
                Common_PayData.getInstance().getPTData().ApplicationIdentifier = uri.getQueryParameter("aid");
                // accountNumber has to be present, or replace throws; masking stars become hashes,
                // so 123456******7890 is stored as 123456######7890.
                Common_PayData.getInstance().getPTData().CardNumber = uri.getQueryParameter("accountNumber").replace("*", "#");
                Common_PayData.getInstance().getPTData().VUNumber = "";
                String Expiry = uri.getQueryParameter("cardExpirationDate");
                Common_PayData.getInstance().getPTData().Expiry = (Expiry == null) ? ("") : (Expiry);
                String Pan = uri.getQueryParameter("merchantReceiptPAN");
                Common_PayData.getInstance().getPTData().PAN = (Pan == null) ? ("") : (Pan);
                Common_PayData.getInstance().getPTData().Stan = uri.getQueryParameter("referenceNumber");
                Common_PayData.getInstance().getPTData().ReceiptNo = uri.getQueryParameter("shortOrderCode");
                Common_PayData.getInstance().getPTData().TransactionId = uri.getQueryParameter("orderCode");
                // The date is the device's time when the result is processed, not a value from the
                // URI.
                Common_PayData.getInstance().getPTData().TransactionDate = Calendar.getInstance().getTime();
                Common_PayData.getInstance().getPTData().ZVTCardType = uri.getQueryParameter("cardType");
                String Currency = uri.getQueryParameter("currency");
                // Currency defaults to EUR when the app omits it.
                Common_PayData.getInstance().getPTData().Currency = (Currency == null) ? ("EUR") : (Currency);
                String Contactless = uri.getQueryParameter("verificationMethod");
                Common_PayData.getInstance().getPTData().Contactless = (Contactless == null) ? ("") : (Contactless);
                // amount is in whole cents and must be present and numeric, or parseLong throws;
                // 1380 becomes 13.80.
                long amount = Long.parseLong(uri.getQueryParameter("amount"));
                double Netto = ((double) amount) / 100.0;
                // Refund amounts are forced negative so they match the negative total that Pay
                // used to choose a refund.
                if ("unreferenced_refund".equalsIgnoreCase(uri.getQueryParameter("action"))) {
                    Netto = -Math.abs(Netto);
                }
                // When the reported amount differs from gross plus tip, the tip is recomputed as
                // amount minus gross, rounded to cents: gross 12.30 with a reported 1380 gives a
                // tip of 1.50.
                if (Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip() != Netto) {
                    Common_PayData.getInstance().setPayTip(Math.round(((double) (Netto - Common_PayData.getInstance().getPayBrutto())) * 100.00) / 100.0);
                    Log.d(TAG, "viva - TIP " + Common_PayData.getInstance().getPayTip());
                }
                Common_PayData.getInstance().getPTData().Amount = (Netto);

                // The card type is passed as both arguments of setPay.
                Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);

                // Speichern wenn erfolgreich
                String action = uri.getQueryParameter("action");
                Log.d(TAG, "action: " + action);
                // Sales and unreferenced refunds are stored in PayPool with the unsigned cent
                // amount, rrn, client transaction id, order code and reference number, which
                // Storno later looks up by reference and amount. The session is then cleared so a
                // repeated sale result no longer matches.
                if ("sale".equalsIgnoreCase(action) || "unreferenced_refund".equalsIgnoreCase(action)) {
                    String Authorisation = uri.getQueryParameter("authorisationCode");
                    Common_PayData.getInstance().getPTData().Authnr = (Authorisation == null) ? ("") : (Authorisation);
                    PayPool.getInstance().AddVIVA(_Core.context, amount, uri.getQueryParameter("rrn"), uri.getQueryParameter("clientTransactionId"), uri.getQueryParameter("orderCode"),uri.getQueryParameter("referenceNumber"));
                    currentSession = "";
                    } else {
                        // A successful cancel drops the entry Storno looked up, keyed by its
                        // reference number; with no RefundItem nothing is removed.
                        if ("cancel".equalsIgnoreCase(action)) {
                            // Clear up in Case of Cancellation
                            Common_PayData.getInstance().getPTData().Authnr = "";
                            if( this.RefundItem != null ) {
                                PayPool.getInstance().Remove(_Core.context, this.RefundItem.ReferenceNumber);
                                this.RefundItem = null;
                            }
                        }
                    }
                // Every accepted success ends as Finished, whatever its action.
                _Core.payState = at.solsavio.payterminal.payenums.PayState.Finished;
                } else {
                // The message parameter may be absent, which yields 'Fehler: null'.
                RetMessage = "Fehler: " + uri.getQueryParameter("message");
                _Core.payState = at.solsavio.payterminal.payenums.PayState.None;
            }
            // The finished event is posted 500 ms later on the main thread for both outcomes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(ToDoFinish, 500);
        }
    }

    /**
     * Refunds and cancels are accepted without a session check because their request URLs do not
     * carry currentSession. A sale must echo the id Pay generated, and no sale is accepted while
     * currentSession is empty.
     */
    private boolean isExpectedResult(Uri uri) {
        String action = uri.getQueryParameter("action");
        if ("unreferenced_refund".equalsIgnoreCase(action) || "cancel".equalsIgnoreCase(action)) {
            return true;
        }
        String clientTransactionId = uri.getQueryParameter("clientTransactionId");
        return !currentSession.isEmpty() && currentSession.equals(clientTransactionId);
    }

    /**
     * Notifies the listener that the terminal operation is over; it runs from the main-thread
     * handler.
     */
    protected final Runnable ToDoFinish = new Runnable() {
        @Override
        public void run() {
            _ptEvent.fireFinished();
        }
    };

    /**
     * Builds and starts a Viva sale or unreferenced refund and returns null; the outcome arrives
     * in onIntentResult.
     */
    @Override
    public Intent Pay(boolean check) {
        RetMessage = "";
        // A fresh id on each call means a result for any earlier sale is rejected.
        currentSession = UUID.randomUUID().toString();

        long Cent;

        double BetragBrutto = Common_PayData.getInstance().getPayBrutto();
        // Both amounts are rounded to whole cents before any URL is built.
        long BrottoCent = Math.round(BetragBrutto * 100);
        double BetragTrinkgeld = Common_PayData.getInstance().getPayTip();
        long TipCent = Math.round(BetragTrinkgeld * 100);

        String url;
        // A negative total requests an unreferenced refund of the gross amount only, without tip
        // or session id: a gross of -5.00 sends amount=500.
        if ((BetragBrutto + BetragTrinkgeld) < 0) {
            url = "vivapayclient://pay/v1";
            url += "?appId=at.solsavio";
            url += "&action=unreferenced_refund";
            url += "&amount=" + Math.abs(BrottoCent);
        } else {
            url = "vivapayclient://pay/v1";
            url += "?appId=at.solsavio";
            url += "&action=sale";
            url += "&clientTransactionId=" + currentSession;
            url += "&amount=" + BrottoCent;
            url += "&tipAmount=" + TipCent;
            url += "&show_receipt=true";
            url += "&show_rating=true";
            // The ISV fee is total cents times Proz, truncated, plus Fix cents: with Proz 0.01,
            // Fix 10 and a total of 1380 it is 13 + 10 = 23. It is only sent when both the total
            // and the fee are positive.
            if( (ISV.Proz != 0) || (ISV.Fix != 0) ) {
                Cent = BrottoCent + TipCent;
                if( Cent > 0 ) {
                    Cent = (long) (((double)Cent) * ISV.Proz) + ISV.Fix;
                    if( Cent > 0 ) {
                        url += "&ISV_amount=" + Cent;
                        url += "&ISV_clientId=" + ISV.Client;
                        url += "&ISV_clientSecret=" + ISV.Key;
                        url += "&ISV_sourceCode=Default";
                        // 978 is the ISO 4217 numeric code for the euro.
                        url += "&ISV_currencyCode=978";
                    }
                }
            }
            url += "&paymentMethod=CardPresent";
        }

        // These parameters are appended to both sale and refund URLs.
        url += "&show_transaction_result=true";
        url += "&customerTrns=" + at.solsavio.singleton.Common_Settings.getInstance().getCustomDBName();
        url += "&callback=" + host + ".at.solsavio://result";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity run from a non-activity Context; EXCLUDE_FROM_RECENTS keeps
        // the launched task out of the recent apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        debugInfo = "Pay - Url[" + url + "]";

        _Core.context.startActivity(intent);

        return null;
    }

    /**
     * Cancels a stored Viva payment found in PayPool by reference number and amount, and returns
     * null. If no entry matches, no activity starts and no finished event follows.
     */
    @Override
    public Intent Storno(String referenceNumber, double BetragStorno) {
        long Cent = Math.round(BetragStorno * 100);

        String URL;

        // The found entry stays in RefundItem until a cancel result removes it from the pool.
        RefundItem = PayPool.getInstance().getViva(referenceNumber, BetragStorno);
        if( RefundItem != null) {
            URL = "vivapayclient://pay/v1";
            URL += "?appId=at.solsavio";
            URL += "&action=cancel";
            URL += "&referenceNumber=" + RefundItem.ReferenceNumber;
            URL += "&callback=" + host + ".at.solsavio://result";
            URL += "&clientTransactionId=" + RefundItem.ClientTransactionId;
            URL += "&orderCode=" + RefundItem.OrderCode;
            // The amount sent is the requested Storno amount in cents, not the stored entry's
            // amount.
            URL += "&amount=" + Cent;
            URL += "&show_receipt=true";
            URL += "&show_transaction_result=true";
            URL += "&show_rating=true";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
            // Need to signal new task, as
            // the Viva app is activated in different task
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            debugInfo = "Storno - Url[" + URL + "]";

            _Core.context.startActivity(intent);
        }

        return null;
    }

    @Override
    public Intent Balance() {
        return null;
    }

    @Override
    public Intent LastBeleg() {
        return null;
    }

    /**
     * Stop, Login and Logout do nothing for this terminal.
     */
    @Override
    public void Stop() {
    }

    @Override
    public void Login() {
    }

    @Override
    public void Logout() {
    }
}
