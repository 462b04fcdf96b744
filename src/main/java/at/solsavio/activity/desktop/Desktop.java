/*
 * Runs the table order screen: price-list and material grids on one side, the order journal with
 * its totals on the other, and a menu that sends journal actions such as close, storno, split and
 * send to the server through TCP2App. Order data lives in shared singletons (Common_Journal,
 * Common_Buchung, Common_PayData, Common_Local), and every reload reads them again rather than
 * keeping its own copy. Server feedback arrives through StatusMessage and ScreenAction listeners,
 * which are attached in onResume and detached in onPause. Child screens are started through
 * launchers registered at field initialisation, and several of them chain into each other: payment
 * choice leads to tip input, and supplement or add-on selection can lead to a "for all?" question.
 */
package at.solsavio.activity.desktop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import at.solsavio.activity.info.MsgBoxActivity;
import at.solsavio.activity.prclst.PrcLstAdd_Tab;
import at.solsavio.activity.prclst.PrcLst_Tab;
import at.solsavio.activity.splitten.Splitten;
import at.solsavio.activity.supplements.Supplements_Tab;
import at.solsavio.activity.sz.SZ;
import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.activity.table.Table_ViewAdapter;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.b_adds.lvDragADropObject;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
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
import at.solsavio.singleton.Common_Variable;
import at.solsavio.tools.Tools;
import at.solsavio.tools.WaitCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(AppCompatActivity.class)
public class Desktop extends Hilt_Desktop implements EditBox.TxtListener, View.OnClickListener {

    private static final String TAG = Desktop.class.getSimpleName();

    /**
     * Lets the anonymous listeners and launcher callbacks below pass the activity as an Intent
     * context, where a plain this would refer to the inner class.
     */
    final Desktop _this = this;

    /**
     * Remembers which Splitten mode (SPLIT, STORNO, BA_CHANGE) was launched last, so a later
     * refresh-type screen action can choose how to reload; it is reset to NONE after each refresh.
     */
    private enumACTION_SCREEN lstActionScreen;

    private ScreenAction screenAction;

    /**
     * Holds the rows currently bound to the order list; listAdd and listDel index into it by the
     * adapter position they receive, so it must match what is on screen.
     */
    private ArrayList<JournalDetail> mJDs;

    private GridView mGV_PrcLst, mGV_PrcLstMat;
    private ListView mLVOrder;
    private TextView txBigSumme;
    private TextView txMinSumme;
    public TextView txlocalname, txZA_BA;

    /**
     * Filled from the CourseMenu string array in onCreate; the index chosen in the course dialog
     * is stored in Common_Buchung.CourseMenu, and index 0 clears the action bar title.
     */
    protected List<String> listCourseMenus;

    /**
     * Set by supplementsLauncher and read afterwards by szMsgLauncher, so the question dialog can
     * apply the selected supplements once the user answers.
     */
    private ArrayList<String> ListSZ;
    /**
     * Set by szAddsLauncher and read afterwards by szAddsMsgLauncher, the same hand-over as ListSZ
     * but for a single free-text add-on.
     */
    private String SZText;

    /**
     * Entry shown first in the group grid so the user can return to favourites; onCreate fills it
     * with fixed values, and loadPrcLst replaces it from a PR_FAV price list while its Key is
     * still empty.
     */
    private PrcLstGrpDetail PR_FAV;

    private Desktop_PrcLst_ViewAdapter mAdapter_PrcLst = null;
    private Desktop_PrcLstMat_ViewAdapter mAdapter_PrcLstMat = null;

    private Menu _menu;
    /**
     * True while the order list shows a single status line instead of journal rows; it blocks
     * long-click dragging and turns on the tap counter in myTouchListener.
     */
    private boolean isListViewMsg = false;
    /**
     * Working copy of the last tapped material; the name and price dialogs complete its
     * MaterialName and PriceVK before onFinishDialog books it.
     */
    private final PrcLstMatDetail mActPrcLstMaterial = new PrcLstMatDetail();
    /**
     * Number of payers left when the bill is split; DivPay sets it, the menu passes it to
     * TIP_Input, and each successful tip result counts it down.
     */
    private int DivPayer = 0;

    /**
     * mPaySum is the total of all journal positions and mPayNew the total of unsent ones, both
     * refreshed by loadJournal; DivPay divides mPaySum.
     */
    private double mPaySum, mPayNew;
    private final WaitCheck waitCheck = new WaitCheck();
    protected MyPlayer mPlayer;
    /**
     * Used only by screenActionListener, around its runOnUiThread call.
     */
    private Lock lock = new ReentrantLock();

    protected int iDisplayWidth, iDisplayHeight;
    @Inject
    HiltActivity hiltActivity;

    @Inject
    TCP2App app2TCPComm;

    /**
     * Shows server status text either as a long toast or as a line in the order list, depending on
     * the type currently stored in the StatusMessage singleton.
     */
    StatusMessageListener statusMessageListener = new StatusMessageListener() {
        @Override
        public void onChanged(String msg) {
            // An empty message is dropped before anything is posted to the UI thread.
            if (msg.isEmpty()) {
                return;
            }
            runOnUiThread(() -> {
                Log.i(TAG, "statusMessageListener - onChanged - " + msg);
                StatusMessage statusMessage = StatusMessage.getInstance();
                int sType;
                // The type is read inside the runnable, so it is the value held when the runnable
                // runs; a null type is treated as 0.
                if (statusMessage.getType() != null) {
                    sType = statusMessage.getType();
                } else {
                    sType = 0;
                }
                if (sType >= enumMsgType.ToastMsg.getType()) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                } else {
                    listMessage(msg);
                }
            });
        }
    };
    /**
     * Maps screen actions from the server side onto this screen: it launches Splitten or the pay
     * screen, finishes the activity, or reloads the journal according to the mode remembered in
     * lstActionScreen.
     */
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN action) {
            Log.i(TAG, "screenActionListener - onScreenChanged - " + action.name());
            lock.lock();
            runOnUiThread(() -> {
                Intent myIntent;
                switch (action) {
                    // SPLIT, STORNO and BA_CHANGE open the same Splitten activity and differ only
                    // in the TYPE extra; the mode is recorded first so the following refresh
                    // action knows which path to take.
                    case SPLIT:
                        lstActionScreen = enumACTION_SCREEN.SPLIT;
                        myIntent = new Intent(_this, Splitten.class);
                        myIntent.putExtra("TYPE", Splitten.SpiltTyp.Split.toString());
                        SplitActivityResultLauncher.launch(myIntent);
                        break;
                    case STORNO:
                        lstActionScreen = enumACTION_SCREEN.STORNO;
                        myIntent = new Intent(_this, Splitten.class);
                        myIntent.putExtra("TYPE", Splitten.SpiltTyp.Storno.toString());
                        SplitActivityResultLauncher.launch(myIntent);
                        break;
                    case BA_CHANGE:
                        lstActionScreen = enumACTION_SCREEN.BA_CHANGE;
                        myIntent = new Intent(_this, Splitten.class);
                        myIntent.putExtra("TYPE", Splitten.SpiltTyp.BA_Change.toString());
                        SplitActivityResultLauncher.launch(myIntent);
                        break;
                    // The intent for the pay screen is prepared by ScreenAction itself and read
                    // through getParameterIntent.
                    case MSG_RECH:
                        myIntent = screenAction.getParameterIntent();
                        PayActivityResultLauncher.launch(myIntent);
                        break;
                    case TABLE_OTHER_USER:
                        lstActionScreen = enumACTION_SCREEN.NONE;
                        break;
                    case EXIT:
                        finish();
                        break;
                    // All four refresh-style actions share this branch; what happens depends on
                    // which Splitten mode came before.
                    case REFRESH:
                    case TABLE_START:
                    case REFRESH_DATA:
                    case TABLE_LOADDATA:
                        switch (lstActionScreen) {
                            case BA_CHANGE:
                                loadJournal(true, false);
                                break;
                            case SPLIT:
                                // After a split that left no positions, LPPHolder.Clone is called
                                // with LPPSplitHolder, the table name is shown again and the
                                // journal for that holder is requested from the server.
                                if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).size() == 0) {
                                    Common_Local.getInstance().LPPHolder.Clone(Common_Local.getInstance().LPPSplitHolder);
                                    txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                                    // Command layout: "X_JOURNAL§" followed by LocalID, PlaceID,
                                    // PersID and the user ID, each followed by "|".
                                    String com = "X_JOURNAL§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                                    app2TCPComm.sendToServer(com, false);
                                } else {
                                    loadJournal(true, false);
                                }
                                break;
                            case STORNO:
                                // After a storno with no old positions left, the screen closes;
                                // otherwise all positions are reloaded.
                                if (Common_Journal.getInstance().get_OldJournal().isEmpty()) {
                                    finish();
                                } else {
                                    loadJournal(true, false);
                                }
                                break;
                            // Without a preceding Splitten mode, all positions are shown when
                            // nothing is unsent, and only the new ones otherwise.
                            default:
                                if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                                    loadJournal(true, false);
                                } else {
                                    loadJournal(false, false);
                                }
                                break;
                        }
                        // Cleared after every refresh so a later refresh falls back to the default
                        // branch.
                        lstActionScreen = enumACTION_SCREEN.NONE;
                        break;
                }
            });
            lock.unlock();
        }
    };
    /**
     * Enabled from the start, so it always takes the back press; it closes the screen only when no
     * unsent positions exist, and otherwise the press is swallowed.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                finish();
            }
        }
    };
    /**
     * Launchers are registered as fields because registerForActivityResult must run before the
     * activity is started; this one reloads all positions whatever result comes back.
     */
    public ActivityResultLauncher<Intent> InfoMsgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: WrongUser - " + result.getResultCode());
                    loadJournal(true, false);
                }
            });
    /**
     * Returns from the booking-type (BA) screen; the header colours and name are refreshed first,
     * then the result decides between sending the journal and reloading it.
     */
    ActivityResultLauncher<Intent> baLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult- Back-launch: BA - " + result.getResultCode());
                    setBA();

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                            // When the chosen BA price list has ConvertPos set, the journal is
                            // sent with BACHANGE and a wait line is shown; in every other case all
                            // positions are reloaded locally.
                            if (Common_Buchung.getInstance().getBA_PrcLst().ConvertPos) {
                                listMessage("Wrate auf Daten ...");
                                app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.BACHANGE);
                            } else {
                                loadJournal(true, false);
                            }
                        } else {
                            loadJournal(true, false);
                        }
                    } else {
                        loadJournal(true, false);
                    }
                }
            });
    /**
     * Handles the tip and payment-part input; only RESULT_OK changes state, and the extras decide
     * whether to wait for the bill or for new data.
     */
    ActivityResultLauncher<Intent> tipLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - TIP - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Countdown of split payers: 3 becomes 2 and stays, while 2 becomes 1 and
                        // is then set to 0, so a value of 1 is never kept.
                        if (DivPayer > 1) {
                            DivPayer -= 1;
                        }
                        if (DivPayer < 2) {
                            DivPayer = 0;
                        }

                        Bundle b = null;
                        if (result.getData() != null) {
                            b = result.getData().getExtras();
                        }
                        // Later checks override earlier ones, so Coupon wins over CashPart and
                        // CashPart wins over Tip; for example Tip 2.0 with CashPart 0 and Coupon 0
                        // gives 0.
                        int FlagVal = -1;
                        if (b != null) {
                            if (b.getDouble("Tip", 0) != 0) {
                                FlagVal = 0;
                            }
                            if (b.getDouble("CashPart", 0) != 0) {
                                FlagVal = 1;
                            }
                            if (b.getDouble("Coupon", 0) != 0) {
                                FlagVal = 2;
                            }

                            // A cash part or coupon clears the payment ID and waits for data; a
                            // tip alone, or no amount at all, shows the payment name and waits for
                            // the bill.
                            if (FlagVal > 0) {
                                Common_PayData.getInstance().ClearPayID();
                                listMessage(getResources().getString(R.string.msg_waitdata));
                            } else {
                                txZA_BA.setText(Common_PayData.getInstance().getPayName());
                                listMessage(getResources().getString(R.string.msg_waitbill));
                            }
                        } else {
                            txZA_BA.setText(Common_PayData.getInstance().getPayName());
                            listMessage(getResources().getString(R.string.msg_waitbill));
                        }

                    }
                }
            });
    /**
     * Returns from the payment-method pointer screen (CI with KASSAPAY); on success it stores the
     * choice and goes straight on to tip input, and on cancel all pay data is cleared.
     */
    ActivityResultLauncher<Intent> zaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: ZA - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Bundle b = null;
                        if (result.getData() != null) {
                            b = result.getData().getExtras();
                        }
                        if (b != null) {
                            // Missing C_ID or C_Text extras fall back to the current ID and name,
                            // so only supplied values change.
                            Common_PayData.getInstance().setPay(b.getString("C_ID", Common_PayData.getInstance().getPayID()), b.getString("C_Text", Common_PayData.getInstance().getPayName()));
                        }
                        // Unlike the menu path, this launch passes no DivPayer extra.
                        Intent myIntent = new Intent(_this, TIP_Input.class);
                        tipLauncher.launch(myIntent);

                    } else {
                        Common_PayData.getInstance().Clear();
                    }
                }
            });
    /**
     * Runs for every result code: the journal is reloaded from the server with LOAD and a wait
     * line is shown, while lstActionScreen, set before launch, decides how a later refresh action
     * reloads.
     */
    public ActivityResultLauncher<Intent> SplitActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: Split - " + result.getResultCode());


                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.LOAD);

                    txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                    listMessage(getResources().getString(R.string.msg_waitdata));

                }
            });
    /**
     * When Local_Last is off, the screen closes once no old positions remain and otherwise
     * reloads; when it is on, "LOAD§99" is sent and a send message is shown.
     */
    public ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: Pay - " + result.getResultCode());

                    // Local_Last decides between staying on this table and asking the server to
                    // load again.
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        if (Common_Journal.getInstance().get_OldJournal().isEmpty()) {
                            finish();
                        } else {
                            loadJournal(true, false);
                        }

                    } else {
                        listMessage(getResources().getString(R.string.msg_senddata));
                        app2TCPComm.sendToServer("LOAD§99", false);

                    }

                }
            });
    /**
     * Applies supplements chosen in Supplements_Tab to the last booked material, asking first when
     * that material has a quantity of 2 or more.
     */
    ActivityResultLauncher<Intent> supplementsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: SZ - " + result.getResultCode());

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Bundle b = null;
                        if (result.getData() != null) {
                            b = result.getData().getExtras();
                        }
                        if (b != null) {

                            // Stored in the field because szMsgLauncher needs the same list after
                            // the question dialog returns.
                            ListSZ = b.getStringArrayList("SZ_Values");
                            if (ListSZ != null && !ListSZ.isEmpty()) {

                                // Only ask "for all?" when the last material was booked more than once
                                JournalDetail mJDLast = Common_Journal.getInstance().Last_JDMat();
                                if (mJDLast != null) {
                                    if (mJDLast.Qty < 2) {
                                        mJDLast = null;
                                    }
                                }

                                if (mJDLast != null) {
                                    Intent myIntent = new Intent(_this, MsgBoxActivity.class);
                                    myIntent.putExtra("INFO_TITLE", "Zusatz");
                                    myIntent.putExtra("INFO_TEXT", "Für alle \n" + (int) mJDLast.Qty + " x " + mJDLast.MaterialName + "\n gleich?");
                                    szMsgLauncher.launch(myIntent);
                                } else {
                                    for (int i = 0; i < ListSZ.size(); i++) {
                                        Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.Typ.SUPPLEMENT, true);
                                    }
                                }
                            }
                        }

                        // UseFlag 10 is also written by materialAdd and matWithAddPrcLst; when it
                        // is still set on a successful return, this screen closes.
                        if (Common_Buchung.getInstance().UseFlag == 10) {
                            finish();
                        }
                    }
                }
            });
    /**
     * "Yes" applies every supplement with true; any other result passes false for the first
     * supplement only and true for the rest, so ListSZ must hold at least one entry here.
     */
    ActivityResultLauncher<Intent> szMsgLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: SZ_Supplements - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        for (int i = 0; i < ListSZ.size(); i++) {
                            Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.Typ.SUPPLEMENT, true);
                        }
                    } else {
                        Common_Journal.getInstance().Add_SZ(ListSZ.get(0), SZ_Detail.Typ.SUPPLEMENT, false);
                        for (int i = 1; i < ListSZ.size(); i++) {
                            Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.Typ.SUPPLEMENT, true);
                        }
                    }
                }
            });
    /**
     * Takes the free add-on text from the SZ screen and, just like supplements, asks "for all?"
     * only when the last material has a quantity of 2 or more.
     */
    ActivityResultLauncher<Intent> szAddsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: SZ_Adds - " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Bundle b = null;
                        if (result.getData() != null) {
                            b = result.getData().getExtras();
                        }
                        if (b != null) {
                            SZText = b.getString("SZ_Text", "");

                            JournalDetail mJDLast = Common_Journal.getInstance().Last_JDMat();
                            if (mJDLast != null) {
                                if (mJDLast.Qty < 2) {
                                    mJDLast = null;
                                }
                            }

                            if (mJDLast != null) {
                                Intent myIntent = new Intent(_this, MsgBoxActivity.class);
                                myIntent.putExtra("INFO_TITLE", "Zusatz");
                                myIntent.putExtra("INFO_TEXT", "Für alle \n" + (int) mJDLast.Qty + " x " + mJDLast.MaterialName + "\n gleich?");
                                szAddsMsgLauncher.launch(myIntent);

                            } else {
                                Common_Journal.getInstance().Add_SZ(SZText, SZ_Detail.Typ.ADD, true);
                            }


                        }
                    }
                }
            });
    /**
     * Passes whether the question was confirmed straight through as the third argument of Add_SZ.
     */
    ActivityResultLauncher<Intent> szAddsMsgLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.i(TAG, "onActivityResult - Back-launch: SZ Adds Msg- " + result.getResultCode());

                    Common_Journal.getInstance().Add_SZ(SZText, SZ_Detail.Typ.ADD, result.getResultCode() == Activity.RESULT_OK);
                }
            });

    private boolean canMove = false;
    /**
     * Starts a drag of a journal row; the returned true or false tells the list whether the long
     * click was consumed.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener = (parent, view, position, id) -> {
        // While a status line is shown the long click is consumed and does nothing.
        if (isListViewMsg) {
            return true;
        }
        JournalDetail jl = (JournalDetail) parent.getItemAtPosition(position);
        // Only new, non-additional positions can be reordered by drag and drop
        if (jl.IsNew == 1 && jl.IsAddMaterial == 0) {
            // The drag object carries the row view, its JournalDetail and the adapter position;
            // ACTION_DROP reads it back through getLocalState.
            lvDragADropObject dobj = new lvDragADropObject(view, jl, position);
            view.startDragAndDrop(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), dobj, 0);
            Log.d(TAG, "onItemLongClick - position: " + position + " - " + jl.MaterialName);
            return true;

        }
        return false;
    };
    AdapterView.OnItemClickListener myOnItemClickListener = (parent, view, position, id) -> {

        Log.i(TAG, "onItemClick");

    };
    /**
     * Reorders journal rows on drop; only ACTION_DROP changes data, the other actions are logged
     * or ignored, and true is returned so the list keeps receiving drag events.
     */
    View.OnDragListener myOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d(TAG, "onDrag ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    lvDragADropObject dragData = (lvDragADropObject) event.getLocalState();
                    // Positions here are the journal's ListPos values, not adapter indexes,
                    // because Move works on the journal.
                    int pos = dragData.item.ListPos;
                    int dropPos;

                    int pos2 = mLVOrder.pointToPosition((int) event.getX(), (int) event.getY());
                    JournalDetail jl = (JournalDetail) (mLVOrder.getItemAtPosition(pos2));
                    if (dragData.item != null) {
                        Log.d(TAG, "DragItem Pos: " + dragData.pos + " - " + dragData.item.MaterialName + " - ListPos: " + dragData.item.ListPos);
                    }
                    // Dropped outside any item: move behind the last entry
                    if (jl != null) {
                        Log.d(TAG, "OnItem Pos: " + pos2 + " - " + jl.MaterialName + " - ListPos: " + jl.ListPos);
                        dropPos = jl.ListPos;
                    } else {
                        dropPos = ((JournalDetail) mLVOrder.getItemAtPosition(mLVOrder.getCount() - 1)).ListPos + 1;
                    }

                    // Example: dragging ListPos 2 onto ListPos 5 gives dropPos 6 and Move(2, 6);
                    // dropping on the dragged row itself gives equal values and no move.
                    if (dropPos > pos) {
                        dropPos += 1;
                    }
                    if (pos != dropPos) {
                        Common_Journal.getInstance().Move(pos, dropPos);
                        loadJournal(false, false);
                    }
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    Log.d(TAG, "onDrag ACTION_DRAG_ENDED");
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    break;

                default:
                    break;
            }
            return true;
        }
    };
    // Repeated quick taps on a shown status message resend the last data to the server
    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        private static final long DOUBLE_CLICK_DELTA = 300;
        private int doubleClickCounter = 0;
        private long lastClickTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.i(TAG, "onTouch - " + motionEvent.getAction());
            // Outside the status-line view, taps are ignored and the counter is reset.
            if (!isListViewMsg) {
                doubleClickCounter = 0;
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                long clickTime = System.currentTimeMillis();

                // A gap of more than 3000 ms (ten times the delta) since the last tap resets a
                // counter that is already running.
                if (clickTime - lastClickTime > DOUBLE_CLICK_DELTA * 10 && doubleClickCounter > 0) {
                    doubleClickCounter = 0;
                }

                // Trace: taps at 0, 200 and 400 ms; the first only sets lastClickTime, the second
                // makes the counter 1, and the third makes it 2, which sends the last data and
                // resets the counter.
                if (clickTime - lastClickTime < DOUBLE_CLICK_DELTA) {
                    doubleClickCounter++;
                    if (doubleClickCounter > 1) {
                        doubleClickCounter = 0;
                        app2TCPComm.rfc().dataCore.sendLastDataToServer();
                    }
                }

                lastClickTime = clickTime;
            }
            // Returns false so the ListView still gets the touch for scrolling and clicks.
            return false;
        }
    };

    /**
     * Builds the layout and wires the listeners, sets up the favourites placeholder, and resets
     * the booking state for a fresh order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Tools.setScreen runs before super.onCreate.
        Tools.setScreen(this,false, 0);

        super.onCreate(savedInstanceState);

        lstActionScreen = enumACTION_SCREEN.NONE;
        screenAction = ScreenAction.getInstance();

        setContentView(R.layout.desktop);

        Point size = VersionUtilities.ScreenSize(this);
        iDisplayWidth = size.x;
        iDisplayHeight = size.y;
        View view = (View) findViewById(R.id.desk_vi);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The left pane width is 100 minus the Kassa height setting, capped at 70 percent; a
        // setting of 20 gives 80, which is capped to 70.
        int iRatio = 100 - Common_Settings.getInstance().getPrcLst_Kassa_Height();
        if (iRatio > 70) {
            iRatio = 70;
        }
        // Integer arithmetic: a display 1080 wide at 70 percent gives 1080 * 70 / 100 = 756
        // pixels.
        layoutParams.width = (int) (iDisplayWidth * iRatio / 100);
        view.setLayoutParams(layoutParams);

        mGV_PrcLst = (GridView) findViewById(R.id.desk_gv_PrcLst);
        mGV_PrcLstMat = (GridView) findViewById(R.id.desk_lv_PrcLstMat);
        txlocalname = (TextView) findViewById(R.id.desk_tx_Localname);
        txZA_BA = (TextView) findViewById(R.id.desk_tx_ZA_BA);
        mLVOrder = (ListView) findViewById(R.id.desk_lv_Order);
        // ALWAYS_SCROLL keeps the newest rows in view whenever the adapter changes.
        mLVOrder.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        mLVOrder.setOnItemLongClickListener(myOnItemLongClickListener);
        mLVOrder.setOnItemClickListener(myOnItemClickListener);
        mLVOrder.setOnDragListener(myOnDragListener);

        // The touch listener only reacts while isListViewMsg is true.
        mLVOrder.setOnTouchListener(myTouchListener);


        txBigSumme = (TextView) findViewById(R.id.desk_tx_BigSumme);
        txBigSumme.setOnClickListener(this);
        txMinSumme = (TextView) findViewById(R.id.desk_tx_MinSumme);
        txMinSumme.setOnClickListener(this);

        String[] items = getResources().getStringArray(R.array.CourseMenu);
        listCourseMenus = Arrays.asList(items);

        // Placeholder favourites entry, used until loadPrcLst finds a PR_FAV price list among the
        // standard action lists.
        PR_FAV = new PrcLstGrpDetail();
        PR_FAV.MandantID = "001";
        PR_FAV.PrcLstID = "PR_FAV";
        PR_FAV.PrcLstGrp = "";
        PR_FAV.PrcLstColor = ContextCompat.getColor(this, R.color.black);
        PR_FAV.PrcLstForeColor = ContextCompat.getColor(this, R.color.white);
        PR_FAV.PrcLstGrpName = "Favoriten";


        // UseFlag and UseDate are shared booking state that materialAdd, matWithAddPrcLst and
        // supplementsLauncher read and change later.
        Common_Buchung.getInstance().UseFlag = 1;
        Common_Buchung.getInstance().UseDate = 0;

        mPlayer = new MyPlayer(this);

        // Any booking type left from before is cleared; if the local's ID maps to an internal
        // price list, it becomes the booking type.
        Common_Buchung.getInstance().clearBA();

        PrcLstDetail prcLstDetail = Common_PrcLst.getInstance().IsIntern(Common_Local.getInstance().LPPHolder.LocalID);
        if (prcLstDetail != null) {
            Common_Buchung.getInstance().setBA(prcLstDetail.MandantID, prcLstDetail.PrcLstID, false, 0);
        }

        // Registers the back handler with the dispatcher so it runs instead of the default finish.
        getOnBackPressedDispatcher().addCallback(BackPressed);

    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    /**
     * Listeners are attached here and removed in onPause, so server messages and screen actions
     * are only handled while this screen is in front; the price grids are rebuilt on every resume.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        StatusMessage.getInstance().addListener(statusMessageListener);
        screenAction.addListener(screenActionListener);

        loadPrcLst();
    }

    /**
     * Refreshes the header and the journal after each resume; any exception is logged and not
     * passed on.
     */
    @Override
    protected void onPostResume() {
        Log.i(TAG, "onPostResume");
        super.onPostResume();
        try {
            setBA();

            txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
            // Written after setBA, so the header shows the payment ID in place of the booking-type
            // name that setBA set.
            txZA_BA.setText(Common_PayData.getInstance().getPayID());

            // With no unsent positions all positions are shown; otherwise only the new ones are
            // shown.
            if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                loadJournal(true, false);
            } else {
                loadJournal(false, false);
            }
        } catch (Exception e) {
            Log.e(TAG,"onPostResume",e);
        }

    }

    /**
     * Detaches both listeners, which were attached in onResume.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        StatusMessage.getInstance().removeListener(statusMessageListener);
        screenAction.removeListener(screenActionListener);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * The menu is kept in _menu because setMenuOptions, also called from onFinishDialog, hides
     * items on it and would fail before this has run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        _menu = menu;
        getMenuInflater().inflate(R.menu.menu_desktop, menu);
        setMenuOptions(Common_Local.getInstance().IsToNewTable);
        Tools.tintMenu(menu, Tools.getToolbarTextColor());
        return true;
    }

    /**
     * Every item plays the click sound first; most server-bound actions are guarded by
     * waitCheck.notwaiting() and show a wait line before sending.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        Dialog dialog;
        mPlayer.ButtonClick();
        int id = item.getItemId();

        switch (id) {
            // The home button behaves like back: it closes only when no unsent positions exist.
            case android.R.id.home:
                if (Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                    finish();
                }
                break;

            // The chosen index is stored as the course for the next bookings and shown as the
            // action bar title.
            case R.id.menu_desktop_coursemenu:
                CharSequence[] chlist = listCourseMenus.toArray(new CharSequence[listCourseMenus.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Gang wählen");
                builder.setItems(chlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Common_Buchung.getInstance().CourseMenu = which;
                        if (getSupportActionBar()!=null) {
                        // Index 0 clears the title.
                        if (which == 0) {
                                getSupportActionBar().setTitle("");
                        } else {
                            getSupportActionBar().setTitle(listCourseMenus.get(which));
                        }
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            // A dialog still registered under the same tag is removed first, so only one new-table
            // dialog exists at a time.
            case R.id.menu_desktop_newtable:
                FragmentManager fm = getSupportFragmentManager();
                Fragment prev = fm.findFragmentByTag("fragment_new_tablename");
                if (prev != null) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(prev);
                    fragmentTransaction.commit();
                }
                EditBox editBox = new EditBox();

                Bundle args = new Bundle();
                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE", getResources().getString(R.string.edbox_newtable));
                args.putString("INFO_TEXT", getResources().getString(R.string.edbox_newtable_tx));
                args.putString("PARA", getResources().getString(R.string.edbox_newtable_para));
                editBox.setArguments(args);
                editBox.show(fm, "fragment_new_tablename");

                break;
            // Opens the SZ screen in ADD mode, whose result goes to szAddsLauncher.
            case R.id.menu_desktop_add:
                if (waitCheck.notwaiting()) {
                    Intent myIntent = new Intent(this, SZ.class);
                    myIntent.putExtra("SZ_TYP", SZ_Detail.Typ.ADD.toString());
                    szAddsLauncher.launch(myIntent);
                }
                break;
            // With an active pay terminal, tip input opens directly with the current DivPayer;
            // otherwise the payment method is chosen first and zaLauncher continues to tip input.
            case R.id.menu_desktop_za:
                Common_Buchung.getInstance().clearBA();
                if (Common_PayTerminal.getInstance().getAktiv()) {
                    Intent myIntent = new Intent(this, TIP_Input.class);
                    myIntent.putExtra("DivPayer", DivPayer);
                    Log.d(TAG, "launch: TIP");
                    tipLauncher.launch(myIntent);
                } else {
                    Intent myIntent = new Intent(this, CI.class);
                    myIntent.putExtra("CI_TYP", CI_PointerDetail.CI_Pointer.KASSAPAY.toString());
                    Log.d(TAG, "launch: ZA");
                    zaLauncher.launch(myIntent);
                }
                break;
            // With an empty journal there is nothing to bill: the screen closes, or reloads when
            // Local_Last is set.
            case R.id.menu_desktop_cash:
                Common_Buchung.getInstance().clearBA();
                if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).isEmpty()) {
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        finish();
                    } else {
                        loadJournal(true, false);
                    }
                } else {
                    // With Close_Question on, the journal is sent with CLOSE only after "yes", and
                    // the break skips the direct send below.
                    if (Common_Settings.getInstance().isClose_Question()) {
                        dialog = Dialogs.TableQuestClose(this);
                        TextView txNo = dialog.findViewById(R.id.msgbox_tx_No);
                        TextView txYes = dialog.findViewById(R.id.msgbox_tx_Yes);
                        txNo.setOnClickListener(v -> dialog.dismiss());
                        txYes.setOnClickListener(v -> {
                            dialog.dismiss();
                            listMessage(getResources().getString(R.string.msg_waitbill));
                            app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.CLOSE);
                        });
                        dialog.show();

                        break;
                    }
                    if (waitCheck.notwaiting()) {
                        listMessage(getResources().getString(R.string.msg_waitbill));
                        app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.CLOSE);
                    }
                }
                break;
            // Coupon mode of TIP_Input; its result goes through tipLauncher, where a nonzero
            // Coupon extra gives FlagVal 2.
            case R.id.menu_desktop_coupon:
                Intent myIntent = new Intent(this, TIP_Input.class);
                myIntent.putExtra("Coupon", true);
                tipLauncher.launch(myIntent);
                break;
            // Sends the journal with STORNO; the storno screen itself opens later through the
            // STORNO screen action.
            case R.id.menu_desktop_storno:
                if (waitCheck.notwaiting()) {
                    listMessage(getResources().getString(R.string.msg_senddata));
                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.STORNO);


                }
                break;
            case R.id.menu_desktop_ba:
                myIntent = new Intent(this, BA.class);
                baLauncher.launch(myIntent);
                break;
            // Prints the info receipt only when a printer exists, after polling every 100 ms until
            // its state is defined, with the table name as header.
            case R.id.menu_desktop_infobon:
                ConState cs = ConState.Undefined;
                if (Printer.getInstance().hasPrinter()) {
                    // Wait until the printer reports a defined connection state
                    while (cs == ConState.Undefined) {
                        cs = Printer.getInstance().IsConnected(true);
                        SystemClock.sleep(100);
                    }
                    Printer.getInstance().payTerminalDataPool.SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, "", false);
                    Printer.getInstance().PrintInfoAsync();
                }
                break;
            // Sends unsent positions with EXIT, or with CLOSE when Auto_Close is on; without
            // unsent positions it closes, or reloads when Local_Last is set.
            case R.id.menu_desktop_send:
                if (!Common_Journal.getInstance().get_NewJournal().isEmpty()) {
                    if (waitCheck.notwaiting()) {
                        mPlayer.Mat_Add();
                        enumJournal ej = enumJournal.EXIT;
                        String msg = "Bitte warte ...";
                        if (Common_Settings.getInstance().isAuto_Close()) {
                            ej = enumJournal.CLOSE;
                            msg = "Warte auf Rechnung ...";
                        }
                        listMessage(msg);
                        app2TCPComm.rfc().dataCore.sendJournalToServer(ej);
                    }
                } else {
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        finish();
                    } else {
                        loadJournal(true, false);
                    }
                }
                break;
            // Sends the journal with SPLIT; the Splitten screen opens later through the SPLIT
            // screen action.
            case R.id.menu_desktop_split:
                if (waitCheck.notwaiting()) {
                    listMessage(getResources().getString(R.string.msg_senddata));
                    app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.SPLIT);
                }
                break;
            // Opens the supplement tabs, whose result goes to supplementsLauncher.
            case R.id.menu_desktop_supplements:
                if (waitCheck.notwaiting()) {
                    Common_Journal.getInstance().Last_JDMat();
                    myIntent = new Intent(this, Supplements_Tab.class);
                    myIntent.putExtra("SZ_TYP", SZ_Detail.Typ.SUPPLEMENT);
                    supplementsLauncher.launch(myIntent);
                }
        }
        // The super call runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping either sum opens the split-bill dialog; the Localname case reloads all positions.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick - " + v.getId());

        switch (v.getId()) {
            case R.id.desk_tx_Localname:
                loadJournal(true, false);
                break;
            case R.id.desk_tx_BigSumme:
            case R.id.desk_tx_MinSumme:
                DivPay();
                break;

        }
    }

    /**
     * PR_FAV returns to the top-level price lists; any other ID opens that list's groups.
     */
    protected void OnClickPrcList(String MandantID, String PrcLstID) {
        Log.i(TAG, "OnClickPrcList - mandantid:" + MandantID + " - pricelistID:" + PrcLstID);

        if (PrcLstID.equals("PR_FAV")) {
            loadPrcLst();

        } else {
            loadPrcLstGrp(MandantID, PrcLstID);
        }
    }

    /**
     * For favourites, loadPrcLst runs first and ends by loading the favourite materials, then the
     * materials of the given group replace them in the grid.
     */
    protected void OnClickPrcListGrp(String MandantID, String PrcLstID, String PrcLstGrp) {
        Log.i(TAG, "OnClickPrcList - mandantid:" + MandantID + " - pricelistID:" + PrcLstID + " - pricelistGrp:" + PrcLstGrp);

        if (PrcLstID.equals("PR_FAV")) {
            loadPrcLst();
        }
        loadPrcLstGrpMat(MandantID, PrcLstID, PrcLstGrp);
    }

    /**
     * Clears all pay data, refreshes the header and shows all positions again.
     */
    public void ReturnCashPart() {
        Common_PayData.getInstance().Clear();
        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        txZA_BA.setText(Common_PayData.getInstance().getPayID());
        loadJournal(true, false);
    }

    /**
     * Fills the upper grid with active standard action lists followed by active action lists, then
     * loads the favourite materials into the lower grid.
     */
    private void loadPrcLst() {
        Log.v(TAG, "loadPrcLst");
        int iCol;
        ArrayList<PrcLstDetail> PrclsList = new ArrayList<PrcLstDetail>();

        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for (PrcLstDetail prcLst : Common_PrcLst.getInstance().getPLDs_STDAction()) {

                // Lists with Nachbuch set or Seq of 999 and above are never shown.
                if (prcLst.Nachbuch == 0 && prcLst.Seq < 999) {
                    // The first PR_FAV list found replaces the placeholder, even when that list is
                    // not active itself.
                    if (PR_FAV.Key.isEmpty() && prcLst.PrcLstID.equals("PR_FAV")) {
                        PR_FAV = new PrcLstGrpDetail();
                        PR_FAV.MandantID = prcLst.MandantID;
                        PR_FAV.PrcLstID = prcLst.PrcLstID;
                        PR_FAV.PrcLstGrp = "";
                        PR_FAV.PrcLstColor = prcLst.PrcLstColor;
                        PR_FAV.PrcLstForeColor = prcLst.PrcLstForeColor;
                        PR_FAV.PrcLstGrpName = prcLst.PrcLstName;
                        PR_FAV.setKey();
                    }
                    if (prcLst.IsActiv()) {
                        PrclsList.add(prcLst);
                    }
                }
            }
        }
        if (Common_PrcLst.getInstance().getPLDs_Action() != null) {
            for (PrcLstDetail prcLst : Common_PrcLst.getInstance().getPLDs_Action()) {

                if (prcLst.Nachbuch == 0 && prcLst.Seq < 999 && prcLst.IsActiv()) {
                    PrclsList.add(prcLst);
                }
            }
        }

        if (!PrclsList.isEmpty()) {

            // Two rows: half the entries per row, rounded up
            iCol = PrclsList.size() / 2;
            // Example: 7 lists give 7 / 2 = 3, and since 3 * 2 is not 7 the grid gets 4 columns.
            if (iCol * 2 != PrclsList.size()) {
                iCol += 1;
            }

            mAdapter_PrcLst = new Desktop_PrcLst_ViewAdapter(this, mGV_PrcLst.getLayoutParams().height);
            mAdapter_PrcLst.setPrcLst(PrclsList);
            mGV_PrcLst.setNumColumns(iCol);
            mGV_PrcLst.setAdapter(mAdapter_PrcLst);
        } else {
            // Once hidden, the grid is not made visible again by this method.
            mGV_PrcLst.setVisibility(View.INVISIBLE);
        }
        // The favourites are always loaded with mandant "001" and an empty group, so the last
        // remembered group applies.
        loadPrcLstGrpMat("001", "PR_FAV", "");
    }

    /**
     * Fills the upper grid with the favourites entry, the chosen list's groups and the other
     * standard lists as group-like entries, then loads that list's materials.
     */
    private void loadPrcLstGrp(String MandantID, String PrcLstID) {
        Log.v(TAG, "loadPrcLstGrp - MandanID:" + MandantID + " - PrcLstID:" + PrcLstID);
        int iCol;
        ArrayList<PrcLstGrpDetail> PrclsGrps = new ArrayList<>();
        // Favourites always come first, so the user can go back to the top level.
        PrclsGrps.add(PR_FAV);

        PrcLstDetail prclst = Common_PrcLst.getInstance().getPrcLst(MandantID, PrcLstID);
        if (prclst != null) {
            if (prclst.getGroups() != null) {
                PrclsGrps.addAll(prclst.getGroups());
            }

            if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
                for (PrcLstDetail plst : Common_PrcLst.getInstance().getPLDs_STDAction()) {

                    // Other active standard lists appear as entries with an empty group and Seq 0;
                    // the current list and PR_FAV are left out.
                    if (plst.Nachbuch == 0 && plst.Seq < 999 && plst.IsActiv()) {
                        if (!plst.PrcLstID.equals(PrcLstID) && !plst.PrcLstID.equals("PR_FAV")) {
                            PrcLstGrpDetail grp = new PrcLstGrpDetail();
                            grp.MandantID = plst.MandantID;
                            grp.PrcLstID = plst.PrcLstID;
                            grp.PrcLstGrp = "";
                            grp.PrcLstGrpName = plst.PrcLstName;
                            grp.Seq = 0;
                            grp.PrcLstColor = plst.PrcLstColor;
                            grp.PrcLstForeColor = plst.PrcLstForeColor;
                            PrclsGrps.add(grp);
                        }
                    }
                }
            }
        }
        if (!PrclsGrps.isEmpty()) {

            iCol = PrclsGrps.size() / 2;
            if (iCol * 2 != PrclsGrps.size()) {
                iCol += 1;
            }

            mAdapter_PrcLst = new Desktop_PrcLst_ViewAdapter(this, mGV_PrcLst.getLayoutParams().height);
            mAdapter_PrcLst.setPrcLstGrp(PrclsGrps);
            mGV_PrcLst.setNumColumns(iCol);
            mGV_PrcLst.setAdapter(mAdapter_PrcLst);
        } else {
            mGV_PrcLst.setVisibility(View.INVISIBLE);
        }
        loadPrcLstGrpMat(MandantID, PrcLstID, "");
    }

    /**
     * Fills the material grid for one price list and group and remembers that group as the last
     * one used for the list.
     */
    private void loadPrcLstGrpMat(String MandantID, String PrcLstID, String PrcLstGrp) {
        Log.v(TAG, "loadPrcLstGrpMat - MandantID:" + MandantID + " - PrcLstID:" + PrcLstID + " - PrcLstGrp:" + PrcLstGrp);

        ArrayList<PrcLstMatDetail> prcMats = new ArrayList<PrcLstMatDetail>();

        PrcLstDetail pm = null;

        pm = Common_PrcLst.getInstance().getPrcLst(MandantID, PrcLstID);
        if (pm != null) {

            // Favourites get a "Suchen" tile first; its SEARCH group makes materialAdd open the
            // search dialog instead of booking.
            if (pm.PrcLstID.equals("PR_FAV")) {
                PrcLstMatDetail m = new PrcLstMatDetail();
                m.PrcLstGrp = "SEARCH";
                m.MaterialName = "Suchen";
                m.PrcLstForeColor = ContextCompat.getColor(this, R.color.black);
                prcMats.add(m);
            }


            PrcLstGrpDetail mGroup = null;
            // An empty group means "last used group of this list", taken from Common_Variable.
            if (PrcLstGrp.isEmpty()) {
                PrcLstGrp = Common_Variable.getInstance().getLastPrcLstGroupID(PrcLstID);
            }
            if (!PrcLstGrp.isEmpty()) {
                mGroup = pm.getPrcLstGroup(PrcLstGrp);
            }

            // When the group is unknown or none is remembered, all materials of the list are
            // shown; null entries are skipped in both cases.
            if (mGroup != null) {
                if (mGroup.getMaterials() != null) {
                    for (PrcLstMatDetail m : mGroup.getMaterials()) {
                        if (m != null) {
                            prcMats.add(m);
                        }
                    }
                }
            } else {
                if (pm.getMaterials() != null) {
                    for (PrcLstMatDetail m : pm.getMaterials()) {
                        if (m != null) {
                            prcMats.add(m);
                        }
                    }
                }
            }
        }

        // Stored even when the list was not found, and with the resolved group, so an empty
        // argument keeps the remembered one.
        Common_Variable.getInstance().LastPrcLstID = PrcLstID;
        Common_Variable.getInstance().setLastPrcLstGroupID(PrcLstID, PrcLstGrp);

        if (!prcMats.isEmpty()) {
            mGV_PrcLstMat.setVisibility(View.VISIBLE);
            mAdapter_PrcLstMat = new Desktop_PrcLstMat_ViewAdapter(this, prcMats);
            mGV_PrcLstMat.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
            mGV_PrcLstMat.setAdapter(mAdapter_PrcLstMat);
        } else {
            mGV_PrcLstMat.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows matching materials from all active standard lists except favourites; search must
     * already be upper case, because it is matched against the upper-cased name.
     */
    protected void loadSearch(String search) {
        Log.v(TAG, "loadSearch - " + search);

        ArrayList<PrcLstMatDetail> prcMats = new ArrayList<PrcLstMatDetail>();
        PrcLstMatDetail m;

        try {
            // Removes any item click listener from the price list grid.
            mGV_PrcLst.setOnItemClickListener(null);
        } catch (Exception e) {
            Log.e(TAG, "loadSearch: Search: " + search, e);
        }

        m = new PrcLstMatDetail();
        m.PrcLstGrp = "SEARCH";
        m.MaterialName = "Suchen";
        m.PrcLstForeColor = ContextCompat.getColor(this, R.color.black);
        prcMats.add(m);

        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for (PrcLstDetail pl : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                if (pl.Nachbuch == 0) {
                    if (pl.Seq < 999) {
                        if (!pl.PrcLstID.equals("PR_FAV")) {
                            if (pl.IsActiv() && pl.getMaterials() != null) {
                                for (PrcLstMatDetail tmpm : pl.getMaterials()) {
                                    // Example: "COLA" matches "Coca Cola Zero" because the name is
                                    // upper-cased before the contains check.
                                    if (tmpm.MaterialName.toUpperCase().contains(search)) {
                                        m = new PrcLstMatDetail();
                                        // Prefer the action variant of the material if one exists
                                        PrcLstMatDetail tmpACM = Common_PrcLst.getInstance().IsActionMat(tmpm);
                                        if (tmpACM != null) {
                                            tmpm = tmpACM;
                                        }
                                        m.Clone(tmpm);
                                        // Each hit is a copy carrying the quantities already
                                        // ordered and currently in the order, taken from the
                                        // journal.
                                        m.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(m);
                                        m.Qty_Order = Common_Journal.getInstance().InOrder(m);
                                        prcMats.add(m);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        try {
            // The results are shown only with more than one material column; otherwise the grid is
            // hidden.
            if (Common_Settings.getInstance().getPrcLst_Col() > 1) {
                mGV_PrcLstMat.setVisibility(View.VISIBLE);
                mAdapter_PrcLstMat = new Desktop_PrcLstMat_ViewAdapter(this, prcMats);
                mGV_PrcLstMat.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
                mGV_PrcLstMat.setAdapter(mAdapter_PrcLstMat);
            } else {
                mGV_PrcLstMat.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSearch: Search: " + search, e);
        }
    }

    /**
     * Shows an empty order list, sets the gross amount to 0 and leaves message mode.
     */
    public void ClearJournalList() {
        Log.v(TAG, "ClearJournalList");
        mLVOrder.setOnItemClickListener(null);

        mJDs = new ArrayList<JournalDetail>();

        Common_PayData.getInstance().setPayBrutto(0);

        // Leaving message mode turns dragging back on and stops the tap counter.
        isListViewMsg = false;

        Table_ViewAdapter tl = new Table_ViewAdapter(this, mJDs, true);
        mLVOrder.setAdapter(tl);
        tl.notifyDataSetChanged();
        if (txBigSumme != null) {
            txBigSumme.setText("");
            txMinSumme.setText("");
        }
    }

    /**
     * Rebuilds the order list from the journal: unsent positions first, then sent ones when all is
     * true or nothing is unsent; final_pos scrolls to the last row.
     */
    public void loadJournal(boolean all, boolean final_pos) {
        Log.v(TAG, "LoadJournal - ALL: " + all + " - LastPos: " + final_pos);
        mPaySum = 0;
        mPayNew = 0;
        mLVOrder.setOnItemClickListener(null);

        mJDs = Common_Journal.getInstance().getShow(Common_Journal.ListType.NEW);

        mPayNew = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.NEW, false);


        // Sent positions are appended after the new ones, so new rows always come first in mJDs.
        if (mJDs.isEmpty() || all) {
            ArrayList<JournalDetail> jd_old = Common_Journal.getInstance().getShow(Common_Journal.ListType.OLD);
            mJDs.addAll(jd_old);
        }

        mPaySum = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false);
        if (txBigSumme != null) {
            // String.format without a locale uses the device locale; example: a total of 24.5 with
            // 6 unsent shows "€ 24.50" and "€ 6.00" (or with commas), and a zero total leaves the
            // small sum empty.
            txBigSumme.setText("€ " + String.format("%.2f", mPaySum));
            if (mPaySum != 0) {
                txMinSumme.setText("€ " + String.format("%.2f", mPayNew));
            } else {
                txMinSumme.setText("");
            }
        }

        // The gross amount stored for payment is always the total over all positions, whichever
        // rows are listed.
        Common_PayData.getInstance().setPayBrutto(mPaySum);

        Table_ViewAdapter tl = new Table_ViewAdapter(this, mJDs, true);

        mLVOrder.setAdapter(tl);
        // setSelection runs after setAdapter, so it points into the new adapter.
        if (final_pos) {
            mLVOrder.setSelection(tl.getCount() - 1);
        }

        tl.notifyDataSetChanged();



    }

    /**
     * Books one more of the row at iPos: repeats plain materials, or opens the add-on price list
     * for new add-on rows; it is blocked while waitCheck reports waiting.
     */
    public void listAdd(int iPos) {
        Log.v(TAG, "listAdd - Pos: " + iPos);

        if (!waitCheck.notwaiting()) {
            Toast.makeText(this, getResources().getText(R.string.msg_pleasewait), Toast.LENGTH_SHORT).show();
            return;
        }

        int iPos1 = -1;
        // IsAddPrcLst 0 marks a plain material that can simply be counted up.
        if (mJDs.get(iPos).IsAddPrcLst == 0) {
            mPlayer.Mat_Add();
            if (mJDs.get(iPos).IsNew == 1) {
                Common_Journal.getInstance().Add(mJDs.get(iPos), 1);
            } else {
                // For a sent row, an unsent row for the same material is counted up if one exists;
                // otherwise a new unsent row is added.
                iPos1 = Common_Journal.getInstance().IsInNew(mJDs.get(iPos));
                if (iPos1 != -1) {

                    JournalDetail jdCurr = Common_Journal.getInstance().get_NewJournal().get(iPos1);
                    jdCurr.Qty += 1;
                    // Prices are recomputed from unit prices: Qty 2 at PriceVK 3.50 becomes Qty 3
                    // with PriceBrutto 10.50.
                    jdCurr.PriceBrutto = jdCurr.PriceVK * jdCurr.Qty;
                    jdCurr.PriceNetto = jdCurr.EKPrice * jdCurr.Qty;
                } else {
                    Common_Journal.getInstance().Add(mJDs.get(iPos), 1);
                }
            }

            loadJournal(false, true);
        } else {
            // Add-on price lists open again only for unsent rows with UseFlag below 10; in every
            // other case the error sound plays.
            if (mJDs.get(iPos).IsAddPrcLst == 1 && mJDs.get(iPos).UseFlag < 10 && mJDs.get(iPos).IsNew == 1) {
                Intent myIntent = new Intent(this, PrcLst_Tab.class);
                myIntent.putExtra("BA_PrcLstID", "");
                myIntent.putExtra("BA_PrcLstTyp", "");
                myIntent.putExtra("AddPrcLstID", mJDs.get(iPos).MandantID + "|" + mJDs.get(iPos).PriceLstID);
                myIntent.putExtra("AddPrcLstID_CloseDat", mJDs.get(iPos).sqlCloseDat);
                myIntent.putExtra("AddPrcLstID_CourseMenu", mJDs.get(iPos).CourseMenu);

                myIntent.putExtra("START", "PRCLST");
                startActivity(myIntent);
            } else {
                mPlayer.Bad_Login();
            }
        }
    }

    /**
     * Removes one unit, found by price list, group, Seq and course menu instead of by row object,
     * then shows unsent rows and scrolls to the end.
     */
    public void listDel(int iPos) {
        Log.v(TAG, "List_Del - Pos: " + iPos);

        mPlayer.Mat_Sub();

        Common_Journal.getInstance().Sub(mJDs.get(iPos).PriceLstID, mJDs.get(iPos).PrcLstGrp, mJDs.get(iPos).Seq, mJDs.get(iPos).CourseMenu);
        loadJournal(false, true);
    }

    /**
     * Replaces the order list with a single row carrying the message as its name; mJDs stays as it
     * was, and message mode turns on.
     */
    public void listMessage(String String_Message) {
        Log.v(TAG, "List_Message - msg: " + String_Message);
        ArrayList<JournalDetail> jl = new ArrayList<JournalDetail>();
        JournalDetail jd;

        jd = new JournalDetail();
        jd.MaterialName = String_Message;
        jl.add(jd);
        mLVOrder.setOnItemClickListener(null);
        isListViewMsg = true;

        Table_ViewAdapter tl = new Table_ViewAdapter(this, jl, true);
        mLVOrder.setAdapter(tl);


        tl.notifyDataSetChanged();
    }

    /**
     * Books a tapped material, or first asks for add-on lists, a name or a price, depending on its
     * fields; locked materials (IsLocked not 0) are not booked.
     */
    protected void materialAdd(PrcLstMatDetail pm, int iPos) {
        Log.v(TAG, "Material_Add - pm:" + pm.MaterialID + " " + pm.MaterialName + " - Pos: " + iPos);

        long lRtn;
        if (pm.PrcLstGrp.equals("SEARCH")) {
            search();
            return;
        }

        // The copy stays in place for the dialog chain that finishes in onFinishDialog.
        mActPrcLstMaterial.Clone(pm);

        if (pm.IsLocked == 0) {
            mPlayer.Mat_Add();
            Log.d(TAG, "---------------------------------------- 1 = " + pm.MaterialName);
            // A non-empty AddPrcLst takes priority over PrcLstGrpAddMat.
            if (!pm.AddPrcLst.isEmpty()) {
                matWithAddPrcLst(pm, pm.AddPrcLst);
                return;
            } else if (!pm.PrcLstGrpAddMat.isEmpty() && pm.PrcLstGrpAddMat.split("\\|").length == 2) {
                // A PrcLstGrpAddMat of two "|"-separated parts is treated as an add-on list ID in
                // the form mandant|list.
                Desktop.this.matWithAddPrcLst(pm, pm.PrcLstGrpAddMat);
                return;
            } else if (pm.MaterialNameOriginal.equals("??€")) {
                // Material without name and price: ask for the name first
                FragmentManager fm = getSupportFragmentManager();
                Fragment prev = fm.findFragmentByTag("fragment_new_matname");
                if (prev != null) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(prev);
                    fragmentTransaction.commit();
                }
                EditBox editBox = new EditBox();

                Bundle args = new Bundle();
                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE", getResources().getString(R.string.edbox_material));
                args.putString("INFO_TEXT", getResources().getString(R.string.edbox_material_tx));
                args.putString("PARA", getResources().getString(R.string.edbox_material_para_new));
                args.putInt("Pos", iPos);
                editBox.setArguments(args);
                editBox.show(fm, "fragment_new_matname");
                return;

            } else if (pm.MaterialNameOriginal.contains("??€")) {
                // A name that contains "??€" but is not exactly that only needs a price.
                Desktop.this.getMatPrice(iPos, pm.MaterialNameOriginal);
                return;
            } else {
                // Add returns 0 when the limit is reached; then nothing else is booked and the
                // list is not reloaded.
                lRtn = Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, pm, 1, false);
                if (lRtn == 0) {
                    Toast.makeText(this, getResources().getText(R.string.msg_limit_reached), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Three parts name a group material booked along with the main one; UseFlag is 10
                // only during that Add and 0 afterwards.
                if (!pm.PrcLstGrpAddMat.isEmpty()) {
                    String[] split = pm.PrcLstGrpAddMat.split("\\|");
                    if (split.length == 3) {
                        PrcLstMatDetail AddMat = Common_PrcLst.getInstance().PriceLst_Material(pm.MandantID, pm.PrcLstID, split[0], split[1], split[2]);
                        Common_Buchung.getInstance().UseFlag = 10;
                        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, AddMat, 1, false);
                        Common_Buchung.getInstance().UseFlag = 0;
                    }
                }
                loadJournal(false, true);
            }
        }
        // With ShowBon on, the journal is shown again here, also for locked materials.
        try {

            if (Common_Settings.getInstance().isPrcLst_ShowBon()) {
                loadJournal(false, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "ERR: " + e.getMessage());
        }
    }

    protected void Mat_with_AddPrcLst_Delete() {


    }

    /**
     * Records where the booking came from and opens the add-on list screen; the result is not
     * returned here, because startActivity is used.
     */
    protected void matWithAddPrcLst(PrcLstMatDetail pm, String AddPrcLstID) {
        Log.v(TAG, "Mat_with_AddPrcLst - pm: " + pm.MaterialID + " " + pm.MaterialName + " - AddPrcLst: " + AddPrcLstID);
        Intent myIntent;


        Common_Journal.getInstance().setFromPrcLstMaterial(pm);
        Common_Buchung.getInstance().FromPrcLstID = pm.MandantID + "|" + pm.PrcLstID;
        Common_Buchung.getInstance().FromPrcLstGrp = pm.PrcLstGrp;
        Common_Buchung.getInstance().AddPrcLstID = AddPrcLstID;

        String[] split = AddPrcLstID.split("\\|");
        // Only an ID of exactly two parts opens the add-on screen; any other form sets UseFlag to
        // 10 and books nothing.
        if (split.length == 2) {

            if (Common_PrcLst.getInstance().getPrcLst(split[0], split[1]) != null) {
                Common_Buchung.getInstance().UseFlag = 0;
                myIntent = new Intent(this, PrcLstAdd_Tab.class);
                myIntent.putExtra("AddPrcLstID", Common_Buchung.getInstance().AddPrcLstID);
                myIntent.putExtra("AddPrcLstID_CourseMenu", Common_Buchung.getInstance().CourseMenu);
                myIntent.putExtra("PAdd_MandantID", split[0]);
                myIntent.putExtra("PAdd_PrcLstID", split[1]);
                myIntent.putExtra("PAdd_JD", Common_Buchung.getInstance().UseDate);
                startActivity(myIntent);
            } else {
                // When the add-on list does not exist, the material is booked directly.
                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, pm, 1, false);

                loadJournal(false, true);
            }
        } else {
            Common_Buchung.getInstance().UseFlag = 10;
        }
    }

    /**
     * Hides items the user or setup doesn't allow; it never makes items visible again.
     */
    private void setMenuOptions(boolean newTable) {
        if (!Common_Settings.getInstance().getTischInfobon() || !Printer.getInstance().hasPrinter()) {
            _menu.findItem(R.id.menu_desktop_infobon).setVisible(false);
        }
        if (!Common_User.getInstance().AllowBA()) {
            _menu.findItem(R.id.menu_desktop_ba).setVisible(false);
        }
        if (!Common_User.getInstance().AllowStorno()) {
            _menu.findItem(R.id.menu_desktop_storno).setVisible(false);
        }
        if (newTable) {
            _menu.findItem(R.id.menu_desktop_newtable).setVisible(false);
        }



    }

    /**
     * Receives every EditBox result and dispatches on the Para or PARA entry of args; any
     * exception, such as an amount that does not parse, ends the handling quietly.
     */
    @Override
    public void onFinishDialog(String sResult, Bundle args) {
        Log.i(TAG, "onFinishDialog - " + sResult);

        String sPara = args.getString("Para", "");
        if (sPara.isEmpty()) {
            sPara = args.getString("PARA", "");
        }
        int pos = args.getInt("Pos", 0);

        try {
            // After a new name, the price dialog follows for the same position.
            if (sPara.equals("NEW_MATNAME")) {
                mActPrcLstMaterial.MaterialName = sResult;
                getMatPrice(pos, sResult);
            }
            if (sPara.equals("NEW_PRICE")) {
                // "-??€" makes the amount negative; with " ??€", "Wein ??€" and input 4.5 become
                // "Wein 4.5€" at PriceVK 4.5.
                if (mActPrcLstMaterial.MaterialNameOriginal.contains("-??€")) {
                    mActPrcLstMaterial.PriceVK = Double.parseDouble(sResult) * -1;
                } else {
                    mActPrcLstMaterial.PriceVK = Double.parseDouble(sResult);
                    if (mActPrcLstMaterial.MaterialNameOriginal.contains(" ??€")) {
                        mActPrcLstMaterial.MaterialName = mActPrcLstMaterial.MaterialName.replace("??", sResult);
                    }
                }
                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, mActPrcLstMaterial, 1, false);
                loadJournal(false, true);
            }
            if (sPara.equals("SEARCH")) {
                loadSearch(sResult.toUpperCase());
            }
            if (sPara.equals("NEWTABLE")) {
                // Strip characters used as separators in the server protocol
                sResult = sResult.replace("'", "").replace("|", "").replace("#", "").replace("$", "");
                // Names longer than 30 characters are cut to their first 29.
                if (sResult.length() > 30) {
                    sResult = sResult.substring(0, 29);
                }
                if (!sResult.isEmpty()) {
                    // The new table is only sent when at least one of LocalID, PlaceID or PersID
                    // is empty; the local journal is then cleared and the new-table menu item
                    // hidden.
                    if (Common_Local.getInstance().LPPHolder.LocalID.isEmpty() || Common_Local.getInstance().LPPHolder.PlaceID.isEmpty() || Common_Local.getInstance().LPPHolder.PersID.isEmpty()) {
                        app2TCPComm.rfc().dataCore.sendSplitJournalToServer(enumJournal.NEWTABLE,
                                Common_Local.getInstance().LPPHolder, Common_Journal.getInstance().getSplitJournals(), sResult);
                        Common_Local.setToNewTable(Common_Local.getInstance().LPPHolder, sResult);
                        Common_Journal.getInstance().Clear();
                        Common_Local.getInstance().IsToNewTable = true;
                        setMenuOptions(true);
                        setBA();
                        loadJournal(true, false);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the search text dialog; its answer reaches onFinishDialog, which upper-cases it for
     * loadSearch.
     */
    private void search() {
        Log.v(TAG, "Search");

        FragmentManager fm = getSupportFragmentManager();
        EditBox editBox = new EditBox();

        Bundle args = new Bundle();
        args.putInt("TYPE", 0);
        args.putString("INFO_TITLE", getResources().getString(R.string.edbox_material));
        args.putString("INFO_TEXT", getResources().getString(R.string.edbox_search));
        args.putString("PARA", getResources().getString(R.string.edbox_material_para_search));
        args.putInt("Pos", 0);
        editBox.setArguments(args);
        editBox.show(fm, "fragment_search");
    }

    /**
     * Asks for a price for the given position; a dialog still open under the same tag is removed
     * first, and TYPE 2 is passed where the name and search dialogs pass 0.
     */
    protected void getMatPrice(int Pos, String MaterialName) {
        Log.v(TAG, "getMatPrice - " + Pos + " - " + MaterialName);
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("fragment_new_price");
        if (prev != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(prev);
            fragmentTransaction.commit();
        }
        EditBox editBox = new EditBox();

        Bundle args = new Bundle();
        args.putInt("TYPE", 2);
        args.putString("INFO_TITLE", getResources().getString(R.string.edbox_price));
        args.putString("INFO_TEXT", MaterialName + " ?");
        args.putString("PARA", getResources().getString(R.string.edbox_price_para));
        args.putInt("Pos", Pos);
        editBox.setArguments(args);
        editBox.show(fm, "fragment_new_price");
    }

    /**
     * Colours the header by booking type: white and empty without one, the booking-type colour and
     * list name with one.
     */
    private void setBA() {
        Log.v(TAG, "setBA");
        int _color;
        if (Common_Buchung.getInstance().getBA_PrcLst() == null) {
            _color = ContextCompat.getColor(this, R.color.white);
            txZA_BA.setBackgroundColor(_color);
            txZA_BA.setText("");
        } else {
            _color = ContextCompat.getColor(this, R.color.buchungsart);
            txZA_BA.setBackgroundColor(_color);
            txZA_BA.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName);
        }
        // Both header views get the same colour, so the table name also shows whether a booking
        // type is set.
        txlocalname.setBackgroundColor(_color);
        txZA_BA.setBackgroundColor(_color);
    }

    /**
     * An empty message falls back to the please-wait text.
     */
    private void xxToastMsg(String msg) {
        Toast toast;
        if (msg.isEmpty()) {
            toast = Toast.makeText(this, getResources().getText(R.string.msg_pleasewait), Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Lets the user split the total among 1 to 20 payers and shows the share per payer under the
     * sums.
     */
    private void DivPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.number_pref, null);

        builder.setTitle("Betrag teilen");

        builder.setMessage(String.format("%.2f", mPaySum));
        builder.setView(dialogView);

        // Reset when the dialog opens, so Cancel leaves no split active.
        DivPayer = 0;
        NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.num_pref_NumPicker);
        np.setMinValue(1);
        np.setMaxValue(20);
        np.setWrapSelectorWheel(false);

        builder.setPositiveButton("Done",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int newVal = np.getValue();
                        Log.i(TAG, "onClick: " + newVal);
                        DivPayer = 0;
                        // Example: a total of 45.00 and 3 payers show "€ 45.00 / 3 =" and "€
                        // 15.00", and DivPayer becomes 3; choosing 1 shows the full amount.
                        if (newVal > 1) {
                            DivPayer = newVal;
                            txBigSumme.setText("€ " + String.format("%.2f", mPaySum) + " / " + newVal + " =");
                            txMinSumme.setText("€ " + String.format("%.2f", mPaySum / newVal));
                        } else {
                            txMinSumme.setText("€ " + String.format("%.2f", mPaySum));
                        }
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();


    }

    /**
     * Called from outside to refresh the header: the table name, and the payment ID in the
     * booking-type field.
     */
    public void setDataFromServer() {
        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        txZA_BA.setText(Common_PayData.getInstance().getPayID());
    }
}
