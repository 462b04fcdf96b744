/*
 * Runs the table order screen: one grid shows price lists or groups, a second grid shows
 * materials, and a list shows the table's journal lines with their totals. Tapping a material
 * books it into the shared Common_Journal singleton. LoadJournal then redraws the order list and
 * the sums from that journal, and List_Add and List_Del change quantities in it. Menu entries send
 * numbered commands through the Server singleton, gated by a 4-second timer. While a command runs,
 * the list shows a single message line until a TABLE broadcast or a result callback reloads the
 * journal. Sub-screens for payment, tip, supplements and booking type return through
 * ActivityResultLaunchers held in fields, and they exchange state through the Common_* singletons.
 */
package at.solsavio.activity_desktop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import at.solsavio.R;
import at.solsavio.activity_ba.BA;
import at.solsavio.activity_ci.CI;
import at.solsavio.activity_prclst.PrcLstAdd_Tab;
import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.activity_sz.SZ;
import at.solsavio.activity_sz.SZ_Detail;
import at.solsavio.activity_table.Table_ViewAdapter;
import at.solsavio.add.Dialogs;
import at.solsavio.add.EditBox;
import at.solsavio.add.MsgBoxActivity;
import at.solsavio.add.Supplements_Tab;
import at.solsavio.add.TIP_Input;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.MyPlayer;
import at.solsavio.connect.Server;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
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
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides being the activity, it receives text-box results from EditBox dialogs through
 * onFinishDialog, and taps on the two sum views through onClick.
 */
public class Desktop extends AppCompatActivity implements EditBox.TxtListener, View.OnClickListener {

    private static final String TAG = Desktop.class.getSimpleName();

    /**
     * Milliseconds that a sent server command blocks the next one; set_Timer adds it to the
     * current time, so a command sent at 10000 ms allows the next only after 14000 ms.
     */
    private static final int PLEASEWAIT_Time = 4000;

    /**
     * Screen size in pixels from VersionUtilities, filled in onCreate; the width sets the 70 %
     * width of the desk_vi view.
     */
    protected int iDisplayWidth;
    protected int iDisplayHeight;

    /**
     * Lets the anonymous callbacks below reach the activity, since inside them `this` is the
     * callback object.
     */
    final Desktop _this = this;

    /**
     * Guards the SZ and supplements screens against a double tap launching them twice; set when
     * one is launched and cleared again in onResume, after the screen has returned.
     */
    private boolean IsClickNext = false;

    /**
     * Top grid; it shows either price lists (LoadPrcLst) or the favorites entry plus groups and
     * other lists (LoadPrcLstGrp), and a new adapter is built on every load.
     */
    private GridView mGV_PrcLst;
    private Desktop_PrcLst_ViewAdapter mAdapter_PrcLst = null;

    /**
     * Material grid filled by LoadPrcLstGrpMat or LoadSearch; its column count comes from the
     * PrcLst_Col setting.
     */
    private GridView mGV_PrcLstMat;
    private Desktop_PrcLstMat_ViewAdapter mAdapter_PrcLstMat = null;
    /**
     * Holds the last tapped material between Material_Add and the name and price dialogs, whose
     * answers arrive later in onFinishDialog and are written into this object before it is booked.
     */
    private PrcLstMatDetail mActPrcLstMaterial = new PrcLstMatDetail();

    public TextView txZA_BA;
    public TextView txlocalname;
    private TextView txBigSumme;
    private TextView txMinSumme;
    private ListView mLVOrder;


    /**
     * Course names from a string-array resource; the chosen index is stored in
     * Common_Buchung.CourseMenu, and index 0 clears the action bar title.
     */
    protected List<String> mCourseMenus;

    /**
     * Pseudo group that stands for the favorites list; LoadPrcLstGrp always puts it first in the
     * top grid, and a tap on it returns to the list level.
     */
    private PrcLstGrpDetail PR_FAV;

    /**
     * Rows shown in the order list; the positions given to List_Add and List_Del index into it, so
     * it must be the list last given to the adapter by LoadJournal.
     */
    private ArrayList<JournalDetail> mJDs = null;

    /**
     * Supplement values from the supplements screen, kept until the "for all" message box returns.
     */
    private ArrayList<String> ListSZ;

    /**
     * Total of all journal lines (ALL), computed in LoadJournal and reused by DivPay.
     */
    private double mPaySum;
    /**
     * Total of the new, unsent lines (NEW); DivPay shows it again when the split count is set back
     * to 1.
     */
    private double mPayNew;

    /**
     * Plays the feedback sounds for clicks, added or removed items and refused actions.
     */
    protected MyPlayer mPlayer;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in the foreground.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.v(TAG, "==================================================================");
            Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());

            // Only the TABLE action is handled; it is also the only action in the filter
            // registered in onResume.
            if (intent.getAction().equals("at.solsavio.datareceive.action.TABLE")) {

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String str = extras.getString("TABLE", "");
                    Log.v(TAG, str);
                    // Only the value "OK" resets the payment data and the header; any other value,
                    // including the empty default, still reloads the journal below.
                    if (str.equals("OK")) {
                        Common_PayData.getInstance().Clear();
                        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                        txZA_BA.setText(Common_PayData.getInstance().getPayID());
                    }

                    // Reloads all lines (new and old) without scrolling, which also replaces any
                    // waiting message that List_Message put into the order list.
                    LoadJournal(true,false);
                }
            }
        }
    };


    /**
     * An enabled callback takes over the back key, so back never closes this screen by itself;
     * with no unsent lines and the timer free it sends command 10 and starts the timer, otherwise
     * it does nothing.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            Log.i(TAG, "onBackPressed");

            if (Common_Journal.getInstance().get_NewJournal().size() == 0) {
                if (is_Timer()) {
                    set_Timer(true);
                    Server.getInstance().SendCmdToServer(10);
                }
            }
        }
    };


    /**
     * While true, menu selections and order-list edits show a please-wait toast and are otherwise
     * ignored.
     */
    private boolean _pleasewait = false;
    /**
     * Absolute time in milliseconds before which no further server command is sent; 0 means a
     * command may go out at once.
     */
    private long _nextTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        // Screen setup from Functions runs before super.onCreate and before the layout is set.
        Functions.setScreen(this,false,0);

        super.onCreate(savedInstanceState);

        set_pleaseWait(false);

        setContentView(R.layout.desktop);

        // The left panel is sized in integer arithmetic, multiplying before dividing: a width of
        // 1280 gives 1280 * 70 / 100 = 896 pixels.
        Point size = VersionUtilities.ScreenSize(this);
        iDisplayWidth = size.x;
        iDisplayHeight = size.y;

        View view = findViewById(R.id.desk_vi);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width=iDisplayWidth * 70/100;
        view.setLayoutParams(params);

        mGV_PrcLst = findViewById(R.id.desk_gv_PrcLst);
        mGV_PrcLstMat = findViewById(R.id.desk_lv_PrcLstMat);
        txlocalname = findViewById(R.id.desk_tx_Localname);
        txZA_BA = findViewById(R.id.desk_tx_ZA_BA);
        mLVOrder = findViewById(R.id.desk_lv_Order);
        txBigSumme = findViewById(R.id.desk_tx_BigSumme);
        txBigSumme.setOnClickListener(this);
        txMinSumme = findViewById(R.id.desk_tx_MinSumme);
        txMinSumme.setOnClickListener(this);

        // Arrays.asList gives a fixed-size list backed by the resource array; it is only read, by
        // index and for its size.
        mCourseMenus = Arrays.asList(getResources().getStringArray(R.array.CourseMenu));

        // Default favorites entry used until LoadPrcLst finds a list with ID PR_FAV; setKey is not
        // called here, only in that replacement path, which LoadPrcLst takes while the Key is
        // empty.
        PR_FAV = new PrcLstGrpDetail();
        PR_FAV.MandantID = "001";
        PR_FAV.PrcLstID = "PR_FAV";
        PR_FAV.PrcLstGrp = "";
        PR_FAV.PrcLstColor = ContextCompat.getColor(this, R.color.black);
        PR_FAV.PrcLstForeColor = ContextCompat.getColor(this, R.color.white);
        PR_FAV.PrcLstGrpName = "Favoriten";

        // Booking defaults for this screen; Material_Add briefly sets UseFlag to 10 for add-on
        // materials, and the supplements callback closes the screen when it finds 10.
        Common_Buchung.getInstance().UseFlag = 1;
        Common_Buchung.getInstance().UseDate = 0;

        mPlayer = new MyPlayer(this);

        // The booking type is cleared first and set again only if the local's Search_Name matches
        // an internal price list, so leftover state from a previous table is not carried over.
        Common_Buchung.getInstance().clearBA();
        PrcLstDetail plD = Common_PrcLst.getInstance().IsIntern(Common_Local.getInstance().LPPHolder.Search_Name);
        if (plD != null) {
            Common_Buchung.getInstance().setBA(plD.MandantID, plD.PrcLstID, false, 0.0);
        }

        // Puts the back-key callback above the default back handling.
        getOnBackPressedDispatcher().addCallback(BackPressed);

    }

    @Override
    protected void onStart() {

        Log.d(TAG, "onStart");

        super.onStart();
    }

    @Override
    protected void onResume() {

        Log.d(TAG, "onResume");

        // Clears the double-tap guard, so the SZ and supplements entries work again after
        // returning from those screens.
        IsClickNext = false;

        super.onResume();

        // The Server singleton is pointed at this activity on each resume, before any command can
        // be sent from here.
        Server.getInstance().setServer(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("at.solsavio.datareceive.action.TABLE");
        // Paired with unregisterReceiver in onPause; VersionUtilities.regReceiver wraps the
        // registration.
        VersionUtilities.regReceiver(this, mReceiver, intentFilter);

        // Also fills the material grid with the favorites materials, because LoadPrcLst ends with
        // LoadPrcLstGrpMat.
        LoadPrcLst();

        // A failure in the header or journal refresh is only logged, so the screen still appears
        // with its price lists loaded.
        try {
            setBA();

            txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
            txZA_BA.setText(Common_PayData.getInstance().getPayID());

            // Shows only the new lines when there are any (old lines only when no new ones exist),
            // and scrolls to the last row.
            LoadJournal(false, true);
        } catch (Exception e) {
            Log.e(TAG, "onResume", e);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {

        Log.d(TAG, "onPause");

        super.onPause();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught here and only logged.
        try {
            if (this.mReceiver != null) {
                unregisterReceiver(this.mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause", e);
        }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_desktop, menu);

        // The info-slip entry needs both the setting and a configured printer; the next three
        // entries are hidden according to the current user's permissions.
        if (!Common_Settings.getInstance().getTischInfobon() || !Printer.getInstance().hasPrinter()) {
            menu.findItem(R.id.menu_table_infobon).setVisible(false);
        }

        if (!Common_User.getInstance().AllowBA()) {
            menu.findItem(R.id.menu_table_ba).setVisible(false);
        }

        if (!Common_User.getInstance().AllowStorno()) {
            menu.findItem(R.id.menu_table_storno).setVisible(false);
        }

        if (!Common_User.getInstance().AllowUmbuchen()) {
            menu.findItem(R.id.menu_table_split).setVisible(false);
        }

        Log.d(TAG, "onCreateOptionsMenu-ENDE");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());

        // The click sound plays for every item, including those blocked by the please-wait state.
        mPlayer.ButtonClick();

        // While waiting, no entry runs; only the toast appears.
        if (_pleasewait) {
            pleaseWait();
            return super.onOptionsItemSelected(item);
        }

        // Defaults used by the Send entry (command 2 with the invoice message); the split and
        // storno branches overwrite i_Cmd with their own numbers.
        String ErrMsg = "Warte auf Rechnung ...";
        int i_Cmd = 2;



        switch (item.getItemId()) {
            case android.R.id.home:

                // The screen closes only when no unsent new lines exist; otherwise the home button
                // does nothing.
                if (Common_Journal.getInstance().get_NewJournal().size() == 0) {
                    finish();
                }

                break;

            case R.id.menu_prclst_add:
                if (!IsClickNext) {
                    IsClickNext = true;

                    // The result arrives in SZ_AddsActivityResultLauncher, which books the entered
                    // text for the last material.
                    Intent intent_SZ = new Intent(this, SZ.class);
                    intent_SZ.putExtra("SZ_TYP", "ADD");
                    SZ_AddsActivityResultLauncher.launch(intent_SZ);
                }

                break;

            case R.id.menu_prclst_cash:

                // Paying in cash clears any chosen booking type before the command is sent.
                Common_Buchung.getInstance().clearBA();

                // With an empty journal there is nothing to bill, so command 0 is sent instead of
                // command 2.
                if (Common_Journal.getInstance().getJournal(Common_Journal.ListType.ALL).size() == 0) {
                    if (is_Timer()) {
                        set_Timer(true);
                        Server.getInstance().SendCmdToServer(0);
                        List_Message("Bitte warte ...");
                    }
                } else {

                    // With the close question enabled, a Yes in the dialog sends command 2
                    // directly, without checking or starting the timer; without the question the
                    // timer gates the command.
                    if (Common_Settings.getInstance().isClose_Question()) {
                        final Dialog dialog = Dialogs.TableQuestClose(this);
                        TextView tx_No = dialog.findViewById(R.id.msgbox_tx_No);
                        TextView tx_Yes = dialog.findViewById(R.id.msgbox_tx_Yes);
                        tx_No.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tx_Yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The full journal is redrawn first, and the waiting message then
                                // replaces it until the server answers.
                                LoadJournal(true,false);
                                Server.getInstance().SendCmdToServer(2);
                                List_Message("Warte auf Rechnung ...");
                            }
                        });
                        dialog.show();
                    } else {
                        LoadJournal(true,false);
                        if (is_Timer()) {
                            set_Timer(true);
                            Server.getInstance().SendCmdToServer(2);
                            List_Message("Warte auf Rechnung ...");
                        }
                    }
                }

                break;

            case R.id.menu_prclst_credit:

                Common_Buchung.getInstance().clearBA();

                // With an active pay terminal the tip input opens at once; otherwise the payment
                // type is chosen in CI first, and ZAActivityResultLauncher then opens the tip
                // input.
                if (Common_PayTerminal.getInstance().getAktiv()) {

                    Intent intentTIP = new Intent(this, TIP_Input.class);
                    TIPActivityResultLauncher.launch(intentTIP);

                } else {

                    Intent intent_CI = new Intent(this, CI.class);
                    intent_CI.putExtra("CI_TYP", "KASSAPAY");
                    ZAActivityResultLauncher.launch(intent_CI);
                }

                break;

            case R.id.menu_prclst_coursemenu:
                CharSequence[] cs = mCourseMenus.toArray(new CharSequence[mCourseMenus.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Gang wählen");
                builder.setItems(cs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The index of the chosen course is stored for later bookings; index 0
                        // clears the title, and any other index shows the course name.
                        Common_Buchung.getInstance().CourseMenu = item;
                        if (getSupportActionBar() != null) {
                            if (item == 0) {
                                getSupportActionBar().setTitle("");
                            } else {
                                getSupportActionBar().setTitle(mCourseMenus.get(item));
                            }
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;

            case R.id.menu_prclst_supplements:
                if (!IsClickNext) {
                    IsClickNext = true;
                    // The supplements screen gets the last booked material, its group and its list
                    // names in lower case, or three empty strings when Last_JDMat returns null.
                    JournalDetail jd = Common_Journal.getInstance().Last_JDMat();
                    Intent intentSup = new Intent(this, Supplements_Tab.class);
                    intentSup.putExtra("SZ_TYP", "SUPPLEMENT");
                    if (jd == null) {
                        intentSup.putExtra("JD_Name", "");
                        intentSup.putExtra("JD_PrcGrpName", "");
                        intentSup.putExtra("JD_PrcName", "");
                    } else {
                        Log.v(TAG, "onOptionsItemSelected - " + jd.MaterialName.toLowerCase());
                        Log.v(TAG, "onOptionsItemSelected - " + jd.PriceLstID);
                        Log.v(TAG, "onOptionsItemSelected - " + jd.PrcLstGrp);
                        // The list and group of the last material are looked up from its stored
                        // IDs so that their display names can be passed on.
                        PrcLstDetail prcL = Common_PrcLst.getInstance().getPrcLst(jd.MandantID, jd.PriceLstID);
                        PrcLstGrpDetail prcG = prcL.getPrcLstGroup(jd.PrcLstGrp);

                        Log.v(TAG, "onOptionsItemSelected - " + prcG.PrcLstGrpName.toLowerCase());
                        Log.v(TAG, "onOptionsItemSelected - " + prcL.PrcLstName.toLowerCase());
                        intentSup.putExtra("JD_Name", jd.MaterialName.toLowerCase());
                        intentSup.putExtra("JD_PrcGrpName", prcG.PrcLstGrpName.toLowerCase());
                        intentSup.putExtra("JD_PrcName", prcL.PrcLstName.toLowerCase());
                    }

                    SZ_SupplementsActivityResultLauncher.launch(intentSup);
                }
                break;

            case R.id.menu_table_infobon:

                ConState conState = ConState.Undefined;

                if (Printer.getInstance().hasPrinter()) {

                    // Blocks the UI thread in 100 ms steps until IsConnected reports a state other
                    // than Undefined; the slip is then printed whatever state came back.
                    while (conState == ConState.Undefined) {
                        conState = Printer.getInstance().IsConnected(true);
                        SystemClock.sleep(100);
                    }

                    // The slip header carries the local's full name, with both further header
                    // fields empty.
                    Printer.getInstance().SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, "", "");
                    Printer.getInstance().PrintInfo();

                }
                break;

            case R.id.menu_table_send:

                // Send
                if (is_Timer()) {
                    set_Timer(true);
                    mPlayer.Mat_Add();
                    // With auto close enabled, Send uses the default command 2 and the invoice
                    // message; otherwise it sends command 0 with a plain wait message.
                    if (!Common_Settings.getInstance().isAuto_Close()) {
                        i_Cmd = 0;
                        ErrMsg = "Bitte warte ...";
                    }
                    Server.getInstance().SendCmdToServer(i_Cmd);
                    List_Message(ErrMsg);
                }
                break;

            case R.id.menu_table_split:
                // Umbuchen
                if (is_Timer()) {
                    set_Timer(true);
                    // The split entry sends command 4, and storno below sends command 5; both show
                    // a waiting message while the timer blocks further commands.
                    i_Cmd = 4;
                    Server.getInstance().SendCmdToServer(i_Cmd);
                    List_Message("Warte auf Daten ...");
                }
                break;

            case R.id.menu_table_storno:
                // Storno
                if (is_Timer()) {
                    set_Timer(true);
                    i_Cmd = 5;
                    Server.getInstance().SendCmdToServer(i_Cmd);
                    List_Message("Warte auf Daten ...");
                }

                break;

            case R.id.menu_table_ba:
                // BA
                Intent intentPRC = new Intent(this, BA.class);
                intentPRC.putExtra("CI_TYP", "KASSAPAY");
                BAActivityResultLauncher.launch(intentPRC);

                break;

            default:
                break;
        }
        Log.v(TAG, "onOptionsItemSelected-ENDE");
        // Every path, including home, also passes the item to the base class.
        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick - " + v.getId());

        // Only the two sum views get this listener in onCreate; tapping either one opens the split
        // dialog.
        switch (v.getId()) {

            // Tapping the local name reloads all lines, new and old, without scrolling.
            case R.id.desk_tx_Localname:
                LoadJournal(true,false);
                break;

            case R.id.desk_tx_BigSumme:
            case R.id.desk_tx_MinSumme:
                DivPay();
                break;

        }
    }


    protected void OnClickPrcList(String mandantID, String pricelistID) {

        Log.i(TAG, "OnClickPrcList - mandantid:" + mandantID + " - pricelistID:" + pricelistID);

        // Tapping the favorites list returns the top grid to the list level, and the favorites
        // materials with it; any other list opens its groups.
        if (pricelistID.equals("PR_FAV")) {
            LoadPrcLst();
        } else {
            LoadPrcLstGrp(mandantID, pricelistID);
        }
    }

    protected void OnClickPrcListGrp(String mandantID, String pricelistID, String pricelistGrp) {

        Log.i(TAG, "OnClickPrcList - mandantid:" + mandantID + " - pricelistID:" + pricelistID + " - pricelistGrp:" + pricelistGrp);

        // For favorites the top grid first returns to the list level; in every case the material
        // grid then shows the tapped group, replacing the favorites materials that LoadPrcLst just
        // loaded.
        if (pricelistID.equals("PR_FAV")) {
            LoadPrcLst();
        }

        LoadPrcLstGrpMat(mandantID, pricelistID, pricelistGrp);
    }

    /**
     * Resets the payment choice to its default, refreshes both header texts and redraws all lines;
     * it is public so that code outside this screen can call it.
     */
    public void ReturnCashPart() {
        Common_PayData.getInstance().Clear();
        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        txZA_BA.setText(Common_PayData.getInstance().getPayID());
        LoadJournal(true,false);
    }


    /**
     * Lists must have Nachbuch 0 and a Seq below 999; STD lists come first, then action lists,
     * each in source order, and only active ones are shown.
     */
    private void LoadPrcLst() {
        Log.v(TAG, "LoadPrcLst");

        ArrayList<PrcLstDetail> prclsts = new ArrayList<>();

        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for (PrcLstDetail plD : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                if (plD.Nachbuch == 0 && plD.Seq < 999) {
                    // The favorites pseudo group is built once from the list with ID PR_FAV;
                    // setKey fills the Key, so later calls skip this branch, and the check does
                    // not depend on IsActiv.
                    if (PR_FAV.Key.isEmpty() && plD.PrcLstID.equals("PR_FAV")) {
                        PR_FAV = new PrcLstGrpDetail();
                        PR_FAV.MandantID = plD.MandantID;
                        PR_FAV.PrcLstID = plD.PrcLstID;
                        PR_FAV.PrcLstGrp = "";
                        PR_FAV.PrcLstColor = plD.PrcLstColor;
                        PR_FAV.PrcLstForeColor = plD.PrcLstForeColor;
                        PR_FAV.PrcLstGrpName = plD.PrcLstName;
                        PR_FAV.setKey();
                    }

                    if (plD.IsActiv()) {
                        prclsts.add(plD);
                    }
                }
            }
        }

        if (Common_PrcLst.getInstance().getPLDs_Action() != null) {
            for (PrcLstDetail plD : Common_PrcLst.getInstance().getPLDs_Action()) {
                if (plD.Nachbuch == 0 && plD.Seq < 999) {
                    if (plD.IsActiv()) {
                        prclsts.add(plD);
                    }
                }
            }
        }

        if (!prclsts.isEmpty()) {
            // Columns are half the count rounded up so the lists fill two rows: 7 lists give 7 / 2
            // = 3, and since 3 * 2 != 7 the result is 4.
            int iSpalte = prclsts.size() / 2;
            if (iSpalte * 2 != prclsts.size()) {
                iSpalte++;
            }

            // The adapter gets the grid's layout height, so the layout must give the grid a fixed
            // height.
            mAdapter_PrcLst = new Desktop_PrcLst_ViewAdapter(this, mGV_PrcLst.getLayoutParams().height);
            mAdapter_PrcLst.setPrcLst(prclsts);

            mGV_PrcLst.setNumColumns(iSpalte);
            mGV_PrcLst.setAdapter(mAdapter_PrcLst);

        } else {

            mGV_PrcLst.setVisibility(View.INVISIBLE);
        }

        // The favorites materials are loaded with mandant "001", the same mandant as the default
        // PR_FAV entry set in onCreate.
        LoadPrcLstGrpMat("001", "PR_FAV", "");
    }

    private void LoadPrcLstGrp(String mandantID, String pricelistID) {
        Log.v(TAG, "LoadPrcLstGrp");

        ArrayList<PrcLstGrpDetail> plgd = new ArrayList<>();

        // Favorites always come first, so the grid can always go back to the list level from here.
        plgd.add(this.PR_FAV);

        // The chosen list's groups follow, then every other active STD list except the chosen one
        // and favorites, each turned into a pseudo group with an empty PrcLstGrp and Seq 0.
        PrcLstDetail prcL = Common_PrcLst.getInstance().getPrcLst(mandantID, pricelistID);
        if (prcL != null) {
            if (prcL.getGroups() != null) {
                for (PrcLstGrpDetail plgD : prcL.getGroups()) {
                    plgd.add(plgD);
                }
            }

            if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
                for (PrcLstDetail plD : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                    if (plD.Nachbuch == 0 && plD.Seq < 999) {
                        if (plD.IsActiv() && !plD.PrcLstID.equals(pricelistID) && !plD.PrcLstID.equals("PR_FAV")) {
                            PrcLstGrpDetail plgD = new PrcLstGrpDetail();
                            plgD.MandantID = plD.MandantID;
                            plgD.PrcLstID = plD.PrcLstID;
                            plgD.PrcLstGrp = "";
                            plgD.PrcLstGrpName = plD.PrcLstName;
                            plgD.Seq = 0;
                            plgD.PrcLstColor = plD.PrcLstColor;
                            plgD.PrcLstForeColor = plD.PrcLstForeColor;

                            plgd.add(plgD);
                        }
                    }
                }
            }
        }


        if (!plgd.isEmpty()) {
            // Same two-row column rule as in LoadPrcLst: 5 entries give 3 columns.
            int iSpalte = plgd.size() / 2;
            if (iSpalte * 2 != plgd.size()) {
                iSpalte++;
            }

            mAdapter_PrcLst = new Desktop_PrcLst_ViewAdapter(this, mGV_PrcLst.getLayoutParams().height);
            mAdapter_PrcLst.setPrcLstGrp(plgd);

            mGV_PrcLst.setNumColumns(iSpalte);
            mGV_PrcLst.setAdapter(mAdapter_PrcLst);

        } else {
            mGV_PrcLst.setVisibility(View.INVISIBLE);
        }

        // An empty group makes LoadPrcLstGrpMat fall back to the group last remembered for this
        // list.
        LoadPrcLstGrpMat(mandantID, pricelistID, "");
    }

    private void LoadPrcLstGrpMat(String mandantID, String pricelistID, String pricelistGrp) {
        Log.v(TAG, "LoadPrcLstGrpMat");

        ArrayList<PrcLstMatDetail> plmd = new ArrayList<>();

        PrcLstDetail prcL = Common_PrcLst.getInstance().getPrcLst(mandantID, pricelistID);

        if (prcL != null) {

            // The favorites list gets a first entry with group SEARCH, which Material_Add turns
            // into the search dialog instead of a booking.
            if (prcL.PrcLstID.equals("PR_FAV")) {
                PrcLstMatDetail plmD = new PrcLstMatDetail();
                plmD.PrcLstGrp = "SEARCH";
                plmD.MaterialName = "Suchen";
                plmD.PrcLstForeColor = ContextCompat.getColor(this, R.color.black);
                plmd.add(plmD);
            }


            // An empty group means the group last used for this list, as stored by
            // setLastPrcLstGroupID below, so a list reopens on the group left last time.
            if (pricelistGrp.isEmpty()) {
                pricelistGrp = Common_Variable.getInstance().getLastPrcLstGroupID(pricelistID);
            }

            PrcLstGrpDetail prcG = null;
            if (!pricelistGrp.isEmpty()) {
                prcG = prcL.getPrcLstGroup(pricelistGrp);
            }

            // With no group, or a group the list does not contain, all materials of the list are
            // shown; null entries are skipped in both cases.
            if (prcG == null) {
                if (prcL.getMaterials() != null) {
                    for (PrcLstMatDetail plmD : prcL.getMaterials()) {
                        if (plmD != null) {
                            plmd.add(plmD);
                        }
                    }
                }
            } else {
                if (prcG.getMaterials() != null) {
                    for (PrcLstMatDetail plmD : prcG.getMaterials()) {
                        if (plmD != null) {
                            plmd.add(plmD);
                        }
                    }
                }
            }
        }

        // The list and group are remembered even when the list was not found, so the next visit
        // uses them as the fallback.
        Common_Variable.getInstance().LastPrcLstID = pricelistID;
        Common_Variable.getInstance().setLastPrcLstGroupID(pricelistID, pricelistGrp);

        // The grid is set visible again here because an empty result hides it.
        if (!plmd.isEmpty()) {
            mGV_PrcLstMat.setVisibility(View.VISIBLE);

            mAdapter_PrcLstMat = new Desktop_PrcLstMat_ViewAdapter(this, plmd);

            mGV_PrcLstMat.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
            mGV_PrcLstMat.setAdapter(mAdapter_PrcLstMat);

        } else {
            mGV_PrcLstMat.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Search must already be upper case, as onFinishDialog supplies it; each material name is
     * upper-cased and checked for containing it.
     */
    protected void LoadSearch(String Search) {

        Log.v(TAG, "LoadSearch - " + Search);

        ArrayList<PrcLstMatDetail> plmd = new ArrayList<>();

        try {
            // Item clicks on the top grid are switched off while the search results are shown.
            mGV_PrcLst.setOnItemClickListener(null);
        } catch (Exception e) {
            Log.e(TAG, "LoadSearch: Search: " + Search, e);
        }

        // The search entry stays first, so a new search can be started from the result grid.
        PrcLstMatDetail plmSearch = new PrcLstMatDetail();
        plmSearch.PrcLstGrp = "SEARCH";
        plmSearch.MaterialName = "Suchen";
        plmSearch.PrcLstForeColor = ContextCompat.getColor(this, R.color.black);
        plmd.add(plmSearch);

        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for (PrcLstDetail plD : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                // Searches STD lists under the same Nachbuch and Seq rules as LoadPrcLst, skips
                // favorites and inactive lists, and reads only the list-level materials.
                if (plD.Nachbuch == 0 && plD.Seq < 999) {
                    if (!plD.PrcLstID.equals("PR_FAV")) {
                        if (plD.IsActiv()) {
                            if (plD.getMaterials() != null) {
                                for (PrcLstMatDetail plM : plD.getMaterials()) {
                                    if (plM.MaterialName.toUpperCase().contains(Search)) {

                                        PrcLstMatDetail prclstM = new PrcLstMatDetail();
                                        // If IsActionMat returns an action variant, that variant
                                        // is cloned; otherwise the material itself is cloned.
                                        PrcLstMatDetail thunmatM = Common_PrcLst.getInstance().IsActionMat(plM);
                                        if (thunmatM != null) {
                                            prclstM.Clone(thunmatM);
                                        }
                                        else {
                                            prclstM.Clone(plM);
                                        }

                                        // Both quantity fields are filled from the journal,
                                        // holding the amounts already ordered and the amounts in
                                        // the current order.
                                        prclstM.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(prclstM);
                                        prclstM.Qty_Order = Common_Journal.getInstance().InOrder(prclstM);

                                        plmd.add(prclstM);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        try {
            // With fewer than two material columns configured, the results are hidden instead of
            // shown.
            if (Common_Settings.getInstance().getPrcLst_Col() < 2) {
                mGV_PrcLstMat.setVisibility(View.INVISIBLE);
            } else {
                mGV_PrcLstMat.setVisibility(View.VISIBLE);
                mAdapter_PrcLstMat = new Desktop_PrcLstMat_ViewAdapter(this, plmd);

                mGV_PrcLstMat.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
                mGV_PrcLstMat.setAdapter(mAdapter_PrcLstMat);
            }
        } catch (Exception e) {
            Log.e(TAG, "LoadSearch: Search: " + Search, e);
        }

    }


    /**
     * Empties the order list and the sum texts and sets PayBrutto to 0; mPaySum and mPayNew keep
     * their values.
     */
    public void ClearJournalList() {

        Log.v(TAG, "ClearJournalList");

        // Item clicks are switched off before the adapter is replaced.
        mLVOrder.setOnItemClickListener(null);

        mJDs = new ArrayList<>();
        Common_PayData.getInstance().PayBrutto = 0;

        Table_ViewAdapter Jadapter = new Table_ViewAdapter(this, mJDs, true);
        mLVOrder.setAdapter(Jadapter);
        Jadapter.notifyDataSetChanged();

        if (txBigSumme != null) {
            txBigSumme.setText("");
            txMinSumme.setText("");
        }

        Log.v(TAG, "LoadJournal - ENDE");
    }

    public void LoadJournal(boolean All, boolean LastPos) {

        Log.v(TAG, "LoadJournal - ALL: " + All + " - LastPos: " + LastPos);

        mPaySum = 0;
        mPayNew = 0;

        mLVOrder.setOnItemClickListener(null);

        // Rows are the new lines, and old lines are appended only when there are no new ones or
        // All is set: with 2 new and 5 old lines, All=false shows 2 rows and All=true shows 7.
        mJDs = Common_Journal.getInstance().getShow(Common_Journal.ListType.NEW);
        mPayNew = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.NEW);
        if (mJDs.size() == 0 || All) {
            mJDs.addAll(Common_Journal.getInstance().getShow(Common_Journal.ListType.OLD));
        }
        // The total always covers all lines, whatever subset is shown; the new-line total is kept
        // separately for the small sum.
        mPaySum = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL);

        if (txBigSumme != null) {

            // String.format without a locale uses the device's default locale, so a German device
            // shows 12,50 rather than 12.50.
            txBigSumme.setText("€ " + String.format("%.2f", mPaySum));
            // The small sum with the new-line total appears only when the overall total is not
            // zero.
            if (mPaySum != 0) {
                txMinSumme.setText("€ " + String.format("%.2f", mPayNew));
            } else {
                txMinSumme.setText("");
            }
        }

        // Payment code reads PayBrutto, so it is kept equal to the total shown.
        Common_PayData.getInstance().PayBrutto = mPaySum;

        Table_ViewAdapter Jadapter = new Table_ViewAdapter(this, mJDs, true);
        mLVOrder.setAdapter(Jadapter);

        // Selecting the last row scrolls the list to the latest entry.
        if (LastPos) {
            mLVOrder.setSelection(Jadapter.getCount() - 1);
        }

        Jadapter.notifyDataSetChanged();

        Log.v(TAG, "LoadJournal - ENDE");
    }


    /**
     * Pos indexes mJDs, the rows last shown by LoadJournal.
     */
    public void List_Add(int Pos) {

        Log.v(TAG, "List_Add - Pos: " + Pos);

        if (_pleasewait) {
            pleaseWait();
            return;
        }

        // Lines without an add-on list change quantity in place; lines with one either open that
        // list or are refused with an error sound.
        if (mJDs.get(Pos).IsAddPrcLst == 0) {

            mPlayer.Mat_Add();
            if (mJDs.get(Pos).IsNew == 1) {
                // A new line is raised by one through the journal's Add.
                Common_Journal.getInstance().Add(mJDs.get(Pos), 1.0);
            } else {
                // For an already sent entry, a matching new entry is looked for; the result
                // indexes the journal's new list, so the entry is taken from that list.
                int x = Common_Journal.getInstance().IsInNew(mJDs.get(Pos));
                if (x != -1) {
                    JournalDetail jD = Common_Journal.getInstance().get_NewJournal().get(x);
                    jD.Qty++;
                    // Both prices are recomputed from the unit prices: VK 3.50 with the quantity
                    // going from 2 to 3 gives a gross price of 10.50.
                    jD.PriceBrutto = jD.PriceVK * jD.Qty;
                    jD.PriceNetto = jD.EKPrice * jD.Qty;
                } else {
                    Common_Journal.getInstance().Add(mJDs.get(Pos), 1.0);
                }
            }
            // Reloads only the new lines and scrolls to the end, so the changed entry is visible.
            LoadJournal(false,true);

        } else {
            // The add-on list opens only for a new line with IsAddPrcLst 1 and a UseFlag below 10.
            if (mJDs.get(Pos).IsAddPrcLst == 1 && ((mJDs.get(Pos).UseFlag < 10 && mJDs.get(Pos).IsNew == 1))) {
                Intent intentPrc = new Intent(this, PrcLst_Tab.class);

                intentPrc.putExtra("BA_PrcLstID", "");
                intentPrc.putExtra("BA_PrcLstTyp", "");
                // The add-on list ID is passed as "mandant|list", the same shape that
                // Mat_with_AddPrcLst splits.
                intentPrc.putExtra("AddPrcLstID", mJDs.get(Pos).MandantID + "|" + mJDs.get(Pos).PriceLstID);
                intentPrc.putExtra("AddPrcLstID_CloseDat", mJDs.get(Pos).sqlCloseDat);
                intentPrc.putExtra("AddPrcLstID_CourseMenu", mJDs.get(Pos).CourseMenu);

                intentPrc.putExtra("START", "PRCLST");

                startActivity(intentPrc);
            } else {
                mPlayer.Bad_Login();
            }
        }

        Log.v(TAG, "List_Add-ENDE");

    }

    public void List_Del(int Pos) {

        Log.v(TAG, "List_Del - Pos: " + Pos);

        if (_pleasewait) {
            pleaseWait();
            return;
        }

        mPlayer.Mat_Sub();

        // Removal is by list, group, Seq and course menu, not by row object; what one Sub call
        // removes is up to Common_Journal.
        Common_Journal.getInstance().Sub(mJDs.get(Pos).PriceLstID, mJDs.get(Pos).PrcLstGrp, mJDs.get(Pos).Seq, mJDs.get(Pos).CourseMenu);

        LoadJournal(false,true);
    }


    /**
     * Replaces the order list with one pseudo line that carries only the message text; item clicks
     * are off until the next LoadJournal sets a real list again.
     */
    public void List_Message(String Msg) {

        Log.v(TAG, "List_Message - msg: " + Msg);

        ArrayList<JournalDetail> list = new ArrayList<>();
        JournalDetail jD = new JournalDetail();
        jD.MaterialName = Msg;
        list.add(jD);

        mLVOrder.setOnItemClickListener(null);
        Table_ViewAdapter Jadapter = new Table_ViewAdapter(this, list, true);
        mLVOrder.setAdapter(Jadapter);

        Jadapter.notifyDataSetChanged();
    }


    protected void Material_Add(PrcLstMatDetail pm, int Pos) {

        Log.v(TAG, "Material_Add - pm:" + pm.MaterialID + " " + pm.MaterialName + " - Pos: " + Pos);

        // The SEARCH pseudo entry opens the search dialog instead of booking anything.
        if (pm.PrcLstGrp.equals("SEARCH")) {
            Search();
            return;
        }

        // Copied before any branch, so the name and price dialogs later work on this tapped
        // material.
        mActPrcLstMaterial.Clone(pm);

        // Locked materials book nothing; only the ShowBon reload at the end runs.
        if (pm.IsLocked == 0) {

            mPlayer.Mat_Add();
            Log.v(TAG, "---------------------------------------- 1 = " + pm.MaterialName);
            // An add-on list on the material wins; otherwise a group add-on with two "|" parts is
            // also treated as an add-on list.
            if (!pm.AddPrcLst.equals("")) {
                Mat_with_AddPrcLst(pm, pm.AddPrcLst);
            } else {
                if (!pm.PrcLstGrpAddMat.equals("") && pm.PrcLstGrpAddMat.split("\\|").length == 2) {
                    Mat_with_AddPrcLst(pm, pm.PrcLstGrpAddMat);

                } else {
                    // A name of exactly "??€" asks for the name first and then the price; a name
                    // only containing "??€" asks for the price alone.
                    if(pm.MaterialNameOriginal.equals("??€")){
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment fragmentMatName = fm.findFragmentByTag("fragment_new_matname");
                        // Any name dialog still open is removed first, so only one is shown.
                        if (fragmentMatName != null) {
                            fm.beginTransaction().remove(fragmentMatName).commit();
                        }

                        EditBox newMatName = new EditBox();

                        Bundle bun = new Bundle();
                        bun.putInt("Type", 0);
                        bun.putString("Title", "Artikel");
                        bun.putString("Text", "Name (max. 30 Zeichen):");
                        bun.putString("Para", "NEW_MATNAME");
                        bun.putInt("Pos", Pos);

                        newMatName.setArguments(bun);
                        newMatName.show(fm, "fragment_new_matname");
                    } else {
                        if(pm.MaterialNameOriginal.contains("??€")){
                            getMatPrice(Pos, pm.MaterialNameOriginal);
                        } else {
                            // Books one unit; a group add-on with three "|" parts then also books
                            // that material from the same list, with the parts passed to
                            // PriceLst_Material in order.
                            Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, pm, 1, false);
                            if (!pm.PrcLstGrpAddMat.equals("")) {
                                String[] sa_Mat = pm.PrcLstGrpAddMat.split("\\|");
                                if (sa_Mat.length == 3) {
                                    PrcLstMatDetail plM = Common_PrcLst.getInstance().PriceLst_Material(pm.MandantID, pm.PrcLstID, sa_Mat[0], sa_Mat[1], sa_Mat[2]);
                                    // UseFlag is 10 only during the second Add and is set to 0
                                    // afterwards, not back to its earlier value.
                                    Common_Buchung.getInstance().UseFlag = 10;
                                    Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, plM, 1, false);
                                    Common_Buchung.getInstance().UseFlag = 0;
                                }
                            }

                            LoadJournal(false,true);
                        }
                    }
                }
            }
        }

        try {
            // With the ShowBon setting the journal is reloaded again after every tap, even when
            // nothing was booked.
            if (Common_Settings.getInstance().isPrcLst_ShowBon()) {
                LoadJournal(false,true);
            }
        } catch (Exception e) {
            Log.e(TAG, "ERR: " + e.getMessage());
        }
    }

    protected void Mat_with_AddPrcLst_Delete() {

    }

    /**
     * Records the origin material in the journal and the origin list, group and add-on ID in
     * Common_Buchung, so the add-on screen can attach its choices to this material.
     */
    protected void Mat_with_AddPrcLst(PrcLstMatDetail plM, String AddPrcLstID) {

        Log.v(TAG, "Mat_with_AddPrcLst - pm: " + plM.MaterialID + " " + plM.MaterialName + " - AddPrcLst: " + AddPrcLstID);

        Common_Journal.getInstance().setFromPrcLstMaterial(plM);

        Common_Buchung.getInstance().FromPrcLstID = plM.MandantID + "|" + plM.PrcLstID;
        Common_Buchung.getInstance().FromPrcLstGrp = plM.PrcLstGrp;
        Common_Buchung.getInstance().AddPrcLstID = AddPrcLstID;

        // The ID must split into exactly two parts, mandant and list: "A|B" gives mandant "A" and
        // list "B".
        String[] sa_PrcLstID = AddPrcLstID.split("\\|");
        if (sa_PrcLstID.length == 2) {
            // If the add-on list exists, PrcLstAdd_Tab opens with UseFlag 0; if it does not, the
            // material is booked alone and the journal reloaded.
            if (Common_PrcLst.getInstance().getPrcLst(sa_PrcLstID[0], sa_PrcLstID[1]) != null) {

                Common_Buchung.getInstance().UseFlag = 0;

                Intent intentPRC = new Intent(this, PrcLstAdd_Tab.class);

                intentPRC.putExtra("AddPrcLstID", Common_Buchung.getInstance().AddPrcLstID);
                intentPRC.putExtra("AddPrcLstID_CourseMenu", Common_Buchung.getInstance().CourseMenu);
                intentPRC.putExtra("PAdd_MandantID", sa_PrcLstID[0]);
                intentPRC.putExtra("PAdd_PrcLstID", sa_PrcLstID[1]);
                intentPRC.putExtra("PAdd_JD", Common_Buchung.getInstance().UseDate);


                startActivity(intentPRC);

            } else {
                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, plM, 1, false);
                LoadJournal(false,true);
            }
        } else {
            // An ID of any other shape books nothing and only sets UseFlag to 10.
            Common_Buchung.getInstance().UseFlag = 10;
        }
    }


    @Override
    public void onFinishDialog(String value, Bundle arg) {

        Log.i(TAG, "onFinishDialog - " + value);

        // Para names the dialog that produced value; Pos is the grid position stored when that
        // dialog was opened.
        String Para = arg.getString("Para", "");
        int Pos = arg.getInt("Pos", 0);

        try {
            // The entered name goes into the held material, and the price dialog follows.
            if (Para.equals("NEW_MATNAME")) {
                mActPrcLstMaterial.MaterialName = value;
                getMatPrice(Pos, value);
            }

            if (Para.equals("NEW_PRICE")) {
                // "-??€" books the entered price as negative, so "4.5" gives -4.5; " ??€" also
                // writes the entered text into the name, so "Wein ??€" with "4.5" becomes "Wein
                // 4.5€".
                if(mActPrcLstMaterial.MaterialNameOriginal.contains("-??€")){
                    mActPrcLstMaterial.PriceVK = Double.parseDouble(value) * (-1.0);
                } else {
                    // Double.parseDouble accepts only a dot as the decimal mark; "4,5" throws, the
                    // catch below returns, and nothing is booked.
                    mActPrcLstMaterial.PriceVK = Double.parseDouble(value);
                    if(mActPrcLstMaterial.MaterialNameOriginal.contains(" ??€")){
                        mActPrcLstMaterial.MaterialName = mActPrcLstMaterial.MaterialName.replace("??", value);
                    }
                }
                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, mActPrcLstMaterial, 1, false);
                LoadJournal(false,true);
            }

            if (Para.equals("SEARCH")) {
                // Upper-cased here because LoadSearch compares against upper-cased names.
                LoadSearch(value.toUpperCase());
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Opens a text box (type 0) whose answer comes back to onFinishDialog with Para SEARCH.
     */
    private void Search() {

        Log.v(TAG, "Search");

        FragmentManager fm = getSupportFragmentManager();

        EditBox search = new EditBox();

        Bundle bun = new Bundle();
        bun.putInt("Type", 0);
        bun.putString("Title", "Artikel");
        bun.putString("Text", "Name (min. 3 Zeichen):");
        bun.putString("Para", "SEARCH");
        bun.putInt("Pos", 0);

        search.setArguments(bun);
        search.show(fm, "fragment_search");
    }

    /**
     * Opens a type 2 box whose prompt is the material name followed by " ?"; its answer comes back
     * with Para NEW_PRICE, after any earlier price dialog is removed.
     */
    protected void getMatPrice(int pos, String matname) {

        Log.v(TAG, "getMatPrice - " + pos + " - " + matname);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragmentNewPrice = fm.findFragmentByTag("fragment_new_price");
        if (fragmentNewPrice != null) {
            fm.beginTransaction().remove(fragmentNewPrice).commit();
        }

        EditBox newPrice = new EditBox();

        Bundle bun = new Bundle();
        bun.putInt("Type", 2);
        bun.putString("Title", "Preis");
        bun.putString("Text", matname+" ?");
        bun.putString("Para", "NEW_PRICE");
        bun.putInt("Pos", pos);

        newPrice.setArguments(bun);
        newPrice.show(fm, "fragment_new_price");
    }


    ActivityResultLauncher<Intent> BAActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Command 6 is sent only for a confirmed choice whose booking-type list has
                    // ConvertPos set, and only while the timer is free.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                            if (Common_Buchung.getInstance().getBA_PrcLst().ConvertPos) {
                                if (is_Timer()) {
                                    set_Timer(true);
                                    Server.getInstance().SendCmdToServer(6);
                                    List_Message("Wrate auf Daten ...");
                                }
                            }
                        }
                    }

                    // Header and journal are refreshed for every result, including a cancel.
                    _this.setBA();

                    _this.LoadJournal(true,false);
                }
            });

    ActivityResultLauncher<Intent> TIPActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        // There are no request codes
                        Bundle extras = null;
                        if (result.getData() != null) {
                            extras = result.getData().getExtras();
                        }
                        if (extras != null) {
                            // A nonzero tip is booked as its own line, with the booking defaults
                            // reset first.
                            if (extras.getDouble("TIP", 0) != 0) {
                                PrcLstMatDetail pm = new PrcLstMatDetail();
                                pm.SetCreditTip(extras.getDouble("TIP", 0));
                                Common_Buchung.getInstance().UseFlag = 1;
                                Common_Buchung.getInstance().UseDate = 0;
                                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, pm, 1, false);
                            }

                            // A nonzero cash part is booked under the current payment name and ID,
                            // then command 11 is sent and the method returns, so command 3 is not
                            // sent for it.
                            if (extras.getDouble("CASHPART", 0) != 0) {
                                PrcLstMatDetail pm = new PrcLstMatDetail();
                                pm.SetCashPart(extras.getDouble("CASHPART", 0), Common_PayData.getInstance().getPayName());
                                pm.MatGrp4 = Common_PayData.getInstance().getPayID();
                                Common_Buchung.getInstance().UseFlag = 1;
                                Common_Buchung.getInstance().UseDate = 0;
                                Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, pm, 1, true);

                                // The timer is started here without checking is_Timer first.
                                set_Timer(true);
                                Server.getInstance().SendCmdToServer(11);
                                List_Message("Bitte warten ...");

                                return;
                            }
                        }

                        // Reached when no cash part was given, including when the result carries
                        // no extras; the payment name is shown and command 3 is sent if the timer
                        // is free.
                        txZA_BA.setText(Common_PayData.getInstance().getPayName());

                        // Bezahlen
                        if (is_Timer()) {
                            set_Timer(true);
                            Server.getInstance().SendCmdToServer(3);
                            List_Message("Warte auf Rechnung ...");
                        }
                    }
                }
            });

    ActivityResultLauncher<Intent> ZAActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        // There are no request codes
                        Bundle extras = null;
                        if (result.getData() != null) {
                            extras = result.getData().getExtras();
                        }
                        if (extras != null) {
                            // The payment ID and name are taken from the result and fall back to
                            // the current values when missing.
                            Common_PayData.getInstance().setPay(extras.getString("C_ID", Common_PayData.getInstance().getPayID()),
                                    extras.getString("C_Text", Common_PayData.getInstance().getPayName()));
                        }

                        // Chains into the tip input, so the TIP callback above finishes the
                        // payment.
                        Intent intentTIP = new Intent(_this, TIP_Input.class);
                        TIPActivityResultLauncher.launch(intentTIP);

                    } else {
                        // Cancelling the payment choice resets the payment data.
                        Common_PayData.getInstance().Clear();
                    }
                }
            });

    /**
     * Public so it can be launched from elsewhere; a confirmed split refreshes the local name and
     * all lines.
     */
    public ActivityResultLauncher<Intent> SplitActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);

                        LoadJournal(true,false);
                    }
                }
            });

   /**
    * Reloads all lines whatever the result was.
    */
   public ActivityResultLauncher<Intent> WrongUserActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    _this.LoadJournal(true,false);
                }
            });

    public ActivityResultLauncher<Intent> PayActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // With the Local_Last setting the screen stays open and asks the Server to
                    // load again; otherwise the screen closes.
                    if (Common_Settings.getInstance().isLocal_Last()) {  // Local
                        List_Message("Warte auf Daten ...");
                        Server.getInstance().BackFromServer("LOAD§99");
                    } else {
                        finish();
                    }
                }
            });

    ActivityResultLauncher<Intent> SZ_Supplements_MsgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Reads ListSZ, which the supplements callback below sets before it opens
                        // this message box; on confirm every value is added with true.
                        for (int i = 0; i < ListSZ.size(); i++) {
                            Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.SZ_Typ.SUPPLEMENT, true);
                        }
                    } else {
                        // Only First
                        Common_Journal.getInstance().Add_SZ(ListSZ.get(0), SZ_Detail.SZ_Typ.SUPPLEMENT, false);
                        for (int i = 1; i < ListSZ.size(); i++) {
                            Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.SZ_Typ.SUPPLEMENT, true);
                        }
                    }
                }
            });


    ActivityResultLauncher<Intent> SZ_SupplementsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        // There are no request codes
                        Bundle extras = null;
                        if (result.getData() != null) {
                            extras = result.getData().getExtras();
                        }
                        if (extras != null) {
                            // Kept in the field because the message box result arrives in a
                            // separate callback.
                            ListSZ = extras.getStringArrayList("SZ_Values");

                            if (ListSZ != null && ListSZ.size() > 0) {

                                JournalDetail jd = Common_Journal.getInstance().Last_JDMat();

                                // The "for all" question is asked only when the last material has
                                // a quantity of at least 2; the quantity is cut to int for the
                                // text, so 3.0 shows as "3 x".
                                if (jd != null && jd.Qty < 2) {
                                    jd = null;
                                }

                                if (jd != null) {

                                    Intent intentMsg = new Intent(_this, MsgBoxActivity.class);
                                    intentMsg.putExtra("Title", "Zusatz");
                                    intentMsg.putExtra("Text", "Für alle \n" + (int) (jd.Qty) + " x " + jd.MaterialName + "\n gleich?");
                                    SZ_Supplements_MsgActivityResultLauncher.launch(intentMsg);

                                } else {
                                    for (int i = 0; i < ListSZ.size(); i++) {
                                        Common_Journal.getInstance().Add_SZ(ListSZ.get(i), SZ_Detail.SZ_Typ.SUPPLEMENT, true);
                                    }
                                }
                            }
                        }

                        // With UseFlag 10 the screen closes after the supplements are handled.
                        if (Common_Buchung.getInstance().UseFlag == 10) {
                           finish();
                        }
                    }
                }
            });


    ActivityResultLauncher<Intent> SZ_Adds_MsgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Common_Journal.getInstance().Add_SZ(SZText, SZ_Detail.SZ_Typ.ADD, true);
                    } else {
                        Common_Journal.getInstance().Add_SZ(SZText, SZ_Detail.SZ_Typ.ADD, false);
                    }
                }
            });

    /**
     * The entered text, kept between SZ_AddsActivityResultLauncher and the message box result.
     */
    private String SZText;

    ActivityResultLauncher<Intent> SZ_AddsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Bundle extras = null;
                        if (result.getData() != null) {
                            extras = result.getData().getExtras();
                        }
                        if (extras != null) {

                            SZText = extras.getString("SZ_Text", "");

                            JournalDetail jd = Common_Journal.getInstance().Last_JDMat();

                            // As with supplements, a last material with a quantity below 2 is
                            // booked at once; otherwise the message box asks about all units
                            // first.
                            if (jd != null && jd.Qty < 2) {
                                jd = null;
                            }

                            if (jd != null) {
                                Intent intentMsg = new Intent(_this, MsgBoxActivity.class);
                                intentMsg.putExtra("Title", "Zusatz");
                                intentMsg.putExtra("Text", "Für alle \n" + (int) (jd.Qty) + " x " + jd.MaterialName + "\n gleich?");
                                SZ_Adds_MsgActivityResultLauncher.launch(intentMsg);
                            } else {
                                Common_Journal.getInstance().Add_SZ(SZText, SZ_Detail.SZ_Typ.ADD, true);
                            }
                        }
                    }
                }
            });

    /**
     * Without a booking type both header views turn white and the text is cleared; with one they
     * get the booking-type colour and show the list name.
     */
    private void setBA() {

        Log.v(TAG, "setBA");

        int cl;
        if (Common_Buchung.getInstance().getBA_PrcLst() == null) {
            cl = ContextCompat.getColor(this, R.color.white);
            txZA_BA.setBackgroundColor(cl);
            txZA_BA.setText("");
        } else {
            cl = ContextCompat.getColor(this, R.color.buchungsart);
            txZA_BA.setBackgroundColor(cl);
            txZA_BA.setText(Common_Buchung.getInstance().getBA_PrcLst().PrcLstName);
        }

        txlocalname.setBackgroundColor(cl);
        txZA_BA.setBackgroundColor(cl);
    }

    private void set_pleaseWait(boolean vis) {
        this._pleasewait = false;
    }

    /**
     * A short toast with the please-wait text; no other action is taken.
     */
    private void pleaseWait() {
        Toast t = Toast.makeText(this, getResources().getText(R.string.msg_pleasewait), Toast.LENGTH_SHORT);
        t.show();
    }

    /**
     * true sets the deadline to now plus 4000 ms; false sets it to 0, which frees the next command
     * at once.
     */
    private void set_Timer(boolean start) {
        if (start) {
            _nextTime = System.currentTimeMillis() + PLEASEWAIT_Time;
        } else {
            _nextTime = 0;
        }
    }

    /**
     * true means no command is blocked: with _nextTime 0 it is always true, and right after
     * set_Timer(true) it stays false for 4 seconds.
     */
    private boolean is_Timer() {
        return _nextTime < System.currentTimeMillis();
    }

    /**
     * Public, so a caller outside this class can release the timer block right away after a
     * command fails.
     */
    public void Send_Not_OKAY() {
        set_Timer(false);
     }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Divides the shown total by a number from 1 to 20 picked in a dialog; only the display
     * changes, and the journal and PayBrutto stay as they are.
     */
    private void DivPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = this.getLayoutInflater();

        // set the custom layout
        final View customLayout = inflater.inflate(R.layout.number_pref, null);
        builder.setTitle("Betrag teilen");
        builder.setMessage(String.format("%.2f", mPaySum));
        builder.setView(customLayout);

        NumberPicker np = customLayout.findViewById(R.id.num_pref_NumPicker);
        np.setMinValue(1);
        np.setMaxValue(20);
        // The picker stops at 1 and 20 instead of wrapping round.
        np.setWrapSelectorWheel(false);

// add a button
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int intDiv = np.getValue();

                Log.i(TAG, "onClick: " + intDiv);

                if (intDiv > 1) {

                    // The amount split is the total, which already includes new items, as in the
                    // undivided view below.
                    double div = mPaySum / intDiv;

                    // The total and the divisor are shown above, and the share below, rounded to
                    // two places: 10.00 / 3 shows 3.33.
                    txBigSumme.setText("€ " + String.format("%.2f", mPaySum) + " / " + intDiv + " =");
                    txMinSumme.setText("€ " + String.format("%.2f", div));

                } else {

                    // A count of 1 restores the normal display, which the next LoadJournal would
                    // also produce.
                    txBigSumme.setText("€ " + String.format("%.2f", mPaySum));
                    if (mPayNew != 0) {
                        txMinSumme.setText("€ " + String.format("%.2f", mPayNew));
                    } else {
                        txMinSumme.setText("");
                    }

                }
            }
        });

        // Cancel only closes the dialog, so the last display stays.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


// create and show the alert dialog

        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
