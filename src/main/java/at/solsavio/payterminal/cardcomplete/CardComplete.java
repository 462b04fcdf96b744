/*
 * Drives an external Android payment app through explicit intents. Pay, Storno, Balance and
 * LastBeleg each build an intent for the same component and action, differing in TransactionType
 * and extras, and record a bracketed trace of what they put in debugInfo. The builders only return
 * the intent; the answer comes back through onActivityResult, which acts only on
 * PayTerminal.API_ID. That method copies the result fields into the shared Common_PayData
 * singleton and sets the Core's payState to Finished on a zero result code. One second later it
 * tells the PayTerminalEvent listeners that the run has ended. Amounts cross the intent boundary
 * as whole cents in a long.
 */
package at.solsavio.payterminal.cardcomplete;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminal;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.NumTools;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CardComplete implements PayTerminalInterface {
    private static final Logger log = LogManager.getLogger(CardComplete.class);
    private static final String TAG = "CardComplete";
    /**
     * Component, action and category used by every request intent; Action and CardComplete_ACTION
     * hold the same text.
     */
    public final static String PkgName = "com.cardcomplete.paydroid.launcher";
    public final static String ClassName = "com.cardcomplete.paydroid.launcher.activity.EcrActivity";
    public final static String Action = "com.cardcomplete.paydroid.intent.action.MAKE_TRANSACTION";
    public final static String Category = "android.intent.category.DEFAULT";

    public final static String CardComplete_ACTION = "com.cardcomplete.paydroid.intent.action.MAKE_TRANSACTION";
    /**
     * TransactionType codes sent as byte extras; the builders here use only Authorization, Refund,
     * End_of_Day and Repeat_receipt1.
     */
    public static final byte TransAuthorization=0X01;
    public static final byte TransTelephonic_Authorization=0X02;
    public static final byte TransRefund=0X03;
    public static final byte TransEnd_of_Day=0X04;
    public static final byte TransRepeat_receipt1=0X05;
    public static final byte TransReservation=0X06;
    public static final byte TransPurchase_after_Reservation=0X07;
    public static final byte TransReversal=0X08;
    public static final byte TransRead_Card=0X09;
    public static final byte TransBalance_Return=0X10;

    /**
     * Reset to empty by every request builder and by Login and Logout, and read through
     * getMessage.
     */
    private String RetMessage = "";
    /**
     * Bracketed key[value] trace, rebuilt by each builder for the request it made and by
     * onActivityResult for the answer it received.
     */
    private String debugInfo = "";
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;

    public String DebugInfo(){
        return debugInfo;
    }

    /**
     * Exposes the Core whose payState this class sets to None on Stop and on each answer, and to
     * Finished on success.
     */
    public Core core(){
        return _Core;
    }

    /**
     * Posted through a main-looper Handler, so listeners get Finished on the main thread after the
     * delay rather than inside the caller's stack.
     */
    protected final Runnable ToDoFinish = new Runnable() {
        @Override
        public void run() {
            _ptEvent.fireFinished();
        }
    };

    public String getMessage(){
        return RetMessage;
    }


    public CardComplete(Context context, PayTerminalEvent ptEvent) {
        _Core=new Core(context);
        _Core.payTerminalTyp= PayType.CardComplete;
        _ptEvent=ptEvent;
        Init_APICardComplete();
    }

    @Override
    public void onIntentResult(int requestCode, Uri resultUri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult - requestCode: " + requestCode + "  - resultCode: " + resultCode);
        debugInfo = "requestCode["+requestCode+"] resultCode ["+resultCode+"]";

        // Answers to other request codes are ignored entirely: no state change, no data copied and
        // no Finished event.
        if (requestCode == PayTerminal.API_ID) {
            // Every handled answer starts at None and becomes Finished only when
            // TransactionResultCode reads as int 0, so a missing key leaves the run unfinished.
            _Core.payState = PayState.None;
            // With no data, the finish event is still fired, so listeners learn that this run ended.
            if (data == null) {
                new Handler(Looper.getMainLooper())
                        .postDelayed(ToDoFinish,1000);
                return;
            }

            Bundle res = data.getExtras();
            if (res != null) {
                // Keys are handled in the order the Bundle yields them, so which keys arrive
                // before others can matter, as with PaymentType and CardType below.
                for (String key : res.keySet()) {
                    debugInfo = debugInfo + " "+key+"["+res.getString(key)+"]";
                    if (key.equals("TransactionResultCode")){
                        if (res.getInt(key)==0) {
                            _Core.payState = PayState.Finished;
                        }
                    }
                    // The nested bundle carries the card and receipt fields. The fields it never
                    // supplies are reset first, so values from an earlier run do not remain in
                    // them. Every other field is only overwritten when its key is present.
                    if (key.equals("TerminalResultData")){
                        Bundle res1 = res.getBundle(key);
                        Common_PayData.getInstance().getPTData().SWVersion = "0.1";
                        Common_PayData.getInstance().getPTData().Reference = "";
                        Common_PayData.getInstance().getPTData().CVM = "";
                        Common_PayData.getInstance().getPTData().Expiry = "";
                        // The date is the device clock at the moment the answer is handled, not a
                        // value taken from the result.
                        Common_PayData.getInstance().getPTData().TransactionDate= Calendar.getInstance().getTime();
                        debugInfo = debugInfo + " Card[";
                        for (String key1 : res1.keySet()) {
                            Log.d(TAG, "Card: "+ key1+ "  - Val: " + res1.getString(key1));
                            debugInfo = debugInfo + " "+key1+"["+res1.getString(key1)+"]";
                            switch (key1){
                                case "Pan":
                                    // Masking characters '#' become '*' and spaces are dropped,
                                    // e.g. "1234 56## ####" becomes "123456******"; PAN receives
                                    // the same text.
                                    Common_PayData.getInstance().getPTData().CardNumber = res1.getString(key1).replace("#", "*").replace(" ","");
                                    Common_PayData.getInstance().getPTData().PAN=Common_PayData.getInstance().getPTData().CardNumber;
                                    break;
                                case "TerminalId":
                                    Common_PayData.getInstance().getPTData().TerminalID = res1.getString(key1);
                                    break;
                                case "CardHolderVerificationMethod":
                                    // The verification byte 0 to 7 is turned into text stored in
                                    // the Contactless field; any other value yields the unknown
                                    // text.
                                    if (res1.getByte(key1)==0) Common_PayData.getInstance().getPTData().Contactless = "Contactless";
                                    else if (res1.getByte(key1)==1) Common_PayData.getInstance().getPTData().Contactless = "Signature";
                                    else if (res1.getByte(key1)==2) Common_PayData.getInstance().getPTData().Contactless = "online PIN";
                                    else if (res1.getByte(key1)==3) Common_PayData.getInstance().getPTData().Contactless = "offline encrypted PIN";
                                    else if (res1.getByte(key1)==4) Common_PayData.getInstance().getPTData().Contactless = "offline plaintext PIN";
                                    else if (res1.getByte(key1)==5) Common_PayData.getInstance().getPTData().Contactless = "offline encrypted PIN + signature";
                                    else if (res1.getByte(key1)==6) Common_PayData.getInstance().getPTData().Contactless = "offline plaintext PIN + signature";
                                    else if (res1.getByte(key1)==7) Common_PayData.getInstance().getPTData().Contactless = "online PIN + signature";
                                    else Common_PayData.getInstance().getPTData().Contactless = "unknown cardholder verification";
                                    break;
                                case "CardName":
                                    Common_PayData.getInstance().getPTData().Brand = res1.getString(key1);
                                    break;
                                case "Amount":
                                    // Amount arrives in cents, so 1250 becomes 12.50. The sign is
                                    // taken from the requested gross, because Pay sent the
                                    // absolute value for a refund.
                                    double num=Math.round(res1.getLong(key1));
                                    double betrag=num/100;
                                    if (Common_PayData.getInstance().getPayBrutto()<0) betrag=betrag*-1;
                                    // When the paid total differs from gross plus tip, the
                                    // difference becomes the tip, rounded to cents. Gross 10.00,
                                    // tip 0 and 1250 give betrag 12.50 and tip 2.50. Gross -10.00
                                    // with the same 1250 gives -12.50 and tip -2.50.
                                    if ((Common_PayData.getInstance().getPayBrutto()+Common_PayData.getInstance().getPayTip())!=betrag){
                                        Common_PayData.getInstance().setPayTip(Math.round(((betrag-Common_PayData.getInstance().getPayBrutto())*100))/100.00);
                                        Log.d(TAG, "Pay_ZVT - TIP "+Common_PayData.getInstance().getPayTip());
                                     }
                                    // The stored Amount is the signed value, which includes any
                                    // tip added on the payment app.
                                    Common_PayData.getInstance().getPTData().Amount = betrag;
                                    break;
                                case "ReceiptNumber":
                                    Common_PayData.getInstance().getPTData().ReceiptNo = res1.getString(key1);
                                    break;
                                case "CurrencyCode":
                                    // The numeric currency code is turned into text by
                                    // NumTools.getCurrency.
                                    Common_PayData.getInstance().getPTData().Currency = NumTools.getCurrency(res1.getInt(key1));
                                    break;
                                case "PaymentType":
                                        // PaymentType always overwrites ZVTCardType, while the
                                        // CardType branch below fills it only while it is still
                                        // empty.
                                        Common_PayData.getInstance().getPTData().ZVTCardType=res1.getString(key1);
                                    break;
                                case "CardType":
                                    int cardTyp = res1.getInt(key1);
                                    // The integer card type is stored as decimal text, e.g. 2
                                    // becomes "2".
                                    if (Common_PayData.getInstance().getPTData().ZVTCardType.equals("")) Common_PayData.getInstance().getPTData().ZVTCardType=Integer.toString(cardTyp);
                                    break;
                                case "ResultCode":
                                    // The result byte is stored as its decimal text, e.g. 5
                                    // becomes "5".
                                    Common_PayData.getInstance().getPTData().ResponseCode = Byte.toString(res1.getByte(key1));
                                    break;
                                case "AdditionalText":
                                    Common_PayData.getInstance().getPTData().ResponseText = res1.getString(key1);
                                    break;
                                case "Trace":
                                    Common_PayData.getInstance().getPTData().TransactionId = res1.getString(key1);
                                    break;
                                case "VuNumber":
                                    Common_PayData.getInstance().getPTData().VUNumber = res1.getString(key1);
                                    break;
                                case "SequenceNumber":
                                    // The integer sequence number becomes the Stan text.
                                    Common_PayData.getInstance().getPTData().Stan = Integer.toString(res1.getInt(key1));
                                    break;
                                case "ApplicationId":
                                    Common_PayData.getInstance().getPTData().ApplicationIdentifier = res1.getString(key1);
                                    break;
                                case "CVM":
                                    Common_PayData.getInstance().getPTData().CVM = res1.getString(key1);
                                    break;
                            }
                            debugInfo = debugInfo + "]";
                        }
                    }

                }
            }
            // Finished fires one second later on the main thread, also for an answer without extras.
            new Handler(Looper.getMainLooper())
                    .postDelayed(ToDoFinish,1000);
            // setPay runs now, before the delayed Finished reaches listeners, so they already see
            // the recorded brand; it is skipped unless TransactionResultCode was 0.
            if (_Core.payState == PayState.Finished){
                Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand,Common_PayData.getInstance().getPTData().Brand);
            }



        }
    }

    private void Init_APICardComplete(){

    }
    /**
     * Only resets payState to None; no intent is built and nothing is sent to the payment app.
     */
    public void Stop() {
        _Core.payState= PayState.None;
    }
    /**
     * Builds a sale, or a refund for a negative total, for gross plus tip. The intent is returned
     * unstarted, and its answer is handled by onActivityResult.
     */
    public Intent Pay(boolean CkBoxTip) {
        RetMessage = "";
        // The total is rounded to whole cents, e.g. gross 12.34 and tip 0.66 give 1300.
        long Amount = Math.round((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) * 100);

        ComponentName componentName = new ComponentName(PkgName,ClassName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addCategory(Category); //<category android:name="android.intent.category.DEFAULT" />
        intent.setAction(Action);
        intent.putExtra("Version", (short) 1);
        debugInfo = "Pay - Category["+Category+"]";
        debugInfo = debugInfo + " Action["+Action+"]";
        debugInfo = debugInfo + " Version[1]";
        // A negative total is sent as a refund with its absolute amount: -5.00 gives -500, which
        // goes out as TransRefund with 500.
        if (Amount < 0) {
            debugInfo = debugInfo + " TransactionType["+TransRefund+"]";
            intent.putExtra("TransactionType", TransRefund);
            Amount = Math.abs(Amount);
        } else {
            debugInfo = debugInfo + " TransactionType["+TransAuthorization+"]";
            intent.putExtra("TransactionType", TransAuthorization);
        }
        intent.putExtra("Amount", Amount);
        intent.putExtra("IsPrinterAvailable", !Common_PayTerminal.getInstance().getHasPrinter());
        debugInfo = debugInfo + " Amount["+Amount+"]";
        debugInfo = debugInfo + " IsPrinterAvailable["+!Common_PayTerminal.getInstance().getHasPrinter()+"]";
        Log.d(TAG, "TillApp - Pay");
        Log.d(TAG, "addCategory: " + Category);
        Log.d(TAG, "setAction: " + Action);
        Log.d(TAG, "putExtra: Version: 1");
        Log.d(TAG, "putExtra: TransactionType: "+TransAuthorization);
        Log.d(TAG, "putExtra: Amount: "+Amount);
        Log.d(TAG, "putExtra: IsPrinterAvailable: "+!Common_PayTerminal.getInstance().getHasPrinter());

        // The payment app may ask for a tip only when the checkbox is set and no tip has been
        // entered yet, so a tip is not requested on top of one already entered.
        if (Common_PayData.getInstance().getPayTip() == 0 && CkBoxTip){
            //CardComplete IsTipEnabled= true
            Log.d(TAG, "putExtra: IsTipEnabled: true");
            debugInfo = debugInfo + " IsTipEnabled[True]";
            intent.putExtra("IsTipEnabled", true);
        } else {
            //CardComplete IsTipEnabled = False
            Log.d(TAG, "putExtra: IsTipEnabled: false");
            debugInfo = debugInfo + " IsTipEnabled[False]";
            intent.putExtra("IsTipEnabled", false);
        }


        return intent;
    }
    /**
     * Builds a refund for the earlier transaction named by ReferenceNumber. Betrag becomes cents
     * without an absolute value, so 7.5 gives 750 and a negative Betrag stays negative. No
     * Finished is scheduled here; it comes only from onActivityResult.
     */
    public  Intent Storno(String ReferenceNumber,double Betrag) {
        RetMessage = "";
        long Amount =  Math.round(Betrag * 100);

        ComponentName componentName = new ComponentName(PkgName,ClassName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addCategory(Category); //<category android:name="android.intent.category.DEFAULT" />
        intent.setAction(Action);
        intent.putExtra("Version", (short) 1);
        intent.putExtra("TransactionType", TransRefund);
        intent.putExtra("Amount", Amount);
        intent.putExtra("ReferenceNumber", ReferenceNumber);
        intent.putExtra("IsPrinterAvailable", false);





        Log.d(TAG, "TillApp - Storno");
        Log.d(TAG, "addCategory: " + Category);
        Log.d(TAG, "setAction: " + Action);
        Log.d(TAG, "putExtra: Version: 1");
        Log.d(TAG, "putExtra: TransactionType: "+TransRefund);
        Log.d(TAG, "putExtra: Amount: "+Amount);
        Log.d(TAG, "putExtra: ReferenceNumber: "+ReferenceNumber);
        Log.d(TAG, "putExtra: IsPrinterAvailable: "+!Common_PayTerminal.getInstance().getHasPrinter());
        debugInfo = "Storno -Category["+Category+"]";
        debugInfo = debugInfo + " Action["+Action+"]";
        debugInfo = debugInfo + " Version[1]";
        debugInfo = debugInfo + " TransactionType["+TransRefund+"]";
        debugInfo = debugInfo + " Amount["+Amount+"]";
        debugInfo = debugInfo + " ReferenceNumber["+ReferenceNumber+"]";
        debugInfo = debugInfo + " IsPrinterAvailable[False]";

        return intent;
    }
    /**
     * Builds the end-of-day request. Unlike Pay and Storno, it schedules Finished itself one
     * second after the intent is built, whether or not an answer ever arrives.
     */
    public  Intent Balance() {
        RetMessage = "";
        // Balance
        ComponentName componentName = new ComponentName(PkgName,ClassName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addCategory(Category); //<category android:name="android.intent.category.DEFAULT" />
        intent.setAction(Action);
        intent.putExtra("Version", (short) 1);
        intent.putExtra("TransactionType", TransEnd_of_Day);
        intent.putExtra("IsPrinterAvailable", false);

        Log.d(TAG, "TillApp - Balance");
        Log.d(TAG, "addCategory: " + Category);
        Log.d(TAG, "setAction: " + Action);
        Log.d(TAG, "putExtra: Version: 1");
        Log.d(TAG, "putExtra: TransactionType: "+TransEnd_of_Day);
        Log.d(TAG, "putExtra: IsPrinterAvailable: "+!Common_PayTerminal.getInstance().getHasPrinter());
        debugInfo = "Balance - Category["+Category+"]";
        debugInfo = debugInfo + " Action["+Action+"]";
        debugInfo = debugInfo + " Version[1]";
        debugInfo = debugInfo + " TransactionType["+TransEnd_of_Day+"]";
        debugInfo = debugInfo + " IsPrinterAvailable[False]";
        // Because this posting happens while the intent is built, listeners can be told Finished
        // before the payment app has answered.
        new Handler(Looper.getMainLooper())
            .postDelayed(ToDoFinish,1000);
        return intent;
    }
    /**
     * Builds the repeat-receipt request and, like Balance, schedules Finished one second later
     * regardless of any answer.
     */
    public  Intent LastBeleg() {
        RetMessage = "";
        // last Receipt
        ComponentName componentName = new ComponentName(PkgName,ClassName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addCategory(Category); //<category android:name="android.intent.category.DEFAULT" />
        intent.setAction(Action);
        intent.putExtra("Version", (short) 1);
        intent.putExtra("TransactionType", TransRepeat_receipt1);
        intent.putExtra("IsPrinterAvailable", false);

        Log.d(TAG, "TillApp - LastReceipt");
        Log.d(TAG, "addCategory: " + Category);
        Log.d(TAG, "setAction: " + Action);
        Log.d(TAG, "putExtra: Version: 1");
        Log.d(TAG, "putExtra: TransactionType: "+TransRepeat_receipt1);
        Log.d(TAG, "putExtra: IsPrinterAvailable: "+!Common_PayTerminal.getInstance().getHasPrinter());
        debugInfo = "Balance - Category["+Category+"]";
        debugInfo = debugInfo + " Action["+Action+"]";
        debugInfo = debugInfo + " Version[1]";
        debugInfo = debugInfo + " TransactionType["+TransRepeat_receipt1+"]";
        debugInfo = debugInfo + " IsPrinterAvailable["+!Common_PayTerminal.getInstance().getHasPrinter()+"]";
        new Handler(Looper.getMainLooper())
                .postDelayed(ToDoFinish,1000);
        return intent;
    }
    /**
     * Login and Logout only clear RetMessage and send nothing to the payment app.
     */
    public void Logout() {
        RetMessage = "";
    }
    public void Login() {
        RetMessage = "";
    }


}
