/*
 * Lets the user move quantities of the current table's journal lines into a split part and then
 * act on that part, in one of three modes picked by the "TYPE" extra: Split, Storno or BA_Change.
 * The journal is reloaded from Common_Journal every time the screen comes to the front and is
 * shown through Splitten_ViewAdapter, with the remaining and split totals kept by setSumme. Menu
 * actions turn the lines with a positive SplitQty into one delimited string (getSplitJournals) and
 * send it with an enumJournal action and the target mLocalTo through the injected TCP2App. Results
 * come back through the StatusMessage and ScreenAction listeners, which are attached only while
 * the activity is resumed. Card payment runs as a chain: paySplitPart, optionally the CI payment
 * picker, then TIP_Input, then a RECH send.
 */
package at.solsavio.activity.splitten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.solsavio.R;
import at.solsavio.activity.ci_pointer.CI;
import at.solsavio.activity.info.Dialogs;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.local.LocalGrafik;
import at.solsavio.activity.local.LocalVList;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumJournal;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.livedatas.StatusMessageListener;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.Tools;
import at.solsavio.tools.WaitCheck;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt injects app2TCPComm, used for every server send, and hiltActivity. EditBox.TxtListener
 * delivers the text typed into the new-table dialog to onFinishDialog.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class Splitten extends Hilt_Splitten implements EditBox.TxtListener {
    private static final String TAG = "Splitten";
    /**
     * Inside the anonymous listeners and callbacks below, "this" refers to the listener, so they
     * use this alias for the activity.
     */
    final Splitten activity = this;

    @Inject
    TCP2App app2TCPComm;

    @Inject
    HiltActivity hiltActivity;

    /**
     * The mode decides the header text, the title, which menu is inflated, and whether an EXIT
     * screen action clears the booking data.
     */
    public enum SpiltTyp{Split, Storno, BA_Change}

    private Splitten_ViewAdapter mAdapter_Splitten;
    private ListView mLV_Splitten;
    /**
     * Holds the new table name from onFinishDialog after the separator characters are removed.
     */
    private String NewTable = "";
    /**
     * Target of every send. It starts as an empty LPP_Holder and is only filled when the local
     * picker returns, so Storno, BA change and close sends carry it empty unless the picker ran
     * first.
     */
    private LPP_Holder mLocalTo;
    private SpiltTyp mSplitTyp = SpiltTyp.Split;
    private TextView txlocalname, txLSumme, txRSumme, txZA;
    /**
     * mBrutto is the sum of PriceVK times Qty, and mSplitBrutto the sum of PriceVK times SplitQty.
     * mSplitBrutto becomes the amount to pay in paySplitPart.
     */
    private double mBrutto, mSplitBrutto;
    /**
     * Null until the first loadJournal in onPostResume; isSplit, getSplitJournals and the close
     * menu item all iterate it.
     */
    private ArrayList<JournalDetail> mListJournal;
    private MyPlayer mPlayer;

    private ScreenAction screenAction;
    /**
     * Each menu-triggered send and picker launch first asks waitCheck.notwaiting(). The SPLIT send
     * after the picker, the RECH send after the tip screen and the NEWTABLE send are not gated by
     * it.
     */
    private final WaitCheck waitCheck = new WaitCheck();

    /**
     * Empty messages are ignored. Any other message replaces the list content on the UI thread,
     * because the listener may be called from another thread.
     */
    StatusMessageListener statusMessageListener = new StatusMessageListener() {
        @Override
        public void onChanged(String msg) {
            if (msg.isEmpty()) {
                return;
            }
            runOnUiThread(() -> {
                Log.i(TAG, "statusMessageListener - onChanged - " + msg);
                List_Message(msg);

            });
        }
    };

    /**
     * Reacts to server-driven screen changes on the UI thread. Actions not listed in the switch
     * are ignored, though the result is still set to OK.
     */
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN acao) {
            runOnUiThread(() -> {
                Log.i(TAG, "screenActionListener - onScreenChanged - " + acao.name());
                Intent resultIntent = new Intent();
                // Set before the switch, so the caller sees RESULT_OK whenever the activity
                // finishes after any of these actions.
                setResult(Activity.RESULT_OK, resultIntent);

                switch (acao) {
                    case TABLE_START:
                    case TABLE_OTHER_USER:
                        finish();
                        break;
                    case EXIT:
                        // Booking data is cleared only in BA_Change mode, so the other modes leave
                        // it as it was.
                        if (mSplitTyp == SpiltTyp.BA_Change) {
                            Common_Buchung.getInstance().clearBA();
                        }
                        finish();
                        break;
                    case MSG_RECH:
                        Intent intent = screenAction.getParameterIntent();
                        // PayActivityResultLauncher finishes this activity whatever the pay screen
                        // returns.
                        PayActivityResultLauncher.launch(intent);
                        break;
                    case PRINT:
                        List_Message(activity.getResources().getString(R.string.msg_printbill));
                        break;

                }
            });
        }
    };

    /* Lifecycle-Event's ------------------------------------------------ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate" );
        Tools.setScreen(this, false, 0);
        super.onCreate(savedInstanceState);
        // Fetched here so the listener can be added in onResume and removed in onPause on the same
        // instance.
        screenAction = ScreenAction.getInstance();

        setContentView(R.layout.splitten);

        Bundle tBundle = getIntent().getExtras();
        // Without extras the mode stays Split. "Split" and "Storno" select those modes, and any
        // other string selects BA_Change; for example, "Foo" gives BA_Change.
        if (tBundle != null) {
            String Typ = tBundle.getString("TYPE");
            if(Typ.equals(SpiltTyp.Split.toString())){
                mSplitTyp = SpiltTyp.Split;
            }
            else if(Typ.equals(SpiltTyp.Storno.toString())){
                mSplitTyp = SpiltTyp.Storno;
            }else{
                mSplitTyp = SpiltTyp.BA_Change;
            }
        }

        this.txlocalname = findViewById(R.id.splitten_cont_tx_Localname);
        this.txZA = findViewById(R.id.splitten_cont_tx_ZA);

        this.mLV_Splitten = findViewById(R.id.splitten_cont__lv);
        this.txLSumme = findViewById(R.id.splitten_tx_LSumme);
        this.txRSumme = findViewById(R.id.splitten_tx_RSumme);

        // Used only for the click sound on back.
        this.mPlayer = new MyPlayer(this);

        mLocalTo = new LPP_Holder();

        // get Back-Button-klicks
        getOnBackPressedDispatcher().addCallback(BackPressed);

    }
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Listeners live only between onResume and onPause, so messages that arrive while the
        // picker, CI or tip screen is in front are not shown here.
        StatusMessage.getInstance().addListener(statusMessageListener);
        screenAction.addListener(screenActionListener);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every return to the front, for example after the picker or tip screen. It resets
        // the header and title, then calls loadJournal, which also replaces any message shown by
        // List_Message.
        String title;
        switch(mSplitTyp){
            case BA_Change:
                // The price-list name prefix is shown only when a BA price list is set.
                if(Common_Buchung.getInstance().getBA_PrcLst() != null){
                    this.txlocalname.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName + ": " + Common_Local.getInstance().LPPHolder.Complete_Name);
                }else {
                    this.txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                }
                title = "Buchungsart";
                break;
            case Storno:
                this.txlocalname.setText("Storno: " + Common_Local.getInstance().LPPHolder.Complete_Name);
                title = "STORNO";
                break;
            case Split:
            default:
                mSplitTyp = SpiltTyp.Split;
                this.txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                title = "Umbuchen / Splitten";
                break;
        }
        if (getSupportActionBar()!= null){
            getSupportActionBar().setTitle(title);
        }
        loadJournal();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause" );
        super.onPause();
        StatusMessage.getInstance().removeListener(statusMessageListener);
        screenAction.removeListener(screenActionListener);

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy" );
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (mSplitTyp){
            case BA_Change:
                getMenuInflater().inflate(R.menu.menu_change_ba, menu);
                break;
            case Storno:
                getMenuInflater().inflate(R.menu.menu_storno, menu);
                break;
            case Split:
            default:
                getMenuInflater().inflate(R.menu.menu_splitten, menu);
                // In Split mode the to-table item is hidden for users who are not allowed
                // Umbuchen.
                if (!Common_User.getInstance().AllowUmbuchen()){
                    MenuItem tToTable = menu.findItem(R.id.menu_splitten_totable);
                    tToTable.setVisible(false);
                }
                break;
        }
        Tools.tintMenu(menu, Tools.getToolbarTextColor());

        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());

        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_splitten_close:
                // Adds each line's SplitQty back onto its Qty before closing; for example, Qty 1
                // with SplitQty 2 becomes Qty 3. SplitQty itself is not reset here.
                for (int i = 0; i < mListJournal.size(); i++) {
                    mListJournal.get(i).Qty += mListJournal.get(i).SplitQty;
                }
                finish();
                break;
            case R.id.menu_splitten_totable:
                // neuer Tisch/Split-Part
                if(isSplit()){
                    if(waitCheck.notwaiting()) {
                        Intent localIntent;
                        // Local_Sort "4" or "0" opens the graphic picker, any other value opens
                        // the list picker. Both get SPLIT_TABLE "1", and the result goes to
                        // LocalActivityResultLauncher.
                        if (Common_Settings.getInstance().getLocal_Sort().equals("4") || Common_Settings.getInstance().getLocal_Sort().equals("0")) {
                            localIntent = new Intent(this, LocalGrafik.class);
                        }
                        else {
                            localIntent = new Intent(this, LocalVList.class);
                        }
                        localIntent.putExtra("SPLIT_TABLE", "1");
                        Log.d(TAG, "lunch - Local");
                        LocalActivityResultLauncher.launch(localIntent);
                    }
                }
                break;
            case R.id.menu_splitten_splittable:
                // neuer Tisch/Split-Part
                FragmentManager fm = getSupportFragmentManager();
                // A dialog left under the same tag is removed first, so only one new-table dialog
                // is shown at a time.
                Fragment fragmentOld = fm.findFragmentByTag("fragment_new_tablename");
                if (fragmentOld != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragmentOld).commit();
                }
                // Show the dialog box
                EditBox editBox = new EditBox();

                // The entered text comes back through onFinishDialog.
                Bundle args = new Bundle();
                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE",getResources().getString(R.string.edbox_newtable));
                args.putString("INFO_TEXT", getResources().getString(R.string.edbox_newtable_tx));
                args.putString("PARA", getResources().getString(R.string.edbox_newtable_para));
                editBox.setArguments(args);

                editBox.show(fm, "fragment_new_tablename");
                break;
            case R.id.menu_change_ba:
                if(waitCheck.notwaiting()) {
                    // Unlike the split actions, there is no isSplit check here, so the send
                    // happens even when no line has a positive SplitQty, with an empty list
                    // string.
                    app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.BACHANGE, mLocalTo, getSplitJournals());
                }
                break;
            case R.id.menu_storno_storno:
                if(waitCheck.notwaiting()) {
                    app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.STORNO, mLocalTo, getSplitJournals());
                }
                break;
            case R.id.menu_splitten_close_text:
                if(isSplit()) {
                    // With Close_Question set, the CLOSE send happens only after the yes button in
                    // a dialog given the text "in BAR". No only dismisses the dialog. Without the
                    // setting, the send happens at once.
                    if (Common_Settings.getInstance().isClose_Question()) {
                        Dialog dialog = Dialogs.TableQuestClosePart(activity, "in BAR");
                        TextView tTxtNo = dialog.findViewById(R.id.msgbox_tx_No);
                        TextView tTxtYes = dialog.findViewById(R.id.msgbox_tx_Yes);

                        tTxtNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tTxtYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // close Partitte
                                dialog.dismiss();
                                if (waitCheck.notwaiting())
                                    app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.CLOSE, mLocalTo, getSplitJournals());
                            }
                        });
                        dialog.show();
                    } else {
                        if (waitCheck.notwaiting())
                            app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.CLOSE, mLocalTo, getSplitJournals());
                    }
                }
                break;
            case R.id.menu_splitten_za:
                if(isSplit()) {
                    // Same confirmation flow as close, with the text "mit Karte"; confirming
                    // starts paySplitPart.
                    if (Common_Settings.getInstance().isClose_Question()) {
                        Dialog dialog = Dialogs.TableQuestClosePart(activity, "mit Karte");
                        TextView tTxtNo = dialog.findViewById(R.id.msgbox_tx_No);
                        TextView tTxtYes = dialog.findViewById(R.id.msgbox_tx_Yes);

                        tTxtNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tTxtYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // close Partitte
                                dialog.dismiss();
                                paySplitPart();
                            }
                        });
                        dialog.show();
                    } else {
                        paySplitPart();
                    }
                }
                break;
        }
        // Every item, handled above or not, is also passed to the superclass, and its return value
        // is used.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result of the CI payment picker. On OK, C_ID and C_Text set the payment, falling back to the
     * current pay ID and name for missing keys, or to "BAR"/"Bar" with no extras at all. The tip
     * screen follows. Any other result clears the pay data, and the chain stops.
     */
    ActivityResultLauncher<Intent> ZAActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-lunch - ZA - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Bundle tBundle = null;
                        if(result.getData() != null)
                            tBundle = result.getData().getExtras();

                        if(tBundle != null){
                            Common_PayData.getInstance().setPay(tBundle.getString("C_ID", Common_PayData.getInstance().getPayID()),
                                    tBundle.getString("C_Text", Common_PayData.getInstance().getPayName()));
                        }else{
                            Common_PayData.getInstance().setPay("BAR", "Bar");
                        }
                        txZA.setText(Common_PayData.getInstance().getPayName());

                        Intent intent = new Intent(activity, TIP_Input.class);
                        intent.putExtra("NoCashPart", true);
                        ZA_TIPActivityResultLauncher.launch(intent);
                    }else{
                        Common_PayData.getInstance().Clear();
                    }
                }
            });

    /**
     * Result of TIP_Input. On OK with a non-zero "Tip", a credit-tip journal entry is added to the
     * current local. The journal is then reloaded so the list sent next is rebuilt from
     * Common_Journal, and RECH is sent for the split part. A non-OK result sends nothing and keeps
     * the pay data.
     */
    ActivityResultLauncher<Intent> ZA_TIPActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-lunch - ZA_TIP - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Bundle tBundle = null;
                        if(result.getData() != null)
                            tBundle = result.getData().getExtras();
                        double Tip = 0;
                        if((tBundle != null) && (tBundle.getDouble("Tip", 0) != 0)){
                            Tip = tBundle.getDouble("Tip", 0);
                            PrcLstMatDetail prcLstMatDetail = new PrcLstMatDetail();
                            prcLstMatDetail.SetCreditTip(Tip);
                            // ---------- Journal - Eintrag fuer das Trinkgeld -----
                            Common_Buchung.getInstance().UseFlag = 1;
                            Common_Buchung.getInstance().UseDate = 0;
                            Common_Journal.getInstance().Journal_Add_Split(Common_Local.getInstance().LPPHolder, prcLstMatDetail);

                        }
                        txZA.setText(Common_PayData.getInstance().getPayName());
                        // alle Partitte neuladen
                        loadJournal();
                        // jetzt ist die ganze Rechnung zu bezahlen
                        app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.RECH, mLocalTo, getSplitJournals());

                    }
                }
            });

    /**
     * Result of the local picker. On OK the target local, place and person IDs are taken from the
     * extras, or set to empty strings when there are none, and SPLIT is sent. Any other result
     * sends nothing.
     */
    ActivityResultLauncher<Intent> LocalActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-lunch - Local - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Bundle tBundle = null;
                        if(result.getData() != null)
                            tBundle = result.getData().getExtras();

                        if(tBundle != null){
                            mLocalTo.LocalID = tBundle.getString("LocalID", "");
                            mLocalTo.PlaceID = tBundle.getString("LocalPlaceID", "");
                            mLocalTo.PersID = tBundle.getString("LocalPlacePersID", "");
                        }else{
                            mLocalTo.LocalID = "";
                            mLocalTo.PlaceID = "";
                            mLocalTo.PersID = "";
                        }
                        app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.SPLIT, mLocalTo, getSplitJournals());
                    }
                }
            });

    /**
     * Only logs the result code.
     */
    public ActivityResultLauncher<Intent> InfoMsgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - WrongUser - " + result.getResultCode());
                }
            });

    /**
     * Ends this screen after the pay screen launched by MSG_RECH returns, whatever the result.
     */
    ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-lunch - Pay - " + result.getResultCode());
                    finish();
                }
            });

    /**
     * Plays the click sound, reports RESULT_CANCELED and closes. Unlike the close menu item, it
     * does not add SplitQty back onto Qty.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            mPlayer.ButtonClick();
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        }
    };

    /**
     * Header cells of the from side call All_From and those of the to side call All_To on the
     * current adapter.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Log.i(TAG, "onClick - " + v.getId());
        switch (v.getId()) {
            case R.id.splitten_cont_tx_from_Qty:
            case R.id.splitten_cont_tx_dummy_01:
            case R.id.splitten_cont__tx_from_EHID:
                mAdapter_Splitten.All_From();
                break;
            case R.id.splitten_cont_tx_to_Qty:
            case R.id.splitten_cont_tx_to_EHID:
            case R.id.table_tx_Summe:
                mAdapter_Splitten.All_To();
                break;
        }
    }

    /**
     * True as soon as any line has a SplitQty other than zero, negative values included. An empty
     * list gives false.
     */
    private boolean isSplit(){
        Log.v(TAG, "IsSplit");
        for(int i = 0; i < mListJournal.size() ;i++){
            if(mListJournal.get(i).SplitQty != 0.0f){
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the amount to pay to the split total. With an active pay terminal it goes straight to
     * the tip screen; otherwise the CI picker for KASSAPAY runs first and then the tip screen.
     * Both paths end in the RECH send.
     */
    private void paySplitPart() {
        if (waitCheck.notwaiting()) {

            Common_PayData.getInstance().setPayBrutto(mSplitBrutto);

            if (Common_PayTerminal.getInstance().getAktiv()) {
                Intent intent = new Intent(activity, TIP_Input.class);
                intent.putExtra("NoCashPart", true);
                Log.d(TAG, "lunch - ZA_TIP");
                ZA_TIPActivityResultLauncher.launch(intent);

            } else {
                Intent intent = new Intent(activity, CI.class);
                intent.putExtra("CI_TYP", CI_PointerDetail.CI_Pointer.KASSAPAY.toString());
                ZAActivityResultLauncher.launch(intent);
            }
        }
    }

    /**
     * Rebuilds both totals and a new adapter from all journal lines. For example, a line at 3.50
     * with Qty 2 and SplitQty 1 plus a line at 4.00 with Qty 0 and SplitQty 1 give 7.00 and 7.50.
     */
    private void loadJournal(){
        Log.v(TAG, "LoadJournal");

        double tBrutto = 0, tSplitBrutto = 0;
        // The item click listener is removed before the new adapter is set.
        mLV_Splitten.setOnItemClickListener(null);

        mListJournal = Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL);
        // Daten fuer die Summe - Zeile vorbereiten
        for (JournalDetail currentJournal : mListJournal) {
            tBrutto += (currentJournal.PriceVK * currentJournal.Qty);
            tSplitBrutto += (currentJournal.PriceVK * currentJournal.SplitQty);
        }
        setSumme(tBrutto, tSplitBrutto);

        mAdapter_Splitten = new Splitten_ViewAdapter(this, mListJournal);
        mLV_Splitten.setAdapter(mAdapter_Splitten);
    }

    /**
     * Stores the totals for paySplitPart and shows them. "%.2f" follows the default locale, so 7.5
     * shows as "€ 7.50" or "€ 7,50".
     */
    public void setSumme(double Brutto, double SplitBrutto){
        this.mBrutto = Brutto;
        this.mSplitBrutto = SplitBrutto;

        this.txLSumme.setText("€ " + String.format("%.2f", Brutto));
        this.txRSumme.setText("€ " + String.format("%.2f", SplitBrutto));
    }

    /**
     * Shows the message as the only row by wrapping it in a dummy journal entry's MaterialName.
     * mListJournal, mAdapter_Splitten and the totals stay unchanged until the next loadJournal.
     */
    public void List_Message(String Msg){
        Log.v(TAG, "List_Message - msg: " + Msg);
        ArrayList<JournalDetail> journalList = new ArrayList<>();

        JournalDetail journal_tmp = new JournalDetail();
        journal_tmp.MaterialName = Msg;
        journalList.add(journal_tmp);

        mLV_Splitten.setOnItemClickListener(null);

        Splitten_ViewAdapter adapter = new Splitten_ViewAdapter(this, journalList);
        mLV_Splitten.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one record per line with SplitQty above zero. Fields are separated by "|" and each
     * record ends with "*". For example, one line gives "crt|usr|1|PL|G|5|M1|2.0|BA*". A
     * TIP_CREDIT line carries its PriceVK in the quantity field. With no qualifying line the
     * result is an empty string.
     */
    private String getSplitJournals(){
        String tSplitJournals = "";

        for(JournalDetail currentJournal : mListJournal){
            if(currentJournal.SplitQty > 0){
                tSplitJournals = tSplitJournals + currentJournal.sqlCrtDat + "|";		//Create-Date		x
                tSplitJournals = tSplitJournals + currentJournal.CrtUsr + "|";	    	//User				x
                tSplitJournals = tSplitJournals + currentJournal.UseFlag + "|";			//Split-Nummer		x
                tSplitJournals = tSplitJournals + currentJournal.PriceLstID + "|";	    //Preisliste		x
                tSplitJournals = tSplitJournals + currentJournal.PrcLstGrp + "|";	    //Preisliste-Grp	x
                tSplitJournals = tSplitJournals + currentJournal.Seq + "|";			    //Seq   			x
                tSplitJournals = tSplitJournals + currentJournal.MaterialID + "|";	    //Matnr				x
                if(currentJournal.MaterialID.equals("TIP_CREDIT")) { //Matnr				x
                    tSplitJournals = tSplitJournals + currentJournal.PriceVK + "|";
                }else{
                    tSplitJournals = tSplitJournals + currentJournal.SplitQty + "|";		//Menge				x
                }
                tSplitJournals = tSplitJournals + currentJournal.BA_PriceLstID + "*";	    // Buchungsart ID	x
            }
        }
        Log.v(TAG, "getSplitJournals " + tSplitJournals);

        return tSplitJournals;
    }
    /**
     * Removes ', |, # and $ from the entered name; for example, "Tisch|5#" becomes "Tisch5".
     * NEWTABLE is sent only when both the cleaned name and the split list are non-empty; otherwise
     * nothing happens.
     */
    @Override
    public void onFinishDialog(String inputText, Bundle tBundle) {
        Log.i(TAG, "onFinishDialog - " + inputText);
        String SplitJournals = getSplitJournals();

        NewTable = inputText.replace("'", "");
        NewTable = NewTable.replace("|", "");
        NewTable = NewTable.replace("#", "");
        NewTable = NewTable.replace("$", "");

        if (!NewTable.isEmpty()) {
            if (!SplitJournals.isEmpty()) {
                app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.NEWTABLE, mLocalTo, SplitJournals, NewTable);
            }
        }
    }


}
