/*
 * Runs the order screen for the holder in Common_Local's LPPHolder. It shows that holder's journal
 * rows: new rows of the current order first, with earlier rows appended when asked for or when
 * nothing new exists. It also shows the running totals and a banner for the booking type, and lets
 * the user add, remove or reorder rows. Menu actions send numbered commands through the Server
 * singleton and swap the list for a wait message; a 4000 ms window kept in _nextTime holds back
 * repeat commands until LoadJournal or Send_Not_OKAY closes it or it runs out. Replies come back
 * as a TABLE broadcast or as results of the launched booking-type, payment, tip, split and pay
 * screens, which reload the journal. Order data lives in shared singletons such as Common_Journal,
 * Common_PayData and Common_Buchung, so this activity keeps mainly view state and the last loaded
 * rows.
 */
package at.solsavio.activity_table;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity_ba.BA;
import at.solsavio.activity_ci.CI;
import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.add.Dialogs;
import at.solsavio.add.TIP_Input;
import at.solsavio.b_adds.lvDragADropObject;
import at.solsavio.buildver.FlashLight;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.MyPlayer;
import at.solsavio.connect.Server;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.settings.helper.Functions;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class Table extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Table.class.getSimpleName();
    private static final int PLEASEWAIT_Time = 4000;    //Anzahl in ms, wann eine Zurückmeldung vom Server erwartet wird.


    /**
     * Alias of the activity for building intents inside anonymous callbacks, where a bare this
     * would name the callback object instead.
     */
    final Activity _this = this;
    /**
     * Rows last handed to the list adapter by LoadJournal; the position-based List_ handlers index
     * into it, and List_Message does not touch it, so those indexes still point at journal rows
     * while a message is shown.
     */
    private ArrayList<JournalDetail> journalItems;
    private ListView journalListView;
    private TextView txlocalname, txZA, txBA, txBigSumme, txMinSumme;
    /**
     * Replaced by a new Timer on every CallPrcLstScreen call.
     */
    private Timer timerPLCScreen;
    /**
     * Totals from the latest LoadJournal: _PaySum over all journal rows and _PayNew over new rows
     * only; DivPay reads both to redraw the sum labels.
     */
    private double _PaySum, _PayNew;
    private MyPlayer _Player;
    /**
     * When true, the next onResume and any TABLE broadcast skip their journal reload, so a wait
     * message stays on screen; onStart and onResume set it back to false.
     */
    private Boolean NotLoad = false;



    // Define the callback for what to do when data is received
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "==================================================================");
            Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());
            // Only the TABLE action whose TABLE extra equals OK has an effect: it resets the
            // chosen payment, refreshes the labels and reloads all rows unless NotLoad holds the
            // reload back.
            if (Objects.equals(intent.getAction(), "at.solsavio.datareceive.action.TABLE")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String message = extras.getString("TABLE", "");
                    Log.v(TAG, message);
                    if (message.equals("OK")) {
                        Common_PayData.getInstance().Clear();
                        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                        txZA.setText(Common_PayData.getInstance().getPayID());
                        if (!NotLoad)  LoadJournal(true, false);
                    }
                }
            }
        }
    };


    /**
     * Registered as enabled, so system back does not close this screen itself; it sends command 10
     * only when the order has no new rows and no reply is awaited, and otherwise does nothing.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                if (is_Timer()) {
                    set_Timer(true);
                    Server.getInstance().SendCmdToServer(10);
                }
            }
        }
    };

    /**
     * Reloads all rows whatever result code the launched screen returns.
     */
    public ActivityResultLauncher<Intent> WrongUserActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    LoadJournal(true, false);
                }
            });

    ActivityResultLauncher<Intent> BAActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Command 6 goes out only after an OK result, when a booking-type price list
                    // is set, its ConvertPos flag is on and no reply is awaited.
                    if (result.getResultCode() == RESULT_OK) {
                        if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                            if (Common_Buchung.getInstance().getBA_PrcLst().ConvertPos) {
                                if (is_Timer()) {
                                    set_Timer(true);
                                    Server.getInstance().SendCmdToServer(6);
                                    List_Message("Warte auf Daten ...");
                                }
                            }
                        }
                    }
                    // These run for every result code, a cancel included, so the banner colours
                    // and the list match whatever booking type the BA screen left behind.
                    setBA();
                    LoadJournal(true, false);
                }
            });

    ActivityResultLauncher<Intent> TIPActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A tip and a cash part can both come back; each non-zero amount becomes its
                    // own journal row, and a zero or missing amount adds nothing.
                    if (result.getResultCode() == RESULT_OK) {
                        Bundle bundle = null;
                        if (result.getData() != null) {
                            bundle = result.getData().getExtras();
                        }
                        if (bundle != null) {
                            if (bundle.getDouble("TIP", 0) != 0) {
                                PrcLstMatDetail priceLstMat = new PrcLstMatDetail();
                                priceLstMat.SetCreditTip(bundle.getDouble("TIP", 0));

                                // UseFlag and UseDate are set on the shared booking state just
                                // before each Add call.
                                Common_Buchung.getInstance().UseFlag = 1;
                                Common_Buchung.getInstance().UseDate = 0;
                                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, priceLstMat, 1, false);
                            }
                            // The cash-part row carries the current payment name and keeps the
                            // payment ID in MatGrp4.
                            if (bundle.getDouble("CASHPART", 0) != 0) {
                                PrcLstMatDetail priceLstMat = new PrcLstMatDetail();
                                priceLstMat.SetCashPart(bundle.getDouble("CASHPART", 0), Common_PayData.getInstance().getPayName());
                                priceLstMat.MatGrp4 = Common_PayData.getInstance().getPayID();
                                Common_Buchung.getInstance().UseFlag = 1;
                                Common_Buchung.getInstance().UseDate = 0;
                                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, priceLstMat, 1, true);

                                // Opens the wait window without asking is_Timer and returns at
                                // once, so for a cash part the payment-name label and the invoice
                                // request below are skipped.
                                set_Timer(true);
                                Server.getInstance().SendCmdToServer(11);
                                List_Message("Bitte warten ...");
                                return;
                            }
                        }
                        // This path puts the payment name in the label, whereas onResume, the
                        // receiver and ReturnCashPart put the payment ID there.
                        txZA.setText(Common_PayData.getInstance().getPayName());

                        if (is_Timer()) {
                            set_Timer(true);
                            Server.getInstance().SendCmdToServer(3);
                            List_Message("Warte auf Rechnung ...");
                            // Set after the request so the onResume that follows this result keeps
                            // the wait message instead of reloading the journal.
                            NotLoad = true;
                        }
                    }
                }
            });

    ActivityResultLauncher<Intent> ZAActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Bundle bundle = null;
                        if (result.getData() != null) {
                            bundle = result.getData().getExtras();
                        }
                        if (bundle != null) {
                            // Missing C_ID or C_Text extras fall back to the payment ID and name
                            // already stored, so only the values returned are changed.
                            Common_PayData.getInstance().setPay(bundle.getString("C_ID", Common_PayData.getInstance().getPayID()), bundle.getString("C_Text", Common_PayData.getInstance().getPayName()));
                        }

                        // After a payment type is chosen, the tip screen is opened next, and its
                        // result goes to the tip launcher above.
                        Intent intent = new Intent(_this, TIP_Input.class);
                        TIPActivityResultLauncher.launch(intent);
                    } else {
                        // A cancelled payment-type choice drops any payment picked earlier.
                        Common_PayData.getInstance().Clear();
                    }
                }
            });

    public ActivityResultLauncher<Intent> SplitActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // On OK the holder name is shown again, because the split screen may have
                        // changed it.
                        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                        LoadJournal(true, false);
                    }
                }
            });

    public ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Without the Local_Last setting the screen closes after payment; with it, the
                    // screen stays open, shows a wait message and hands a fixed string to
                    // Server.BackFromServer.
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        finish();
                    } else {
                        List_Message("Warte auf Daten ...");
                        Server.getInstance().BackFromServer("LOAD\u00a799");
                    }
                }
            });


    //#########################################################################################
    //#Create
    //#########################################################################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Screen setup is called before super.onCreate and setContentView.
        Functions.setScreen(this, false, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.table);

        txlocalname = findViewById(R.id.table_tx_Localname);
        txZA = findViewById(R.id.table_tx_ZA);
        txBA = findViewById(R.id.table_tx_BA);
        journalListView = findViewById(R.id.table_lv);
        // With ALWAYS_SCROLL the list jumps to its last row whenever the adapter data changes, so
        // new rows stay in view.
        journalListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        journalListView.setOnItemLongClickListener(myOnItemLongClickListener);
        journalListView.setOnItemClickListener(myOnItemClickListener);
        journalListView.setOnDragListener(myOnDragListener);

        txBigSumme = findViewById(R.id.table_tx_BigSumme);
        // Only the two sum labels get this activity as click listener here; both open the DivPay
        // dialog.
        txBigSumme.setOnClickListener(this);
        txMinSumme = findViewById(R.id.table_tx_MinSumme);
        txMinSumme.setOnClickListener(this);
        _Player = new MyPlayer(this);

        // Each new table screen starts with the flashlight off, no booking type and no payment
        // choice.
        FlashLight.getInstance().turnOff();
        Common_Buchung.getInstance().clearBA();
        Common_PayData.getInstance().Clear();

        // The price list opens after 500 ms when FastLoad is set, or when the Local_PrcLst setting
        // is on and the holder has no earlier rows; with no extras at all it does not open.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("FastLoad", false)) {
                CallPrcLstScreen();
            } else {
                if (Common_Settings.getInstance().isLocal_PrcLst()) {
                    if (Common_Journal.getInstance().get_OldJournal().isEmpty()) {
                        CallPrcLstScreen();
                    }
                }
            }
        }
        Log.d(TAG, "onCreate - ENDE");

        // If the price lists hold an internal entry for the holder's search name, its mandant and
        // price list become the preset booking type.
        PrcLstDetail prcLstItem = Common_PrcLst.getInstance().IsIntern(Common_Local.getInstance().LPPHolder.Search_Name);
        if (prcLstItem != null) {
            Common_Buchung.getInstance().setBA(prcLstItem.MandantID, prcLstItem.PrcLstID, false, 0);
        }

        getOnBackPressedDispatcher().addCallback(BackPressed);
    }


    //#########################################################################################
    //#Resume
    //#########################################################################################

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // Cleared before super.onStart, so only a flag set by a result callback delivered after
        // this point can hold back the reload in onResume.
        NotLoad = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Points the Server singleton at this activity while it is in the foreground.
        Server.getInstance().setServer(this);

        // Create a new Intent filter to catch the broadcasts
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("at.solsavio.datareceive.action.TABLE");
        VersionUtilities.regReceiver(this, mReceiver, filter1);

        // Any reply still awaited is forgotten when the screen comes back, so commands can be sent
        // right away.
        set_Timer(false);
        try {
            setBA();
            txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
            txZA.setText(Common_PayData.getInstance().getPayID());
            // All is false here, so only new rows show unless there are none, in which case the
            // earlier rows show instead.
            if (!NotLoad) LoadJournal(false, false);
            NotLoad = false;
        } catch (Exception e) {
            Log.e(TAG, "onResume",e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    //#########################################################################################
    //#Stop
    //#########################################################################################
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }



    //#########################################################################################
    //#MNU
    //#########################################################################################
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        //Menu einblenden
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_table, menu);

        // The info-receipt item hides when the TischInfobon setting is on or no printer is
        // present; the booking-type, cancel and split items hide when the user lacks the matching
        // right.
        if (Common_Settings.getInstance().getTischInfobon() || !Printer.getInstance().hasPrinter()) {
            MenuItem item = menu.findItem(R.id.menu_table_infobon);
            item.setVisible(false);
        }
        if (!Common_User.getInstance().AllowBA()) {
            MenuItem item = menu.findItem(R.id.menu_table_ba);
            item.setVisible(false);
        }
        if (!Common_User.getInstance().AllowStorno()) {
            MenuItem item = menu.findItem(R.id.menu_table_storno);
            item.setVisible(false);
        }
        if (!Common_User.getInstance().AllowUmbuchen()) {
            MenuItem item = menu.findItem(R.id.menu_table_split);
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        Intent myIntent;
        // The click sound plays for every menu item, home included.
        _Player.ButtonClick();
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen only when the order holds no new rows; otherwise the tap
                // has no effect.
                if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                    finish();
                }
                break;
            case R.id.menu_table_bon:
                StartPrcLstScreen();
                break;
            case R.id.menu_table_ba:
                myIntent = new Intent(_this, BA.class);
                //separaten Screen starten lassen
                BAActivityResultLauncher.launch(myIntent);
                break;
            case R.id.menu_table_send:
                // With Auto_Close on, command 2 goes out and the screen waits for an invoice; with
                // it off, command 0 goes out with a plain wait message.
                if (is_Timer()) {
                    set_Timer(true);
                    _Player.Mat_Add();
                    int iCMD = 2;
                    String message = "Warte auf Rechnung ...";
                    if (!Common_Settings.getInstance().isAuto_Close()) {
                        iCMD = 0;
                        message = "Bitte warte ...";
                    }
                    Server.getInstance().SendCmdToServer(iCMD);
                    List_Message(message);
                }
                break;
            case R.id.menu_table_close:
                // Closing clears the booking type first; an empty journal sends command 0,
                // otherwise command 2, either at once or after the close question is confirmed.
                Common_Buchung.getInstance().clearBA();
                if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).isEmpty()) {
                    if (is_Timer()) {
                        set_Timer(true);
                        Server.getInstance().SendCmdToServer(0);
                        List_Message("Bitte warte ...");
                    }
                } else {
                    if (Common_Settings.getInstance().isClose_Question()) {     //Frage
                        Dialog cDialog = Dialogs.TableQuestClose(this);
                        TextView cTxNo = cDialog.findViewById(R.id.msgbox_tx_No);
                        TextView cTxYes = cDialog.findViewById(R.id.msgbox_tx_Yes);
                        cTxNo.setOnClickListener(v -> cDialog.dismiss());
                        // The confirm path reloads and sends command 2 without asking is_Timer and
                        // without opening the wait window.
                        cTxYes.setOnClickListener(v -> {
                            cDialog.dismiss();
                            LoadJournal(true, false);
                            Server.getInstance().SendCmdToServer(2);
                            List_Message("Warte auf Rechnung ...");
                        });
                        cDialog.show();
                    } else {
                        // LoadJournal sets _nextTime to 0, so the is_Timer check that follows
                        // always passes on this path.
                        LoadJournal(true, false);
                        if (is_Timer()) {
                            set_Timer(true);
                            Server.getInstance().SendCmdToServer(2);
                            List_Message("Warte auf Rechnung ...");
                        }
                    }
                }
                break;
            case R.id.menu_table_split:
                // Split and cancel each send their own command and show the data wait message, but
                // only when no reply is awaited.
                if (is_Timer()) {
                    set_Timer(true);
                    Server.getInstance().SendCmdToServer(4);
                    List_Message("Warte auf Daten ...");
                }
                break;
            case R.id.menu_table_storno:
                if (is_Timer()) {
                    set_Timer(true);
                    Server.getInstance().SendCmdToServer(5);
                    List_Message("Warte auf Daten ...");
                }
                break;
            case R.id.menu_table_za:
                // With an active pay terminal the tip screen opens directly; otherwise CI opens in
                // KASSAPAY mode and its result leads on to the tip screen.
                Common_Buchung.getInstance().clearBA();
                if (Common_PayTerminal.getInstance().getAktiv()) { //Integrierter Bezahlvorgang
                    Intent intent = new Intent(this, TIP_Input.class);
                    TIPActivityResultLauncher.launch(intent);
                } else {
                    myIntent = new Intent(this, CI.class);
                    myIntent.putExtra("CI_TYP", "KASSAPAY");
                    ZAActivityResultLauncher.launch(myIntent);
                }
                break;
            case R.id.menu_table_infobon:
                ConState connected = ConState.Undefined;
                if (Printer.getInstance().hasPrinter()) {
                    // Polls the printer every 100 ms until its state leaves Undefined; any other
                    // state ends the loop, and the header and info print follow in either case.
                    while (connected == ConState.Undefined) {
                        connected = Printer.getInstance().IsConnected(true);
                        SystemClock.sleep(100);
                    }
                    Printer.getInstance().SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, "", "");
                    Printer.getInstance().PrintInfo();
                }
                break;

        }
        Log.v(TAG, "onOptionsItemSelected-ENDE");

        // The superclass call runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);


    }


    //#########################################################################################
    //#ClickEreigniss
    //#########################################################################################
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick - " + v.getId());
        // The name and banner cases act only if those views get this listener somewhere; only the
        // two sum labels are registered in onCreate.
        switch (v.getId()) {
            case R.id.table_tx_Localname:
                LoadJournal(true, false);
                break;
            case R.id.table_tx_BA:
                FlashLight.getInstance().turnToggle();
                break;
            case R.id.table_tx_BigSumme:
            case R.id.table_tx_MinSumme:
                DivPay();

                break;
        }
        Log.v(TAG, "onClick-ENDE");
    }

    /**
     * Empties the list and zeroes PayBrutto without touching Common_Journal, so a later
     * LoadJournal brings the rows back.
     */
    public void ClearJournalList() {
        Log.v(TAG, "ClearJournalList");
        journalListView.setOnItemClickListener(null);
        journalItems = new ArrayList<>();
        Common_PayData.getInstance().PayBrutto = 0;
        Table_ViewAdapter adapter = new Table_ViewAdapter(this, journalItems, true);
        journalListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.v(TAG, "LoadJournal - ENDE");
    }

    /**
     * Resets the payment choice, refreshes both labels and reloads every row, as the OK broadcast
     * does.
     */
    public void ReturnCashPart() {
        Common_PayData.getInstance().Clear();
        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        txZA.setText(Common_PayData.getInstance().getPayID());
        LoadJournal(true, false);
    }

    /**
     * Rebuilds the list and the totals from Common_Journal. All adds the earlier rows after the
     * new ones; CourseMenu selects the last row. Each call also closes the reply window.
     */
    public void LoadJournal(boolean All, boolean CourseMenu) {
        Log.v(TAG, "LoadJournal - ALL: " + All + " - " + CourseMenu);
        _PaySum = 0;
        _PayNew = 0;
        journalListView.setOnItemClickListener(null);
        journalItems = Common_Journal.getInstance().getShow(Common_Journal.ListType.NEW);
        _PayNew = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.NEW);

        // Earlier rows are appended after the new ones, even when All is false, once no new rows
        // exist.
        if (journalItems.isEmpty() || All) {
            journalItems.addAll(Common_Journal.getInstance().getShow(Common_Journal.ListType.OLD));
        }
        // The big total always covers all rows, whichever rows are shown: with new rows of 6.00
        // and earlier rows of 24.00 and All false, only the new rows show, yet the labels read
        // 30.00 and 6.00.
        _PaySum = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL);

        // String.format uses the default locale, so 30.00 may appear as 30,00.
        txBigSumme.setText("€ " + String.format("%.2f", _PaySum));
        // The small label stays empty while the total is zero; once the total is non-zero it shows
        // the new part, even 0.00.
        if (_PaySum != 0) {
            txMinSumme.setText("€ " + String.format("%.2f", _PayNew));
        } else {
            txMinSumme.setText("");
        }
        // The total is also kept in the shared payment data for other screens.
        Common_PayData.getInstance().PayBrutto = _PaySum;

        Table_ViewAdapter adapter = new Table_ViewAdapter(this, journalItems, false);
        journalListView.setAdapter(adapter);

        // Selects the last row by adapter count; with an empty list this is position -1.
        if (CourseMenu) journalListView.setSelection(adapter.getCount() - 1);
        adapter.notifyDataSetChanged();

        // Any reload ends the reply window, so is_Timer passes again.
        set_Timer(false);
    }

    /**
     * Paints the banner, name and payment labels white with no banner text when no booking type is
     * set, or in the buchungsart colour with the price list name when one is set.
     */
    private void setBA() {
        Log.v(TAG, "setBA");
        int color;
        if (Common_Buchung.getInstance().getBA_PrcLst() == null) {
            color = ContextCompat.getColor(this, R.color.white);
            txBA.setBackgroundColor(color);
            txBA.setText("");
        } else {
            color = ContextCompat.getColor(this, R.color.buchungsart);
            txBA.setBackgroundColor(color);
            txBA.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName);
        }
        txlocalname.setBackgroundColor(color);
        txZA.setBackgroundColor(color);
    }


    //#########################################################################################
    //#LST
    //#########################################################################################
    protected void List_AddToPos(int pos) {
        // Tapping a new row opens the price list: a normal row starts in SZ mode with its creation
        // date, and an add-on row with UseFlag below 10 starts in PRCLST mode with its close date;
        // any other row plays the refusal sound.
        Log.v(TAG, "List_AddToPos - " + pos);
        if (journalItems.get(pos).IsAddPrcLst == 0 && journalItems.get(pos).IsNew == 1) {          //Datumswahl
            Intent intent = new Intent(this, PrcLst_Tab.class);
            intent.putExtra("BA_PrcLstID", "");
            intent.putExtra("BA_PrcLstTyp", "");
            intent.putExtra("AddPrcLstID", "");
            intent.putExtra("AddPrcLstID_CloseDat", journalItems.get(pos).sqlCrtDat);
            intent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(pos).CourseMenu);
            intent.putExtra("START", "SZ");
            startActivity(intent);
        } else {
            if (journalItems.get(pos).IsAddPrcLst == 1 && journalItems.get(pos).UseFlag < 10 && journalItems.get(pos).IsNew == 1) {
                Intent intent = new Intent(this, PrcLst_Tab.class);
                intent.putExtra("BA_PrcLstID", "");
                intent.putExtra("BA_PrcLstTyp", "");
                // The add-on key joins mandant and price list with a bar, so mandant 3 with price
                // list 17 gives 3|17.
                intent.putExtra("AddPrcLstID", journalItems.get(pos).MandantID + "|" + journalItems.get(pos).PriceLstID);
                intent.putExtra("AddPrcLstID_CloseDat", journalItems.get(pos).sqlCloseDat);
                intent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(pos).CourseMenu);
                intent.putExtra("START", "PRCLST");
                startActivity(intent);
            } else {
                _Player.Bad_Login();
            }
        }
        Log.v(TAG, "List_AddToPos-ENDE");
    }

    /**
     * Adds one unit of the row at pos. A new row goes through Common_Journal.Add; an earlier row
     * raises a matching new row if one exists, else it becomes a new row. Add-on rows open the
     * price list as in List_AddToPos.
     */
    protected void List_Add(int pos) {
        Log.v(TAG, "List_Add - " + pos);
        if (journalItems.get(pos).IsAddPrcLst == 0) {
            _Player.Mat_Add();
            if (journalItems.get(pos).IsNew == 1) {
                Common_Journal.getInstance().Add(journalItems.get(pos), 1.00);
            } else {
                // IsInNew returns -1 when no new row matches the earlier row.
                int NewPos = Common_Journal.getInstance().IsInNew(journalItems.get(pos));
                if (NewPos != -1) {
                    // NewPos indexes the journal's new list, so the item is taken from that list.
                    // Gross is VK times quantity: 2.50 x 3 = 7.50.
                    JournalDetail item = Common_Journal.getInstance().get_NewJournal().get(NewPos);
                    item.Qty += 1;
                    item.PriceBrutto = item.PriceVK * item.Qty;
                    // Netto is rebuilt from EKPrice the same way: 1.20 x 3 gives 3.60.
                    item.PriceNetto = item.EKPrice * item.Qty;
                } else {
                    Common_Journal.getInstance().Add(journalItems.get(pos), 1.00);
                }
            }
            // Reloads with All false, so earlier rows drop from view while new rows exist.
            LoadJournal(false, false);
        } else {
            if (journalItems.get(pos).IsAddPrcLst == 1 && journalItems.get(pos).UseFlag < 10 && journalItems.get(pos).IsNew == 1) {
                Intent intent = new Intent(this, PrcLst_Tab.class);
                intent.putExtra("BA_PrcLstID", "");
                intent.putExtra("BA_PrcLstTyp", "");
                intent.putExtra("AddPrcLstID", journalItems.get(pos).MandantID + "|" + journalItems.get(pos).PriceLstID);
                intent.putExtra("AddPrcLstID_CloseDat", journalItems.get(pos).sqlCloseDat);
                intent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(pos).CourseMenu);
                intent.putExtra("START", "PRCLST");
                startActivity(intent);
            } else {
                _Player.Bad_Login();
            }
        }
        Log.v(TAG, "List_Add-ENDE");
    }

    protected void List_Del(int pos) {
        Log.v(TAG, "List_Del - " + pos);
        // Only new rows can be reduced; a tap on an earlier row does nothing.
        if (journalItems.get(pos).IsNew == 1) {
            _Player.Mat_Sub();
            Common_Journal.getInstance().Sub(journalItems.get(pos));
            LoadJournal(false, false);
        }
        Log.v(TAG, "List_Del-ENDE");
    }

    /**
     * Shows message as the only list row and removes the item click listener; the next LoadJournal
     * replaces it.
     */
    public void List_Message(String message) {
        Log.v(TAG, "List_Message - msg: " + message);
        ArrayList<JournalDetail> MessageItems = new ArrayList<>();
        JournalDetail item = new JournalDetail();
        item.MaterialName = message;
        MessageItems.add(item);
        journalListView.setOnItemClickListener(null);
        Table_ViewAdapter adapt = new Table_ViewAdapter(this, MessageItems, true);
        journalListView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Startet die Preisliste verzögert nach 500 ms.
     */
    private void CallPrcLstScreen() {
        Log.v(TAG, "CallPrcLstScreen");
        // A new Timer replaces the field on each call; the task cancels its own timer before
        // starting the screen, so it runs once, on the Timer's thread.
        timerPLCScreen = new Timer();
        timerPLCScreen.schedule(new TimerTask() {
            @Override
            public void run() {
                timerPLCScreen.cancel();
                StartPrcLstScreen();
            }
        }, 500);
    }

    /**
     * Opens the price list with empty add-on extras and an empty START mode, and without the
     * BA_PrcLstID extras the row-based starts pass.
     */
    private void StartPrcLstScreen() {
        Log.v(TAG, "=========================================================================");
        Log.v(TAG, "StartPrcLstScreen");
        Log.v(TAG, "=========================================================================");

        Intent intent = new Intent(Table.this, PrcLst_Tab.class);
        intent.putExtra("AddPrcLstID", "");
        intent.putExtra("AddPrcLstID_CloseDat", "");
        intent.putExtra("AddPrcLstID_CourseMenu", 0);
        intent.putExtra("START", "");
        startActivity(intent);
        Log.v(TAG, "CallPrcLstScreen-ENDE");
    }

    /**
     * true sets _nextTime 4000 ms ahead; false sets it to 0 so is_Timer passes at once.
     */
    private void set_Timer(boolean Start) {
        if (Start) {         //Erwartet eine Antwort von der Zentrale
            _nextTime = System.currentTimeMillis() + PLEASEWAIT_Time;
        } else {             //keine Antwort mehr erwartet.
            _nextTime = 0;
        }
    }

    /**
     * True once the window has passed: a command sent at 10000 ms sets 14000, so a tap at 12000 is
     * refused and one at 14001 goes through.
     */
    private boolean is_Timer() {
        return _nextTime < System.currentTimeMillis();
    }

    /**
     * 0 means no reply is awaited.
     */
    private long _nextTime = 0;  //Speicher für die Zeit, bis zu der die nächste Meldung erwartet wird.

    /**
     * Called from outside to end the reply window early, so the user can send the next command at
     * once.
     */
    public void Send_Not_OKAY() {
        set_Timer(false);
    }


    /**
     * Only new rows that are not add-on materials can be dragged; the drag payload carries the
     * view, the row and its list position, and any other row lets the long click go unused.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener = (parent, myView, position, id) -> {
        JournalDetail item = (JournalDetail) parent.getItemAtPosition(position);
        // Wenn nicht aus Journal, dann nur Materialien aus aktueller Bestellung
        if ((item.IsNew == 1) && (item.IsAddMaterial == 0)) {
            lvDragADropObject data = new lvDragADropObject(myView, item, position);
            // The row travels as local state, so the drop handler reads it from getLocalState and
            // the empty ClipData carries nothing.
            myView.startDragAndDrop(ClipData.newPlainText("", ""), new View.DragShadowBuilder(myView), data, 0);
            Log.d(TAG, "onItemLongClick - " + item.MaterialName);
            return true;
        }
        return false;
    };


    AdapterView.OnItemClickListener myOnItemClickListener = (parent, view, position, id) -> Log.d(TAG, "onItemClick");

    /**
     * Returns true for every event, so the list keeps getting drag events up to the drop.
     */
    View.OnDragListener myOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d(TAG, "onDrag ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d(TAG, "onDrag ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DRAG_ENDED:         //Loslassen des Objektes ohne Veränderung
                    Log.d(TAG, "onDrag ACTION_DRAG_ENDED");
                    break;
                case DragEvent.ACTION_DROP:                     //Loslassen des Objektes mit Veränderung
                    Log.d(TAG, "Item - DROP - X: " + event.getX() + "Y: " + event.getY());
                    // Moves use the rows' ListPos values, not adapter positions.
                    lvDragADropObject data = (lvDragADropObject) event.getLocalState();
                    //PositionDrag
                    int PosFrom = data.item.ListPos;
                    //PositionDrop
                    int PosTo;
                    // pointToPosition gives -1 for a point below the last row, and
                    // getItemAtPosition returns null for it.
                    int pos = journalListView.pointToPosition((int) event.getX(), (int) event.getY());
                    Log.d(TAG, "Item - Pos: " + pos);
                    JournalDetail ItemDrop = (JournalDetail) journalListView.getItemAtPosition(pos);
                    if (data.item != null)
                        Log.d(TAG, "DragItem Pos: " + data.pos + " - " + data.item.MaterialName + " - ListPos: " + data.item.ListPos);
                    if (ItemDrop != null) {
                        Log.d(TAG, "OnItem Pos: " + pos + " - " + ItemDrop.MaterialName + " - ListPos: " + ItemDrop.ListPos);
                        PosTo = ItemDrop.ListPos;
                    } else {
                        // A drop past the end targets one after the last row: with ListPos 0 to 4
                        // shown, PosTo becomes 5.
                        JournalDetail ItemDrop1 = (JournalDetail) journalListView.getItemAtPosition(journalListView.getCount() - 1);
                        PosTo = ItemDrop1.ListPos + 1;
                    }
                    // The shared journal is reordered first, then the list is rebuilt from it.
                    Common_Journal.getInstance().Move(PosFrom, PosTo);
                    LoadJournal(false, false);
                    break;
            }
            return true;
        }
    };


    /**
     * Shows a dialog to split the total into 1 to 20 parts; it changes only the two sum labels,
     * not PayBrutto or the journal.
     */
    private void DivPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater myInflater = getLayoutInflater();
        final View myView = myInflater.inflate(R.layout.number_pref, null);
        builder.setTitle("Betrag teilen");
        builder.setMessage(String.format("%.2f", _PaySum));
        builder.setView(myView);
        final NumberPicker myNumberPicker = myView.findViewById(R.id.num_pref_NumPicker);
        myNumberPicker.setMinValue(1);
        myNumberPicker.setMaxValue(20);
        // With wrapping off, the picker stops at 1 and 20 instead of rolling over.
        myNumberPicker.setWrapSelectorWheel(false);
        builder.setPositiveButton("Done", (dialog, which) -> {
            int iPart = myNumberPicker.getValue();
            Log.i(TAG, "onClick: " + iPart);
            if (iPart > 1) {
                // The split uses _PaySum, which already covers ALL items including the new part:
                // 30.00 over 2 parts shows 15.00.
                double dDiv = _PaySum / iPart;
                // The big label shows the division, such as € 30.00 / 2 =, and the small label
                // shows each part.
                txBigSumme.setText("€ " + String.format("%.2f", _PaySum) + " / " + iPart + " =");
                txMinSumme.setText("€ " + String.format("%.2f", dDiv));
            } else {
                // Picking 1 puts back the labels as LoadJournal set them, except that the small
                // label shows the new part only when it is not zero.
                txBigSumme.setText("€ " + String.format("%.2f", _PaySum));
                if (_PayNew != 0) {
                    txMinSumme.setText("€ " + String.format("%.2f", _PayNew));
                } else {
                    txMinSumme.setText("");
                }
            }
        });
        // Cancel leaves the labels as they are.
        builder.setNegativeButton("Cancel", (dialog, which) -> {

        });
        Dialog dialog = builder.create();
        dialog.show();

    }

}
