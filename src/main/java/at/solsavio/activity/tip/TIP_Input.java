/*
 * Lets the user enter the amount actually paid before a payment, a partial amount, or a coupon
 * value, and turns it into a tip, cash part or coupon result for the calling activity. The gross
 * comes from the shared Common_PayData singleton, and typing updates a result line through the
 * text watcher. Okay either starts the payment terminal or finishes at once. Terminal progress is
 * tracked in _PTCore.core().payState: None allows input, Process marks a running payment, and
 * Finished leads to Pay_Finished, which writes journal entries and returns the amounts as extras.
 * Cancel works from the button, the home id or an ACTION_CANCEL broadcast, which is registered
 * only between onResume and onPause.
 */
package at.solsavio.activity.tip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.activity.info.Dialogs;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.TCP2App;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.enums.enumJournal;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.PayTerminal;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.NumTools;
import at.solsavio.tools.Tools;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Eingabe von Trinkgeld, Teilzahlung oder Gutschein vor der Zahlung.
 */
@SuppressLint("ExifInterface")
@AndroidEntryPoint(AppCompatActivity.class)
public class TIP_Input extends Hilt_TIP_Input implements PayTerminalListener {

    /**
     * Broadcast action that cancels this screen through Cancel(), so it has the same effect as the
     * cancel button, including doing nothing while payState is neither None nor Process.
     */
    public static final String ACTION_CANCEL = "at.solsavio.TIP_Input.action.ACTION_CANCEL";
    private static final String TAG = "TIP_Input";
    @Inject
    HiltActivity hiltActivity;
    @Inject
    TCP2App app2TCPComm;

    /**
     * Payment terminal wrapper; its core().payState decides what Okay and Cancel do.
     */
    private PayTerminal _PTCore;
    /**
     * Gross read when the activity is created. Finished restores Common_PayData's gross from it
     * after a partial payment changed it, and onPostResume divides it among DivPayer payers.
     */
    private double BruttoOrig;
    /**
     * reference to "this" in inner classes
     */
    private TIP_Input _this;
    public ActivityResultLauncher<Intent> PTActivityResultLauncher;

    private TipBtn tipBtn;
    private TextView Tip_Header1;
    private TextView Tip_Header2;
    private TextView ZA_Label;
    private TextView Tip_Result;
    private EditText Tip_Input;
    private TextView txtDebug;
    private TextView Tip_Cancel;
    private TextView Tip_Okay;

    /**
     * Event source for terminal callbacks; this activity is added as listener in onCreate and
     * removed again in onDestroy.
     */
    private PayTerminalEvent _PTEvent = new PayTerminalEvent();

    /**
     * Tip derived by InputChanged; the Okay handler works with its own local values instead.
     */
    private double Tip = 0;
    /**
     * Partial amount stored by CashPartMsg; 0 means no partial payment. Pay substitutes it for the
     * gross and Pay_Finished adds the tip to it.
     */
    private double CashPart = 0;
    /**
     * From the PTServer extra; when set, Pay_Finished skips journal, printer and booking flags and
     * only returns the tip.
     */
    private boolean isPTServer = false;
    /**
     * Number of payers from the DivPayer extra; 0 means the amount is not split.
     */
    private int DivPayer=0;

    /**
     * Last toast shown, kept so the next message can cancel it instead of queueing behind it.
     */
    private Toast toast;
    private Drawable shapeOkay;
    private Drawable shapeBtn;
    /**
     * Label template whose §PAYID§ placeholder is replaced by the payment name, or by the credit
     * or coupon text.
     */
    private String PayIDText;

    /**
     * Broadcast receiver for the cancel action
     */
    private final BroadcastReceiver TipReceiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "==================================================================");
            Log.i(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());
            // Broadcasts without an action are ignored; only ACTION_CANCEL leads to Cancel().
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ACTION_CANCEL)) {
                    Cancel();
                }
            }
        }
    };


    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(TIP_Input.this, false, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_input);

        // Tip buttons are built from the current gross before the extras below set their flags.
        tipBtn = new TipBtn(this, Common_PayData.getInstance().getPayBrutto());

        // Without extras all flags stay false and DivPayer stays 0.
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            tipBtn.NoTip = bundle.getBoolean("NoTip", false);
            tipBtn.NoCashPart = bundle.getBoolean("NoCashPart", false);
            tipBtn.IsCoupon = bundle.getBoolean("Coupon", false);
            isPTServer = bundle.getBoolean("PTServer", false);
            DivPayer = bundle.getInt("DivPayer", 0);
        }

        PayIDText = this.getResources().getText(R.string.tx_tip_input_header3).toString();

        Tip_Header1 = findViewById(R.id.tip_tx_Text1);
        Tip_Header2 = findViewById(R.id.tip_tx_Text2);
        ZA_Label = findViewById(R.id.tip_tx_za_label);
        Tip_Result = findViewById(R.id.tip_tx_Result);
        Tip_Result.setText("");
        Tip_Input = findViewById(R.id.tip_et_Input);
        txtDebug = findViewById(R.id.tip_tx_Debug);
        Tip_Cancel = findViewById(R.id.tip_tx_Cancel);
        Tip_Okay = findViewById(R.id.tip_tx_Okay);

        shapeOkay = getDrawable(R.drawable.buttonshape_okay);
        shapeBtn = getDrawable(R.drawable.buttonshape);

        Tip_Header2.setText("€ " + String.format("%.2f",Common_PayData.getInstance().getPayBrutto()));

        if(!Common_PayData.getInstance().getPayID().equals("BAR"))
            ZA_Label.setText(PayIDText.replace("§PAYID§", Common_PayData.getInstance().getPayName()));
        else
            ZA_Label.setText("");

        // From here on every edit runs InputChanged, including setText from the tip buttons and
        // from onPostResume.
        Tip_Input.addTextChangedListener(Tip_Changed);

        _this = this;
        // The terminal reports back through _PTEvent, so this activity is added as its listener
        // right after the terminal is created.
        _PTCore = new PayTerminal(TIP_Input.this, _PTEvent);
        _PTEvent.addListener(this);

        // The launcher has to be registered during onCreate. Pay uses it to start the terminal
        // app, and its result is forwarded to the terminal API before the controls are enabled
        // again.
        PTActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(TAG, "onActivityResult - ResultCode - " + result.getResultCode());
                        _PTCore.PT().onActivityResult(PayTerminal.API_ID, result.getResultCode(), result.getData());
                        txtDebug.setText(_PTCore.getMessage());

                        SetEnable(true);
                    }
                }
        );

        // Captured before any partial payment can overwrite the shared gross.
        BruttoOrig = Common_PayData.getInstance().getPayBrutto();

        // Gutschrift
        if(Common_PayData.getInstance().getPayBrutto() < 0.0D) {
            SetEnable(false);
            Tip_Cancel.setClickable(true);
            Tip_Okay.setClickable(true);
            ZA_Label.setText(PayIDText.replace("§PAYID§", getResources().getString(R.string.tip_tx_gutschrift)));
            tipBtn.showTip(false);

            Tip_Okay.setText(R.string.tx_info_okay);
            Tip_Okay.setTextColor(Color.BLACK);
        }else {
            // Normal payment: input and tip buttons are enabled, and Okay shows the no-tip text
            // until something is typed.
            SetEnable(true);
            tipBtn.IsBtnShow = true;
            tipBtn.showTip(true);

            Tip_Okay.setText(Common_PayTerminal.getInstance().getNoTip());
        }

        // Coupon mode hides the tip buttons and the result line; Okay then books the typed value
        // as a coupon.
        if(tipBtn.IsCoupon) {
            String text = PayIDText.replace("§PAYID§", getResources().getString(R.string.tip_tx_gutschein));
            tipBtn.showTip(false);
            ZA_Label.setText(text);
            ZA_Label.setTextColor(getResources().getColor(R.color.colorPrimary, null));
            findViewById(R.id.tip_tx_Result).setVisibility(View.INVISIBLE);

            Tip_Okay.setText(R.string.tx_info_okay);
            Tip_Okay.setTextColor(Color.BLACK);
            Tip_Okay.setBackground(shapeOkay);
        }else {

            // Outside coupon mode the label is set again from the payment name, replacing the text
            // chosen above; cash payments (BAR) show no label.
            if(!Common_PayData.getInstance().getPayID().equals("BAR"))
                ZA_Label.setText(PayIDText.replace("§PAYID§", Common_PayData.getInstance().getPayName()));
            else
                ZA_Label.setText("");
            ZA_Label.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Terminal answers that arrive as a new intent for this activity are handled here.
        handleVivaIntent(intent);
    }


    @Override protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        IntentFilter TipFilter = new IntentFilter();
        TipFilter.addAction(ACTION_CANCEL);
        // Registered in onResume and removed in onPause, so the cancel broadcast only reaches the
        // screen while it is in the foreground.
        VersionUtilities.regReceiver(this, TipReceiver, TipFilter);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs after every resume. With a payer count, the input is prefilled with one share,
        // so 30.00 / 3 gives 10.00, and this replaces whatever was typed before.
        if(!tipBtn.IsCoupon) {
            if(DivPayer != 0) {
                Tip_Input.setText(String.format("%.2f", BruttoOrig/DivPayer));
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tip button state is saved on each pause, at the same point where the receiver is
        // dropped.
        tipBtn.SaveTipBtn();

        VersionUtilities.unregReceiver(this, TipReceiver);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        _PTEvent.removeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /** Intent Scheme - Rückmeldung an das Zahlungsterminal weitergeben */
    private void handleVivaIntent(Intent intent) {
        Uri data = intent.getData();
        // Only URIs with this scheme are passed to the terminal API; any other data is ignored.
        if (data != null && "tip_input.at.solsavio".equals(data.getScheme())) {
            _PTCore.PT().onIntentResult(PayTerminal.API_ID, data);
        }
    }

    /**
     * Trinkgeld-Buttons, Okay und Abbrechen
     */
    @SuppressLint("DefaultLocale")
    public void onClick(View v) {
        Log.i(TAG, "onClick - payState:" + _PTCore.core().payState.toString());
        txtDebug.setText("");
        int id = v.getId();
        switch(id) {
            // Each pair of tip views (amount and percent) writes its preset amount into the input
            // and moves the cursor to the end. The text watcher then updates the result line and
            // the Okay button.
            case R.id.tip_tx_tip1proz_euro:
            case R.id.tip_tx_tip1proz:
                Tip_Input.setText(String.format("%.2f",tipBtn.getTipHolder(0).Tip));
                Tip_Input.setSelection(Tip_Input.getText().length());
                break;
            case R.id.tip_tx_tip2proz_euro:
            case R.id.tip_tx_tip2proz:
                Tip_Input.setText(String.format("%.2f",tipBtn.getTipHolder(1).Tip));
                Tip_Input.requestFocus();
                Tip_Input.setSelection(Tip_Input.getText().length());
                break;
            case R.id.tip_tx_tip3proz_euro:
            case R.id.tip_tx_tip3proz:
                Tip_Input.setText(String.format("%.2f",tipBtn.getTipHolder(2).Tip));
                Tip_Input.requestFocus();
                Tip_Input.setSelection(Tip_Input.getText().length());
                break;
            case R.id.tip_tx_tip4proz_euro:
            case R.id.tip_tx_tip4proz:
                Tip_Input.setText(String.format("%.2f",tipBtn.getTipHolder(3).Tip));
                Tip_Input.requestFocus();
                Tip_Input.setSelection(Tip_Input.getText().length());
                break;
            case R.id.tip_tx_Okay:
                // For a coupon, the typed value is parsed with comma or dot, so "12,5" is booked
                // as 12.5. Empty, unparsable, zero or negative input leaves the screen open.
                if(tipBtn.IsCoupon) {
                    // Coupon
                    String TipText = Tip_Input.getText().toString();
                    double Tip = 0;
                    if(!TipText.isEmpty()) {
                        try {
                            Tip = Double.parseDouble(TipText.replace(',', '.'));
                        } catch (NumberFormatException e) {
                            Tip = 0;
                        }
                        if(Tip > 0) {
                            Tip = NumTools.round(Tip, 2);
                        }else
                            Tip = 0;
                    }
                    if(Tip > 0) {
                        Common_PayData.getInstance().setPayTip(Tip);
                        Pay_Finished();
                    }
                }else {
                    // Terminal
                    switch(_PTCore.core().payState) {
                        case None:
                            String TipText = Tip_Input.getText().toString();
                            double Tip = 0;
                            double Amount = 0;  // eingegebener Betrag
                            // The input is the total the customer pays, so the tip is its
                            // difference to the gross: with gross 20.00, input 23.50 gives tip
                            // 3.50. Empty, unparsable or non-positive input leaves tip 0, which
                            // pays the plain gross.
                            if(!TipText.isEmpty()) {
                                try {
                                    Amount = Double.parseDouble(TipText.replace(',', '.'));
                                } catch (NumberFormatException e) {
                                    Amount = 0;
                                }
                                if(Amount > 0) {
                                    Tip = NumTools.round(Amount - Common_PayData.getInstance().getPayBrutto(), 2);
                                }
                            }

                            // A tip of zero or more starts the payment with the controls locked. A
                            // negative difference is a partial payment and needs confirmation in
                            // CashPartMsg, for example input 15.00 against 20.00.
                            if(Tip >= 0) {
                                SetEnable(false);
                                Common_PayData.getInstance().setPayTip(Tip);
                                Pay();
                            }
                            if(Tip < 0) {
                                CashPartMsg(Amount);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            // The home id and the cancel view share the Cancel path.
            case android.R.id.home: // Back
            case R.id.tip_tx_Cancel:
                Cancel();
                break;
        }
    }


    private void Cancel() {
        Log.v(TAG, "Cancel");
        // With no payment running, the screen closes as cancelled. During a payment only the
        // terminal is stopped and the screen stays open. Other states do nothing.
        switch(_PTCore.core().payState) {
            case None:
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case Process:
                _PTCore.Stop();
                break;
        }
    }

    @Override
    public void Message(String Msg) {
        // Posted to the UI thread so the toast is always created there, whichever thread calls
        // Message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "Message - " + Msg);
                if(toast != null)
                    toast.cancel();
                toast = Toast.makeText(_this, Msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Zahlung am Terminal starten oder direkt abschließen
     */
    private void Pay() {
        Log.v(TAG, "Pay");

        // Set to Process first, so further Okay clicks are ignored and Cancel stops the terminal
        // instead of closing the screen.
        _PTCore.core().payState = PayState.Process;
        Common_PayData.getInstance().clearPTData();
        Tools.hideSoftKeyboard(this);

        // For a partial payment the shared gross is replaced by the part amount; Finished puts
        // BruttoOrig back if the payment does not end as Finished.
        if(CashPart !=0) {
            Common_PayData.getInstance().setPayBrutto(CashPart);
        }

        // Only an active terminal outside coupon mode is called; otherwise the payment is finished
        // at once.
        if(Common_PayTerminal.getInstance().getAktiv() && !tipBtn.IsCoupon) {
            String TipText = Tip_Input.getText().toString();
            double Trinkgeld = 0;
            if(!TipText.isEmpty())
                Trinkgeld = Double.parseDouble("0"+TipText.replace(',', '.'));
            // WithTip is true only when the NoTip extra is false and the terminal's isTipEnabled()
            // returns false.
            boolean WithTip = (!tipBtn.NoTip && !Common_PayTerminal.getInstance().isTipEnabled());

            // The terminal is not called when the original gross and the typed amount add up to
            // zero, for example gross 0 with empty input.
            if((BruttoOrig + Trinkgeld) != 0d) {

                // nur zahlen wenns überhaupt was Brutto gibt
                Intent intent = _PTCore.Pay(WithTip);
                if(Common_Settings.getInstance().getSendDebug())
                    app2TCPComm.sendDebugToServer(_PTCore.DebugInfo());
                if(intent != null) {
                    PTActivityResultLauncher.launch(intent);
                }
            }
        }else
            Pay_Finished();
    }


    /**
     * Terminal callback at the end of a payment. Pay_Finished is reached only when payState is
     * Finished; any other outcome restores the gross and drops the part amount, so the user can
     * enter again.
     */
    @Override
    public void Finished() {
        Log.v(TAG, "Finished - " + Common_PayData.getInstance().getPayTip());
        if(Common_Settings.getInstance().getSendDebug())
            app2TCPComm.sendDebugToServer(_PTCore.DebugInfo());
        txtDebug.setText(_PTCore.getMessage());
        txtDebug.invalidate();

        if(_PTCore.core().payState == PayState.Finished) {
            Pay_Finished();
        } else {
            Common_PayData.getInstance().setPayBrutto(BruttoOrig);
            CashPart = 0;
        }

        // Reset in both cases, so after a failed payment Okay and input work again.
        _PTCore.core().payState = PayState.None;
        SetEnable(true);
    }

    @SuppressLint({"MissingPermission", "DefaultLocale"})
    private void Pay_Finished() {
        Log.v(TAG, "Pay_Finished - " + Common_PayData.getInstance().getPayTip());
        _PTCore.core().payState = PayState.Finished;
        Intent intent = new Intent();

        // In the coupon and credit-tip branches, a zero value creates no journal line.
        double WriteDown = Common_PayData.getInstance().getPayTip();
        // On a terminal server only the tip is returned, and journal, printer pool and booking
        // flags are left untouched.
        if(!isPTServer) {

            Common_Buchung.getInstance().UseFlag = 1;
            Common_Buchung.getInstance().UseDate = 0;

            if(tipBtn.IsCoupon) {
                /* Gutschein ins Journal übernehmen */
                if(WriteDown != 0) {
                    PrcLstMatDetail ListMatDetail = new PrcLstMatDetail();
                    ListMatDetail.SetCOUPON_E(WriteDown);
                    Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, ListMatDetail, 1, true);

                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.LOAD);
                }
                intent.putExtra("Coupon", Common_PayData.getInstance().getPayTip());
            }else {
                // Terminal receipt data is handed to the printer pool before any journal entry is
                // made.
                Printer.getInstance().payTerminalDataPool.AddPayTerminalData(Common_PayData.getInstance().getPTData());

                // For a partial payment the tip is added to the part amount, so part 15.00 with
                // tip 1.00 gives a cash-part line and a CashPart extra of 16.00, and the journal
                // is sent with LOAD.
                if(CashPart != 0d) {
                    CashPart = CashPart + Common_PayData.getInstance().getPayTip();

                    PrcLstMatDetail ListMatDetail = new PrcLstMatDetail();
                    ListMatDetail.SetCashPart(CashPart, Common_PayData.getInstance().getPayName());
                    ListMatDetail.MatGrp4 = Common_PayData.getInstance().getPayID();
                    Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, ListMatDetail, 1, true);

                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.LOAD);
                    intent.putExtra("CashPart", CashPart);
                }else if(!tipBtn.NoCashPart) {
                    if(WriteDown != 0) {
                        PrcLstMatDetail ListMatDetail = new PrcLstMatDetail();
                        ListMatDetail.SetCreditTip(Common_PayData.getInstance().getPayTip());
                        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, ListMatDetail, 1, false);
                    }
                    intent.putExtra("Tip", Common_PayData.getInstance().getPayTip());

                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.RECH);
                } else
                    intent.putExtra("Tip", Common_PayData.getInstance().getPayTip());
            }
        }else
            intent.putExtra("Tip", Common_PayData.getInstance().getPayTip());

        // The caller reads Tip, CashPart or Coupon from this result intent.
        setResult(Activity.RESULT_OK, intent);

        Log.d(TAG, "Pay_Finished - Ende");
        finish();
    }


    /**
     * Fenster freischalten oder sperren
     */
    @SuppressLint("DefaultLocale")
    private void SetEnable(boolean enable) {

        // Toggling the views and tip buttons is guarded, so a failure there is only logged and the
        // Okay styling below still runs.
        try {
            Tip_Input.setEnabled(enable);
            Tip_Cancel.setClickable(enable);
            Tip_Okay.setClickable(enable);
            tipBtn.showTip(enable);
        }catch(Exception e){
            Log.e(TAG, "SetEnable",e);
        }

        // Same rule as InputChanged: empty input shows the no-tip text in the plain style, and any
        // text shows Okay in the highlight style.
        if(Tip_Input.getText().toString().isEmpty()) {
            Tip_Okay.setText(Common_PayTerminal.getInstance().getNoTip());
            Tip_Okay.setTextColor(Tools.getTextColor());
            Tip_Okay.setBackground(shapeBtn);
        }else {
            Tip_Okay.setText(R.string.tx_info_okay);
            Tip_Okay.setTextColor(Color.BLACK);
            Tip_Okay.setBackground(shapeOkay);
        }
    }

    /**
     * Rückfrage bei Teilzahlung
     * @param Brutto eingegebener Teilbetrag
     */
    private void CashPartMsg(Double Brutto) {
        Log.v(TAG, "CashPartMsg - "+Brutto);

        // Stored before the dialog so that Yes can pay with it; both No and the info dialog reset
        // it to 0.
        CashPart = Brutto;
        Dialog finalDialog;
        // With NoCashPart the partial payment is refused, and only an info dialog is shown.
        if (tipBtn.NoCashPart) {
            finalDialog = Dialogs.InfoNoCashPart(TIP_Input.this);
            TextView Msg = finalDialog.findViewById(R.id.infomsg_tx_Okay);
            Msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPart = 0;
                    finalDialog.dismiss();
                }
            });
        } else {
            finalDialog = Dialogs.TableQuestCashPart(TIP_Input.this);
            TextView No = finalDialog.findViewById(R.id.msgbox_tx_No);
            TextView Yes = finalDialog.findViewById(R.id.msgbox_tx_Yes);
            No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashPart = 0;
                    finalDialog.dismiss();
                }
            });
            // Yes dismisses the dialog first, then Pay runs with CashPart still set.
            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog.dismiss();
                    Pay();
                }
            });
        }
        finalDialog.show();
    }

    /**
     * Okay-Button und Ergebniszeile an die Eingabe anpassen
     */
    @SuppressLint("DefaultLocale")
    private void InputChanged() {
        String TipText = Tip_Input.getText().toString();
        double RechBrutto = 0;
        // The field is reset on each call, so every change is recomputed from the full text.
        Tip = 0;
        String Msg = "";
        // Coupon mode only produces a fixed label, because the result line is hidden there.
        if(tipBtn.IsCoupon) {
            Msg = "Gutschein:";
        }else {

            if(TipText.isEmpty()) {
                Tip_Okay.setText(Common_PayTerminal.getInstance().getNoTip());
                Tip_Okay.setTextColor(Tools.getTextColor());
                Tip_Okay.setBackground(shapeBtn);
            }else {
                Tip_Okay.setText(R.string.tx_info_okay);
                Tip_Okay.setTextColor(Color.BLACK);
                Tip_Okay.setBackground(shapeOkay);
            }

            // Both values start at the gross. A typed amount above the gross counts as a tip:
            // gross 20.00 and input 23.00 show Trinkgeld 3.00 (15.00%).
            Tip = RechBrutto = Common_PayData.getInstance().getPayBrutto();
            try {
                if(!TipText.isEmpty()) {
                    Tip = NumTools.getDouble(TipText);
                    if(Tip > 0 && Tip > Common_PayData.getInstance().getPayBrutto()) {
                        Tip = Tip - RechBrutto;
                        // A zero gross leaves the message empty instead of dividing by zero.
                        if(RechBrutto != 0) {
                            Msg = "Trinkgeld: " + String.format("%.2f",Tip) + "    " + "=    (" + String.format("%.2f",(Tip*100)/RechBrutto) + "%)";
                        }
                    }
                    else {
                        // An amount up to and including the gross, or a zero or negative one, is
                        // shown as a partial payment with the typed value; for example, input
                        // 20.00 against 20.00 shows Teilzahlung.
                        Msg = "Teilzahlung:    " + String.format("%.2f",Tip);
                    }
                }
            } catch (Exception e) {
                // Any parse error clears the result line.
                Msg = "";
            }
        }
        Tip_Result.setText(Msg);
    }

    /**
     * Only onTextChanged does any work; the other callbacks just log.
     */
    TextWatcher Tip_Changed = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged");
            InputChanged();
        }
        @Override
        public void afterTextChanged(Editable editable) {
            Log.i(TAG, "afterTextChanged");

        }
    };
}
