/*
 * Shows one table's journal lines and totals, and lets the user send, close, split, cancel, pay or
 * move the table through server requests. The Common_* singletons hold the shared state: journal,
 * local/place holder, booking and pay data. loadJournal turns that state into the list and the sum
 * fields. listMessage swaps the list for a single waiting row until the next loadJournal. Server
 * requests go out through the injected app2TCPComm. Later screen changes arrive through
 * screenActionListener, which is registered only between onResume and onPause. Each Splitten flow
 * stores its type in lstActionScreen first, so the refresh action that follows can choose how to
 * reload.
 */
package at.solsavio.activity.table;

import dagger.hilt.android.AndroidEntryPoint;
import static at.solsavio.enums.enumJournal.BACHANGE;
import static at.solsavio.enums.enumJournal.CLOSE;
import static at.solsavio.enums.enumJournal.LOAD;
import static at.solsavio.enums.enumJournal.NEWTABLE;
import static at.solsavio.enums.enumJournal.SPLIT;
import static at.solsavio.enums.enumJournal.STORNO;
import static at.solsavio.singleton.Common_Journal.ListType.ALL;
import static at.solsavio.singleton.Common_Journal.ListType.NEW;
import static at.solsavio.singleton.Common_Journal.ListType.OLD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.solsavio.R;
import at.solsavio.activity.ba.BA;
import at.solsavio.activity.ci_pointer.CI;
import at.solsavio.activity.info.Dialogs;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.prclst.PrcLst_Tab;
import at.solsavio.activity.splitten.Splitten;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.b_adds.lvDragADropObject;
import at.solsavio.buildver.FlashLight;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumJournal;
import at.solsavio.enums.enumMsgType;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.livedatas.StatusMessageListener;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.Tools;
import at.solsavio.tools.WaitCheck;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class Table extends Hilt_Table implements View.OnClickListener, EditBox.TxtListener {
    private static final String TAG = "Table";
    /**
     * Anonymous callbacks use this field to reach the activity, because inside them `this` is the
     * callback object.
     */
    final Activity _this = this;
    public TextView txlocalname;
    public TextView txZA;
    private TextView txBA, txBigSumme, txMinSumme;
    /**
     * Shows either journal lines from loadJournal or one message row from listMessage, depending
     * on the adapter set last.
     */
    private ListView journalListView;
    private MyPlayer _Player;
    private Timer timerPLCScreen;
    /**
     * This is the list behind the last adapter set by loadJournal. List_AddToPos, List_Add and
     * List_Del index into it by position, so a position is only valid for the most recent load.
     */
    private ArrayList<JournalDetail> journalItems;
    /**
     * Is true while the list shows a message row. The long-click drag is then blocked and the
     * multi-tap gesture in myTouchListener is active; loadJournal sets it back to false.
     */
    private boolean isListViewMsg = false;
    /**
     * Holds which Splitten flow was started: SPLIT, STORNO or BA_CHANGE. The next refresh-type
     * screen action reads it to pick the reload, then sets it back to NONE.
     */
    private enumACTION_SCREEN lstActionScreen;
    /**
     * These totals come from the last loadJournal: the sum of all lines and the sum of the new
     * lines only. DivPay and showUndividedSums reuse them and do not recompute.
     */
    private double _PaySum, _PayNew;
    /**
     * Holds the number of payers chosen in DivPay, or 0 when the amount is not divided.
     * menu_table_za passes it to TIP_Input.
     */
    private int DivPayer = 0;
    private final WaitCheck waitCheck = new WaitCheck();
    /**
     * Is taken in screenActionListener while its work is posted to the UI thread.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Hilt fills this field. It carries every request this screen sends to the server.
     */
    @Inject
    TCP2App app2TCPComm;
    @Inject
    HiltActivity hiltActivity;
    /**
     * Is set in onCreateOptionsMenu, and setMenuOptions reads it, so setMenuOptions may only run
     * after the menu is created. onFinishDialog is reached from a menu item, so the menu exists by
     * then.
     */
    private Menu _menu;
    private ScreenAction screenAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        // Screen setup is applied before super.onCreate and before the layout is set.
        Tools.setScreen(this, true, 0);
        super.onCreate(savedInstanceState);

        lstActionScreen = enumACTION_SCREEN.NONE;
        screenAction = ScreenAction.getInstance();

        setContentView(R.layout.table);

        txlocalname = findViewById(R.id.table_tx_Localname);
        txZA = findViewById(R.id.table_tx_ZA);
        txBA = findViewById(R.id.table_tx_BA);

        journalListView = findViewById(R.id.table_lv);
        // Scrolls the list to the bottom whenever its data changes, so the newest lines stay in
        // view.
        journalListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        journalListView.setOnItemLongClickListener(myOnItemLongClickListener);
        journalListView.setOnItemClickListener(myOnItemClickListener);
        journalListView.setOnDragListener(myOnDragListener);
        journalListView.setOnTouchListener(myTouchListener);

        txBigSumme = findViewById(R.id.table_tx_BigSumme);
        txBigSumme.setOnClickListener(this);
        txMinSumme = findViewById(R.id.table_tx_MinSumme);
        txMinSumme.setOnClickListener(this);

        _Player = new MyPlayer(this);

        // The light is switched off before Init.
        FlashLight.getInstance().turnOff();
        FlashLight.getInstance().Init(this);

        // Each visit starts with no preset booking and no payment data. Any leftovers from a
        // previous table are dropped here.
        Common_Buchung.getInstance().clearBA();
        Common_PayData.getInstance().Clear();

        // With FastLoad true, the price list opens after 500 ms. Without FastLoad, it opens only
        // when the Local_PrcLst setting is on and the table has no old lines, as for a fresh
        // table. Without extras it never opens here.
        Bundle parm = this.getIntent().getExtras();
        if (parm != null) {
            boolean fastLoad = parm.getBoolean("FastLoad", false);
            if (fastLoad) {
                CallPrcLstScreen();
            } else if (Common_Settings.getInstance().isLocal_PrcLst()) {
                if (Common_Journal.getInstance().get_OldJournal().isEmpty()) {
                    CallPrcLstScreen();
                }
            }
        }

        // IsIntern looks up a price list for the current LocalID and returns null when there is
        // none. When one is found, its mandant and price-list IDs are passed to setBA as this
        // table's preset.
        PrcLstDetail prcLstDetail = Common_PrcLst.getInstance().IsIntern(Common_Local.getInstance().LPPHolder.LocalID);
        if (prcLstDetail != null)
            Common_Buchung.getInstance().setBA(prcLstDetail.MandantID, prcLstDetail.PrcLstID, false, 0.0);

        // The callback stays enabled, so back presses always land here. It finishes only when
        // there are no unsent new lines; otherwise the back press does nothing.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    /**
     * Empty texts are dropped. A message whose type is at least ToastMsg becomes a long toast; any
     * lower type becomes the list's message row. A null type counts as 0.
     */
    StatusMessageListener statusMessageListener = new StatusMessageListener() {
        @Override
        public void onChanged(String msgText) {
            if (msgText.isEmpty())
                return;

            // Posted to the UI thread because both branches touch views or show a toast.
            runOnUiThread(() -> {
                Log.i(TAG, "statusMessageListener - onChanged - " + msgText);
                StatusMessage instance = StatusMessage.getInstance();
                int msgTyp = instance.getType() != null ? instance.getType() : 0;
                if (msgTyp >= enumMsgType.ToastMsg.getType())
                    Toast.makeText(getApplicationContext(), msgText, Toast.LENGTH_LONG).show();
                else
                    listMessage(msgText);
            });
        }
    };

    /**
     * Maps each screen action to a reload, a finish or a screen launch. Refresh-type actions use
     * lstActionScreen to decide whether to show all lines, only new ones, or to leave.
     */
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN value) {
            Log.i(TAG, "screenActionListener - onScreenChanged - " + value.name() + " - LastAS: " + lstActionScreen);
            // The lock is held only while the work is posted. It is released right after
            // runOnUiThread returns, not after the posted work has run.
            lock.lock();

            runOnUiThread(() -> {
                Intent intent;
                switch (value) {
                    // These four actions share one reload path. Its choice depends on the flow
                    // that was started last.
                    case TABLE_START:
                    case TABLE_LOADDATA:
                    case REFRESH:
                    case REFRESH_DATA:
                        switch (lstActionScreen) {
                            // When the split left the journal empty, the split holder is copied
                            // into LPPHolder and the journal of that table is requested. The
                            // request has section-sign and pipe separators, for example
                            // X_JOURNAL§12|3|7|42| for local 12, place 3, person 7 and user 42.
                            case SPLIT:
                                if (Common_Journal.getInstance()
                                        .getJournal(ALL).size() == 0) {
                                    Common_Local.getInstance().LPPHolder.Clone
                                            (Common_Local.getInstance().LPPSplitHolder);
                                    txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                                    String msg = "X_JOURNAL\u00a7"
                                            + Common_Local.getInstance().LPPHolder.LocalID
                                            + "|" + Common_Local.getInstance().LPPHolder.PlaceID
                                            + "|" + Common_Local.getInstance().LPPHolder.PersID
                                            + "|" + Common_User.getInstance().getUserID()
                                            + "|";
                                    app2TCPComm.sendToServer(msg, true);
                                } else {
                                    loadJournal(true, false);
                                }
                                break;
                            case BA_CHANGE:
                                loadJournal(true, false);
                                break;
                            // After a cancellation that leaves no old lines, nothing remains to
                            // show, so the table closes.
                            case STORNO:
                                if (Common_Journal.getInstance().get_OldJournal().isEmpty())
                                    finish();
                                else
                                    loadJournal(true, false);
                                break;
                            // Only new lines are shown while unsent lines exist; otherwise all
                            // lines are shown.
                            default:
                                if (!Common_Journal.getInstance().get_NewJournal().isEmpty())
                                    loadJournal(false, false);
                                else
                                    loadJournal(true, false);
                                break;
                        }

                        // The reset means a later refresh is treated as a plain one unless a new
                        // flow is started.
                        lstActionScreen = enumACTION_SCREEN.NONE;
                        break;

                    case EXIT:
                        finish();
                        break;

                    case TABLE_OTHER_USER:
                        lstActionScreen = enumACTION_SCREEN.NONE;
                        break;

                    // Each of the three Splitten launches stores its flow before launching. The
                    // following refresh action then takes the matching branch above, and all three
                    // results return to SplitActivityResultLauncher.
                    case SPLIT:
                        lstActionScreen = enumACTION_SCREEN.SPLIT;
                        intent = new Intent(_this, Splitten.class);
                        intent.putExtra("TYPE", Splitten.SpiltTyp.Split.toString());
                        SplitActivityResultLauncher.launch(intent);
                        break;

                    case STORNO:
                        lstActionScreen = enumACTION_SCREEN.STORNO;
                        intent = new Intent(_this, Splitten.class);
                        intent.putExtra("TYPE", Splitten.SpiltTyp.Storno.toString());
                        SplitActivityResultLauncher.launch(intent);
                        break;

                    case BA_CHANGE:
                        lstActionScreen = enumACTION_SCREEN.BA_CHANGE;
                        intent = new Intent(_this, Splitten.class);
                        intent.putExtra("TYPE", Splitten.SpiltTyp.BA_Change.toString());
                        SplitActivityResultLauncher.launch(intent);
                        break;

                    // ScreenAction supplies the intent for the bill screen.
                    // PayActivityResultLauncher handles what happens after it.
                    case MSG_RECH:
                        intent = screenAction.getParameterIntent();
                        PayActivityResultLauncher.launch(intent);
                        break;

                    default:
                        break;
                }
            });

            lock.unlock();
        }
    };

    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            // The same rule as the toolbar home item: the table can be left only while no new
            // lines are pending.
            if (Common_Journal.getInstance().get_NewJournal().isEmpty())
                finish();
        }
    };

    @Override
    protected void onPostResume() {
        // Runs after every resume, including returns from the launched screens. It redraws the
        // header, resets the course menu to 0 and reloads the list.
        super.onPostResume();
        try {
            setUI_BA();

            Common_Buchung.getInstance().CourseMenu = 0;

            // Pending new lines are shown alone; without them the full journal is shown.
            if (!Common_Journal.getInstance().get_NewJournal().isEmpty())
                loadJournal(false, false);
            else
                loadJournal(true, false);

        } catch (Exception ex) {
            // Any exception in the redraw is only logged, so a failed reload leaves the screen as
            // it was.
            Log.e(TAG, "onResume", ex);
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // Listeners are only registered while the activity is resumed. ScreenAction keeps the last
        // action: an EXIT that came while a screen this one started was in front (not Splitten,
        // which ends on EXIT itself) closes the table now.
        StatusMessage.getInstance().addListener(statusMessageListener);
        screenAction.addListener(screenActionListener);
        if (screenAction.getScreen() == enumACTION_SCREEN.EXIT && lstActionScreen == enumACTION_SCREEN.NONE)
            finish();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Removing both listeners mirrors onResume. While another screen is in front, messages and
        // screen actions do not reach this activity, though launcher results still do.
        super.onPause();

        StatusMessage.getInstance().removeListener(statusMessageListener);
        screenAction.removeListener(screenActionListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu");

        _menu = menu;
        getMenuInflater().inflate(R.menu.menu_table, menu);
        // Menu item visibility depends on whether the table was moved to a new name in this
        // session.
        setMenuOptions(Common_Local.getInstance().IsToNewTable);
        // tint the menu items with the toolbar text color
        Tools.tintMenu(menu, Tools.getToolbarTextColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        // Every menu choice plays the click sound first. The method always ends by returning the
        // superclass result.
        _Player.ButtonClick();
        Intent intent;

        switch (item.getItemId()) {
            case R.id.menu_table_ba:
                intent = new Intent(this, BA.class);
                // baLauncher handles the result.
                baLauncher.launch(intent);
                break;

            case android.R.id.home:
                // Leaves only when no new lines are pending, like the back press.
                if (Common_Journal.getInstance().get_NewJournal().isEmpty())
                    finish();
                break;

            case R.id.menu_table_bonieren:
                StartPrcLstScreen();
                break;

            case R.id.menu_table_split:
                // The wait message is shown and the journal goes out with SPLIT only when
                // waitCheck lets it through. The Splitten screen then opens through the SPLIT
                // screen action.
                if (waitCheck.notwaiting()) {
                    listMessage(getResources().getString(R.string.msg_senddata));
                    app2TCPComm.rfc().dataCore.sendJournalToServer(SPLIT);
                }
                break;

            case R.id.menu_table_storno:
                if (waitCheck.notwaiting()) {
                    listMessage(getResources().getString(R.string.msg_senddata));
                    app2TCPComm.rfc().dataCore.sendJournalToServer(STORNO);
                }
                break;

            case R.id.menu_table_infobon:
                // Polls the printer every 100 ms until its state is no longer Undefined. The
                // receipt header then gets the table name with isBoniert false, and printing runs
                // asynchronously. Without a printer, nothing happens.
                ConState ci = ConState.Undefined;
                Printer cPrinterWelcome = Printer.getInstance();
                if (cPrinterWelcome.hasPrinter()) {
                    while (ci == ConState.Undefined) {
                        ci = cPrinterWelcome.IsConnected(true);
                        SystemClock.sleep(100);
                    }

                    boolean isBoniert = false;
                    cPrinterWelcome.payTerminalDataPool.SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, "", isBoniert);
                    cPrinterWelcome.PrintInfoAsync();
                }
                break;

            case R.id.menu_table_newtable:
                FragmentManager fm = getSupportFragmentManager();
                // An earlier dialog with the same tag is removed first, so only one name dialog is
                // open. The entered name returns through onFinishDialog.
                Fragment prev = fm.findFragmentByTag("fragment_new_tablename");
                if (prev != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(prev);
                    ft.commit();
                }

                EditBox edTable = new EditBox();
                Bundle args = new Bundle();
                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE", getResources().getString(R.string.edbox_newtable));
                args.putString("INFO_TEXT", getResources().getString(R.string.edbox_newtable_tx));
                args.putString("PARA", getResources().getString(R.string.edbox_newtable_para));
                edTable.setArguments(args);
                edTable.show(fm, "fragment_new_tablename");
                break;

            case R.id.menu_table_send:
                // With nothing new to send, the table either reloads everything (Local_Last
                // setting) or closes.
                if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                    if (Common_Settings.getInstance().isLocal_Last())
                        loadJournal(true, false);
                    else
                        finish();
                } else {
                    boolean doit = waitCheck.notwaiting();
                    if (doit) {
                        _Player.Mat_Add();
                        enumJournal mAction;
                        String MsgTxt;
                        // The Auto_Close setting decides whether sending also requests the bill
                        // (CLOSE) or just leaves the table (EXIT). The list message matches that
                        // choice.
                        if (Common_Settings.getInstance().isAuto_Close()) {
                            mAction = enumJournal.CLOSE;
                            MsgTxt = "Warte auf Rechnung ...";
                        } else {
                            mAction = enumJournal.EXIT;
                            MsgTxt = "Bitte warte ...";
                        }
                        listMessage(MsgTxt);
                        app2TCPComm.rfc().dataCore.sendJournalToServer(mAction);
                    }
                }
                break;

            case R.id.menu_table_close:
                // The preset booking is cleared before closing the table.
                Common_Buchung.getInstance().clearBA();

                // A table with no lines at all is simply left.
                if (Common_Journal.getInstance().getJournal(ALL).size() == 0) {
                    finish();
                    break;
                }

                if (Common_Journal.getInstance().getJournal(ALL).isEmpty()) {
                    if (Common_Settings.getInstance().isLocal_Last())
                        loadJournal(true, false);
                    else
                        finish();
                } else {
                    // With Close_Question on, CLOSE is sent only when Yes is tapped; No just
                    // dismisses the dialog. Without the question, the send goes through waitCheck.
                    if (Common_Settings.getInstance().isClose_Question()) {
                        final Dialog Dlg = Dialogs.TableQuestClose(this);
                        TextView txNo = Dlg.findViewById(R.id.msgbox_tx_No);
                        TextView txYes = Dlg.findViewById(R.id.msgbox_tx_Yes);
                        txNo.setOnClickListener(v -> Dlg.dismiss());
                        txYes.setOnClickListener(v -> {
                            Dlg.dismiss();
                            listMessage(getResources().getString(R.string.msg_waitbill));
                            app2TCPComm.rfc().dataCore.sendJournalToServer(CLOSE);
                        });
                        Dlg.show();
                    } else {
                        boolean doit = waitCheck.notwaiting();
                        if (doit) {
                            listMessage(getResources().getString(R.string.msg_waitbill));
                            app2TCPComm.rfc().dataCore.sendJournalToServer(CLOSE);
                        }
                    }
                }
                break;

            case R.id.menu_table_coupon:
                // Opens TIP_Input in coupon mode; tipLauncher handles the result.
                intent = new Intent(this, TIP_Input.class);
                intent.putExtra("Coupon", true);
                tipLauncher.launch(intent);
                break;

            case R.id.menu_table_za:
                Common_Buchung.getInstance().clearBA();

                if (Common_Journal.getInstance().getJournal(ALL).size() == 0) {
                    finish();
                    break;
                }
                // With an active pay terminal, TIP_Input opens directly with the payer count from
                // DivPay. Otherwise CI opens first, and its result leads to TIP_Input through
                // ZAActivityResultLauncher.
                if (Common_PayTerminal.getInstance().getAktiv()) {
                    intent = new Intent(this, TIP_Input.class);
                    intent.putExtra("DivPayer", DivPayer);
                    tipLauncher.launch(intent);
                } else {
                    intent = new Intent(this, CI.class);
                    intent.putExtra("CI_TYP", CI_PointerDetail.CI_Pointer.KASSAPAY.toString());
                    ZAActivityResultLauncher.launch(intent);
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick - " + v.getId());
        switch (v.getId()) {
            case R.id.table_tx_BA:
                FlashLight.getInstance().turnToggle();
                break;

            case R.id.table_tx_Localname:
                loadJournal(true, false);
                break;

            // Both sum fields open the dialog that divides the amount.
            case R.id.table_tx_BigSumme:
            case R.id.table_tx_MinSumme:
                DivPay();
                break;
        }
    }

    public ActivityResultLauncher<Intent> InfoMsgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Whatever the result, the full journal is shown again.
                    Log.i(TAG, "onActivityResult - WrongUser - " + result.getResultCode());
                    loadJournal(true, false);
                }
            });

    public ActivityResultLauncher<Intent> baLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - BA - " + result.getResultCode());
                    // The header is redrawn first, so a changed booking shows even when the list
                    // is not reloaded.
                    setUI_BA();

                    // The BACHANGE request is sent only for RESULT_OK with a booking price list
                    // whose ConvertPos is set. The early return keeps the waiting row on screen
                    // instead of reloading.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                            if (Common_Buchung.getInstance().getBA_PrcLst().ConvertPos) {
                                waitCheck.notwaiting();
                                listMessage(getResources().getString(R.string.msg_senddata));
                                app2TCPComm.rfc().dataCore.sendJournalToServer(BACHANGE);
                                return; // kommt von BA zurück
                            }

                        }
                    }

                    loadJournal(true, false);
                }
            });

    public ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Pay - " + result.getResultCode());
                    // Without the Local_Last setting, the table closes when no old lines remain
                    // and otherwise reloads. With it, the table stays open, shows a wait message
                    // and asks the server to load again.
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        if (Common_Journal.getInstance().get_OldJournal().isEmpty())
                            finish();
                        else
                            loadJournal(true, false);
                    } else {
                        listMessage(getResources().getString(R.string.msg_senddata));
                        app2TCPComm.sendToServer("LOAD\u00a799", true);
                    }
                }
            });

    ActivityResultLauncher<Intent> tipLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The result is used only on RESULT_OK. A cancelled input leaves the pay data
                    // and list as they were.
                    Log.i(TAG, "onActivityResult - TIP - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        int isTipOrCoupon = -1; // 0 = Tip, 1 = Geteilte Bezahlung, 2 = Coupon
                        Bundle extras = null;
                        if (result.getData() != null)
                            extras = result.getData().getExtras();

                        // Later checks overwrite earlier ones, so Coupon wins over CashPart and
                        // CashPart wins over Tip. For example, Tip 2.0 with CashPart 10.0 gives 1.
                        if (extras != null) {
                            if (extras.getDouble("Tip", 0) != 0)
                                isTipOrCoupon = 0;
                            if (extras.getDouble("CashPart", 0) != 0)
                                isTipOrCoupon = 1;
                            if (extras.getDouble("Coupon", 0) != 0)
                                isTipOrCoupon = 2;
                        }

                        // For a split payment or a coupon, the chosen pay ID is dropped and the
                        // screen waits for data. A tip, or no extras at all (value -1), counts as
                        // payment: the pay name is shown and the screen waits for the bill.
                        if (isTipOrCoupon > 0) { // Geteilte Bezahlung oder Coupon
                            Common_PayData.getInstance().ClearPayID();
                            listMessage(getResources().getString(R.string.msg_waitdata));
                        } else { // Bezahlen
                            txZA.setText(Common_PayData.getInstance().getPayName());
                            listMessage(getResources().getString(R.string.msg_waitbill));
                        }
                    }
                }
            });

    ActivityResultLauncher<Intent> ZAActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - ZA - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Bundle extras = null;
                        if (result.getData() != null)
                            extras = result.getData().getExtras();

                        // Each extra falls back to the current pay ID or name, so a missing key
                        // keeps the earlier choice.
                        if (extras != null)
                            Common_PayData.getInstance().setPay(
                                    extras.getString("C_ID", Common_PayData.getInstance().getPayID()),
                                    extras.getString("C_Text", Common_PayData.getInstance().getPayName()));

                        Intent intent = new Intent(_this, TIP_Input.class);
                        tipLauncher.launch(intent);
                    } else {
                        Common_PayData.getInstance().Clear();
                    }
                }
            });

    public ActivityResultLauncher<Intent> SplitActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Split - " + result.getResultCode());
                    // Every result, whatever its code, requests a fresh load from the server and
                    // shows a waiting row. The table name is refreshed in case the split changed
                    // LPPHolder.
                    app2TCPComm.rfc().dataCore.sendJournalToServer(LOAD);
                    txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                    listMessage(getResources().getString(R.string.msg_waitdata));
                }
            });

    AdapterView.OnItemLongClickListener myOnItemLongClickListener = (parent, view, position, id) -> {
        // A message row is not a journal line, so the long click is consumed without a drag.
        if (isListViewMsg)
            return true;
        JournalDetail selectedItemValue = (JournalDetail) parent.getItemAtPosition(position);
        // Only new lines that are not added material can be dragged. Their item and position
        // travel as local state to myOnDragListener.
        if ((selectedItemValue.IsNew == 1) && (selectedItemValue.IsAddMaterial == 0)) {
            lvDragADropObject dragObj = new lvDragADropObject(view, selectedItemValue, position);
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDragAndDrop(data, shadowBuilder, dragObj, 0);
            Log.d(TAG, "onItemLongClick - position: " + position + " - " + selectedItemValue.MaterialName);
            return true;
        } else
            return false;
    };

    AdapterView.OnItemClickListener myOnItemClickListener = (parent, view, position, id) -> {
        Log.i(TAG, "onItemClick");
    };


    View.OnDragListener myOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d(TAG, "onDrag ACTION_DRAG_EXITED");
                    break;

                // A drop on a row targets that row's ListPos. A drop below the last row targets
                // the last ListPos + 1. A target after the old position is increased by one more:
                // moving ListPos 2 onto ListPos 5 gives Move(2, 6), and onto ListPos 1 gives
                // Move(2, 1).
                case DragEvent.ACTION_DROP:
                    lvDragADropObject dragObj = (lvDragADropObject) event.getLocalState();
                    int pos_old = dragObj.item.ListPos;
                    int pos_new = 0;

                    // Position des Items, auf das fallen gelassen wurde
                    int droptPosition = journalListView.pointToPosition((int) event.getX(), (int) event.getY());
                    final JournalDetail selectedItemValue_DropItem = (JournalDetail) journalListView.getItemAtPosition(droptPosition);

                    if (dragObj.item != null)
                        Log.d(TAG, "DragItem Pos: " + dragObj.pos + " - " + dragObj.item.MaterialName + " - ListPos: " + dragObj.item.ListPos);

                    if (selectedItemValue_DropItem != null) {
                        Log.d(TAG, "OnItem Pos: " + droptPosition + " - " + selectedItemValue_DropItem.MaterialName + " - ListPos: " + selectedItemValue_DropItem.ListPos);
                        pos_new = selectedItemValue_DropItem.ListPos;
                    } else {

                        // When the drop point is not over a row, no item is found, so the list's
                        // last item supplies the end position. With last ListPos 9 and old
                        // position 3, the target becomes 10 and then 11.
                        JournalDetail selectedItemValue_LastItem = (JournalDetail) journalListView.getItemAtPosition(journalListView.getCount() - 1);
                        pos_new = selectedItemValue_LastItem.ListPos + 1;
                    }
                    if (pos_new > pos_old)
                        pos_new++;

                    // Dropping a line onto its own place changes nothing and skips the reload.
                    // Otherwise only new lines are shown again.
                    if (pos_old != pos_new) {
                        Common_Journal.getInstance().Move(pos_old, pos_new);
                        loadJournal(false, false);
                    }

                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    Log.d(TAG, "onDrag ACTION_DRAG_ENDED");
                    break;

                default:
                    break;

            }
            // Returning true for every event keeps the list receiving the rest of the drag.
            return true;
        }
    };

    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        private long lastClickTime = 0;
        private int cntDoubleClick = 0;
        private static final long DOUBLE_CLICK_DELTA = 300; // ms

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i(TAG, "onTouch - " + event.getAction());
            // The gesture counts only while a message row is shown. In normal mode the counter is
            // reset and the touch passes on.
            if (!isListViewMsg) {
                cntDoubleClick = 0;
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long time = System.currentTimeMillis();
                if ((time - lastClickTime) > 3 * 1000 && cntDoubleClick > 0)
                    cntDoubleClick = 0;
                // The counter goes up only for a press within 300 ms of the previous one, so three
                // quick taps are needed. At 0, 200 and 350 ms the count goes 0, 1, 2, and the
                // third tap sends the last data. A gap over 3 s resets the count.
                if ((time - lastClickTime) < DOUBLE_CLICK_DELTA && (++cntDoubleClick > 1)) {
                    // Send Info to Server
                    cntDoubleClick = 0;
                    app2TCPComm.rfc().dataCore.sendLastDataToServer();
                }
                lastClickTime = time;
            }
            // Always returns false, so the list still handles the touch itself.
            return false;
        }
    };

    /**
     * Builds the list from the journal: new lines first, then old lines when there are no new
     * lines or showALL is set. Both totals are recomputed, and the full total goes to the pay
     * data. Calls that add, remove or move lines reload with showALL false.
     */
    public void loadJournal(boolean showALL, boolean selectLast) {
        Log.v(TAG, "loadJournal - ALL: " + showALL + " - " + selectLast);

        _PaySum = 0.0;
        _PayNew = 0.0;

        journalListView.setOnItemClickListener(null);

        Table_ViewAdapter tlva;

        // Nur neue Pos holen
        journalItems = Common_Journal.getInstance().getShow(NEW);

        // The new-lines total is taken before old lines are appended to the display list, and the
        // full total comes from ALL.
        _PayNew = Common_Journal.getInstance().getSUM_PriceBrutto(NEW, false);

        // Alle Pos holen
        if (journalItems.isEmpty() || showALL) {
            // sonst holen von alle Positionen
            journalItems.addAll(Common_Journal.getInstance().getShow(OLD));
        }

        _PaySum = Common_Journal.getInstance().getSUM_PriceBrutto(ALL, false);

        // String.format uses the device's default locale, so 40.5 shows as 40.50 or 40,50.
        txBigSumme.setText("€ " + String.format("%.2f", _PaySum));

        // The second field shows the new-lines part only when both totals are non-zero. For
        // example, 40.00 in all with 12.50 new shows € 40.00 and € 12.50; with nothing new, it is
        // blank.
        if (_PaySum != 0 && _PayNew != 0)
            txMinSumme.setText("€ " + String.format("%.2f", _PayNew));
        else
            txMinSumme.setText("");

        Common_PayData.getInstance().setPayBrutto(_PaySum);

        isListViewMsg = false;
        tlva = new Table_ViewAdapter(this, journalItems, false);
        journalListView.setAdapter(tlva);

        if (selectLast)
            journalListView.setSelection(tlva.getCount() - 1);

        tlva.notifyDataSetChanged();

        // The back/up state follows the same rule as leaving the table: it is allowed only when no
        // new lines are pending.
        Tools.setBack(this, Common_Journal.getInstance().get_NewJournal().isEmpty());
    }

    /**
     * Fills the header with the table name and pay ID. All three header fields are coloured from
     * the preset booking price list: the background colour and empty text when none is set,
     * otherwise the booking colour and the list's name. Text colour is a contrast to that
     * background.
     */
    private void setUI_BA() {
        Log.v(TAG, "setUI_BA");

        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        txZA.setText(Common_PayData.getInstance().getPayID());
        int bkColor;

        if (Common_Buchung.getInstance().getBA_PrcLst() == null) {
            bkColor = Tools.getBackColor();
            txBA.setBackgroundColor(bkColor);
            txBA.setText("");
        } else {
            bkColor = ContextCompat.getColor(this, R.color.buchungsart);
            txBA.setBackgroundColor(bkColor);
            txBA.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName);
        }

        txlocalname.setBackgroundColor(bkColor);
        txZA.setBackgroundColor(bkColor);

        int ftCol = Tools.getContrastColor(bkColor);

        txBA.setTextColor(ftCol);
        txlocalname.setTextColor(ftCol);
        txZA.setTextColor(ftCol);
    }

    protected void List_AddToPos(int ItemID) {
        Log.v(TAG, "List_AddToPos - " + ItemID);

        // A new line without an added price list opens the price list with START SZ and the line's
        // creation date. A new added-price-list line with UseFlag below 10 opens that list as
        // Mandant|PriceLst with its close date. Every other line only plays the error sound.
        if ((journalItems.get(ItemID).IsAddPrcLst == 0) && (journalItems.get(ItemID).IsNew == 1)) {
            Intent prcLstIntent = new Intent(this, PrcLst_Tab.class);
            prcLstIntent.putExtra("BA_PrcLstID", "");
            prcLstIntent.putExtra("BA_PrcLstTyp", "");
            prcLstIntent.putExtra("AddPrcLstID", "");
            prcLstIntent.putExtra("AddPrcLstID_CloseDat", journalItems.get(ItemID).sqlCrtDat);
            prcLstIntent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(ItemID).CourseMenu);
            prcLstIntent.putExtra("START", "SZ"); // WICHTIG !!!
            startActivity(prcLstIntent);
        } else if ((journalItems.get(ItemID).IsAddPrcLst == 1) && (journalItems.get(ItemID).UseFlag < 10) && (journalItems.get(ItemID).IsNew == 1)) {
            Intent prcLstIntent = new Intent(this, PrcLst_Tab.class);
            prcLstIntent.putExtra("BA_PrcLstID", "");
            prcLstIntent.putExtra("BA_PrcLstTyp", "");
            prcLstIntent.putExtra("AddPrcLstID", journalItems.get(ItemID).MandantID + "|" + journalItems.get(ItemID).PriceLstID);
            prcLstIntent.putExtra("AddPrcLstID_CloseDat", journalItems.get(ItemID).sqlCloseDat);
            prcLstIntent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(ItemID).CourseMenu);
            prcLstIntent.putExtra("START", "PRCLST"); // WICHTIG !!!
            startActivity(prcLstIntent);
        } else {
            _Player.Bad_Login();
        }
    }

    protected void List_Add(int ItemID) {
        Log.v(TAG, "List_Add - " + ItemID);

        // For a line without an added price list, a new line gets one more unit through Add. An
        // old line first looks for an equal pending line, which is grown in place, and otherwise
        // starts a new one.
        if (journalItems.get(ItemID).IsAddPrcLst == 0) {
            _Player.Mat_Add();
            if (journalItems.get(ItemID).IsNew == 1) {
                Common_Journal.getInstance().Add(journalItems.get(ItemID), 1.0);
            } else {
                int posID = Common_Journal.getInstance().IsInNew(journalItems.get(ItemID));
                if (posID != -1) {
                    // posID indexes the journal's new list, so the line is taken from that list.
                    JournalDetail pos = Common_Journal.getInstance().get_NewJournal().get(posID);
                    pos.Qty++;
                    // Prices are recomputed from unit prices, not added up. With Qty 2, PriceVK
                    // 3.50 and EKPrice 2.00, the line becomes Qty 3, brutto 10.50 and netto 6.00.
                    pos.PriceBrutto = pos.PriceVK * pos.Qty;
                    pos.PriceNetto = pos.EKPrice * pos.Qty;
                } else {
                    Common_Journal.getInstance().Add(journalItems.get(ItemID), 1.0);
                }
            }

            // Only the new lines are shown after the change.
            loadJournal(false, false);
        } else if ((journalItems.get(ItemID).IsAddPrcLst == 1) && (journalItems.get(ItemID).UseFlag < 10) && (journalItems.get(ItemID).IsNew == 1)) {
            Intent prcLstIntent = new Intent(this, PrcLst_Tab.class);
            prcLstIntent.putExtra("BA_PrcLstID", "");
            prcLstIntent.putExtra("BA_PrcLstTyp", "");
            prcLstIntent.putExtra("AddPrcLstID", journalItems.get(ItemID).MandantID + "|" + journalItems.get(ItemID).PriceLstID);
            prcLstIntent.putExtra("AddPrcLstID_CloseDat", journalItems.get(ItemID).sqlCloseDat);
            prcLstIntent.putExtra("AddPrcLstID_CourseMenu", journalItems.get(ItemID).CourseMenu);
            prcLstIntent.putExtra("START", "PRCLST"); // WICHTIG !!!
            startActivity(prcLstIntent);
        } else {
            _Player.Bad_Login();
        }
    }

    protected void List_Del(int ItemID) {
        Log.v(TAG, "List_Del - " + ItemID);

        // Only pending lines can be reduced; old lines are left as they are without any feedback.
        if (journalItems.get(ItemID).IsNew == 1) {
            _Player.Mat_Sub();
            Common_Journal.getInstance().Sub(journalItems.get(ItemID));
            loadJournal(false, false);
        }
    }

    /**
     * Replaces the list with one row whose material name is the text. journalItems is not touched,
     * so it still holds the last loaded lines.
     */
    public void listMessage(String msg) {
        Log.v(TAG, "List_Message - msg: " + msg);
        ArrayList<JournalDetail> journalDetails = new ArrayList<>();
        JournalDetail journalDetail = new JournalDetail();
        journalDetail.MaterialName = msg;
        journalDetails.add(journalDetail);

        journalListView.setOnItemClickListener(null);

        isListViewMsg = true;
        Table_ViewAdapter tlva = new Table_ViewAdapter(this, journalDetails, true);
        journalListView.setAdapter(tlva);
        tlva.notifyDataSetChanged();
    }

    private void CallPrcLstScreen() {
        Log.v(TAG, "CallPrcLstScreen");

        // The timer fires once after 500 ms and cancels itself in its task. StartPrcLstScreen
        // therefore runs on the timer's thread, not the UI thread.
        timerPLCScreen = new Timer();
        timerPLCScreen.schedule(new TimerTask() {
            @Override
            public void run() {
                timerPLCScreen.cancel();
                StartPrcLstScreen();
            }
        }, 500);
    }

    private void StartPrcLstScreen() {
        Log.d(TAG, "=========================================================================");
        Log.v(TAG, "StartPrcLstScreen");
        Log.d(TAG, "=========================================================================");
        Intent prcLstIntent = new Intent(this, PrcLst_Tab.class);
        // Empty add-list values and an empty START open the price list for plain ordering. The SZ
        // and PRCLST starts are used only from List_AddToPos and List_Add.
        prcLstIntent.putExtra("AddPrcLstID", "");
        prcLstIntent.putExtra("AddPrcLstID_CloseDat", "");
        prcLstIntent.putExtra("AddPrcLstID_CourseMenu", 0);
        prcLstIntent.putExtra("START", ""); // WICHTIG !!!
        startActivity(prcLstIntent);
    }

    /**
     * Splits the amount among 1 to 20 payers. For a value above 1 the shown sum is _PaySum
     * divided by the count. For example, 40.00 / 4 = 10.00. A value of 1 or Cancel
     * restores the normal totals, and DivPayer stays 0.
     */
    private void DivPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View Dialog_Numberpicker = layoutInflater.inflate(R.layout.number_pref, null);

        builder.setTitle("Betrag teilen");
        builder.setMessage(String.format("%.2f", _PaySum));

        builder.setView(Dialog_Numberpicker);

        final NumberPicker np = Dialog_Numberpicker.findViewById(R.id.num_pref_NumPicker);
        // The range is 1 to 20 without wrapping, so scrolling past 20 does not jump back to 1.
        np.setMinValue(1);
        np.setMaxValue(20);
        np.setWrapSelectorWheel(false);

        DivPayer = 0;

        builder.setPositiveButton("Done", (dialog, which) -> {
            int y = np.getValue();
            Log.i(TAG, "onClick: " + y);

            DivPayer = 0;

            if (y > 1) {
                DivPayer = y;
                // The split share is formatted with two decimals, so 35.00 for 3 payers shows
                // 35.00 / 3 = and 11.67.
                double DivPay = _PaySum / y;
                txBigSumme.setText("€ " + String.format("%.2f", _PaySum) + " / " + y + " =");
                txMinSumme.setText("€ " + String.format("%.2f", DivPay));
            } else {
                showUndividedSums();
            }
        });

        builder.setNegativeButton("Cancel", ((dialog, which) -> showUndividedSums()));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /** The normal totals: all lines, and the new lines' part when there is one. */
    private void showUndividedSums() {
        txBigSumme.setText("€ " + String.format("%.2f", _PaySum));
        if (_PayNew != 0)
            txMinSumme.setText("€ " + String.format("%.2f", _PayNew));
        else
            txMinSumme.setText("");
    }

    /**
     * The info receipt item shows only when the table setting is on, the table has not been moved
     * to a new name, and a printer exists. Booking and cancellation items are hidden when the user
     * lacks the right. These items are only ever hidden here, never shown again.
     */
    private void setMenuOptions(boolean IsToNewTable) {
        MenuItem miInfoBon = _menu.findItem(R.id.menu_table_infobon);

        if (Common_Settings.getInstance().getTischInfobon() && !IsToNewTable) {
            Printer cPrinterWelcome = Printer.getInstance();
            if (cPrinterWelcome.hasPrinter())
                miInfoBon.setVisible(true);
            else
                miInfoBon.setVisible(false);
        } else {
            miInfoBon.setVisible(false);
        }

        // check Buchungsart erlaubt
        if (!Common_User.getInstance().AllowBA()) {
            MenuItem miBA = _menu.findItem(R.id.menu_table_ba);
            miBA.setVisible(false);
        }

        // check Storno erlaubt
        if (!Common_User.getInstance().AllowStorno()) {
            MenuItem miStorno = _menu.findItem(R.id.menu_table_storno);
            miStorno.setVisible(false);
        }

        if (IsToNewTable) {
            MenuItem miNewTable = _menu.findItem(R.id.menu_table_newtable);
            miNewTable.setVisible(false);
        }
    }

    @Override
    public void onFinishDialog(String msg, @Nullable Bundle paras) {
        Log.i(TAG, "onFinishDialog - " + msg);

        // The characters ', |, # and $ are removed. The pipe is the field separator in server
        // messages such as X_JOURNAL.
        String newValue = msg.replace("'", "").replace("|", "").replace("#", "").replace("$", "");

        // A name longer than 30 characters is cut to its first 29: a 35-character name keeps 29,
        // while a 30-character name stays whole.
        if (newValue.length() > 30) {
            newValue = newValue.substring(0, 29);
        }

        if (!newValue.isEmpty()) {
            // The move runs only when LocalID, PlaceID or PersID is empty; otherwise the entered
            // name is ignored.
            if (Common_Local.getInstance().LPPHolder.LocalID.isEmpty() ||
                    Common_Local.getInstance().LPPHolder.PlaceID.isEmpty() ||
                    Common_Local.getInstance().LPPHolder.PersID.isEmpty()) {
                // The current holder and the split journals are sent first, while they still
                // describe the old table. Only then is the holder changed to the new name and the
                // journal cleared.
                app2TCPComm.rfc().dataCore.sendSplitJournalToServer(NEWTABLE, Common_Local.getInstance().LPPHolder, Common_Journal.getInstance().getSplitJournals(), newValue);
                Common_Local.setToNewTable(Common_Local.getInstance().LPPHolder, newValue);

                Common_Journal.getInstance().Clear();
                Common_Local.getInstance().IsToNewTable = true;

                // The new-table item is hidden now that the move is done, and the header and list
                // are redrawn for the new table.
                setMenuOptions(true);
                setUI_BA();

                loadJournal(true, false);
            }
        }
    }

}
