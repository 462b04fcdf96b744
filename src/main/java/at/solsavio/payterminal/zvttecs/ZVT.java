/*
 * Drives a networked payment terminal through a ZVTClient and offers four operations: payment,
 * refund, batch close (Kassaschnitt) and reprint of the last receipt. Each operation runs on its
 * own new thread and returns null at once. Each one first calls Connect, which builds the shared
 * client from the Common_PayTerminal settings only when none exists and keeps it for later calls.
 * It then logs on, sends one request, copies chosen response fields into the shared Common_PayData
 * record and logs off. Progress and error texts reach the caller through the PayTerminalEvent
 * message callback, completion is reported by fireFinished, and Pay also leaves its outcome in the
 * Core's payState.
 */
package at.solsavio.payterminal.zvttecs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.elteria.pos.ecr.ECRCommunicationException;
import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.zvt.ConfigByte;
import at.elteria.pos.ecr.zvt.IntermediateStatusInformation;
import at.elteria.pos.ecr.zvt.IntermediateStatusInformationListener;
import at.elteria.pos.ecr.zvt.ZVTClient;
import at.elteria.pos.ecr.zvt.ZVTResponse;

/**
 * Implements the PayTerminalInterface operations for this terminal type; all terminal traffic goes
 * through the single client field, which is shared by the worker threads and Stop.
 */
public class ZVT implements PayTerminalInterface {
    private static final String TAG = "ZVT";
    /**
     * Holds the terminal type set in the constructor and the payState that Pay and Stop write and
     * other code can read.
     */
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;
    private ConfigByte _config;

    /**
     * Null means no usable client; the next Connect call builds one. It is also set back to null
     * after the third ECRException counted by errCount.
     */
    private ZVTClient client;

    /**
     * Overwritten by each operation just before its request is sent, so DebugInfo reports the most
     * recent request, such as "Pay - Amount[12.5] Tip[0.0]".
     */
    private String debugInfo = "";
    /**
     * Counts ECRException failures since the current client was built; Connect resets it to 0, and
     * reaching 3 discards the client.
     */
    private int errCount = 0;
    /**
     * Pause in milliseconds used twice per operation, before and after logon, so at least 600 ms
     * pass before the actual request is sent.
     */
    private int waitTime = 300;

    /**
     * Tries to build the client on the calling thread. If that fails, client stays null and each
     * operation tries again on its own thread.
     */
    public ZVT(Context context, PayTerminalEvent ptEvent) {
        _Core = new Core(context);
        this._Core.payTerminalTyp = PayType.ZVT;
        this._ptEvent = ptEvent;
        Connect();
    }


    public String DebugInfo() {
        return debugInfo;
    }

    public Core core()
    {
        return _Core;
    }

    /**
     * Always returns the empty string; status texts are delivered only through the event's
     * fireMessage.
     */
    public String getMessage() {
        return "";
    }

    /**
     * Starts a purchase for the gross amount and tip held in Common_PayData. The result is not
     * returned; the caller waits for fireFinished and then reads payState and the terminal data
     * record.
     */
    public Intent Pay(boolean AlsoRegister) {
        Log.v(TAG, "Pay_ZVT");

        Message("Starte Zahlvorgang ...");

        // The blocking terminal calls run here, so the caller's thread, typically the UI thread,
        // is never held up.
        new Thread() {
            public void run() {

                // Builds a new client only if there is none; if creation fails here, client is
                // still null and the operation ends at once with fireFinished().
                Connect();
                if (client == null) {
                    _Core.payState = PayState.None;
                    _ptEvent.fireFinished();
                    return;
                }

                try {

                    Log.d(TAG, "Pay_ZVT - Config");
                    // The step logged as Config sends nothing to the terminal; it only waits
                    // waitTime before logon.
                    Thread.sleep(waitTime);

                    Log.d(TAG, "Pay_ZVT - Logon");

                    // Logon comes before every request and is paired with the logoff at the end of
                    // the normal path.
                    client.logon();
                    Thread.sleep(waitTime);

                    double tmp_amount = Common_PayData.getInstance().getPayBrutto();
                    double tmp_tip = Common_PayData.getInstance().getPayTip();
                    Log.d(TAG, "Pay_ZVT - purchase - " + "Amount" + Common_PayData.getInstance().getPayBrutto() + " - TIP" + Common_PayData.getInstance().getPayTip());

                    debugInfo = "Pay - Amount[" + Common_PayData.getInstance().getPayBrutto() + "] Tip[" + Common_PayData.getInstance().getPayTip() + "]";

                    // Gross amount and tip go to the terminal as two separate values, read from
                    // the singleton at this moment rather than from the locals above.
                    ZVTResponse zvtresp = (ZVTResponse) client.purchase(Common_PayData.getInstance().getPayBrutto(), Common_PayData.getInstance().getPayTip());

                    // Each response field is written to the debug log before the result is
                    // checked, so failed purchases are logged in full as well.
                    Log.d(TAG, "Pay_ZVT - Amount: " + zvtresp.getAmount());
                    Log.d(TAG, "Pay_ZVT - TerminalID: " + zvtresp.getTerminalID());
                    Log.d(TAG, "Pay_ZVT - ApplicationIdentifier: " + zvtresp.getApplicationIdentifier());
                    Log.d(TAG, "Pay_ZVT - Brand: " + zvtresp.getBrand());
                    Log.d(TAG, "Pay_ZVT - CardNumber: " + zvtresp.getCardNumber());
                    Log.d(TAG, "Pay_ZVT - Currency: " + zvtresp.getCurrency());
                    Log.d(TAG, "Pay_ZVT - CVM: " + zvtresp.getCVM());
                    Log.d(TAG, "Pay_ZVT - ReceiptNo: " + zvtresp.getReceiptNo());
                    Log.d(TAG, "Pay_ZVT - Reference: " + zvtresp.getReference());
                    Log.d(TAG, "Pay_ZVT - ResponseCode: " + zvtresp.getResponseCode());
                    Log.d(TAG, "Pay_ZVT - ResponseText: " + zvtresp.getResponseText());
                    Log.d(TAG, "Pay_ZVT - Stan: " + zvtresp.getStan());
                    Log.d(TAG, "Pay_ZVT - Terminal: " + zvtresp.getTerminal());
                    Log.d(TAG, "Pay_ZVT - TransactionDate: " + zvtresp.getTransactionDate());
                    Log.d(TAG, "Pay_ZVT - TransactionId: " + zvtresp.getTransactionId());
                    Log.d(TAG, "Pay_ZVT - ActionCode: " + zvtresp.getActionCode());
                    Log.d(TAG, "Pay_ZVT - AuthCode: " + zvtresp.getAuthCode());
                    Log.d(TAG, "Pay_ZVT - SeqNo: " + zvtresp.getSeqNo());
                    Log.d(TAG, "Pay_ZVT - Vu: " + zvtresp.getVu());
                    Log.d(TAG, "Pay_ZVT - AID_Auth: " + zvtresp.getAID_Auth());
                    Log.d(TAG, "Pay_ZVT - Acquirer: " + zvtresp.getAcquirer());
                    Log.d(TAG, "Pay_ZVT - Operator: " + zvtresp.getOperator());
                    Log.d(TAG, "Pay_ZVT - CountryCode: " + zvtresp.getCountryCode());
                    Log.d(TAG, "Pay_ZVT - OriginalTrace: " + zvtresp.getOriginalTrace());
                    Log.d(TAG, "Pay_ZVT - AdditionalText: " + zvtresp.getAdditionalText());
                    Log.d(TAG, "Pay_ZVT - TotalAmountCredit: " + zvtresp.getTotalAmountCredit());
                    Log.d(TAG, "Pay_ZVT - TipAmount: " + zvtresp.getTipAmount());
                    Log.d(TAG, "Pay_ZVT - ForeignAmount: " + zvtresp.getForeignAmount());
                    Log.d(TAG, "Pay_ZVT - TotalCountCredit: " + zvtresp.getTotalCountCredit());
                    Log.d(TAG, "Pay_ZVT - TotalAmountDebit: " + zvtresp.getTotalAmountDebit());
                    Log.d(TAG, "Pay_ZVT - TotalCountDebit: " + zvtresp.getTotalCountDebit());
                    Log.d(TAG, "Pay_ZVT - PaymentTyp: " + zvtresp.getPaymentTyp());
                    Log.d(TAG, "Pay_ZVT - MerchantName: " + zvtresp.getMerchantName());
                    Log.d(TAG, "Pay_ZVT - Language: " + zvtresp.getLanguage());
                    Log.d(TAG, "Pay_ZVT - ClientId: " + zvtresp.getClientId());
                    Log.d(TAG, "Pay_ZVT - SerialNo: " + zvtresp.getSerialNo());
                    Log.d(TAG, "Pay_ZVT - MacAddress: " + zvtresp.getMacAddress());
                    Log.d(TAG, "Pay_ZVT - Host: " + zvtresp.getHost());
                    Log.d(TAG, "Pay_ZVT - NetworkMedia: " + zvtresp.getNetworkMedia());
                    Log.d(TAG, "Pay_ZVT - TerminalIpAddress: " + zvtresp.getTerminalIpAddress());
                    Log.d(TAG, "Pay_ZVT - TerminalSubnetMask: " + zvtresp.getTerminalSubnetMask());
                    Log.d(TAG, "Pay_ZVT - TerminalGateway: " + zvtresp.getTerminalGateway());
                    Log.d(TAG, "Pay_ZVT - PackageVersion: " + zvtresp.getPackageVersion());
                    Log.d(TAG, "Pay_ZVT - SdkVersion: " + zvtresp.getSdkVersion());
                    Log.d(TAG, "Pay_ZVT - FirmwareVersion: " + zvtresp.getFirmwareVersion());
                    Log.d(TAG, "Pay_ZVT - SwVersion: " + zvtresp.getSwVersion());
                    Log.d(TAG, "Pay_ZVT - ConnectionStatus: " + zvtresp.getConnectionStatus());
                    Log.d(TAG, "Pay_ZVT - MerchantHeader: " + ZVTResponse.getMerchantHeader());
                    Log.d(TAG, "Pay_ZVT - ReconciliationData: " + zvtresp.getReconciliationData());
                    Log.d(TAG, "Pay_ZVT - ZVTCardType: " + zvtresp.getZVTCardType());

                    // A purchase counts as done only when the response is ok and carries a
                    // non-empty PAN; an ok response with an empty PAN leaves payState at None.
                    if (zvtresp.isOk()) {
                        Log.d(TAG, "Pay_ZVT - OKAY");
                        if (!zvtresp.getPAN().equals("")) {
                            Common_PayData.getInstance().getPTData().TerminalID = zvtresp.getTerminalID();
                            Common_PayData.getInstance().getPTData().ApplicationIdentifier = zvtresp.getApplicationIdentifier();
                            Common_PayData.getInstance().getPTData().SWVersion = zvtresp.getSwVersion();
                            Common_PayData.getInstance().getPTData().Reference = zvtresp.getReference();
                            Common_PayData.getInstance().getPTData().ResponseCode = zvtresp.getResponseCode();
                            Common_PayData.getInstance().getPTData().ResponseText = zvtresp.getResponseText();
                            Common_PayData.getInstance().getPTData().CVM = zvtresp.getCVM();
                            Common_PayData.getInstance().getPTData().Brand = zvtresp.getBrand();
                            // Each 'E' in the card number is stored as '*', so "1234EEEE5678"
                            // becomes "1234****5678".
                            Common_PayData.getInstance().getPTData().CardNumber = zvtresp.getCardNumber().replace("E", "*");
                            Common_PayData.getInstance().getPTData().VUNumber = zvtresp.getVu();
                            Common_PayData.getInstance().getPTData().Expiry = zvtresp.getExpiry();
                            Common_PayData.getInstance().getPTData().PAN = zvtresp.getPAN();
                            Common_PayData.getInstance().getPTData().Stan = zvtresp.getStan();
                            Common_PayData.getInstance().getPTData().ReceiptNo = zvtresp.getReceiptNo();
                            Common_PayData.getInstance().getPTData().TransactionId = zvtresp.getTransactionId();
                            Common_PayData.getInstance().getPTData().TransactionDate = zvtresp.getTransactionDate();
                            Common_PayData.getInstance().getPTData().ZVTCardType = zvtresp.getZVTCardType();
                            Common_PayData.getInstance().getPTData().Currency = zvtresp.getCurrency();
                            Common_PayData.getInstance().getPTData().Amount = zvtresp.getAmount();
                            Common_PayData.getInstance().getPTData().MerchantReceipt = zvtresp.getMerchantReceipt();
                            Common_PayData.getInstance().getPTData().CustomerReceipt = zvtresp.getCustomerReceipt();
                            Common_PayData.getInstance().getPTData().Authnr = zvtresp.getAID_Auth();
                            // Cleared first so that a contactless flag from an earlier payment
                            // cannot remain in the shared record.
                            Common_PayData.getInstance().getPTData().Contactless = "";
                            if (zvtresp.isContactless())
                                Common_PayData.getInstance().getPTData().Contactless = "Contactless";

                            Log.d(TAG, "Pay_ZVT - Amount " + zvtresp.getAmount() + " - TIP " + zvtresp.getTipAmount());
                            // When the amount charged differs from gross plus tip, the tip is
                            // taken as the difference. With a gross of 20.00, a tip of 0 and 22.50
                            // charged, the tip becomes 2.50. The gross amount is never changed.
                            if (Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip() != zvtresp.getAmount()) {
                                double tip = zvtresp.getAmount() - Common_PayData.getInstance().getPayBrutto();
                                Common_PayData.getInstance().setPayTip(tip);
                                Log.d(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
                            }

                            Common_PayData.getInstance().setPay(zvtresp.getBrand(), zvtresp.getBrand());
                            // Finished is set only on this path; every other outcome of Pay sets
                            // None or, on interruption, leaves payState as it was.
                            _Core.payState = PayState.Finished;
                        } else {
                            _Core.payState = PayState.None;
                        }
                    } else {
                        _Core.payState = PayState.None;
                    }

                    Log.d(TAG, "Pay_ZVT - Logoff");
                    // Logoff is reached only when no exception was thrown; the catch blocks below
                    // go straight to fireFinished.
                    client.logoff();

                } catch (ECRException e) {
                    // Protocol errors count toward errCount, and the third one drops the client so
                    // that the next operation reconnects through Connect.
                    _Core.payState = PayState.None;
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message("!! Fehler: " + e.getMessage());
                    errCount++;
                    if(errCount == 3)
                        client = null;
                } catch (ECRCommunicationException e) {
                    // Communication errors reset the state and report the text but leave errCount
                    // and the client unchanged.
                    _Core.payState = PayState.None;
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message("!! Fehler: " + e.getMessage());
                } catch (InterruptedException e) {
                    // On interruption only a log line is written: no message is sent and payState
                    // is not touched.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }

                // Reached after the normal path and after each caught exception, so listeners get
                // one finish event per started payment.
                _ptEvent.fireFinished();
            }
        }.start();

        // The operation is still running when this returns; there is never an Intent to hand back.
        return null;
    }

    /**
     * Cancels a running request. The client is read once into a local, so the null check and abort
     * use the same object even if a worker thread sets the field to null meanwhile.
     */
    public void Stop() {
        try {
            ZVTClient c = client;
            if (c != null)
                c.abort();
        } catch (ECRException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        // Reset even when no client exists or abort throws, so Stop always leaves payState at
        // None.
        _Core.payState = PayState.None;
    }

    /**
     * Does nothing; each operation does its own logon and logoff.
     */
    public void Login() {
    }


    public void Logout() {
    }

    /**
     * Refunds Betrag against the terminal receipt number receiptNo on a worker thread. Unlike Pay
     * it never changes payState, so the outcome appears only as messages and as the fields copied
     * on success.
     */
    public Intent Storno(final String receiptNo, final double Betrag) {
        Log.v(TAG, "Storno_ZVT");

        Message("Starte Storno ...");

        new Thread() {
            public void run() {
                // Both a non-zero amount and a non-empty receipt number are required. With Betrag
                // 0.0 or receiptNo "" no connection is made, and only the error message below is
                // sent.
                if(Betrag != 0.0 && !receiptNo.isEmpty()){
                    Connect();
                    if (client == null) {
                        _ptEvent.fireFinished();
                        return;
                    }

                    try {
                        Log.d(TAG, "Storno_ZVT - Config");
                        Thread.sleep(waitTime);

                        Log.d(TAG, "Storno_ZVT - Logon");

                        client.logon();
                        Thread.sleep(waitTime);

                        // Records the refund parameters, for example "Refund - Amount[12.5]
                        // Num[0042]".
                        debugInfo = "Refund - Amount[" + Betrag + "] Num[" + receiptNo + "]";

                        ZVTResponse zvtresp = (ZVTResponse) client.refund(Betrag, receiptNo);

                        Log.d(TAG, "Storno_ZVT - TerminalID: " + zvtresp.getTerminalID());

                        // The client answers with a response text on success too ("no error"):
                        // isOk() as in Pay and Balance.
                        if (zvtresp.isOk()) {
                            Log.d(TAG, "LastBeleg_ZVT - OKAY");
                            // the storno slip (Printer.PrintStornoAsync) reads the refund here
                            Common_PayData.getInstance().getPTData().TerminalID = zvtresp.getTerminalID();
                            Common_PayData.getInstance().getPTData().ApplicationIdentifier = zvtresp.getApplicationIdentifier();
                            Common_PayData.getInstance().getPTData().Brand = zvtresp.getBrand();
                            Common_PayData.getInstance().getPTData().CardNumber = zvtresp.getCardNumber().replace("E", "*");
                            Common_PayData.getInstance().getPTData().VUNumber = zvtresp.getVu();
                            Common_PayData.getInstance().getPTData().Authnr = zvtresp.getAID_Auth();
                            Common_PayData.getInstance().getPTData().ReceiptNo = zvtresp.getReceiptNo();
                            Common_PayData.getInstance().getPTData().TransactionId = zvtresp.getTransactionId();
                            Common_PayData.getInstance().getPTData().TransactionDate = zvtresp.getTransactionDate();
                            Common_PayData.getInstance().getPTData().Currency = zvtresp.getCurrency();
                            Common_PayData.getInstance().getPTData().Amount = zvtresp.getAmount();
                            // Written in every successful refund, so an old contactless value in
                            // the record is always replaced.
                            Common_PayData.getInstance().getPTData().Contactless = zvtresp.isContactless() ? "Contactless" : "";
                            Message("Storno OKAY");
                        } else {
                            Message("Storno -- NICHT erfolgreich !!");
                        }

                        Log.d(TAG, "Storno_ZVT - Logoff");
                        client.logoff();

                    } catch (ECRException e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        Message("!! Fehler: " + e.getMessage());
                        errCount++;
                        if(errCount == 3)
                            client = null;
                    } catch (ECRCommunicationException e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        Message("!! Fehler: " + e.getMessage());
                    } catch (InterruptedException e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    // Sent only on the branch where the input data was accepted.
                    _ptEvent.fireFinished();
                }else{
                    Message("Stornodaten nicht korrekt!");
                }
            }
        }.start();

        return null;
    }

    /**
     * Closes the terminal's batch (Kassaschnitt) on a worker thread. It follows the same connect,
     * logon, request and logoff sequence as the other operations and does not change payState.
     */
    public Intent Balance() {
        Log.v(TAG, "Balance_ZVT");

        Message("Starte Kassaschnitt ...");

        new Thread() {
            public void run() {
                Connect();
                if (client == null) {
                    _ptEvent.fireFinished();
                    return;
                }

                try {
                    Log.d(TAG, "Balance_ZVT - Config");
                    Thread.sleep(waitTime);

                    Log.d(TAG, "Balance_ZVT - Logon");

                    client.logon();
                    Thread.sleep(waitTime);

                    debugInfo = "closeBatch";

                    ZVTResponse zvtresp = (ZVTResponse) client.closeBatch();

                    Log.d(TAG, "Balance_ZVT - TerminalID: " + zvtresp.getTerminalID());

                    if (zvtresp.isOk()) {
                        // the balance slip (Printer.PrintBalanceAsync) and PT_FuncFrag read the result here
                        Common_PayData.getInstance().getPTData().TerminalID = zvtresp.getTerminalID();
                        // Brand holds this fixed label in place of a card brand when the record
                        // describes a batch close.
                        Common_PayData.getInstance().getPTData().Brand = "Kassaschnitt";
                        Common_PayData.getInstance().getPTData().TransactionDate = zvtresp.getTransactionDate();
                        Common_PayData.getInstance().getPTData().Currency = zvtresp.getCurrency();
                        Common_PayData.getInstance().getPTData().Amount = zvtresp.getAmount();
                        Common_PayData.getInstance().getPTData().MerchantReceipt = zvtresp.getMerchantReceipt();
                        Common_PayData.getInstance().getPTData().CustomerReceipt = zvtresp.getCustomerReceipt();
                        Message("Kassaschnitt beendet");
                    } else {
                        Message("Kassaschnitt fehlgeschlagen!");
                    }

                    Log.d(TAG, "Balance_ZVT - Logoff");
                    client.logoff();

                } catch (ECRException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message("!! Fehler: " + e.getMessage());
                    // The same three-strikes rule as in Pay: the third protocol error drops the
                    // shared client.
                    errCount++;
                    if(errCount == 3)
                        client = null;
                } catch (ECRCommunicationException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message("!! Fehler: " + e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
                _ptEvent.fireFinished();
            }
        }.start();

        return null;
    }

    /**
     * Asks the terminal to repeat its last receipt and, on success, replaces only the two receipt
     * texts in the shared record; all other terminal fields keep their earlier values.
     */
    public Intent LastBeleg() {
        Log.v(TAG, "LastBeleg_ZVT");

        Message("Starte Letzter Beleg ...");

        new Thread() {
            public void run() {
                Connect();
                if (client == null) {
                    _ptEvent.fireFinished();
                    return;
                }

                try {

                    Log.d(TAG, "LastBeleg_ZVT - Config");
                    Thread.sleep(waitTime);

                    Log.d(TAG, "LastBeleg_ZVT - Logon");

                    client.logon();
                    Thread.sleep(waitTime);

                    debugInfo = "repeatReceipt";
                    // repeatReceipt already returns a ZVTResponse, so unlike the other requests no
                    // cast is needed.
                    ZVTResponse zvtresp = client.repeatReceipt();

                    Log.d(TAG, "LastBeleg_ZVT - TerminalID: " + zvtresp.getTerminalID());

                    if (zvtresp.isOk()) {
                        Log.d(TAG, "LastBeleg_ZVT - OKAY");
                        // PT_FuncFrag and PTServer print the last receipt from here
                        Common_PayData.getInstance().getPTData().MerchantReceipt = zvtresp.getMerchantReceipt();
                        Common_PayData.getInstance().getPTData().CustomerReceipt = zvtresp.getCustomerReceipt();
                        Message("Letzter Beleg OKAY");
                    } else {
                        Message("Letzter Beleg -- NICHT erfolgreich !!");
                    }


                    Log.d(TAG, "LastBeleg_ZVT - Logoff");
                    // As elsewhere, logoff happens only when the request and its handling finished
                    // without an exception.
                    client.logoff();

                } catch (ECRException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message("!! Fehler: " + e.getMessage());
                    // Counts toward the same errCount as the other operations, so errors from
                    // different operations add up to the limit of 3.
                    errCount++;
                    if(errCount == 3)
                        client = null;
                } catch (InterruptedException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }

                // Sent after the normal path and after either caught exception.
                _ptEvent.fireFinished();
            }
        }.start();

        return null;
    }

    /**
     * Does nothing while a client exists. Otherwise it sets the static ConfigByte flags and then
     * builds the client. The flags must come first because getConfigByte is read only when the
     * client is constructed.
     */
    private void Connect() {
        Log.v(TAG, "Connect");

        if (client == null) {

            try {

                Log.d(TAG, "Connect - client = null");

				// Setting errors are only logged, and the client is still built with whatever the
				// ConfigByte currently holds.
				ConfigByte.setEcrControlsAdministrativeFunctions(false);
				Log.d(TAG, "Connect - setEcrControlsAdministrativeFunctions");

				ConfigByte.setEcrControlsPaymentFunctions(false);
				Log.d(TAG, "Connect - setEcrControlsPaymentFunctions");

				ConfigByte.setEcrRequiredStatusInformation(true);
				Log.d(TAG, "Connect - setEcrRequiredStatusInformation");

				ConfigByte.setEcrRequestsReceipt(true);
				Log.d(TAG, "Connect - setEcrRequestsReceipt");
				// With a printer, each flag is the inverse of its print setting: if
				// getPrintKundenbeleg is true, setEcrPrintsPaymentReceipt gets false. Without a
				// printer, both flags are false.
				if(Common_PayTerminal.getInstance().getHasPrinter()){
                    ConfigByte.setEcrPrintsPaymentReceipt(!Common_PayTerminal.getInstance().getPrintKundenbeleg());
                    ConfigByte.setEcrPrintsAdministrativeReceipt(!Common_PayTerminal.getInstance().getPrintHaendlerbeleg());
                }else{
                    ConfigByte.setEcrPrintsPaymentReceipt(false);
                    ConfigByte.setEcrPrintsAdministrativeReceipt(false);
                }

            } catch (Exception e) {
                Log.e(TAG, "Connect - Config - " + e.getMessage());
            }

            try {
                // Address and port come from the terminal settings; the two timeouts of 15000 ms
                // and 180000 ms are passed in that order. If construction throws, client keeps its
                // null value.
                client = new ZVTClient(Common_PayTerminal.getInstance().getIPAdr(), Common_PayTerminal.getInstance().getPort(),
                        (int) TimeUnit.SECONDS.toMillis(15), (int) TimeUnit.SECONDS.toMillis(180),
                        ConfigByte.getConfigByte());


                // Forwards each intermediate status from the terminal, in its German text, as a
                // message event, so prompts show up while a request is still blocking.
                client.addListener(new IntermediateStatusInformationListener() {
                    @Override
                    public void intermediateStatusInformation(IntermediateStatusInformation information) {
                        ZVT.this.Message(information.getMessageDE());
                    }
                });

                // Reset only when a new client has been created, so the error count always belongs
                // to the current client.
                errCount = 0;

            } catch (Exception e) {
                // On failure client stays null, and the calling operation ends without using it.
                Log.e(TAG, "Connect - Create - " + e.getMessage());
                // The failure text goes to the caller as well, and the operation that called
                // Connect then ends early on its null check.
                Message("!! Fehler: " + e.getMessage());
            }
        }
    }

    /**
     * All status and error texts go through here. It is called from the worker threads and the
     * status listener, so fireMessage runs on those threads and not on the thread that started the
     * operation.
     */
    private void Message(String msg) {
        _ptEvent.fireMessage(msg);
    }

    /**
     * No activity results are used here, because the terminal is driven over the network and not
     * through an Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Not used by this terminal type; present only because the interface requires it.
     */
    public void onIntentResult(int requestCode, Uri data) {
    }
}
