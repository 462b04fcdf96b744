/*
 * Takes orders for one table or booking. Active price lists appear as tabs, and their groups and
 * materials are shown by a fragment held in PrcLstCrtls. The order lines appear in a list below,
 * fed by PrcLstViewModel LiveData. Tapping materials runs Material_Add/Material_Sub, which change
 * the Common_Journal singleton and call loadJournal to redraw. The send, cash and pay menu items
 * push the journal to the server through TCP2App's dataCore. A chain of result launchers opens
 * follow-up screens (supplements, confirmation, payment choice, tip input); they share ListSZ,
 * DivPayer and isFromScreen, the last of which stops onPostResume from rebuilding the tabs after
 * such a return. PrcLstGestureHandler turns swipes into group or price-list navigation, a double
 * tap on the list flips the split between list and grid, and dragging reorders new journal lines.
 */
package at.solsavio.activity.prclst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import at.solsavio.R;
import at.solsavio.activity.ba.BA;
import at.solsavio.activity.ci_pointer.CI;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.info.MsgBoxActivity;
import at.solsavio.activity.supplements.Supplements_Tab;
import at.solsavio.activity.sz.SZ;
import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.activity.table.Table_ViewAdapter;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.b_adds.lvDragADropObject;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.enums.enumJournal;
import at.solsavio.enums.enumMsgType;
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
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.tools.Tools;
import at.solsavio.tools.WaitCheck;

import com.google.android.material.tabs.TabLayout;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects app2TCPComm and hiltActivity during super.onCreate, so neither may be used in
 * onCreate before that call. The class also acts as View.OnClickListener (sum fields open the
 * split dialog) and EditBox.TxtListener (dialog input comes back through onFinishDialog).
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class PrcLst_Tab extends Hilt_PrcLst_Tab
        implements View.OnClickListener, EditBox.TxtListener {

    private final static String _TAG = PrcLst_Tab.class.getSimpleName();
    /**
     * Static guard that loadPrcLst and setPrcLst raise while they add or select tabs in code.
     * onTabSelected skips its setPrcLst call while the guard is set, so selecting a tab from
     * setPrcLst does not re-enter setPrcLst. Because it is static, every PrcLst_Tab instance
     * shares it, including the nested one List_Add can start.
     */
    static boolean IsRunning = false;
    @Inject
    TCP2App app2TCPComm;
    /**
     * Fed every touch from dispatchTouchEvent; created in onCreate, so touches before that point
     * would find it null.
     */
    protected PrcLstGestureHandler gestureHandler;
    protected List<String> listCourseMenus;
    @Inject
    HiltActivity hiltActivity;
    /**
     * Holds the tabs' price lists in tab order, rebuilt by loadPrcLst. navigatePrcLst indexes into
     * it to move left or right. setPrcLst returns early while it is empty.
     */
    protected ArrayList<PrcLstDetail> listActivePricelist = new ArrayList<>();
    protected ArrayList<PrcLstMatDetail> listActionPrcLstMaterials = new ArrayList<>();
    private final PrcLst_Tab _this = this;
    private PrcLstCrtls prcLstCrtls;
    private PrcLstViewModel viewModel;
    private GestureDetector listGestureDetector;
    /**
     * Last list posted by the view model's journal LiveData. The positions passed to List_Add,
     * List_Del and the list adapter index into this list, so it must match what the list view
     * currently shows.
     */
    private ArrayList<JournalDetail> journalDetails;
    private String SZText;
    /**
     * Supplement values returned by Supplements_Tab, kept in a field so the answer from the
     * follow-up confirmation screen can still apply the same values.
     */
    private ArrayList<String> ListSZ;
    /**
     * Set by each result callback that returns from a launched screen and read once in
     * onPostResume. While true, the tabs are not rebuilt and the user's current price-list
     * selection survives the return. onPostResume clears it again.
     */
    private boolean isFromScreen = false;
    private final WaitCheck waitCheck = new WaitCheck();
    // Gesten/Touch
    private boolean screenHeightInverted = false;
    /**
     * Chosen from the intent's "START" extra in onCreate. onPostResume acts on ADD_PRCLST and
     * SUPPLEMENT once each, then resets the flag to NORMAL so a later resume behaves normally.
     */
    protected eStartFlag _startFlag = eStartFlag.NORMAL;
    protected int _counter = 0;
    /**
     * Gross sum of the whole journal (ListType.ALL), refreshed by every loadJournal. DivPay shows
     * it as the dialog message.
     */
    private double _PaySum;
    /**
     * Number of payers when a bill is split; 0 or 1 means no split. Above 1, loadJournal shows the
     * per-payer share. Each successful tip result counts it down: 3 becomes 2, then 2 becomes 1,
     * which is reset to 0.
     */
    private int DivPayer = 0;
    /**
     * Registered only when PrcLst_SofortCalc is on, in onResume, and removed under the same
     * condition in onPause. The message type is read from the StatusMessage singleton, not from
     * the string that was passed in.
     */
    StatusMessageListener statusMessageListener =
            s -> {
                if (s.isEmpty()) return;

                runOnUiThread(
                        () -> {
                            if (s.isEmpty()) return;
                            this.runOnUiThread(
                                    () -> {
                                        Log.i(_TAG, "statusMessageListener - onChanged - " + s);
                                        StatusMessage statusMessage = StatusMessage.getInstance();
                                        // A missing type counts as 0. Types at or above ToastMsg
                                        // show a long toast; lower types replace the order list
                                        // with a single text line through listMessage.
                                        int msgType = statusMessage.getType() != null ? statusMessage.getType() : 0;
                                        if (msgType >= enumMsgType.ToastMsg.getType())
                                            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                                        else listMessage(s);
                                    });
                        });
            };
    /**
     * Reacts to ScreenAction events only while the activity is between onResume and onPause. Work
     * is posted to the UI thread because the events may arrive from another thread.
     */
    ScreenActionListener screenActionListener =
            screen -> {
                if (screen == null) return;

                this.runOnUiThread(
                        () -> {
                            Log.i(_TAG, "screenActionListener - onScreenChanged - " + screen.name());
                            switch (screen) {
                                // All three actions drop the current booking and payment data
                                // first. Then, unless Local_Last is set, the activity closes;
                                // otherwise it stays and requests a fresh journal load from the
                                // server.
                                case MSG_RECH, EXIT, REFRESH_DATA -> {
                                    Common_Buchung.getInstance().clearALL();
                                    Common_PayData.getInstance().Clear();
                                    // bei Tischerfassung und Senden zu Kassa bei Ende zum Betrieb
                                    // zurückkehren!
                                    if (!Common_Settings.getInstance().isLocal_Last()) finish();
                                    else
                                        app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.LOAD);
                                }
                                // Reloads the journal through the view model with server=true,
                                // without the pay-mode flag.
                                case TABLE_START -> loadJournal(true, false);
                            }
                        });
            };
    TabLayout.OnTabSelectedListener PrcLstTabListener =
            new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The bold or normal style is applied before the IsRunning check, so tabs
                    // selected in code by setPrcLst are styled too.
                    updateTabAppearance(tab, true);
                    if (!IsRunning) {
                        Log.i(_TAG, "onTabSelected: ");
                        PrcLstDetail prclst = (PrcLstDetail) tab.getTag();
                        if (prclst != null) {
                            // Storing the tapped list in Common_Buchung first lets other screens
                            // reading CurrentPrcLstID see the user's choice before setPrcLst loads
                            // its groups.
                            Common_Buchung.getInstance().CurrentPrcLstID = prclst.PrcLstID;
                            setPrcLst(prclst.PrcLstID, "");
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabAppearance(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    updateTabAppearance(tab, true);
                }
            };
    /**
     * Enabled permanently, so it always consumes the back press. The activity closes only when the
     * new-journal list is empty; with unsent lines, back does nothing.
     */
    OnBackPressedCallback BackPressed =
            new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    Log.i(_TAG, "onBackPressed");
                    if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                        _Player.ButtonClick();

                        // Before closing, the booking's current price list and group are reset to
                        // the last shown list and that list's MemoryGroupID. If no list matches
                        // LastPrcLstID, the values stay unchanged.
                        PrcLstDetail _PrcLst =
                                Common_PrcLst.getInstance().getPrcLst(Common_Variable.getInstance().LastPrcLstID);
                        if (_PrcLst != null) {
                            Common_Buchung.getInstance().CurrentPrcLstID = _PrcLst.PrcLstID;
                            Common_Buchung.getInstance().CurrentPrcLstGrp = _PrcLst.MemoryGroupID;
                        }
                        finish();
                    }
                }
            };
    /**
     * Handles the return from Supplements_Tab. With non-empty "SZ_Values", it checks the last
     * journal material. If its Qty is 2 or more, a confirmation screen asks whether the
     * supplements apply to every unit; for example, Qty 3 asks "Für alle 3 x name gleich?".
     * Otherwise the values are added at once with the all-units flag true.
     */
    ActivityResultLauncher<Intent> supplementsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            isFromScreen = true;
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                Bundle bundleAnswer = data != null ? result.getData().getExtras() : null;
                                if (bundleAnswer != null) {
                                    ListSZ = bundleAnswer.getStringArrayList("SZ_Values");
                                    if (ListSZ != null && !ListSZ.isEmpty()) {
                                        JournalDetail _JDMat = Common_Journal.getInstance().Last_JDMat();
                                        // A single unit needs no question, so it is handled like
                                        // "no material" and the supplements go straight to the
                                        // view model.
                                        if (_JDMat != null && _JDMat.Qty < 2) {
                                            _JDMat = null;
                                        }
                                        if (_JDMat != null) {
                                            Intent intent = new Intent(_this, MsgBoxActivity.class);
                                            intent.putExtra("INFO_TITLE", "Zusatz");
                                            intent.putExtra("INFO_TEXT", "F\u00fcr alle \n" + (int) _JDMat.Qty + " x " + _JDMat.MaterialName
                                                    + "\n gleich?");
                                            SZ_Supplements_MsgActivityResultLauncher.launch(intent);
                                            // Returning here leaves the UseFlag check to
                                            // SZ_Supplements_MsgActivityResultLauncher, which runs
                                            // it after the user has answered.
                                            return;
                                        } else {
                                            viewModel.addSupplements(ListSZ, true);
                                        }
                                    }
                                }
                                // UseFlag 10 is set when this activity was opened only to add
                                // supplements or an additional price list. The screen then closes
                                // after the supplements step, even when no values came back.
                                if (Common_Buchung.getInstance().UseFlag == 10) {
                                    finish();
                                }
                            }
                        }
                    });
    ActivityResultLauncher<Intent> SZ_Supplements_MsgActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            Log.i(_TAG, "onActivityResult- Back-lunch - SZ_Supplements_Msg - " + result.getResultCode());
                            isFromScreen = true;
                            // RESULT_OK from the confirmation means the supplements apply to all
                            // units; any other result, including back, passes false.
                            viewModel.addSupplements(ListSZ, result.getResultCode() == Activity.RESULT_OK);
                            if (Common_Buchung.getInstance().UseFlag == 10) {
                                finish();
                            }
                        }
                    });
    /**
     * Return from the SZ screen started with Typ.ADD. A returned "SZ_Text" is added through the
     * view model as an ADD entry. A missing key gives an empty string, which is still passed on.
     */
    ActivityResultLauncher<Intent> szAddsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            Log.i(_TAG, "onActivityResult - Back-lunch - SZ_Adss - " + result.getResultCode());
                            isFromScreen = true;
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Bundle bundleAnswer = result.getData() != null ? result.getData().getExtras() : null;
                                if (bundleAnswer != null) {
                                    SZText = bundleAnswer.getString("SZ_Text", "");
                                    viewModel.addSZ(SZText, SZ_Detail.Typ.ADD, true);
                                }
                            }
                        }
                    });
    /**
     * Return from the CI pointer screen started for KASSAPAY. With extras, "C_ID" and "C_Text"
     * replace the payment; each missing key keeps the current value. Without extras, the payment
     * becomes "BAR"/"Bar". Either way the tip screen opens next; a cancelled choice clears all
     * payment data instead.
     */
    ActivityResultLauncher<Intent> ZAActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            Log.i(_TAG, "onActivityResult - Back-lunch - ZA - " + result.getResultCode());
                            isFromScreen = true;
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Bundle bundleAnswer = result.getData() != null ? result.getData().getExtras() : null;
                                if (bundleAnswer != null) {
                                    Common_PayData.getInstance()
                                            .setPay(
                                                    bundleAnswer.getString("C_ID", Common_PayData.getInstance().getPayID()),
                                                    bundleAnswer.getString("C_Text", Common_PayData.getInstance().getPayName()));
                                } else {
                                    Common_PayData.getInstance().setPay("BAR", "Bar");
                                }
                                Intent intent = new Intent(_this, TIP_Input.class);
                                ZA_TIPActivityResultLauncher.launch(intent);
                            } else Common_PayData.getInstance().Clear();
                        }
                    });
    /**
     * Return from TIP_Input, opened either after the payment choice or directly when a pay
     * terminal is active. A successful result counts one payer of a split as done, then shows a
     * waiting line in the order list until the server answers.
     */
    ActivityResultLauncher<Intent> ZA_TIPActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            Log.i(_TAG, "onActivityResult - Back-lunch - ZA_TIP - " + result.getResultCode());
                            isFromScreen = true;
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                if (DivPayer > 1) DivPayer--;
                                // DivPayer 2 becomes 1 here and then 0, because one remaining
                                // payer is no split. DivPayer 3 becomes 2 and stays.
                                if (DivPayer < 2) DivPayer = 0;
                                int answer = -1;
                                Bundle bundleAnswer = result.getData() != null ? result.getData().getExtras() : null;
                                if (bundleAnswer != null) {
                                    // The checks run in order and each later one overwrites the
                                    // answer, so Coupon beats CashPart, which beats Tip. For
                                    // example, Tip 2.0 with CashPart 5.0 gives 1. Tip alone gives
                                    // 0 and so shows the wait-for-bill message.
                                    if (bundleAnswer.getDouble("Tip", 0) != 0) answer = 0;
                                    if (bundleAnswer.getDouble("CashPart", 0) != 0) answer = 1;
                                    if (bundleAnswer.getDouble("Coupon", 0) != 0) answer = 2;
                                }
                                // A cash part or coupon clears the payment ID and shows the
                                // wait-for-data message instead of the wait-for-bill one.
                                if (answer > 0) {
                                    Common_PayData.getInstance().ClearPayID();
                                    listMessage(getResources().getString(R.string.msg_waitdata));
                                } else {
                                    listMessage(getResources().getString(R.string.msg_waitbill));
                                }
                            }
                        }
                    });
    /**
     * Return from BA. When it succeeded and the booking's BA price list has ConvertPos set, the
     * journal is sent with BACHANGE while a send message fills the list. In every other case the
     * journal is just reloaded from the server.
     */
    public ActivityResultLauncher<Intent> baLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            Log.i(_TAG, "onActivityResult - BA - " + result.getResultCode());
                            if (result.getResultCode() == Activity.RESULT_OK
                                    && Common_Buchung.getInstance().getBA_PrcLst() != null
                                    && Common_Buchung.getInstance().getBA_PrcLst().ConvertPos) {
                                waitCheck.notwaiting();
                                listMessage(getResources().getString(R.string.msg_senddata));
                                app2TCPComm
                                        .rfc()
                                        .dataCore
                                        .sendJournalToServer(enumJournal.BACHANGE);
                            } else loadJournal(true, false);
                        }
                    });
    /**
     * Starts a drag only for lines that are new and not add-materials; all other lines return
     * false and are not dragged. The lvDragADropObject travels as the drag's local state, and
     * PrcLstDragListener reads it on drop. It is attached only when SofortCalc is off.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    JournalDetail journalDetail = (JournalDetail) parent.getItemAtPosition(position);
                    // Item is draggable only if it is new
                    if (journalDetail.IsNew == 1 && journalDetail.IsAddMaterial == 0) {
                        lvDragADropObject shadow = new lvDragADropObject(view, journalDetail, position);
                        // The ClipData is empty because the drop handler only uses the local
                        // state. Local state is available only to listeners inside this same
                        // activity.
                        view.startDragAndDrop(
                                ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), shadow, 0);
                        Log.i(_TAG, "onItemLongClick - " + journalDetail.MaterialName);
                        return true;
                    }
                    return false;
                }
            };
    AdapterView.OnItemClickListener myOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i(_TAG, "onItemClick");
                }
            };

    protected MyPlayer _Player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(_TAG, "onCreate");
        Tools.setScreen(
                this,
                false,
                Common_Local.getInstance().LPPHolder.Complete_Name);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.prclst_tab);

        viewModel = new ViewModelProvider(this).get(PrcLstViewModel.class);

        prcLstCrtls = new PrcLstCrtls(this);

        prcLstCrtls.tabLayoutPricelist.addOnTabSelectedListener(PrcLstTabListener);

        // A configured PrcLst_Height overrides the tab strip height. A value of 0 keeps the
        // layout's height and copies it into the fragment's iTabHeight instead.
        int prcHeight = Common_Settings.getInstance().getPrcLst_Height();
        if (prcHeight != 0)
            prcLstCrtls.tabLayoutPricelist.getLayoutParams().height =
                    Common_Settings.getInstance().getPrcLst_Height();
        else
            prcLstCrtls._fragment.iTabHeight = prcLstCrtls.tabLayoutPricelist.getLayoutParams().height;
        // Course names for the course-menu dialog. The selected index is stored as CourseMenu, and
        // index 0 restores the normal action-bar title.
        listCourseMenus = Arrays.asList(getResources().getStringArray(R.array.CourseMenu));

        listActivePricelist = new ArrayList<>();
        listActionPrcLstMaterials = new ArrayList<>();

        // Every new instance starts with UseFlag 1 and no rebooking date; the extras below may
        // then set a date and the start mode.
        Common_Buchung.getInstance().UseFlag = 1;
        Common_Buchung.getInstance().UseDate = 0;

        _Player = new MyPlayer(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            Common_Buchung.getInstance().AddPrcLstID = bundle.getString("AddPrcLstID", "");
            // The close date from "AddPrcLstID_CloseDat" becomes UseDate. List_Add fills it from a
            // journal line's sqlCloseDat. A non-zero UseDate makes onPostResume call setPrcLst
            // with empty arguments instead of the last saved list.
            Common_Buchung.getInstance().UseDate = DateDataFormat.getSQLDateTimeMilFormattedLong(bundle.getString("AddPrcLstID_CloseDat", ""));
            Common_Buchung.getInstance().CourseMenu = bundle.getInt("AddPrcLstID_CourseMenu", 0);
            // Only "PRCLST" and "SZ" change the start mode. An empty or unknown "START" value
            // leaves NORMAL.
            if (bundle.getString("START", "").isEmpty()) _startFlag = eStartFlag.NORMAL;
            else if (bundle.getString("START", "").equals("PRCLST")) _startFlag = eStartFlag.ADD_PRCLST;
                // Service Zusatz
            else if (bundle.getString("START", "").equals("SZ")) {
                _startFlag = eStartFlag.SUPPLEMENT;
            }
        } else {
            Common_Buchung.getInstance().AddPrcLstID = ""; // Merker Nachbuchen
            Common_Buchung.getInstance().UseDate = 0; // Merker Nachbuchen
            Common_Buchung.getInstance().CourseMenu = 0;
            _startFlag = eStartFlag.NORMAL;
        }
        // From* are cleared so that only a later Mat_with_AddPrcLst call can make onPostResume
        // return to the list and group the user came from.
        Common_Buchung.getInstance().FromPrcLstID = "";
        Common_Buchung.getInstance().FromPrcLstGrp = "";

        // Keeps the newest order line in view whenever the adapter adds rows.
        prcLstCrtls.orderListview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        if (!Common_Settings.getInstance().isPrcLst_SofortCalc())
            prcLstCrtls.orderListview.setOnItemLongClickListener(myOnItemLongClickListener);
        prcLstCrtls.orderListview.setOnItemClickListener(myOnItemClickListener);

        // A double tap on the order list toggles the height split. The touch listener returns
        // false, so the list still scrolls and receives clicks and long clicks.
        listGestureDetector =
                new GestureDetector(
                        this,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                screenHeightInverted = !screenHeightInverted;
                                setScreenHeight(screenHeightInverted);
                                return true;
                            }
                        });
        prcLstCrtls.orderListview.setOnTouchListener(
                (v, event) -> {
                    listGestureDetector.onTouchEvent(event);
                    return false;
                });

        gestureHandler = new PrcLstGestureHandler();

        prcLstCrtls.orderListview.setOnDragListener(new PrcLstDragListener());

        // Every journal update builds a new adapter on the posted list and jumps to its last row,
        // so newly added materials are visible.
        viewModel
                .getJournalDetails()
                .observe(
                        this,
                        journalDetailsList -> {
                            this.journalDetails = journalDetailsList;
                            Table_ViewAdapter adapter = new Table_ViewAdapter(this, this.journalDetails, true);
                            prcLstCrtls.orderListview.setAdapter(adapter);
                            prcLstCrtls.orderListview.setSelection(adapter.getCount() - 1);
                            adapter.notifyDataSetChanged();
                        });

        // The view model's total and minimum sums go straight to the two sum texts. loadJournal
        // can overwrite them with split-bill text when DivPayer is above 1.
        viewModel.getTotalSum().observe(this, sum -> prcLstCrtls.setBigText(sum));

        viewModel.getMinSumme().observe(this, minSum -> prcLstCrtls.setMinText(minSum));

        this.getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onStart() {
        Log.i(_TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(_TAG, "onResume");
        super.onResume();
        // The status listener is added only when SofortCalc is on, the same condition onPause uses
        // to remove it, so additions and removals stay paired.
        ScreenAction.getInstance().addListener(screenActionListener);
        if (Common_Settings.getInstance().isPrcLst_SofortCalc())
            StatusMessage.getInstance().addListener(statusMessageListener);
    }

    @Override
    protected void onPostResume() {
        Log.i(_TAG, "onPostResume");
        super.onPostResume();
        // The tabs are rebuilt on a fresh start but not after a launched screen returns, because
        // isFromScreen is still true at this point.
        if (!isFromScreen) loadPrcLst();

        try {
            // setScreenHeight also calls loadJournal when the order list is shown, so sums are
            // redrawn on every resume.
            setScreenHeight(false);

            switch (_startFlag) {
                // Order of preference: return to the origin list from Mat_with_AddPrcLst; else, if
                // an AddPrcLstID is still set, only clear it; else, without a rebooking date, the
                // last list saved in settings; else, with a date, setPrcLst with empty arguments.
                case NORMAL -> {
                    if (!Common_Buchung.getInstance().FromPrcLstID.isEmpty())
                        setPrcLst(
                                Common_Buchung.getInstance().FromPrcLstID,
                                Common_Buchung.getInstance().FromPrcLstGrp);
                    else if (!Common_Buchung.getInstance().AddPrcLstID.isEmpty())
                        Common_Buchung.getInstance().AddPrcLstID = ""; // Merker Nachbuchen
                    else if (Common_Buchung.getInstance().UseDate == 0) {
                        if (!Common_Settings.getInstance().getLastPrcLst().isEmpty())
                            setPrcLst(
                                    Common_Settings.getInstance().getLastPrcLst(),
                                    Common_Settings.getInstance().getLastPrcLstGrp());
                    } else setPrcLst("", ""); // Nachbuchen
                    Common_Buchung.getInstance().FromPrcLstID = "";
                }
                // One-shot path for a nested instance: it prefers the AddPrcLst of the list shown
                // last, else the ID from the intent. UseFlag 10 then makes later result callbacks
                // close this activity.
                case ADD_PRCLST -> {
                    _startFlag = eStartFlag.NORMAL;
                    PrcLstDetail _PrcLst =
                            Common_PrcLst.getInstance().getPrcLst(Common_Variable.getInstance().LastPrcLstID);
                    if (_PrcLst != null) {
                        if (!_PrcLst.AddPrcLst.isEmpty()) setPrcLst(_PrcLst.AddPrcLst, "");
                        else setPrcLst(Common_Buchung.getInstance().AddPrcLstID, "");
                    }
                    else setPrcLst(Common_Buchung.getInstance().AddPrcLstID, "");

                    Common_Buchung.getInstance().AddPrcLstID = ""; // Merker Nachbuchen
                    Common_Buchung.getInstance().UseFlag = 10;
                }
            }
        } catch (Exception E) {
            Log.e(_TAG, "onResume", E);
        }
        isFromScreen = false;

        try {
            // One-shot path for supplement-only starts. It opens Supplements_Tab at once, and
            // UseFlag 10 makes supplementsLauncher's callback close this activity after the
            // supplements step.
            if (_startFlag == eStartFlag.SUPPLEMENT) {
                _startFlag = eStartFlag.NORMAL;
                Common_Buchung.getInstance().AddPrcLstID = ""; // Merker (Service-) Zusatz
                Common_Buchung.getInstance().UseFlag = 10; // PrcLstAdd_Tab wird direkt beendet!!!
                Intent intent = new Intent(this, Supplements_Tab.class);
                intent.putExtra("SZ_TYP", SZ_Detail.Typ.SUPPLEMENT);
                supplementsLauncher.launch(intent);
            }
        } catch (Exception E) {
            Log.e(_TAG, "onPostResume", E);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.i(_TAG, "onPause");
        super.onPause();
        ScreenAction.getInstance().removeListener(screenActionListener);
        if (Common_Settings.getInstance().isPrcLst_SofortCalc())
            StatusMessage.getInstance().removeListener(statusMessageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture handler before the views; its return value is ignored,
        // so normal dispatch always continues.
        gestureHandler.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SofortCalc mode uses its own menu resource; the menu is built through this method.
        if (Common_Settings.getInstance().isPrcLst_SofortCalc())
            getMenuInflater().inflate(R.menu.menu_prclst_speedclose, menu);
        else getMenuInflater().inflate(R.menu.menu_prclst, menu);

        // With the receipt hidden, the order list is collapsed to zero height so the grid takes
        // the space; setScreenHeight applies the same rule on resume.
        if (!Common_Settings.getInstance().isPrcLst_ShowBon()) {
            prcLstCrtls.orderListview.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = prcLstCrtls.orderListview.getLayoutParams();
            layoutParams.height = 0;
            prcLstCrtls.orderListview.setLayoutParams(layoutParams);
        }
        Tools.tintMenu(menu, Tools.getToolbarTextColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(_TAG, "onOptionsItemSelected - " + item.getItemId());

        _Player.ButtonClick();
        switch (item.getItemId()) {
            // In SofortCalc mode, home and the table item close the screen only when no new lines
            // are pending. Otherwise they always close.
            case android.R.id.home, R.id.menu_prclst_table -> {
                if (Common_Settings.getInstance().isPrcLst_SofortCalc()) {
                    if (Common_Journal.getInstance().get_NewJournal().isEmpty()) finish();
                } else {
                    finish();
                }
            }
            // With pending new lines, the journal is sent with EXIT, or with CLOSE when Auto_Close
            // is set. A wait text fills the list until the server's answer arrives through the
            // listeners. Nothing is sent unless waitCheck.notwaiting() returns true. Without new
            // lines, the screen closes, or reloads when Local_Last is set.
            case R.id.menu_prclst_send -> {
                if (!Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                    if (waitCheck.notwaiting()) {
                        _Player.Mat_Add();
                        enumJournal _journal = enumJournal.EXIT;
                        String _msg = "Bitte warte ...";
                        if (Common_Settings.getInstance().isAuto_Close()) {
                            _journal = enumJournal.CLOSE;
                            _msg = "Warte auf Rechnung ...";
                        }
                        listMessage(_msg);
                        app2TCPComm.rfc().dataCore.sendJournalToServer(_journal);
                    }
                } else {
                    if (!Common_Settings.getInstance().isLocal_Last()) finish();
                    else loadJournal(true, false);
                }
            }
            case R.id.menu_prclst_ba -> {
                Intent czinetIntent = new Intent(this, BA.class);
                baLauncher.launch(czinetIntent);
            }
            // BA data is cleared first. Without the close question, an empty journal just closes
            // or reloads. Otherwise the journal is refreshed locally in pay mode and then sent
            // with CLOSE.
            case R.id.menu_prclst_cash -> {
                Common_Buchung.getInstance().clearBA();
                if (!Common_Settings.getInstance().isClose_Question()) {
                    if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).size() == 0) {
                        if (!Common_Settings.getInstance().isLocal_Last()) finish();
                        else loadJournal(true, false);
                    } else {
                        if (waitCheck.notwaiting()) {
                            loadJournal(false, true);
                            app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.CLOSE);
                        }
                    }
                } else {
                    final Dialog alert = new Dialog(this);

                    alert.setContentView(R.layout.msgbox);
                    alert.setTitle(getResources().getText(R.string.msg_title_tableclose));
                    TextView vBoxText = alert.findViewById(R.id.msgbox_tx_Text);
                    vBoxText.setText(getResources().getText(R.string.msg_title_tableclose_quest));
                    TextView bNo = alert.findViewById(R.id.msgbox_tx_No);
                    TextView bYes = alert.findViewById(R.id.msgbox_tx_Yes);
                    bNo.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                }
                            });
                    // Confirming the question calls waitCheck.notwaiting() without using its
                    // result and sends CLOSE even when the journal is empty.
                    bYes.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    waitCheck.notwaiting();
                                    loadJournal(false, true);
                                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.CLOSE);
                                }
                            });
                    alert.show();
                }
            }
            case R.id.menu_prclst_coursemenu -> {
                // The chosen index becomes the booking's CourseMenu. The action-bar title shows
                // the course name, or the place name again for index 0.
                final CharSequence[] dialogspeise = listCourseMenus.toArray(new CharSequence[listCourseMenus.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getText(R.string.msg_title_coursemenu));
                builder.setItems(
                        dialogspeise,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Common_Buchung.getInstance().CourseMenu = which;
                                if (getSupportActionBar() != null) {
                                    if (which == 0)
                                        getSupportActionBar()
                                                .setTitle(Common_Local.getInstance().LPPHolder.Complete_Name);
                                    else getSupportActionBar().setTitle(listCourseMenus.get(which));
                                }
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            // With an active pay terminal, TIP_Input opens directly with the current DivPayer.
            // Otherwise the payment method is chosen first through CI, and
            // ZAActivityResultLauncher then chains to TIP_Input.
            case R.id.menu_prclst_za -> {
                if (waitCheck.notwaiting()) {
                    Common_Buchung.getInstance().clearBA();
                    if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).size() == 0) {
                        if (!Common_Settings.getInstance().isLocal_Last()) finish();
                        else loadJournal(true, false);
                    } else {
                        if (Common_PayTerminal.getInstance().getAktiv()) {
                            Intent intent = new Intent(this, TIP_Input.class);
                            intent.putExtra("DivPayer", DivPayer);
                            ZA_TIPActivityResultLauncher.launch(intent);
                        } else {
                            Intent intent = new Intent(this, CI.class);
                            intent.putExtra("CI_TYP", CI_PointerDetail.CI_Pointer.KASSAPAY.toString());
                            ZAActivityResultLauncher.launch(intent);
                        }
                    }
                }
            }
            case R.id.menu_prclst_add -> {
                if (waitCheck.notwaiting()) {
                    Intent intent = new Intent(this, SZ.class);
                    intent.putExtra("SZ_TYP", SZ_Detail.Typ.ADD.toString());
                    szAddsLauncher.launch(intent);
                }
            }
            // Opens Supplements_Tab for the newest journal material. The JD_ extras are set, to
            // empty strings, only when there is no such material; otherwise the material's price
            // list and group are looked up only for the log lines.
            case R.id.menu_prclst_supplements -> {
                if (waitCheck.notwaiting()) {
                    JournalDetail _JDMat = Common_Journal.getInstance().Last_JDMat();
                    // Zusatz holen Liste
                    Intent intent = new Intent(this, Supplements_Tab.class);
                    intent.putExtra("SZ_TYP", SZ_Detail.Typ.SUPPLEMENT);
                    if (_JDMat == null) {
                        intent.putExtra("JD_Name", "");
                        intent.putExtra("JD_PrcGrpName", "");
                        intent.putExtra("JD_PrcName", "");

                    } else {
                        Log.d(_TAG, "onOptionsItemSelected - " + _JDMat.MaterialName.toLowerCase());
                        Log.d(_TAG, "onOptionsItemSelected - " + _JDMat.PriceLstID);
                        Log.d(_TAG, "onOptionsItemSelected - " + _JDMat.PrcLstGrp);
                        PrcLstDetail _PrcLst = Common_PrcLst.getInstance().getPrcLst(_JDMat.PriceLstID);
                        // _PrcLst and _PrcLstGrp are logged only when they are found.
                        PrcLstGrpDetail _PrcLstGrp =
                                Common_PrcLst.getInstance()
                                        .getPrcLstGrp(_JDMat.MandantID, _JDMat.PriceLstID, _JDMat.PrcLstGrp);
                        if (_PrcLst != null)
                            Log.d(_TAG, "onOptionsItemSelected - " + _PrcLst.PrcLstName.toLowerCase());
                        if (_PrcLstGrp != null)
                            Log.d(_TAG, "onOptionsItemSelected - " + _PrcLstGrp.PrcLstGrpName.toLowerCase());
                    }
                    supplementsLauncher.launch(intent);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a custom tab whose text view takes the list's name, foreground and background colours
     * and a fixed width from PrcLstCrtls. The PrcLstDetail is stored as the tab's tag; the tab
     * listener and setPrcLst read it back. Exceptions are logged with the height setting and the
     * tab is skipped.
     */
    private void addTabPrcLst(PrcLstDetail prclst) {
        Log.v(_TAG, "AddTab: " + prclst.PrcLstID);

        try {
            LayoutInflater inflater = LayoutInflater.from(_this);

            View view = inflater.inflate(R.layout.tabtext, null);
            TextView bText = view.findViewById(R.id.tabtext_tx);
            bText.setText(prclst.PrcLstName);
            bText.setBackgroundColor(prclst.PrcLstColor);
            bText.setTextColor(prclst.PrcLstForeColor);

            bText.setMinWidth(prcLstCrtls.iTabWidth_PrcLst);
            bText.setMaxWidth(prcLstCrtls.iTabWidth_PrcLst);

            TabLayout.Tab tab = prcLstCrtls.tabLayoutPricelist.newTab();

            ColorDrawable cd = new ColorDrawable(prclst.PrcLstColor);
            tab.view.setBackground(cd);

            tab.setTag(prclst);

            tab.setCustomView(bText);
            updateTabAppearance(tab, false); // Standard-Stil

            prcLstCrtls.tabLayoutPricelist.addTab(tab);
        } catch (Exception E) {
            Log.e(
                    _TAG,
                    "AddTab: "
                            + E.getMessage()
                            + " - Height: "
                            + Common_Settings.getInstance().getPrcLst_Height());
        }
    }

    /**
     * Shows the selected tab in bold and the others in normal weight. Tabs without the custom text
     * view are left alone.
     */
    private void updateTabAppearance(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getCustomView() == null) return;
        TextView bText = tab.getCustomView().findViewById(R.id.tabtext_tx);
        if (bText == null) return;

        bText.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Rebuilds the tab strip under the IsRunning guard. Only lists with Nachbuch 0, Seq below 999
     * and IsActiv() become tabs, in the order the singleton returns them. The final setPrcLst call
     * with empty arguments selects LastPrcLstID, or falls back to the first tab.
     */
    protected void loadPrcLst() {
        Log.v(_TAG, "loadPrcLst");

        IsRunning = true;
        prcLstCrtls.tabLayoutPricelist.removeAllTabs();

        // Alle Bereiche Preislisten vorbereiten
        listActivePricelist = new ArrayList<>();
        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for (PrcLstDetail _PrcLst : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                if (_PrcLst.Nachbuch == 0
                        && _PrcLst.Seq < 999) { // STD und Action als Tab anzeigen

                    if (_PrcLst.IsActiv()) {
                        listActivePricelist.add(_PrcLst);
                        addTabPrcLst(_PrcLst);
                    }
                }
            }
        }
        IsRunning = false;

        setPrcLst("", "");
    }

    /**
     * Selects a tab and makes the fragment load its groups. An empty ID means LastPrcLstID. A
     * "Mandant|ID" value is cut to its ID, so "M1|PL2" searches for "PL2". A tab counts as found
     * only if it has a group matching PrcLstGrp, or any group when PrcLstGrp is empty. Otherwise
     * the first tab is used. The result is saved as LastPrcLstID, and the group argument is not
     * passed on.
     */
    protected void setPrcLst(String PrcLstID, String PrcLstGrp) {
        String PrcLstID_Del = "";

        Log.v(_TAG, "SetPrcLst - " + PrcLstID + " - " + PrcLstGrp);
        IsRunning = true;
        if (PrcLstID.isEmpty()) PrcLstID = Common_Variable.getInstance().LastPrcLstID;
        if (listActivePricelist.isEmpty()) return;

        String[] _PLs = PrcLstID.split("\\|");
        if (_PLs.length > 1)
            PrcLstID = _PLs[1]; // Mandant ignorieren zum Navigieren im Menu bzw. bei Nachbuchen

        // The loop stops at the first tab that is found. A matching tab without a suitable group
        // is selected but the search goes on.
        for (int i = 0; i < prcLstCrtls.tabLayoutPricelist.getTabCount() && PrcLstID_Del.isEmpty();
             i++) {
            TabLayout.Tab tab = prcLstCrtls.tabLayoutPricelist.getTabAt(i);
            if (tab != null) {
                PrcLstDetail prclst = (PrcLstDetail) tab.getTag();
                if (prclst != null) {
                    if (PrcLstID.isEmpty() || prclst.PrcLstID.equals(PrcLstID)) {
                        // When the search ID was empty, the first tab with a tag supplies it.
                        // Later tabs then compare against this ID instead of matching everything.
                        PrcLstID = prclst.PrcLstID; // Wegen "leer"
                        prcLstCrtls.tabLayoutPricelist.selectTab(tab);
                        // Group-Menu laden und nach Gruppe suchen!
                        if (prclst.getGroups() != null) {
                            for (PrcLstGrpDetail grp : prclst.getGroups()) {
                                if (!PrcLstGrp.isEmpty() && !grp.PrcLstGrp.equals(PrcLstGrp))
                                    continue;
                                PrcLstID_Del = prclst.PrcLstID; // *aktiv*  PrcLst gefunden!!!
                                break;
                            }
                        }
                    }
                }
            }
        }
        // No suitable group was found, so the first tab is selected. Its ID becomes the result
        // even if it has no groups.
        if (PrcLstID_Del.isEmpty()) {
            TabLayout.Tab tab = prcLstCrtls.tabLayoutPricelist.getTabAt(0);
            if (tab != null) {
                PrcLstDetail prclst = (PrcLstDetail) tab.getTag();
                prcLstCrtls.tabLayoutPricelist.selectTab(tab);
                if (prclst != null) PrcLstID_Del = prclst.PrcLstID;
            }
        }

        Common_Variable.getInstance().LastPrcLstID = PrcLstID_Del;
        prcLstCrtls._fragment.LoadPrcLstGrp(PrcLstID_Del, "");
        IsRunning = false;
    }

    /**
     * server=true asks the view model to fetch the journal from the server; false rebuilds it from
     * local data. The back arrow is enabled only while no new lines are pending. The paymode
     * argument is not read here. With a split, the sum texts are replaced: 45.00 for 3 payers
     * shows "€ 45.00 / 3 =" and "€ 15.00", formatted with the default locale's decimal separator.
     */
    public void loadJournal(boolean server, boolean paymode) {
        viewModel.loadJournal(server);
        Tools.setBack(this, Common_Journal.getInstance().get_NewJournal().isEmpty());

        _PaySum = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false);
        if (DivPayer > 1) {
            prcLstCrtls.txBigSumme.setText(
                    "€ " + String.format("%.2f", _PaySum) + " / " + DivPayer + " =");

            double brutto = _PaySum / DivPayer;

            prcLstCrtls.txMinSumme.setText("€ " + String.format("%.2f", brutto));
        }
    }

    /**
     * Refreshes whichever material adapter the fragment uses: the full one if present, otherwise
     * the minimum one.
     */
    public void List_Refresh() {
        Log.v(_TAG, "List_Refresh");
        if (prcLstCrtls._fragment.viewAdapterPrcLstMatials_All != null)
            prcLstCrtls._fragment.viewAdapterPrcLstMatials_All.notifyDataSetChanged();
        else prcLstCrtls._fragment.viewAdapterPrcLstMatials_Minimum.notifyDataSetChanged();
    }

    /**
     * Acts on the row at position in journalDetails. Ordinary rows get one more unit. A new row
     * goes through Common_Journal.Add. For a row already sent, a matching pending line has its
     * quantity raised and prices recalculated; otherwise a new pending line is added. An
     * add-price-list row that is new and has UseFlag below 10 opens a nested PrcLst_Tab on that
     * price list. Any other row only plays Bad_Login.
     */
    public void List_Add(int position) {
        Log.v(_TAG, "List_Add - " + position);

        if (journalDetails.get(position).IsAddPrcLst == 0) {
            _Player.Mat_Add();
            if (journalDetails.get(position).IsNew == 1) {
                Common_Journal.getInstance().Add(journalDetails.get(position), 1);
            } else {
                // Wenn das Material bereits existiert, nur die Menge erhöhen
                int pos = Common_Journal.getInstance().IsInNew(journalDetails.get(position));
                // IsInNew's index refers to the new journal, so the row is taken from that list.
                if (pos != -1) {
                    JournalDetail journalDetail = Common_Journal.getInstance().get_NewJournal().get(pos);
                    journalDetail.Qty = journalDetail.Qty + 1;
                    // Prices are recalculated from unit prices rather than incremented: PriceVK
                    // 4.50 at Qty 3 gives PriceBrutto 13.50.
                    journalDetail.PriceBrutto = journalDetail.PriceVK * journalDetail.Qty;
                    journalDetail.PriceNetto = journalDetail.EKPrice * journalDetail.Qty;
                }
                else Common_Journal.getInstance().Add(journalDetails.get(position), 1);
            }
            loadJournal(false, true); // Intern
        } else {
            if (journalDetails.get(position).IsAddPrcLst == 1
                    && journalDetails.get(position).UseFlag < 10
                    && journalDetails.get(position).IsNew == 1) {
                // The nested instance receives "Mandant|PriceLstID" and the row's close date and
                // course. With START "PRCLST", its onPostResume takes the ADD_PRCLST path.
                Intent czinetIntent = new Intent(this, PrcLst_Tab.class);
                czinetIntent.putExtra("BA_PrcLstID", "");
                czinetIntent.putExtra("BA_PrcLstTyp", "");
                czinetIntent.putExtra(
                        "AddPrcLstID",
                        journalDetails.get(position).MandantID
                                + "|"
                                + journalDetails.get(position).PriceLstID);
                czinetIntent.putExtra("AddPrcLstID_CloseDat", journalDetails.get(position).sqlCloseDat);
                czinetIntent.putExtra("AddPrcLstID_CourseMenu", journalDetails.get(position).CourseMenu);
                czinetIntent.putExtra("START", "PRCLST");
                startActivity(czinetIntent);
            } else _Player.Bad_Login();
        }
    }

    /**
     * Removes one unit of the row at position through Common_Journal.Sub, then refreshes the sums
     * and the material grid.
     */
    public void List_Del(int position) {
        Log.v(_TAG, "List_Del - " + position);
        _Player.Mat_Sub();
        Common_Journal.getInstance().Sub(journalDetails.get(position));
        loadJournal(false, true); // Intern
        List_Refresh();
    }

    /**
     * Saves the origin list and group so onPostResume can return there. AddPrcLst must have
     * exactly two parts, "Mandant|PrcLst". When that list exists, PrcLstAdd_Tab opens with UseFlag
     * 0. When it does not exist, the material is booked directly. Any other shape only sets
     * UseFlag 10 and books nothing.
     */
    protected void Mat_with_AddPrcLst(PrcLstMatDetail _Mat, String AddPrcLst) {
        Log.v(
                _TAG,
                "Mat_with_AddPrcLst - " + _Mat.MaterialID + " " + _Mat.MaterialName + " - " + AddPrcLst);

        Common_Journal.getInstance().setFromPrcLstMaterial(_Mat);
        Common_Buchung.getInstance().FromPrcLstID = _Mat.MandantID + "|" + _Mat.PrcLstID;
        Common_Buchung.getInstance().FromPrcLstGrp = _Mat.PrcLstGrp;
        Common_Buchung.getInstance().AddPrcLstID = AddPrcLst;

        String[] _All = Common_Buchung.getInstance().AddPrcLstID.split("\\|");
        if (_All.length == 2) {
            if (Common_PrcLst.getInstance().getPrcLst(_All[0], _All[1]) != null) {
                Common_Buchung.getInstance().UseFlag = 0;
                Intent czinetIntent = new Intent(this, PrcLstAdd_Tab.class);
                czinetIntent.putExtra("AddPrcLstID", Common_Buchung.getInstance().AddPrcLstID);
                czinetIntent.putExtra("AddPrcLstID_CourseMenu", Common_Buchung.getInstance().CourseMenu);
                czinetIntent.putExtra("PAdd_MandantID", _All[0]);
                czinetIntent.putExtra("PAdd_PrcLstID", _All[1]);
                czinetIntent.putExtra("PAdd_JD", Common_Buchung.getInstance().UseDate);
                startActivity(czinetIntent);
            } else {
                // Wenn die Preislisten-Addressierung komisch ist und nicht eindeutig als SZ
                // erkennbar is --> in Liste einfügen...
                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, _Mat, 1, false);
                loadJournal(false, true);
            }
        } else {
            Common_Buchung.getInstance().UseFlag = 10;
        }
    }

    protected void Mat_with_AddPrcLst_Delete() {
        Log.v(_TAG, "Mat_with_AddPrcLst_Delete");
    }

    /**
     * Decides what a tap on a material does, in this order: the search pseudo-group, locked
     * materials, an attached add-price list, a two-part group add-price list, a name placeholder,
     * a price placeholder, and finally a normal booking. The tapped material is cloned into
     * activePrcLstMaterial first, because the name and price dialogs later complete and book that
     * copy.
     */
    protected void Material_Add(PrcLstMatDetail _Mat, int Pos) {

        Log.v(_TAG, "Material_Add - " + _Mat.MaterialID + " " + _Mat.MaterialName + " - " + Pos);
        if (_Mat.PrcLstGrp.equals("SEARCH")) {
            Search();
            return;
        }

        // Wenn Material gewählt ist, markieren
        prcLstCrtls.activePrcLstMaterial.Clone(_Mat);

        // A locked material is not booked; the journal is only reloaded.
        if (_Mat.IsLocked == 0) {
            _Player.Mat_Add();
            Log.d(_TAG, "---------------------------------------- 1 = " + _Mat.MaterialName);
            if (!_Mat.AddPrcLst.isEmpty()) { // Zusatzpreisliste AddPrcLst=AlternatePrcLst beim
                // Material
                Mat_with_AddPrcLst(_Mat, _Mat.AddPrcLst); // Zusätzliche Preisliste bei Material
            } else if (!_Mat.PrcLstGrpAddMat.isEmpty()
                    && _Mat.PrcLstGrpAddMat.split("\\|").length
                    == 2) // Addiert ein "Unter" Material bei Gruppe...
            {
                Mat_with_AddPrcLst(_Mat, _Mat.PrcLstGrpAddMat); // Zusätzlicher PlatzhalterPreislistenbereich Gruppe
            } else if (_Mat.MaterialNameOriginal.equals("??€")) {
                FragmentManager manager = getSupportFragmentManager();
                Fragment frag = manager.findFragmentByTag("fragment_new_matname");
                if (frag != null) {
                    manager.beginTransaction().remove(frag).commit();
                }

                EditBox editNameDialog = new EditBox();
                Bundle args = new Bundle();
                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE", getResources().getString(R.string.edbox_material));
                args.putString("INFO_TEXT", getResources().getString(R.string.edbox_material_tx));
                args.putString("PARA", getResources().getString(R.string.edbox_material_para_new));
                args.putInt("Pos", Pos);
                editNameDialog.setArguments(args);

                editNameDialog.show(manager, "fragment_new_matname");
            } else if (_Mat.MaterialNameOriginal.contains("??€")) {
                getMatPrice(Pos, _Mat.MaterialNameOriginal);
            } else {
                // A return value of 0 from the view model means the material was not added; a
                // limit toast appears and nothing else is refreshed.
                if (viewModel.addMaterial(_Mat) == 0) {
                    Toast.makeText(this, getResources().getText(R.string.msg_limit_reached), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // A three-part PrcLstGrpAddMat such as "a|b|c" names one extra material in the
                // same mandant and list. It is booked once, right after the tapped material.
                // UseFlag is 10 only for that Add call and is then set to 0, not to its earlier
                // value.
                if (!_Mat.PrcLstGrpAddMat.isEmpty()) { // Platzhalter für zusätzliches Material
                    String[] _Mats = _Mat.PrcLstGrpAddMat.split("\\|");
                    if (_Mats.length == 3) {
                        PrcLstMatDetail _MatNew =
                                Common_PrcLst.getInstance()
                                        .PriceLst_Material(_Mat.MandantID, _Mat.PrcLstID, _Mats[0], _Mats[1], _Mats[2]);
                        Common_Buchung.getInstance().UseFlag = 10; // Einfaches, schnelles adden...
                        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, _MatNew, 1, false);
                        Common_Buchung.getInstance().UseFlag = 0;
                    }
                }
                loadJournal(false, true); // Intern
            }
        } else {
            loadJournal(false, true); // Intern
        }
        try {
            List_Refresh();
        } catch (Exception E) {
            Log.e(_TAG, "ERR: " + E.getMessage());
        }
    }

    /**
     * The search pseudo-group opens the search dialog on subtraction too; every other material is
     * removed through the view model.
     */
    public void Material_Sub(PrcLstMatDetail _Mat, int Pos) {
        Log.v(_TAG, "Material_Sub - " + _Mat.MaterialID + " " + _Mat.MaterialName + " - " + Pos);
        if (_Mat.PrcLstGrp.equals("SEARCH")) {
            Search();
            return;
        }
        viewModel.subMaterial(_Mat, Pos);
    }

    /**
     * Any dialog left under the same tag is removed first, so only one price dialog is shown. TYPE
     * 2 and PARA go to EditBox, and onFinishDialog reads PARA and Pos from the bundle it receives.
     */
    protected void getMatPrice(int Pos, String MatName) {
        Log.v(_TAG, "getMatPrice - " + Pos + " - " + MatName);
        FragmentManager manager = getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag("fragment_new_price");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }

        EditBox editNameDialog = new EditBox();
        Bundle args = new Bundle();
        args.putInt("TYPE", 2);
        args.putString("INFO_TITLE", getResources().getString(R.string.edbox_price));
        args.putString("INFO_TEXT", MatName + " ?");
        args.putString("PARA", getResources().getString(R.string.edbox_price_para));
        args.putInt("Pos", Pos);
        editNameDialog.setArguments(args);

        editNameDialog.show(manager, "fragment_new_price");
    }

    /**
     * Shown through the fragment manager held by PrcLstCrtls, not the activity's own manager; the
     * entered text comes back through onFinishDialog.
     */
    private void Search() {
        Log.v(_TAG, "Search");

        EditBox editNameDialog = new EditBox();
        Bundle args = new Bundle();
        args.putInt("TYPE", 0);
        args.putString("INFO_TITLE", getResources().getString(R.string.edbox_material));
        args.putString("INFO_TEXT", getResources().getString(R.string.edbox_search));
        args.putString("PARA", getResources().getString(R.string.edbox_material_para_search));
        args.putInt("Pos", 0);
        editNameDialog.setArguments(args);

        editNameDialog.show(prcLstCrtls._fragmentManager, "fragment_search");
    }

    /**
     * Both sum fields open the split-bill dialog.
     */
    @Override
    public void onClick(View v) {
        Log.i(_TAG, "onClick");
        // *** SUMME ***//
        _Player.ButtonClick();

        switch (v.getId()) {
            case R.id.prclst_tab_tx_BigSumme, R.id.prclst_tab_tx_MinSumme -> {
                DivPay();
            }
        }
    }

    /**
     * Finishes the placeholder flows for activePrcLstMaterial. A new name is stored and then the
     * price is asked for. A price is parsed and the material booked once. Search text is
     * uppercased for the fragment. Any exception, such as a non-numeric price, is caught and
     * ignored, so nothing is booked.
     */
    @Override
    public void onFinishDialog(String inputText, Bundle data) {
        Log.i(_TAG, "onFinishDialog - " + inputText);
        String PARA = data.getString("PARA", "");
        int Pos = data.getInt("Pos", 0);

        try {
            if (PARA.equals("NEW_MATNAME")) {
                prcLstCrtls.activePrcLstMaterial.MaterialName = inputText;
                getMatPrice(Pos, inputText);
            }
            if (PARA.equals("NEW_PRICE")) {
                // "-??€" books the entered amount as negative, so "2.5" gives PriceVK -2.5. With "
                // ??€", "??" in the name is replaced by the input, so "Extra ??€" with "3.50"
                // becomes "Extra 3.50€".
                if (prcLstCrtls.activePrcLstMaterial.MaterialNameOriginal.contains(
                        "-??€")) prcLstCrtls.activePrcLstMaterial.PriceVK = Double.parseDouble(inputText) * (-1);
                else {
                    prcLstCrtls.activePrcLstMaterial.PriceVK = Double.parseDouble(inputText);
                    if (prcLstCrtls.activePrcLstMaterial.MaterialNameOriginal.contains(" ??€"))
                        prcLstCrtls.activePrcLstMaterial.MaterialName =
                                prcLstCrtls.activePrcLstMaterial.MaterialName.replace("??", inputText);
                }
                Common_Journal.getInstance()
                        .Add(Common_Local.getInstance().LPPHolder, prcLstCrtls.activePrcLstMaterial, 1, false);
                loadJournal(false, true); // Intern
            }
            if (PARA.equals("SEARCH")) prcLstCrtls._fragment.LoadSearch(inputText.toUpperCase());
        } catch (Exception E) {
        }
    }

    /**
     * Both helpers pass the direction on to the fragment unchanged.
     */
    protected void SwapPage(int direction) {
        prcLstCrtls._fragment.SwapPage(direction);
    }

    protected void SwapTab(int direction) {
        prcLstCrtls._fragment.SwapTab(direction);
    }

    /**
     * NORMAL, ADD_PRCLST and SUPPLEMENT correspond to an empty, "PRCLST" and "SZ" value of the
     * "START" extra.
     */
    public enum eStartFlag {
        NORMAL, ADD_PRCLST, SUPPLEMENT
    }

    /**
     * Turns one touch sequence into at most one swipe, using bfired. Vertical movement is tested
     * before horizontal and only sets bUp. A horizontal swipe that starts near a screen edge
     * changes the price list; one that starts elsewhere changes the group. Thresholds come from
     * Common_Variable's Swap_next and Swap_prev.
     */
    public class PrcLstGestureHandler {
        /**
         * In pixels: a swipe that starts within 100 px of the left or right screen edge counts as
         * an edge swipe.
         */
        private static final int EDGE_THRESHOLD = 100; // Abstand von der Bildschirmkante

        // Instanzvariablen für den Start-Punkt eines Swipes
        public boolean bUp;
        private int paddingx = 0;
        private int paddingy = 0;
        private int initialx = 0;
        private int initialy = 0;
        private int currentx = 0;
        private int currenty = 0;
        private boolean bfired = false;
        private boolean bstartTouch = true;
        private boolean isEdgeStart = false; // Neue Variable für EDGE_THRESHOLD-Prüfung

        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            int[] location = new int[2];
            prcLstCrtls._fragment.gridViewPrclstGroup.getLocationInWindow(location);
            int mbottom = (int) event.getY();
            // Events whose Y lies above the group grid's top in the window are dropped, so swipes
            // over the tabs or the order list do nothing.
            if (mbottom < location[1]) return false;

            if (action == MotionEvent.ACTION_DOWN) {
                bfired = false;
                // After DOWN, the next MOVE keeps the recorded origin. After UP, bstartTouch is
                // true, so a MOVE that arrives without a DOWN first takes its own position as the
                // origin.
                bstartTouch = false;
                paddingx = 0;
                initialx = (int) event.getX();
                initialy = (int) event.getY();
                currentx = (int) event.getX();
                currenty = (int) event.getY();

                // Prüfe, ob der Swipe-Start nahe am EDGE_THRESHOLD ist
                Point _screenSize = VersionUtilities.ScreenSize(_this);
                isEdgeStart = (initialx < EDGE_THRESHOLD || initialx > _screenSize.x - EDGE_THRESHOLD);
            }
            if (action == MotionEvent.ACTION_UP) {
                bstartTouch = true;
                initialx = 0;
                initialy = 0;
                currentx = 0;
                currenty = 0;
                paddingx = 0;
                paddingy = 0;
                isEdgeStart = false;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                if (bstartTouch) {
                    bstartTouch = false;
                    bfired = false;
                    initialx = (int) event.getX();
                    initialy = (int) event.getY();
                }

                currentx = (int) event.getX();
                currenty = (int) event.getY();
                paddingx = currentx - initialx;
                paddingy = currenty - initialy;

                // If Swap_next were 150 and Swap_prev -150, a finger moving 200 px right from x =
                // 50 would be an edge start and show the previous price list; from x = 400 it
                // would show the previous group.
                if (paddingy > Common_Variable.getInstance().Swap_next && !bfired) {
                    bfired = true;
                    bUp = true;
                } else if (paddingy < Common_Variable.getInstance().Swap_prev && !bfired) {
                    bfired = true;
                    bUp = false;
                } else if (paddingx > Common_Variable.getInstance().Swap_next && !bfired) {
                    bfired = true;
                    if (isEdgeStart) navigatePrcLst(-1); // Rechts-Swipe -> vorherige Preisliste
                    else navigateGroup(-1); // Rechts-Swipe -> vorherige Gruppe
                } else if (paddingx < Common_Variable.getInstance().Swap_prev && !bfired) {
                    bfired = true;
                    if (isEdgeStart) navigatePrcLst(1); // Links-Swipe -> nächste Preisliste
                    else navigateGroup(1); // Links-Swipe -> nächste Gruppe
                }
            }
            return true;
        }

        /**
         * Moves through listActivePricelist with wrap-around: with 4 lists, index 3 plus 1 gives
         * 0. If LastPrcLstID is not found, the start is -1, so +1 picks the first list and -1
         * wraps to the last.
         */
        private void navigatePrcLst(int direction) {
            if (listActivePricelist.isEmpty()) return;
            String currentPrcLstID = Common_Variable.getInstance().LastPrcLstID;
            int currentIndex = -1;
            for (int i = 0; i < listActivePricelist.size(); i++) {
                if (listActivePricelist.get(i).PrcLstID.equals(currentPrcLstID)) {
                    currentIndex = i;
                    break;
                }
            }
            currentIndex += direction;
            if (currentIndex < 0) currentIndex = listActivePricelist.size() - 1;
            else if (currentIndex >= listActivePricelist.size()) currentIndex = 0;
            setPrcLst(listActivePricelist.get(currentIndex).PrcLstID, "");
        }

        /**
         * Within the list's groups it simply selects the neighbour. Past either end it switches
         * price lists, then selects the last or first group in a block posted to the decor view.
         * The block runs after the current event, once setPrcLst has asked the fragment to load
         * the new groups, which is why the group count is read inside it.
         */
        private void navigateGroup(int direction) {
            if (prcLstCrtls._fragment == null) return;
            int currentTab = prcLstCrtls._fragment.getCurrentTab();
            int tabCount = prcLstCrtls._fragment.getTabCount();
            int newIndex = currentTab + direction;

            if (newIndex < 0) {
                navigatePrcLst(-1);
                _this.getWindow().getDecorView().post(() -> {
                    int newTabCount = prcLstCrtls._fragment.getTabCount();
                    prcLstCrtls._fragment.selectTab(newTabCount - 1);
                });
            } else if (newIndex >= tabCount) {
                navigatePrcLst(1);
                _this.getWindow().getDecorView().post(() -> prcLstCrtls._fragment.selectTab(0));
            } else {
                prcLstCrtls._fragment.selectTab(newIndex);
            }
        }
    }

    /**
     * With the receipt shown, the order list gets PrcLst_Kassa_Height percent of the height left
     * after the action bar, or the rest when reverse is set. For 1200 px and 40, that is 480 px,
     * or 720 px reversed. Integer arithmetic truncates. With the receipt hidden, the list and the
     * sum bar collapse to zero and become invisible.
     */
    public void setScreenHeight(boolean reverse) {
        if (Common_Settings.getInstance().isPrcLst_ShowBon()) {
            Point _screenSize = VersionUtilities.ScreenSize(this);
            if (getSupportActionBar() != null)
                prcLstCrtls.iDisplayHeight = _screenSize.y - getSupportActionBar().getHeight();
            else prcLstCrtls.iDisplayHeight = _screenSize.y;
            prcLstCrtls.laySum.setVisibility(View.VISIBLE);
            prcLstCrtls.orderListview.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = prcLstCrtls.orderListview.getLayoutParams();
            if (reverse)
                prcLstCrtls.iTabHeight =
                        prcLstCrtls.iDisplayHeight * (100 - Common_Settings.getInstance().getPrcLst_Kassa_Height()) / 100;
            else
                prcLstCrtls.iTabHeight =
                        prcLstCrtls.iDisplayHeight * Common_Settings.getInstance().getPrcLst_Kassa_Height() / 100;
            layoutParams.height = prcLstCrtls.iTabHeight;
            prcLstCrtls.orderListview.setLayoutParams(layoutParams);

            if (Common_Settings.getInstance().getPrcLst_Height() != 0)
                prcLstCrtls.laySum.getLayoutParams().height = Common_Settings.getInstance().getPrcLst_Height();
            loadJournal(false, true); // To print correct sum
        } else {
            prcLstCrtls.orderListview.getLayoutParams().height = 0;
            prcLstCrtls.laySum.getLayoutParams().height = 0;
            prcLstCrtls.orderListview.setVisibility(View.INVISIBLE);
            prcLstCrtls.laySum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the user pick 1 to 20 payers, without wrap-around. DivPayer is reset on opening, so
     * cancelling leaves no split. Done recomputes the gross sum: 100.00 with 4 payers shows "€
     * 100.00 / 4 =" and "€ 25.00". Choosing 1 shows the full sum and clears the upper text.
     */
    private void DivPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.number_pref, null);
        builder.setTitle("Betrag teilen");
        // The message shows _PaySum from the last loadJournal, while Done recalculates the sum
        // when pressed.
        builder.setMessage(String.format("%.2f", _PaySum));
        builder.setView(dialogView);

        DivPayer = 0;
        NumberPicker numberPicker = dialogView.findViewById(R.id.num_pref_NumPicker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(20);
        numberPicker.setWrapSelectorWheel(false);

        builder.setPositiveButton(
                "Done",
                (dialog, which) -> {
                    int selectedValue = numberPicker.getValue();
                    Log.i(_TAG, "onClick: " + selectedValue);
                    double brutto =
                            Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false);
                    DivPayer = 0;
                    if (selectedValue > 1) {
                        DivPayer = selectedValue;

                        prcLstCrtls.txBigSumme.setText(
                                "€ " + String.format("%.2f", brutto) + " / " + selectedValue + " =");
                        brutto = brutto / selectedValue;

                        prcLstCrtls.txMinSumme.setText("€ " + String.format("%.2f", brutto));
                    } else {
                        prcLstCrtls.txMinSumme.setText("€ " + String.format("%.2f", brutto));
                        prcLstCrtls.txBigSumme.setText("");
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                (dialog, which) -> {
                });

        AlertDialog numPickerDialog = builder.create();
        numPickerDialog.show();
    }

    /**
     * Replaces the order list with a single row whose MaterialName is the message, and removes the
     * item click listener. The journal rows return with the next journal update from the view
     * model.
     */
    public void listMessage(String msg) {
        Log.v(_TAG, "List_Message - msg: " + msg);
        ArrayList<JournalDetail> lstProducts = new ArrayList<>();
        JournalDetail DTmp;
        DTmp = new JournalDetail();
        DTmp.MaterialName = msg;
        lstProducts.add(DTmp);

        prcLstCrtls.orderListview.setOnItemClickListener(null);
        Table_ViewAdapter HPVA = new Table_ViewAdapter(this, lstProducts, true);
        prcLstCrtls.orderListview.setAdapter(HPVA);
        HPVA.notifyDataSetChanged();
    }

    protected void Mat_with_AddMaterial(PrcLstMatDetail _Mat, String AddMaterial, int pos, boolean addsum) {
        Log.v(_TAG, "Mat_with_AddMaterial");
        String[] _Mats = AddMaterial.split("\\|");
    }

    /**
     * Shows an empty order list, sets the payment gross to 0 and clears both sum texts; the
     * material grid is then redrawn.
     */
    public void ClearJournalList() {
        Log.v(_TAG, "ClearJournalList");
        prcLstCrtls.orderListview.setOnItemClickListener(null);
        journalDetails = new ArrayList<>();
        Common_PayData.getInstance().setPayBrutto(0.0);
        Table_ViewAdapter HPVA = new Table_ViewAdapter(this, journalDetails, true);
        prcLstCrtls.orderListview.setAdapter(HPVA);
        HPVA.notifyDataSetChanged();
        prcLstCrtls.setBigText("");
        prcLstCrtls.setMinText("");

        List_Refresh();
    }

    /**
     * Reorders new journal lines by ListPos when a line dragged from the long-click handler is
     * dropped on the order list. All other drag events only log or pass through. It returns true
     * for every event; on DRAG_STARTED, that return is what keeps the list receiving the later
     * drag events.
     */
    private class PrcLstDragListener implements View.OnDragListener {
        // Called when a view is dragged over this OnDragListener
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Defines a variable to store the action type for the incoming event
            int action = event.getAction();
            switch (action) {
                // When the drag is about to start.
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // When the dragged view has entered the container
                    Log.i(_TAG, "onDrag ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // The drag point has moved
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // The drag shadow has left the View container
                    Log.i(_TAG, "onDrag ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    // The local state is the lvDragADropObject created in the long-click handler,
                    // which carries the dragged journal line and its list position.
                    lvDragADropObject st = (lvDragADropObject) event.getLocalState();

                    int selPos = st.item.ListPos;
                    int ExPos = -1;

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    int itemPos = prcLstCrtls.orderListview.pointToPosition(x, y);
                    // pointToPosition returns -1 when the drop is not on a row.
                    // AdapterView.getItemAtPosition returns null for a negative position, which
                    // leads to the "below the last row" branch.
                    JournalDetail journalDetail =
                            (JournalDetail) prcLstCrtls.orderListview.getItemAtPosition(itemPos);

                    if (st.item != null) {
                        Log.d(
                                _TAG,
                                "DragItem Pos: "
                                        + st.pos
                                        + " - "
                                        + st.item.MaterialName
                                        + " - "
                                        + "ListPos: "
                                        + st.item.ListPos);
                    }

                    if (journalDetail != null) {
                        Log.d(
                                _TAG,
                                "OnItem Pos: "
                                        + itemPos
                                        + " - "
                                        + journalDetail.MaterialName
                                        + " - "
                                        + "ListPos: "
                                        + journalDetail.ListPos);
                        ExPos = journalDetail.ListPos;
                    } else {
                        journalDetail =
                                (JournalDetail)
                                        prcLstCrtls.orderListview.getItemAtPosition(
                                                prcLstCrtls.orderListview.getCount() - 1);
                        // Dropped below all rows, the line goes after the last row's ListPos, or
                        // to 0 when the list has no rows.
                        if (journalDetail != null) ExPos = journalDetail.ListPos + 1;
                        else ExPos = 0;
                    }

                    // Bei Dranschieben nach unten muss es um einen verschoben werden!
                    if (ExPos > selPos) ExPos = ExPos + 1;
                    // Dropping a line on its own row leaves the order unchanged. Dragging ListPos
                    // 2 onto the row with ListPos 5 calls moveJournalItem(2, 6), because downward
                    // targets are shifted by one.
                    if (selPos != ExPos) viewModel.moveJournalItem(selPos, ExPos);

                    default:
                        break;
            }
            // Returns true to indicate the event was handled
            return true;
        }
    }
}
