/*
 * Runs a card payment or refund through the Renbeza client app by stepping a private state machine
 * from a Runnable that is reposted to the main looper every StatusNext milliseconds. Pay resets
 * the state to None and posts the first step. The steps launch the app, build the integrator and
 * client, and submit a payment or a refund depending on the sign of the gross amount. They then
 * wait for the Renbeza callbacks to move the state on. A successful transaction fills the shared
 * Common_PayData terminal data, and the receipt request then overwrites most of it. Only the
 * Finished and Failed steps stop the reposting; each sets the Core pay state and fires the
 * finished event.
 */
package at.solsavio.payterminal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.singleton.Common_PayData;

import io.renbeza.client.Client;
import io.renbeza.client.ClientOptions;
import io.renbeza.client.Entity;
import io.renbeza.client.Failure;
import io.renbeza.client.Manager;
import io.renbeza.client.Request;
import io.renbeza.client.Renbeza;
import io.renbeza.client.RenbezaTarget;
import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Receipt;
import io.renbeza.client.domain.Scheme;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.transaction.CancelTransaction;
import io.renbeza.client.transaction.GetReceipt;
import io.renbeza.client.transaction.PaymentTransaction;
import io.renbeza.client.transaction.RefundTransaction;
import io.renbeza.client.transaction.TransactionManager;

import java.io.IOException;
import java.util.List;

/**
 * Drives a Renbeza app payment or refund through the RenbeZaWork states on the main looper and
 * reports progress through PayTerminalEvent. Pay() starts the run and Finished or Failed ends it.
 * Results are left in Common_PayData.
 */
public class RenbeZa implements PayTerminalInterface {
    private static final String TAG = RenbeZa.class.getSimpleName();
    private final Core _Core;
    /**
     * Set to true by the constructor only for the sandbox label. Init reads it to pick the test or
     * real integrator, and StartApp reads it to decide whether to dump the installed package list.
     */
    private boolean TestVersion = false;
    Integrator integrator;
    private String RENBEZA_LABEL;
    private String RENBEZA_PACKAGE_NAME;
    private final PayTerminalEvent _ptEvent;
    /**
     * Only one of these two IDs is used, chosen in Init by TestVersion. The test ID is passed with
     * an empty second id argument and no label, while the real ID is sent together with
     * RENBEZA_LABEL.
     */
    private final String integratorId_Test = "INTEGRATOR_ID_TEST";
    private final String integratorId_Real = "INTEGRATOR_ID_REAL";
    private final String merchant_Test = "";
    private String merchant_Real = "";
    private String description = "SolsaVio";
    private String Credentials = "";
    /**
     * Passed as char arrays to Integrator.Builder.secret in Init, and TestVersion decides which
     * one.
     */
    char[] secret_Test = new char[] {'T','E','S','T','_','S','E','C','R','E','T'};
    char[] secret_Real = new char[] {'R','E','A','L','_','S','E','C','R','E','T'};
    /**
     * Stays null until Init either reuses the existing Renbeza client or creates one. Transaction
     * and getReceipt both call getTransactionManager on it, so they depend on Init having
     * completed in an earlier step.
     */
    private Client client = null;
    private boolean AskTip = true;
    public static final String DEFAULT_CURRENCY = "EUR";
    /**
     * Holds the payment object submitted by the last positive-amount run. getState reads it. After
     * a refund-only run it is still null or left over from an earlier payment, and getState's try
     * block catches whatever that causes.
     */
    private PaymentTransaction payment;
    private CancelTransaction cancelpayment;
    private RefundTransaction refund;

    protected int StatusNext = 100;
    /**
     * Number of extra Wait ticks between two getState calls. StatusCheck counts down from this
     * value: after a check it is 50, and it takes 51 decrements to reach -1, so the next check
     * runs on the 52nd tick. At 100 ms per tick that is about 5.2 s between checks.
     */
    protected int StatusCheck_Max = 50;
    /**
     * Starts at 0 and is not reset by Pay. On the first Wait tick it drops to -1, so the first
     * state check comes on the second tick; later runs continue from wherever the last run left
     * it.
     */
    private int StatusCheck;

    /**
     * The label picks the Renbeza app package and the label sent to the integrator. Only sandbox
     * switches to the test integrator and the test secret. If the label matches none of the
     * branches, both RENBEZA fields stay null.
     */
    public RenbeZa(Context context, Label label, PayTerminalEvent ptEvent) {
        _Core = new Core(context);
        this._ptEvent = ptEvent;

        TestVersion = false;

        if (label == Label.evronix) {
            RENBEZA_LABEL = "evronix";
            RENBEZA_PACKAGE_NAME = "io.renbeza.evronix";
        }
        if (label == Label.payone) {
            RENBEZA_LABEL = "payone";
            RENBEZA_PACKAGE_NAME = "io.renbeza.payone";
        }
        if (label == Label.sandbox) {
            RENBEZA_LABEL = "";
            RENBEZA_PACKAGE_NAME = "io.renbeza.sandbox";

            TestVersion = true;
        }

    }

    /**
     * Each constant maps to one Renbeza package name in the constructor. Only sandbox also turns
     * on test mode and sends an empty label.
     */
    public enum Label {
        sandbox,
        evronix,
        payone,
    }

    public at.solsavio.payterminal.Core core() {
        return _Core;
    }

    /**
     * Returns an empty string after Pay starts and after a successful finish. After a failed
     * transaction callback it returns the "Fehler:" text built from the failure exception.
     */
    public String getMessage() {
        return RetMessage;
    }


    // Drives the payment state machine; reschedules itself until finished or failed.
    protected final Runnable ToDoNext = new Runnable() {
        @Override
        public void run() {
            // Switching on an enum that is null throws NullPointerException, so Pay must set
            // _PayStatus before the first tick runs.
            switch (_PayStatus) {
                case None:
                    Message("Start App ...");
                    StartApp();
                    break;
                case AppStarted:
                    Message("Init ...");
                    Init();
                    break;
                case InitComplete:
                    Message("Transaction ...");
                    Transaction();
                    break;
                // Wait is the shared idle state after a transaction or receipt request is
                // submitted. The state stays here until a Renbeza callback sets Receipt, Finished
                // or Failed, and every tick in between only counts StatusCheck down.
                case Wait:
                    if (StatusCheck < 0) {
                        Message("Check State ...");
                        StatusCheck = StatusCheck_Max;
                        getState();
                    }else StatusCheck--;
                    break;
                case Receipt:
                    Message("Get Receipt ...");
                    getReceipt();
                    break;
                case Finished:
                    Message("Finished ...");
                    // Cleared so that getMessage reports no error for a finished run, even if an
                    // earlier step left text behind.
                    RetMessage="";


                    // The Core pay state is set before fireFinished, so it is already in place
                    // when the event fires.
                    _Core.payState = PayState.Finished;
                    Close();
                    _ptEvent.fireFinished();
                    return;
                case Failed:
                    Message("Failed ...");
                    // RetMessage is left as the failure callback set it, so a listener reacting to
                    // fireFinished can read the error text through getMessage.
                    _Core.payState = PayState.Failed;
                    Close();
                    _ptEvent.fireFinished();
                    return;
            }


            // Each tick posts the next one with a new main-looper Handler. Renbeza callbacks
            // change _PayStatus between ticks, and the next tick acts on the new value. The
            // Finished and Failed cases return before reaching this line, and that is what stops
            // the loop.
            new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        }
    };

    @Override
    public  void  onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void Login() {

    }

    @Override
    public void Logout() {

    }

    /**
     * Filled from transaction.getRequestId in the payment or refund onSuccess before the state
     * becomes Receipt. getReceipt's request returns it as its request id, so a receipt can only be
     * fetched after a successful transaction.
     */
    private String TransactionID;

    /**
     * Starts an asynchronous run and always returns null. Progress reaches the caller through
     * PayTerminalEvent messages, the end of the run through fireFinished, and the data through
     * Common_PayData.
     */
    public  Intent Pay(boolean AskTip) {
        RetMessage = "";
        this.AskTip = AskTip;
        Log.v(TAG, "Pay_gpTom");

        _PayStatus = RenbeZaWork.None;
        Message("Starte Zahlvorgang ...");
        new Handler(Looper.getMainLooper()).postDelayed(ToDoNext, StatusNext);
        return null;
    }

    /**
     * Launches the Renbeza app for the configured package. In test mode it first logs every
     * installed package name, which helps to check that the package is present on the device.
     */
    private void StartApp(){
        // Test mode only: logs each installed package name so the sandbox package can be looked
        // for in the log.
        if (TestVersion) {
            PackageManager pm = _Core.context.getPackageManager();
            List<PackageInfo> packageList = pm.getInstalledPackages(0);
            for (PackageInfo pi : packageList) {
                Log.d(TAG, pi.packageName );
            }
        }

        try {
            // getLaunchIntentForPackage returns null when the package has no launch activity. Any
            // exception thrown while starting the activity lands in the catch below, which reports
            // that the app is missing.
            Intent i = _Core.context.getPackageManager().getLaunchIntentForPackage(RENBEZA_PACKAGE_NAME);
            _Core.context.startActivity(i);
            _PayStatus = RenbeZaWork.AppStarted;
        }
        catch(Exception ex){
            Message("RenbeZa not installed!");
            _PayStatus = RenbeZaWork.Failed;
        }

        try {
            if (_PayStatus == RenbeZaWork.Failed)
                Runtime.getRuntime().exec(RENBEZA_PACKAGE_NAME);
        }
        catch  (IOException e )
        {
            _PayStatus = RenbeZaWork.Failed;
        }
        _PayStatus = RenbeZaWork.AppStarted;

        Log.d(TAG, "StartApp Test:" + TestVersion + " - " + RENBEZA_PACKAGE_NAME);
    }

    /**
     * Error text for getMessage. Pay and the Finished step reset it to empty; the payment and
     * refund onFailure callbacks fill it.
     */
    private String RetMessage = "";

    public Intent Balance() {
        return null;
    }

    public Intent LastBeleg() {
        return null;
    }

    /**
     * Every progress line shown to the user goes through here to PayTerminalEvent.fireMessage,
     * including the step names and the callback results.
     */
    private void Message(String msg){
        _ptEvent.fireMessage(msg);
    }

    /**
     * The steps run in this order: None, AppStarted, InitComplete, Wait, Receipt, Wait, then
     * Finished. Failed can be set by a transaction failure callback or by StartApp. Wait is
     * entered twice: after the transaction and after the receipt request.
     */
    private enum RenbeZaWork {
        None,
        AppStarted,
        InitComplete,
        Wait,
        Receipt,
        Finished,
        Failed
    }
    private  RenbeZaWork _PayStatus;

    /**
     * Builds the integrator for the chosen mode, then reuses any Renbeza client that already
     * exists. A new client with these options is created only when Renbeza.clientOrNull() returns
     * none, so options from a client built earlier stay in effect.
     */
    private void Init() {
        if (TestVersion) {
            String IntegratorKey = String.valueOf(secret_Test);

            Message("Init Test");
            // Test integrator: the test ID with an empty second id argument, the test secret, and
            // no label.
            integrator = new Integrator.Builder()
                    .id(integratorId_Test, "")
                    .secret(secret_Test)
                    .target(RenbezaTarget.ANY)
                    .build();

        }else {
            String IntegratorKey = String.valueOf(secret_Real);

            Message("Init Real");


            // Real integrator: the real ID, the real secret and RENBEZA_LABEL, which the
            // constructor derived from the Label value.
            integrator = new Integrator.Builder()
                    .id(integratorId_Real)
                    .secret(secret_Real)
                    .label(RENBEZA_LABEL)
                    .target(RenbezaTarget.ANY)
                    .build();
        }


        // Built on every Init, but used only when no client exists yet.
        ClientOptions options = new ClientOptions(_Core.context, integrator);

        client = Renbeza.clientOrNull();

        if (client==null){
            Message("New Client");
            client = Renbeza.newClient(options);
        }
        // Init always ends in InitComplete, so the next tick submits the transaction.
        _PayStatus = RenbeZaWork.InitComplete;
    }

    private void Transaction() {
        // The sum of gross and tip is taken as an absolute value and converted to minor units.
        // Gross 10.00 with tip 1.50 gives 1150. Gross -12.34 with tip 0 gives 1234, because the
        // refund is sent as a positive amount.
        final long amount = Math.round(Math.abs(Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) * 100);
        // Every request is sent in DEFAULT_CURRENCY, whatever currency Common_PayData may hold.
        final Amount amountx = new Amount(amount, DEFAULT_CURRENCY);



        TransactionManager transactionManager = client.getTransactionManager();
        // Only the sign of the gross amount chooses the branch. A negative gross becomes a
        // RefundTransaction, and zero or positive becomes a PaymentTransaction.
        if (Common_PayData.getInstance().getPayBrutto() < 0){
            refund = new RefundTransaction() {
                @Override
                public io.renbeza.client.domain.Amount getAmount() {
                    return amountx;
                }

                @Override
                public void onResult(Request request, Transaction transaction, Failure failure) {
                    Log.d(TAG, "onResult");
                    if (failure!=null)
                        Message("RefundTransaction " + failure.getFailureMessage());
                    // RefundTransaction.super calls the interface's default onResult, so the
                    // library's own handling still runs after the message is shown.
                    RefundTransaction.super.onResult(request, transaction, failure);
                }

                @Override
                public void onSuccess(Request request, Transaction transaction) {
                    Log.d(TAG, "onSuccess " + transaction.toString());
                    Message("RefundTransaction onSuccess");

                    Log.d(TAG, transaction.getScheme().toString());
                    // Stored before setTransactionData runs, because the receipt request in the
                    // next step uses it as its request id.
                    TransactionID = transaction.getRequestId();

                    setTransactionData(transaction);

                    // Moves the machine on, so the next tick leaves Wait and requests the receipt.
                    _PayStatus = RenbeZaWork.Receipt;
                }

                @Override
                public void onFailure(Manager<?> m, Request request, Failure failure) {
                    Log.d(TAG, "onFailure");
                    Message("RefundTransaction onFailure " + failure.asFailureException() + "\n");
                    // This text stays available through getMessage after the Failed step ends the
                    // run.
                    RetMessage="Fehler:\n" + failure.asFailureException();
                    _PayStatus = RenbeZaWork.Failed;
                    RefundTransaction.super.onFailure(m, request, failure);
                }
            };
            // requestFor hands back a Request, which is processed right away. From then on only
            // the callbacks of the anonymous refund object change _PayStatus.
            transactionManager.requestFor(refund, request->{
                request.process();
                Log.d(TAG, "request" + request.getId());
            });

        }
        else {
            // Works the same as the refund branch, but for a zero or positive gross. The object is
            // also kept in the payment field for getState.
            payment = new PaymentTransaction() {
                @Override
                public io.renbeza.client.domain.Amount getAmount() {
                    return amountx;
                }

                @Override
                public void onResult(Request request, Transaction transaction, Failure failure) {
                    Log.d(TAG, "onResult");
                    if (failure!=null)
                        Message("PaymentTransaction " + failure.getFailureMessage());
                    PaymentTransaction.super.onResult(request, transaction, failure);
                }

                @Override
                public void onSuccess(Request request, Transaction transaction) {
                    Log.d(TAG, "onSuccess " + transaction.toString());
                    Message("PaymentTransaction onSuccess");
                    Log.d(TAG, transaction.getScheme().toString());
                    TransactionID = transaction.getRequestId();

                    setTransactionData(transaction);

                    _PayStatus = RenbeZaWork.Receipt;
                }

                @Override
                public void onFailure(Manager<?> m, Request request, Failure failure) {
                    Log.d(TAG, "onFailure");
                    Message("PaymentTransaction onFailure " + failure.asFailureException() + "\n");
                    RetMessage="Fehler:\n" + failure.asFailureException();
                    _PayStatus = RenbeZaWork.Failed;
                    PaymentTransaction.super.onFailure(m, request, failure);
                }
            };
            // Submits the payment. The callbacks above later set Receipt or Failed.
            transactionManager.requestFor(payment, request->{
                request.process();
                Log.d(TAG, "request" + request.getId());
            });

        }

        // Set right after submitting. The machine idles in Wait until a callback changes the
        // state.
        _PayStatus = RenbeZaWork.Wait;
    }

    private void setTransactionData(Transaction transaction){
        transaction.getAcquirer();



        // Copies transaction fields into the shared terminal data. Several fields are set to empty
        // strings here, and getReceipt's onSuccess later overwrites most of them from receipt
        // keys. When the receipt request fails, these values are the ones that remain.
        Common_PayData.getInstance().getPTData().TerminalID = transaction.getTerminalId();
        Common_PayData.getInstance().getPTData().ApplicationIdentifier = transaction.getScheme().getName();
        Common_PayData.getInstance().getPTData().SWVersion = "";
        Common_PayData.getInstance().getPTData().Reference = transaction.getBatchNumber();
        Common_PayData.getInstance().getPTData().CVM = "";
        Common_PayData.getInstance().getPTData().Brand = transaction.getAid().getName();
        Common_PayData.getInstance().getPTData().CardNumber = transaction.getAcquirer().getAcquirerStoreId();
        Common_PayData.getInstance().getPTData().VUNumber = "";
        Common_PayData.getInstance().getPTData().Expiry = "";
        Common_PayData.getInstance().getPTData().PAN = transaction.getPartialPan();
        Common_PayData.getInstance().getPTData().Stan = "";
        Common_PayData.getInstance().getPTData().ReceiptNo = transaction.getAuditNumber();
        Common_PayData.getInstance().getPTData().TransactionId = transaction.getRequestId();
        Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(transaction.getDate());
        Common_PayData.getInstance().getPTData().ZVTCardType = transaction.getAid().getScheme();
        Common_PayData.getInstance().getPTData().Currency = transaction.getAmount().getCurrency().getDisplayName();
        Common_PayData.getInstance().getPTData().MerchantReceipt = "";
        Common_PayData.getInstance().getPTData().CustomerReceipt = "";
        Common_PayData.getInstance().getPTData().Authnr = "";
        Common_PayData.getInstance().getPTData().Contactless = "";

        // Converts minor units back to major units by dividing by 100. A transaction value of 1250
        // gives 12.5.
        double amount = Math.round(transaction.getAmount().getValue()) / 100.0;

        // Refunds are stored as negative amounts with no tip. A value of 1000 becomes -10.0 and
        // the tip is set to 0.
        if (Common_PayData.getInstance().getPayBrutto() < 0)
        {
            Common_PayData.getInstance().getPTData().Amount = amount * -1;
            Common_PayData.getInstance().setPayTip(0);
        }
        else {
            Common_PayData.getInstance().getPTData().Amount = amount;
            // If the charged amount differs from gross plus tip, for example when a tip was
            // entered in the Renbeza app, the tip is recalculated as the difference. Gross 10.0
            // with charged 12.5 gives tip 2.5. The comparison is an exact comparison of doubles.
            if (Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip() != amount) {
                Common_PayData.getInstance().setPayTip(amount - Common_PayData.getInstance().getPayBrutto());
                Log.v(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
            }
        }


        // Diagnostic logging only. The first exception, for example from a missing nested object,
        // silently skips the remaining lines. The data fields above are already assigned by then.
        try {

            Log.d(TAG, "getAcquirerStoreId() " + transaction.getAcquirer().getAcquirerStoreId());
            Log.d(TAG,"getAid().getAid() " + transaction.getAid().getAid());
            Log.d(TAG,"getAid().getName() " + transaction.getAid().getName());
            Log.d(TAG,"getAid().getScheme() " + transaction.getAid().getScheme());
            Log.d(TAG,"getAuditNumber() " + transaction.getAuditNumber());
            Log.d(TAG,"getAmount().getCurrency() " + transaction.getAmount().getCurrency());
            Log.d(TAG,"getAmount().getFractionDigits() " + transaction.getAmount().getFractionDigits());
            Log.d(TAG,"getAmount().getMajor() " + transaction.getAmount().getMajor());
            Log.d(TAG,"getAmount().getMinor() " + transaction.getAmount().getMinor());
            Log.d(TAG,"getAmount().getValue() " + transaction.getAmount().getValue());
            Log.d(TAG,"getBatchNumber() " + transaction.getBatchNumber());
            Log.d(TAG,"getCvm().getName() " + transaction.getCvm().getName());
            Log.d(TAG,"getCvm().getName() " + transaction.getCvm().toString());
            Log.d(TAG,"getDate() " + transaction.getDate());
            Log.d(TAG,"getEntity() " + transaction.getEntity().toString());
            Log.d(TAG,"getEntity().getTier() " + transaction.getEntity().getTier().toString());
            Log.d(TAG,"getOrigin() " + transaction.getOrigin().toString());
            Log.d(TAG,"getPar() " + transaction.getPar());
            Log.d(TAG,"getPartialPan() " + transaction.getPartialPan());
            Log.d(TAG,"getPosReferenceNumber() " + transaction.getPosReferenceNumber());
            Log.d(TAG,"getRequestId() " + transaction.getRequestId());
            Log.d(TAG,"getScheme().getName() " + transaction.getScheme().getName());
            Log.d(TAG,"getScheme().getId() " + transaction.getScheme().getId());
            Log.d(TAG,"getState().getName() " + transaction.getState().getName());
            Log.d(TAG,"getTerminalId() " + transaction.getTerminalId());
            Log.d(TAG,"getAcquirer().getProcessor().getName() " + transaction.getAcquirer().getProcessor().getName());


            Log.d(TAG,"getAcquirer().getName() " + transaction.getAcquirer().getName());
            Log.d(TAG,"getAcquirer().getId() " + transaction.getAcquirer().getId());





            Log.d(TAG,"getBatchType().toString() " + transaction.getBatchType().toString());





            Log.d(TAG,"getCardToken().getToken() " + transaction.getCardToken().getToken());
            Log.d(TAG,"getCardToken().getProvider().getName() " + transaction.getCardToken().getProvider().getName());
            Log.d(TAG,"getCardToken().getProvider().getId() " + transaction.getCardToken().getProvider().getId());

            Log.d(TAG,"getLoyaltyToken().getToken() " + transaction.getLoyaltyToken().getToken());






        }
        catch(Exception e){
        }

        // Sets the payment type from Brand, which is the AID name, for both arguments.
        // getReceipt's onSuccess calls setPay again with the card scheme and the card name.
        Common_PayData.getInstance()
                .setPay(Common_PayData.getInstance().getPTData().Brand
                        , Common_PayData.getInstance().getPTData().Brand);
    }
    
    private void CancelTransaction() {
        final long amount = Math.round((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) * 100);
        final Amount amountx = new Amount(amount, DEFAULT_CURRENCY);
        cancelpayment = new CancelTransaction() {
            @Override
            public String getRequestId() {
                return CancelTransaction.super.getRequestId();
            }

            @Override
            public void onFailure(Manager<?> m, Request request, Failure failure) {
                CancelTransaction.super.onFailure(m, request, failure);
            }

            @Override
            public void onSuccess(Request request, Transaction transaction) {
            }

        };
        client.getTransactionManager().requestFor(payment, request -> {
            request.process();
            Log.d(TAG, "request" + request.getId());
        });
        _PayStatus = RenbeZaWork.Wait;
    }
    
    /**
     * Called from the Wait step every StatusCheck_Max+2 ticks. It only logs fields of the payment
     * object and never changes _PayStatus. Any exception, including one from a null payment, is
     * logged and shown as a message instead of ending the run.
     */
    private void getState(){
        try {
            Log.d(TAG, "getTransactionState=" + payment.getPosReferenceNumber());
            Log.d(TAG, "getAmount()=" + payment.getAmount());
            Log.d(TAG, "getSurcharge()=" + payment.getSurcharge());
            Log.d(TAG, "getTipping()=" + payment.getTipping());
            Log.d(TAG, "hashCode()=" + payment.hashCode());
            Log.d(TAG, "getEarlyResult()=" + payment.getEarlyResult());

        }
        catch (Exception e){
            Log.e(TAG, "getTransactionState exception", e);
            Message("Unable to obtain state. Exception occurred: " + e.getMessage());
        }

    }
    
    /**
     * Requests the receipt for TransactionID. Both onSuccess and onFailure move the state to
     * Finished, because the payment itself has already succeeded.
     */
    private void getReceipt() {
        Log.d(TAG, "getReceipt");
        final GetReceipt receiptTransaction = new GetReceipt(){
            @Override
            public String getRequestId() {
                // Links the receipt to the transaction that succeeded. TransactionID was set in
                // onSuccess just before the state became Receipt.
                return TransactionID;
            }

            @Override
            public void onSuccess(Request request, Receipt receipt) {
                Message("GetReceipt onSuccess");
                Log.d(TAG, "" + receipt.toString());

                // Logs each receipt key it reads. receipt.get takes these key names, and the
                // assignments below read a subset of the same keys.
                Log.d(TAG, "AC " + receipt.get("AC"));
                Log.d(TAG, "AED "  +receipt.get("AED"));
                Log.d(TAG, "AI " + receipt.get("AI"));
                Log.d(TAG, "AID "  + receipt.get("AID"));
                Log.d(TAG, "AMN " + receipt.get("AMN"));
                Log.d(TAG, "AMOUNT" + receipt.get("AMOUNT"));
                Log.d(TAG, "AMOUNT_EXTRA " + receipt.get("AMOUNT_EXTRA"));
                Log.d(TAG, "AMOUNT_SUBTOTAL " + receipt.get("AMOUNT_SUBTOTAL"));
                Log.d(TAG, "AMOUNT_SURCHARGE "  +receipt.get("AMOUNT_SURCHARGE"));
                Log.d(TAG, "ARC " + receipt.get("ARC"));
                Log.d(TAG, "ATC "  +receipt.get("ATC"));
                Log.d(TAG, "ATERM " +receipt.get("ATERM"));
                Log.d(TAG, "AUTH_CODE "  +receipt.get("AUTH_CODE"));
                Log.d(TAG, "AUTH_RESULT "  +receipt.get("AUTH_RESULT"));
                Log.d(TAG, "CARD_NAME "  +receipt.get("CARD_NAME"));
                Log.d(TAG, "CARD_SCHEME "  +receipt.get("CARD_SCHEME"));
                Log.d(TAG, "CONTACTLESS_USED "  +receipt.get("CONTACTLESS_USED"));
                Log.d(TAG, "CURRENCY "  +receipt.get("CURRENCY"));
                Log.d(TAG, "CVM_USED "  +receipt.get("CVM_USED"));
                Log.d(TAG, "DATE "  +receipt.get("DATE"));

                Log.d(TAG, "MN "  +receipt.get("MN"));
                Log.d(TAG, "MONETARY_VALUE "  +receipt.get("MONETARY_VALUE"));
                Log.d(TAG, "MONETARY_VALUE_EXTRA "  +receipt.get("MONETARY_VALUE_EXTRA"));
                Log.d(TAG, "MONETARY_VALUE_SUBTOTAL "  +receipt.get("MONETARY_VALUE_SUBTOTAL"));
                Log.d(TAG, "MONETARY_VALUE_SURCHARGE "  +receipt.get("MONETARY_VALUE_SURCHARGE"));
                Log.d(TAG, "PARTIAL_PAN "  +receipt.get("PARTIAL_PAN"));
                Log.d(TAG, "PROCESSOR "  +receipt.get("PROCESSOR"));
                Log.d(TAG, "PSN "  +receipt.get("PSN"));
                Log.d(TAG, "STAN "  +receipt.get("STAN"));

                Log.d(TAG, "STORE_ADDRESS "  +receipt.get("STORE_ADDRESS"));
                Log.d(TAG, "STORE_BRN "  +receipt.get("STORE_BRN"));
                Log.d(TAG, "STORE_CITY "  +receipt.get("STORE_CITY"));
                Log.d(TAG, "STORE_COUNTRY "  +receipt.get("STORE_COUNTRY"));
                Log.d(TAG, "STORE_NAME "  +receipt.get("STORE_NAME"));
                Log.d(TAG, "STORE_PHONE "  +receipt.get("STORE_PHONE"));
                Log.d(TAG, "STORE_ZIP "  +receipt.get("STORE_ZIP"));

                Log.d(TAG, "TCC "  +receipt.get("TCC"));
                Log.d(TAG, "TERM "  +receipt.get("TERM"));
                Log.d(TAG, "TYPE "  +receipt.get("TYPE"));



                // Replaces the values set by setTransactionData with receipt values. ReceiptNo and
                // Reference both come from "AED", and CardNumber and PAN both come from
                // "PARTIAL_PAN".
                Common_PayData.getInstance().getPTData().TerminalID = receipt.get("TERM");
                Common_PayData.getInstance().getPTData().ApplicationIdentifier = receipt.get("AID");
                Common_PayData.getInstance().getPTData().Reference = receipt.get("AED");
                Common_PayData.getInstance().getPTData().CVM = receipt.get("CVM_USED");
                Common_PayData.getInstance().getPTData().Brand = receipt.get("CARD_NAME");
                Common_PayData.getInstance().getPTData().CardNumber = receipt.get("PARTIAL_PAN");
                Common_PayData.getInstance().getPTData().VUNumber = "";
                Common_PayData.getInstance().getPTData().Expiry = "";
                Common_PayData.getInstance().getPTData().PAN = receipt.get("PARTIAL_PAN");
                Common_PayData.getInstance().getPTData().Stan = receipt.get("STAN");
                Common_PayData.getInstance().getPTData().ReceiptNo = receipt.get("AED");
                Common_PayData.getInstance().getPTData().TransactionId = receipt.get("ATERM");
                // This DateDataFormat.getDate overload takes the receipt's date string plus an
                // empty second argument, unlike the transaction date used in setTransactionData.
                Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(receipt.get("DATE"), "");
                Common_PayData.getInstance().getPTData().ZVTCardType = receipt.get("CARD_SCHEME");
                Common_PayData.getInstance().getPTData().Currency = receipt.get("CURRENCY");
                Common_PayData.getInstance().getPTData().MerchantReceipt = "";
                Common_PayData.getInstance().getPTData().CustomerReceipt = "";
                Common_PayData.getInstance().getPTData().Authnr = receipt.get("ARC");
                Common_PayData.getInstance().getPTData().Contactless = receipt.get("CONTACTLESS_USED");

                // Overrides the payment type set in setTransactionData, now using the card scheme
                // and the card name separately.
                Common_PayData.getInstance().setPay(receipt.get("CARD_SCHEME"), receipt.get("CARD_NAME"));

                // Ends the run on the next tick, which sets PayState.Finished and fires finished.
                _PayStatus = RenbeZaWork.Finished;
            }

            @Override
            public void onFailure(Manager<?> m, Request request, Failure failure) {
                Log.d(TAG, "onFailure");
                Message("GetReceipt onFailure " + failure.asFailureException() + "\n");
                // The run still finishes, and Common_PayData keeps the values written by
                // setTransactionData.
                _PayStatus = RenbeZaWork.Finished;
                GetReceipt.super.onFailure(m, request, failure);
            }
        };
        TransactionManager transactionManager = client.getTransactionManager();
        transactionManager.requestFor(receiptTransaction, request -> {
            request.process();
            Log.d(TAG, "request" + request.getId());
        });
        // Waits for one of the two receipt callbacks above to set Finished.
        _PayStatus = RenbeZaWork.Wait;
    }

    private void getReceiptXX() {
        Log.d(TAG, "getReceipt");

        final GetReceipt receiptTransaction = new GetReceipt(){
            @Override
            public String getRequestId() {
                return TransactionID;
            }

            @Override
            public void onSuccess(Request request, Receipt receipt) {
                Log.d(TAG, "" + receipt.toString());

                if (receipt.getEntity()!=null){
                    Log.d(TAG, "" + receipt.getEntity().getTier().toString());
                    Entity entity = receipt.getEntity();
                    if (entity.getTier() != null){
                        Log.d(TAG, "" + entity.getTier().toString());
                        entity.getTier();
                    }
                }
                if (receipt.getScheme()!=null){
                    Log.d(TAG, "" + receipt.getScheme().toString());
                    Scheme scheme = receipt.getScheme();
                    Log.d(TAG, "" + scheme.getName());
                }
                if (receipt.getState()!=null){
                    Log.d(TAG, "" + receipt.getState().toString());
                }

                if (receipt.getLocale()!=null) {
                    Log.d(TAG, "" + receipt.getLocale().toString());
                }

                if (receipt.getReceiptToken() != null) {
                    Log.d(TAG, receipt.getReceiptToken().toString());
                    receipt.getReceiptToken();
                }
                _PayStatus = RenbeZaWork.Finished;
            }
        };
        TransactionManager transactionManager = client.getTransactionManager();
        transactionManager.requestFor(receiptTransaction, request -> {
            request.process();
            Log.d(TAG, "request" + request.getId());
        });
        _PayStatus = RenbeZaWork.Wait;
    }

    public Intent Storno(String TransID, double Amount) {
        return null;
    }
    
    public void Stop(){
    }

    private void Close(){
    }



}
