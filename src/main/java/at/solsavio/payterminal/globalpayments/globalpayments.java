package at.solsavio.payterminal.globalpayments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayPool;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.tools.NumTools;
import at.solsavio.tools.Tools;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class globalpayments implements PayTerminalInterface {

    private static final String TAG =globalpayments.class.getSimpleName();
    /**
     * Kind of request built last; in the Pay branch it decides whether a successful result adds a
     * PayPool entry or removes one.
     */
    private enum Trans
    {
        None,
        Payment,
        Refund,
        Total,
        Subtotal,
        Storno
    }

    /**
     * Text shown to the user for the last operation, cleared at the start of Pay and on each
     * successful payment, and returned by getMessage.
     */
    private String RetMessage="";
    /**
     * Holds the last request JSON or the last result codes and extra, returned by DebugInfo.
     */
    private String debugInfo ="";

    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");

    /**
     * Holds the terminal type, the current pay transaction and payState, and the context passed to
     * PayPool.
     */
    private final Core _Core;
    private Trans _trans = Trans.None;
    private final PayTerminalEvent _ptEvent;

    public static final String PkgName = "sk.co.kompakts.posterminal";
    public static final String ClassName = "sk.co.kompakts.posterminal.MainActivity";

    /**
     * Reversal fetched from PayPool in Storno and kept until a successful reversal result removes
     * its pool entry; a failed result leaves it set.
     */
    private CU_Request cuRequest=null;

    @Override
    public String DebugInfo() {
        return debugInfo;
    }

    /**
     * Each instance creates its own Core for the given context and marks it as this terminal type.
     */
    public globalpayments(Context Con, PayTerminalEvent ptEvent) {
        _Core = new Core(Con);
        _Core.payTerminalTyp = PayType.globalpayments;
        _ptEvent = ptEvent;
    }

    @Override
    public Core core() {
        return _Core;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult - requestCode: "+requestCode+"  - resultCode: " +resultCode);
        debugInfo = "requestCode["+requestCode+"] resultCode ["+resultCode+"]";

        // With a null intent or no extras nothing is parsed, but the finish callback below is
        // still posted.
        if (data != null) {

            Bundle extras = data.getExtras();

            if (extras != null) {

                String ps = extras.getString("POS_EMULATOR_RESULT");

                debugInfo = debugInfo +" POS_EMULATOR_RESULT["+ps+"]";

                // The branch comes from Core's current transaction, not from _trans, so Core must
                // already be set to the operation whose result this is.
                switch(_Core.payTransaction()){
                    case Pay:
                        // <<<<<<<<<<----------- Data  Payment
                        _Core.payState = PayState.None;

                        // A missing or empty extra makes Gson return null, which leaves the
                        // payment unfinished.
                        CP_Response cp_Response = new Gson().fromJson(ps, CP_Response.class);
                        if (cp_Response == null) break;

                        // Result "0" means success. Any other value leaves payState None and
                        // passes the terminal's response message on.
                        if (cp_Response.Result.equals("0")) {
                            _Core.payState = PayState.Finished;
                            Common_PayData.getInstance().getPTData().TransactionDate = Calendar.getInstance().getTime();
                            Common_PayData.getInstance().getPTData().TerminalID = cp_Response.TerminalID;
                            RetMessage ="";
                            Common_PayData.getInstance().getPTData().Brand = cp_Response.CardBrand;
                            Common_PayData.getInstance().getPTData().VUNumber = "";
                            Common_PayData.getInstance().getPTData().CardNumber=cp_Response.MaskedPAN;
                            Common_PayData.getInstance().getPTData().ApplicationIdentifier = cp_Response.AID;

                            // An "N" in PINindicator or Signature means that method was not used.
                            // Both "N" is recorded as contactless, and a non-"N" PIN with
                            // signature "N" gives "PIN".
                            if(cp_Response.PINindicator.equals("N") && cp_Response.Signature.equals("N"))
                            {
                                Common_PayData.getInstance().getPTData().Contactless="Contactless";
                            }
                            else if(!cp_Response.PINindicator.equals("N") && cp_Response.Signature.equals("N"))
                            {
                                Common_PayData.getInstance().getPTData().Contactless="PIN";
                            }
                            else if(cp_Response.PINindicator.equals("N") && !cp_Response.Signature.equals("N"))
                            {
                                Common_PayData.getInstance().getPTData().Contactless="signature";
                            }
                            else
                            {
                                Common_PayData.getInstance().getPTData().Contactless="PIN + signature";
                            }

                            // The numeric code is parsed to an int before lookup, so "978" goes to
                            // getCurrency as 978.
                            Common_PayData.getInstance().getPTData().Currency = NumTools.getCurrency(NumTools.getInt(cp_Response.CurrencyCode));

                            Common_PayData.getInstance().getPTData().CustomerReceipt = cp_Response.CustomerReceipt;
                            Common_PayData.getInstance().getPTData().MerchantReceipt = cp_Response.MerchantReceipt;
                            Common_PayData.getInstance().getPTData().Amount=NumTools.getDouble(cp_Response.AmountAuthorized);

                            // The authorized amount is compared with the requested gross plus tip;
                            // any difference is stored as tip. For example, gross 20.00, tip 0 and
                            // an authorized "22.50" give a tip of round(2.50 * 100) / 100 = 2.50.
                            double dbP = NumTools.getDouble(cp_Response.AmountAuthorized);
                            // For a negative gross (a refund) the authorized amount is negated so
                            // that it compares against the negative total.
                            if (Common_PayData.getInstance().getPayBrutto() < 0) dbP = dbP * -1d;

                            if (Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip() != dbP) {
                                Common_PayData.getInstance().setPayTip(Math.round((dbP - Common_PayData.getInstance().getPayBrutto()) * 100d) / 100d);
                                Log.d(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
                            }
                            Common_PayData.getInstance().getPTData().Authnr=cp_Response.HostRC;
                            Common_PayData.getInstance().getPTData().CVM="";
                            Common_PayData.getInstance().getPTData().Expiry="";
                            Common_PayData.getInstance().getPTData().PAN=cp_Response.BIN;
                            Common_PayData.getInstance().getPTData().ReceiptNo=cp_Response.HostRC;
                            Common_PayData.getInstance().getPTData().TransactionId=cp_Response.HostTransID;


                            Common_PayData.getInstance().getPTData().Stan=cp_Response.SequenceNumber;
                            Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);

                            // Only a successful payment goes into the pool, with the data a later
                            // reversal needs. The masked PAN is stripped of asterisks and spaces,
                            // so "****1234" becomes "1234", and the date is stored in short form.
                            if(_trans == Trans.Payment)
                            {
                                PayPool.getInstance().Addglobalpayments(
                                        _Core.context,
                                        Common_PayData.getInstance().getPTData().Amount,
                                        cp_Response.HostTransID,
                                        cp_Response.MaskedPAN.replace("*","").replace(" ",""),
                                        DateDataFormat.getDatumShort(Common_PayData.getInstance().getPTData().TransactionDate),
                                        cp_Response.SequenceNumber
                                );
                            }
                            // Removes the pool entry keyed by the response's TransactionID.
                            if(_trans == Trans.Storno)
                            {
                                PayPool.getInstance().Remove(_Core.context,cp_Response.TransactionID);
                            }
                        } else {
                            RetMessage = cp_Response.RespMessage;
                        }

                        break;
                    // Reversal result: on success the pool entry is removed by the sequence number
                    // of the reversal being handled.
                    case Storno:
                        _Core.payState = PayState.None;

                        cp_Response = new Gson().fromJson(ps, CP_Response.class);
                        if (cp_Response == null) break;

                        if (cp_Response.Result.equals("0")) {
                            RetMessage ="Beleg wurde storniert!";
                            Common_PayData.getInstance().getPTData().MerchantReceipt = cp_Response.MerchantReceipt;
                            if(cuRequest!=null)
                            {
                                PayPool.getInstance().Remove(_Core.context,cuRequest.SequenceNumber);
                                // Clearing cuRequest here stops a second result from removing
                                // another entry with the same request.
                                cuRequest = null;
                            }

                        } else {
                            // The error text carries the terminal's result code in brackets,
                            // followed by its message.
                            RetMessage ="Err: ["+cp_Response.Result+"] - "+cp_Response.RespMessage;
                        }
                        break;
                    // Last receipt and balance results both parse as CST_Response; on success only
                    // the merchant receipt is copied.
                    case LastReceipt:
                    case Balance:
                        _Core.payState = PayState.None;

                        CST_Response total = new Gson().fromJson(ps, CST_Response.class);
                        if (total == null) break;

                        if (total.Result.equals("0")) {
                            Common_PayData.getInstance().getPTData().MerchantReceipt=total.MerchantReceipt;

                        } else {
                            RetMessage ="Err: ["+total.Result+"] - Fehler";
                        }
                        break;

                }

            }
        }

        // Posting to the main looper makes fireFinished run on the UI thread one second later,
        // whether or not the result was parsed.
        Handler handler = new Handler(Looper.getMainLooper());
        // Schließe die Aktivität nach der Verzögerung
        handler.postDelayed(ToDoFinish, 1000);
    }


    /**
     * onIntentResult, Login and Logout do nothing for this terminal.
     */
    @Override
    public void onIntentResult(int requestCode, Uri data) {

    }
    @Override
    public void Login() {

    }

    @Override
    public void Logout() {

    }

    /**
     * Builds a refund when gross plus tip is below zero and a payment otherwise, and records the
     * choice in _trans for the result handler.
     */
    @Override
    public Intent Pay(boolean withTip) {

        RetMessage="";

        CP_Request cp_request = new CP_Request();

        // The refund amount is the negated gross alone: gross -15.00 with tip 0 sends "CR" with
        // "15.00".
        if(Common_PayData.getInstance().getPayBrutto()+Common_PayData.getInstance().getPayTip() <0)
        {
            _trans = Trans.Refund;
            cp_request.Operation="CR";
            cp_request.Amount= String.format("%.2f", Common_PayData.getInstance().getPayBrutto()*-1);
            cp_request.Control=Control.TransCheck;
        }
        else
        {
            _trans =Trans.Payment;
            cp_request.Operation="CP";
            cp_request.Amount= String.format("%.2f", Common_PayData.getInstance().getPayBrutto()+Common_PayData.getInstance().getPayTip());
            // The terminal is asked to offer a tip (control "35") only when no tip is set yet and
            // withTip is true; otherwise it gets "3".
            if(Common_PayData.getInstance().getPayTip()==0 && withTip)
                cp_request.Control=Control.PayWithTip;
            else
                cp_request.Control=Control.PayNoTip;

        }
        // Every request gets a new random UUID as its TransactionID.
        cp_request.TransactionID= UUID.randomUUID().toString();
        // A locale that writes "12,50" still sends "12.50" to the terminal.
        cp_request.Amount=cp_request.Amount.replace(",",".");
        String jsonpay = new Gson().toJson(cp_request);
        ComponentName cn = new ComponentName(PkgName,ClassName);

        Intent i= new Intent();
        i.setComponent(cn);
        i.putExtra("POS_EMULATOR_EXTRA",jsonpay);

        debugInfo = "Pay - POS_EMULATOR_EXTRA["+jsonpay+"]";

        return i;
    }

    /**
     * Looks up the stored payment by sequence number and amount. It returns null when the pool has
     * no match, and cuRequest is then null as well.
     */
    @Override
    public Intent Storno(String sn,double value) {

        cuRequest = PayPool.getInstance().getglobalpayments(sn,value);
        if(cuRequest!=null) {
            // Only the TransactionID is new on each attempt; the rest of the request comes from
            // the pool entry.
            cuRequest.TransactionID = UUID.randomUUID().toString();

            String jsonx = new Gson().toJson(cuRequest);

            ComponentName cn = new ComponentName(PkgName, ClassName);

            Intent i = new Intent();
            i.setComponent(cn);
            i.putExtra("POS_EMULATOR_EXTRA", jsonx);

            debugInfo = "Storno - POS_EMULATOR_EXTRA[" + jsonx + "]";

            return i;
        }
        else
        {
            return null;
        }
    }



    /**
     * Requests the terminal totals ("CT") with a new TransactionID; the result goes to whichever
     * branch Core's transaction selects.
     */
    @Override
    public Intent Balance() {
        CST_Request cstr = new CST_Request();
        _trans = Trans.Total;
        cstr.Operation="CT";
        cstr.Control= Control.TransCheck;
        cstr.TransactionID= UUID.randomUUID().toString();
        cstr.Language="de";

        String jsont = new Gson().toJson(cstr);

        ComponentName cn = new ComponentName(PkgName,ClassName);

        Intent i= new Intent();
        i.setComponent(cn);
        i.putExtra("POS_EMULATOR_EXTRA",jsont);

        debugInfo = "Balance - POS_EMULATOR_EXTRA["+jsont+"]";

        return i;
    }

    /**
     * Sends the subtotal operation, whose reply goes through the same CST_Response parsing as a
     * balance.
     */
    @Override
    public Intent LastBeleg() {
        CST_Request cstr = new CST_Request();
        _trans = Trans.Subtotal;
        cstr.Operation="CS"; // Subtotal
        cstr.Control= Control.TransCheck;
        cstr.TransactionID= UUID.randomUUID().toString();
        cstr.Language="de";

        String jsont = new Gson().toJson(cstr);

        ComponentName cn = new ComponentName(PkgName,ClassName);

        Intent i= new Intent();
        i.setComponent(cn);
        i.putExtra("POS_EMULATOR_EXTRA",jsont);

        debugInfo = "Subtotal - POS_EMULATOR_EXTRA["+jsont+"]";

        return i;
    }

    /**
     * Nothing to stop; the terminal app runs as a separate activity.
     */
    @Override
    public void Stop() {

    }

    /**
     * Posts the JSON by HTTP to port 20008 on the host from Tools.IPAdresse, at path
     * /api/v1/pos/transaction. execute blocks the calling thread until the reply or an
     * IOException. On failure the error goes into RetMessage and a message event; the finish
     * callback is posted either way.
     */
    private void sendRequest(String json) {
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(json, JSON);

        HttpUrl.Builder builder = new HttpUrl.Builder();

        HttpUrl url = builder.scheme("http")
                .host(Tools.IPAdresse())
                .port(20008)
                .addPathSegment("api")
                .addPathSegment("v1")
                .addPathSegment("pos")
                .addPathSegment("transaction")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();


        // try-with-resources closes the response after its body has been read for the log.
        try (Response response = client.newCall(request).execute()) {
            Log.d(TAG, "response: " + response.body().string());
        } catch (IOException ex) {
            Log.e(TAG, "sendRequest: " + ex.getMessage());
            RetMessage = "Fehler: " + ex.getMessage();

            _ptEvent.fireMessage("Terminal Fehler: " + ex.getMessage());

        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Schließe die Aktivität nach der Verzögerung
        handler.postDelayed(ToDoFinish, 1000);

    }
    @Override
    public String getMessage() { return RetMessage ; }

    /**
     * Shared callback posted after each result or request, telling the listener the terminal
     * operation has finished.
     */
    protected final Runnable ToDoFinish = new Runnable() {
        @Override
        public void run() {
            _ptEvent.fireFinished();
        }};
}
