/*
 * Lets the user mark quantities of the current table's journal lines, the rows of the local table
 * x_Journal, and then sends one of several commands for those rows to a background service as an
 * ACTION_SEND broadcast. The commands cover splitting and billing, closing, moving rows to another
 * table or a new table, cancelling, and changing the booking type. onResume picks the mode from
 * the "TYPE" extra, registers a receiver and reloads the journal with a trailing sum row. Menu
 * actions first write the edited split quantities back to x_Journal, then call SendCmdToServer
 * directly or after a sub-screen returns a result. The receiver passes matching replies to
 * BackFromServer, which prints, shows an info screen, resets split state or reopens this screen.
 * Static state in PayTyp, Common_Buchung and Common_Settings carries payment, booking and device
 * settings between these steps.
 */
package at.solsavio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.solsavio.add.CI;
import at.solsavio.add.EditBox;
import at.solsavio.add.InfoMsg;
import at.solsavio.add.TIP_Input;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.Common_Server;
import at.solsavio.connect.MyPlayer;
import at.solsavio.connect.Print;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.Common_Buchung;
import at.solsavio.define.Common_Settings;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PayTyp;
import at.solsavio.define.PrcLstMatDetail;

import java.util.ArrayList;

/**
 * Implements EditBox.TxtListener so that the new-table name dialog opened from the menu reports
 * its text back through onFinishDialog.
 */
public class Splitten extends AppCompatActivity implements EditBox.TxtListener{
    private static String TAG = Splitten.class.getSimpleName();
    /**
     * Held as a final field so the anonymous click listeners of the close confirmation dialog can
     * build the Dialog from it.
     */
    final Context context = this;
    /**
     * Read here only for its window token, which CloseTastatur needs to hide the soft keyboard.
     */
    protected EditText edQty;

    /**
     * Request codes for startActivityForResult. Screen_Pay ends this screen on any result,
     * Screen_ZA receives the payment type, and Screen_Local receives the target table. The tip
     * input screen uses the literal request code 21.
     */
    private final int Screen_Pay = 10;
    private final int Screen_ZA = 20;
    private final int Screen_Local = 30;

    private TextView txlocalname;
    private TextView txZA;
    private ListView mLV_Splitten;

    private DBAdapter mDBAdapter;
    private Splitten_ViewAdapter mAdapter_Splitten;

    /**
     * Journal rows loaded from the database plus one extra sum row that LoadJournal always appends
     * last. Loops over real rows therefore stop at size()-1.
     */
    private ArrayList<JournalDetail> mListJournal;

    /**
     * mLocal is the source table. mLocalTo is the target table and is filled only from the
     * Screen_Local result. Its LocalID decides which table's journal is requested after a status
     * reply (code 99).
     */
    private LocalDetail mLocal;
    private LocalDetail mLocalTo;

    /**
     * Table name entered in the dialog, already stripped of separator characters, and sent with
     * command 20.
     */
    private String NewTable="";

    protected Common_Server mServer;
    private MyPlayer mPlayer;
    private Print mPrinter;

    public enum SpiltTyp {
        Split, Storno,BA_Change
    }
    /**
     * iTyp comes from the "TYPE" extra: 1 selects Storno, 2 selects BA_Change, and anything else
     * selects Split. onResume derives mSplitTyp from it on every resume.
     */
    private SpiltTyp mSplitTyp = SpiltTyp.Split;
    private int iTyp;

    /**
     * Sets the mode directly, but onResume overwrites mSplitTyp from iTyp, so a value set here
     * lasts only until the next resume.
     */
    public void Splitten(SpiltTyp Typ){
        mSplitTyp = Typ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Common_Settings.setScreen(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.wtf(TAG, "onCreate");
        setContentView(R.layout.splitten);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extras bundle counts as TYPE 0, which is the plain split mode.
        Bundle data = getIntent().getExtras();
        if (data!=null) {
            iTyp = data.getInt("TYPE",0);
        }
        else iTyp=0;

        edQty = findViewById(R.id.ed_splitten_qty);
        txlocalname = findViewById(R.id.tx_splitten_Localname);
        txZA = findViewById(R.id.tx_splitten_za);
        mLV_Splitten = findViewById(R.id.lv_splitten);

        mPlayer = new MyPlayer(this);
        mPrinter = Print.getBTPrintInstance(this);

        mDBAdapter = DBAdapter.getDBAdapterInstance(this);
        mLocal = new LocalDetail(this);
        mLocalTo = new LocalDetail();
        mServer = new Common_Server(this,mLV_Splitten,mLocal,false);
    }

    /**
     * The mode decides the action bar title and the header text. The receiver is registered here
     * and removed in onPause, so server replies are handled only while this screen is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.wtf(TAG, "onResume");

        String Title;
        switch (iTyp) {
            case 1:
                mSplitTyp= SpiltTyp.Storno;
                Title = "STORNO";
                txlocalname.setText("Storno: " + mLocal.LocalComplete_Name);
                break;
            case 2:
                mSplitTyp= SpiltTyp.BA_Change;
                Title = "Buchungsart";
                txlocalname.setText(Common_Buchung.getBA_PrcLstName()+ ": " + mLocal.LocalComplete_Name);
                break;
            default:
                mSplitTyp= SpiltTyp.Split;
                Title = "Umbuchen / Splitten";
                txlocalname.setText(mLocal.LocalComplete_Name);
                break;
        }
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(Title);

        IntentFilter filter = new IntentFilter();
        filter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
        filter.addAction("at.solsavio.clientservice.action.ACTION_CHILD");
        // Registered on the application context, so the unregisterReceiver call in onPause must
        // use the same context.
        VersionUtilities.regReceiver(getApplicationContext(), mReceiver, filter);

        // Reloading on every resume makes changes written by sub-screens, such as an added tip
        // row, show up in the list.
        LoadJournal();
    }

    @Override
    protected void onPause() {
        Log.wtf(TAG, "onPause");
        getApplicationContext().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.wtf(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same iTyp mapping as onResume, so each mode gets its own menu resource.
        switch (iTyp) {
            case 1:
                getMenuInflater().inflate(R.menu.menu_storno, menu);
                break;
            case 2:
                getMenuInflater().inflate(R.menu.menu_change_ba, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.menu_splitten, menu);
                break;
        }
          return true;
    }

    /**
     * SaveSplitQtys runs before any action is dispatched. getSplitJournals reads SplitQty from the
     * database, not from the list, so quantities edited in the list must reach x_Journal before a
     * command is built.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SaveSplitQtys();
        FragmentManager mFMng;
        switch (item.getItemId()) {
            case R.id.menu_storno_storno:
                SendCmdToServer(10);
                break;
            case R.id.menu_splitten_za:
                Common_Buchung.clearBA();
                SaveSplitQtys();
                // The last list entry is the sum row appended by LoadJournal. Its SplitPriceBrutto
                // becomes the amount handed to the payment screens, replacing the value
                // LoadJournal computed in SQL.
                PayTyp.PayBrutto = mListJournal.get(mListJournal.size()-1).SplitPriceBrutto;
                Intent mIntent;
                mIntent = new Intent(this, CI.class);
                mIntent.putExtra("CI_TYP","KASSAPAY");
                // The chosen payment type comes back in onActivityResult under Screen_ZA and leads
                // on to the tip input.
                startActivityForResult(mIntent, Screen_ZA);
                overridePendingTransition(R.anim.up_slide_in,android.R.anim.fade_out);
                break;
            case R.id.menu_splitten_totable:
                // The "SPLIT_TABLE" extra is passed to the Local screen. The picked table comes
                // back under Screen_Local and triggers command 2.
                mIntent = new Intent(this, Local.class);
                mIntent.putExtra("SPLIT_TABLE", "1");
                startActivityForResult(mIntent, Screen_Local);
                overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
                break;
            case R.id.menu_splitten_splittable:
                // Any earlier dialog with the same tag is removed first, so only one name dialog
                // is shown at a time.
                mFMng = getSupportFragmentManager();
                Fragment frag = mFMng.findFragmentByTag("fragment_new_tablename");
                if (frag != null) {
                    mFMng.beginTransaction().remove(frag).commit();
                }
                EditBox editNameDialog = new EditBox();

                Bundle args = new Bundle();
                args.putInt("Type", 0);
                args.putString("Title", "Neuer Tisch");
                args.putString("Text", "Name (max. 10 Zeichen):");
                args.putString("Para", "NEWTABLE");
                editNameDialog.setArguments(args);

                editNameDialog.show(mFMng, "fragment_new_tablename");
                break;
            case R.id.menu_splitten_close:
            case R.id.menu_splitten_close_text:
                // When the close question setting is on, only the yes button sends command 0 and
                // the no button just dismisses the dialog. Otherwise command 0 is sent at once.
                if (Common_Settings.isCloseQuestion()) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.msgbox);
                    dialog.setTitle("Abschließen");
                    TextView txt = dialog.findViewById(R.id.tx_msgbox_text);
                    txt.setText("Wollen Sie den Teil - Tisch abschließen?");
                    final TextView txClose = dialog.findViewById(R.id.tx_msgbox_no);
                    final TextView txYes = dialog.findViewById(R.id.tx_msgbox_yes);
                    txClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    txYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SendCmdToServer(0);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else SendCmdToServer(0);
                break;
            case R.id.menu_change_ba:
                SendCmdToServer(30);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Carries each sub-screen's result on to the next step. A table pick sends command 2, a
     * payment type opens the tip input, and the tip input saves any tip and sends command 1. The
     * pay and info screens end this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode){
            case Screen_Local:
                // A cancelled pick sends nothing. A result without extras clears the target IDs,
                // but command 2 is still sent.
                if (resultCode==RESULT_OK){
                    bundle = data.getExtras();
                    if (bundle!=null){
                        mLocalTo.LocalID = bundle.getString("LocalID","");
                        mLocalTo.LocalPlaceID = bundle.getString("LocalPlaceID","");
                        mLocalTo.LocalPlacePersID = bundle.getString("LocalPlacePersID","");
                    }
                    else {
                        mLocalTo.LocalID="";
                        mLocalTo.LocalPlaceID="";
                        mLocalTo.LocalPlacePersID="";
                    }
                    SendCmdToServer(2);
                }
                break;
            case Screen_Pay:
                // Reached after the info screen opened by BackFromServer, and this activity
                // finishes whatever the result code is.
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                break;
            case Screen_ZA:
                if (resultCode==RESULT_OK) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // Missing keys keep the previous PayID and PayName. A result without any
                        // extras falls back to the fixed cash values. Cancelling clears PayTyp
                        // instead and does not go on to the tip input.
                        PayTyp.PayID = bundle.getString("C_ID",PayTyp.PayID);
                        PayTyp.PayName = bundle.getString("C_Text",PayTyp.PayName);
                    }
                    else {
                        PayTyp.PayID = "BAR";
                        PayTyp.PayName="Bar";
                    }
                    txZA.setText(PayTyp.PayName);
                    Intent mIntent = new Intent(this, TIP_Input.class);
                    startActivityForResult(mIntent, 21);
                    overridePendingTransition(R.anim.up_slide_in,android.R.anim.fade_out);
                }
                else PayTyp.Clear();
                break;
            case 21:
                if (resultCode==RESULT_OK) {
                    bundle = data.getExtras();
                    if (bundle!=null) {
                        // Only a non-zero tip adds a journal row. UseFlag and UseDate are set on
                        // Common_Buchung just before Journal_Add_Split. getSplitJournals later
                        // sends this TIP_CREDIT row's PriceVK instead of its quantity.
                        if (bundle.getDouble("TIP", 0) != 0.00) {
                            PrcLstMatDetail PMTip = new PrcLstMatDetail();
                            PMTip.SetCreditTip(bundle.getDouble("TIP", 0));
                            Common_Buchung.UseFlag = 1;
                            Common_Buchung.UseDate = "";
                            mDBAdapter.Journal_Add_Split(mLocal, PMTip);
                        }
                    }
                    txZA.setText(PayTyp.PayName);
                    // The list is rebuilt before the bill command is sent. A cancelled tip screen
                    // sends nothing and leaves this screen open with the payment type already set.
                    LoadJournal();
                     SendCmdToServer(1);
                }
                break;
        }
    }

    /**
     * Taps on the column headers select every quantity for the from side or the to side through
     * the adapter. The payment type label is matched but has no action.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_splitten_from_Qty:
            case R.id.tx_splitten_from_EHID:
            case R.id.tx_splitten_dummy_01:
                mAdapter_Splitten.All_From();
                break;
            case R.id.tx_splitten_to_Qty:
            case R.id.tx_splitten_to_EHID:
            case R.id.tx_splitten_dummy_02:
                mAdapter_Splitten.All_To();
                break;
            case R.id.tx_splitten_za:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        mPlayer.ButtonClick();
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    protected void CloseTastatur(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(edQty.getWindowToken(), 0);
    }

    /**
     * Rebuilds the list from x_Journal and appends a sum row holding the total PriceBrutto of all
     * rows. It also sets PayTyp.PayBrutto to the value of the marked quantities only.
     */
    private void LoadJournal(){
        double dSum = 0;
        CloseTastatur();
        mLV_Splitten.setOnItemClickListener(null);
        // The sum row is appended after this list at the end of the method, so it is always the
        // last element, as SaveSplitQtys and the payment menu expect.
        mListJournal = mDBAdapter.LoadJournal(0);

        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT SUM(PriceBrutto) FROM x_Journal", null);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                dSum = dSum + myCursor.getDouble(0);
            }
            myCursor.close();
        }

        JournalDetail mySumJournal = new JournalDetail();
        mySumJournal.MaterialName = "Summe";
        mySumJournal.PriceBrutto = dSum;

        dSum=0;
        // Each row's PriceBrutto covers Qty+SplitQty units, so the marked part is the unit price
        // times SplitQty. For example, PriceBrutto 12, Qty 3 and SplitQty 1 give 12/4*1 = 3. Rows
        // without a split quantity are excluded by the WHERE clause.
        myCursor = mDBAdapter.selectRecordsFromDB("SELECT SUM((PriceBrutto / (Qty+SplitQty)) * SplitQty) FROM x_Journal WHERE SplitQty>0", null);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                dSum = dSum + myCursor.getDouble(0);
            }
            myCursor.close();
        }
        PayTyp.PayBrutto = dSum;

        mListJournal.add(mySumJournal);
        // A new adapter replaces the old one on each reload, so list edits not yet written by
        // SaveSplitQtys are dropped.
        mAdapter_Splitten = new Splitten_ViewAdapter(this,mListJournal);
        mLV_Splitten.setAdapter(mAdapter_Splitten);
    }

    /**
     * Writes SplitQty and Qty of every real row, skipping the trailing sum row, back to x_Journal.
     * Rows are matched on MandantID, CrtDat and KassaID. Rows whose SplitQty is 0 in the list are
     * not written, so the table keeps whatever it already holds for them.
     */
    private void SaveSplitQtys() {
            for (int i=0;i<mListJournal.size()-1;i++){
                if (mListJournal.get(i).SplitQty!=0){
                    ContentValues Val = new ContentValues();
                    Val.put("SplitQty", mListJournal.get(i).SplitQty);
                    Val.put("Qty", mListJournal.get(i).Qty);
                    mDBAdapter.updateRecordsInDB("x_Journal", Val,"MandantID='"+mListJournal.get(i).MandantID+"' AND " +
                            "CrtDat='"+mListJournal.get(i).sqlCrtDat+"' AND " +
                            "KassaID='"+mListJournal.get(i).KassaID+"'",null);
                }
            }

    }

    /**
     * Builds the header record of every command: twelve "|"-separated fields ending in "*". In
     * order they are the source IDs, the source names, the user ID and name, the payment ID and
     * the three target IDs. The target fields hold whatever mLocalTo contains, which may be empty.
     */
    private String getLocalData(){
        String sLocalData = mLocal.LocalID+"|"+
                mLocal.LocalPlaceID+"|"+
                mLocal.LocalPlacePersID+"|"+

                mLocal.Local_Name+"|"+
                mLocal.LocalPlace_Name+"|"+
                mLocal.LocalPlacePers_Name+"|"+
                Common_Settings.UserID+"|"+
                Common_Settings.UserName+"|"+
                PayTyp.PayID+"|"+

                mLocalTo.LocalID+"|"+
                mLocalTo.LocalPlaceID+"|"+
                mLocalTo.LocalPlacePersID+"*";
        return sLocalData;
    }

    /**
     * Serialises each x_Journal row with SplitQty > 0, ordered by CrtDat, as nine "|"-separated
     * fields ending in "*". The eighth field is the split quantity, or PriceVK for a TIP_CREDIT
     * row. The result is an empty string when no row is marked.
     */
    private String getSplitJournals() {
        StringBuilder SendJournal = new StringBuilder();
        JournalDetail myJournal;
        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT * FROM x_Journal WHERE SplitQty>0 ORDER BY CrtDat", null);
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    myJournal = new JournalDetail();
                    myJournal.setFromCursor(myCursor);
                    SendJournal.append(myJournal.sqlCrtDat);SendJournal.append("|");
                    SendJournal.append(myJournal.CrtUsr);SendJournal.append("|");
                    SendJournal.append(myJournal.UseFlag);SendJournal.append("|");
                    SendJournal.append(myJournal.PriceLstID);SendJournal.append("|");
                    SendJournal.append(myJournal.PrcLstGrp);SendJournal.append("|");
                    SendJournal.append(myJournal.Seq);SendJournal.append("|");
                    SendJournal.append(myJournal.MaterialID);SendJournal.append("|");
                    if (myJournal.MaterialID.equals("TIP_CREDIT")) {
                        SendJournal.append(myJournal.PriceVK);SendJournal.append("|");
                    }
                    else {
                        SendJournal.append(myJournal.SplitQty);SendJournal.append("|");
                    }
                    SendJournal.append(myJournal.BA_PriceLstID);SendJournal.append("*");
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
        return SendJournal.toString();
    }

    private void BuildSpeech_OLD(){}

    /**
     * Command codes are 0 close, 1 bill, 2 move to table, 10 cancel, 20 new table and 30 change
     * booking type. Each message is a keyword, "§", a sub-command and "*", followed by
     * getLocalData and the split rows. For example, command 2 gives "SPLIT_JOURNAL§TOTABLE*" + 12
     * fields + "*" + one record per row.
     */
    private void SendCmdToServer(int cmd) {
        // -2 marks that the printer state has not been asked yet. Only a result of 0 selects the
        // "_NP" variant of close and bill.
        int iPrinter=-2;
        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        String sSplitJournal = getSplitJournals();
        String sJournal2Send ="";
        Log.wtf(TAG,"SendCmdToServer "+String.valueOf(cmd));
        // With no marked rows the screen just closes and nothing is sent. The new-table command is
        // the exception and is sent even without rows.
        if (sSplitJournal.equals("") && cmd!=20) {
            Log.wtf(TAG,"SendCmdToServer - finish");
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
        else {
            switch (cmd) {
                case 0: //CLOSE
                    if (Common_Settings.isBluetooth_Printer()) iPrinter = mPrinter.IsConnected();
                    if (Common_Settings.isBluetooth_Printer() && iPrinter==0)
                        broadcastIntent.putExtra("SEND", "SPLIT_JOURNAL§CLOSE_NP*"+getLocalData()+sSplitJournal);
                    else broadcastIntent.putExtra("SEND","SPLIT_JOURNAL§CLOSE*"+getLocalData()+sSplitJournal);
                    break;
                case 1: //RECH
                    if (Common_Settings.isBluetooth_Printer()) {
                        // For billing, the printer state is asked again for as long as IsConnected
                        // returns -2, so the message always uses a known state.
                        while (iPrinter==-2){
                            iPrinter = mPrinter.IsConnected();
                        }
                    }
                    if (Common_Settings.isBluetooth_Printer() && iPrinter==0)
                        broadcastIntent.putExtra("SEND", "SPLIT_JOURNAL§RECH_NP*"+getLocalData()+sSplitJournal);
                    else broadcastIntent.putExtra("SEND","SPLIT_JOURNAL§RECH*"+getLocalData()+sSplitJournal);
                    break;
                case 2: //TOTABLE
                    broadcastIntent.putExtra("SEND","SPLIT_JOURNAL§TOTABLE*"+getLocalData()+sSplitJournal);
                    break;
                case 10: //STORNO
                    broadcastIntent.putExtra("SEND","STORNO_JOURNAL§CLOSE*"+getLocalData()+sSplitJournal);
                    break;
                case 20: //NEWTABLE
                    try {
                        if (sSplitJournal.equals("")) sJournal2Send ="";
                        else sJournal2Send = sSplitJournal;
                        broadcastIntent.putExtra("SEND","SPLIT_NEWTABLE§"+NewTable+"*"+getLocalData()+sJournal2Send);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(this, "Fehler: "+e.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // finish() does not return from this method, so the broadcast and the progress
                    // dialog below still follow for this command.
                    finish();
                    break;
                case 30: //Buchungsart ändern
                    // The header carries the mandant and price list of the booking type currently
                    // chosen in Common_Buchung, joined by "|".
                    broadcastIntent.putExtra("SEND","CHANGEBA_JOURNAL§"+Common_Buchung.getBA_MandantID()+"|"+Common_Buchung.getBA_PrcLstID()+"*"+getLocalData()+sSplitJournal);
                    break;
            }
            getApplicationContext().sendBroadcast(broadcastIntent);
            // The progress dialog cannot be cancelled by the user. The receiver dismisses it as
            // soon as any registered broadcast arrives.
            SetLoading(R.string.tx_dataload_tablesend);
        }
    }

    /**
     * Field 1 of the "§"-split reply is the numeric reply code, and parseInt throws
     * NumberFormatException if it is not an integer. Codes other than 10, 20, 21, 97, 98 and 99
     * are ignored.
     */
    private void BackFromServer(String Data){
        Log.wtf(TAG,"BackFromServer "+Data);
        String[] splitResult = Data.split("§");
        int iCmd = Integer.parseInt(splitResult[1]);
        Intent broadcastIntent;
        switch (iCmd) {
            case 10: // Ausgedruckt CLOSE & RECH
                if (Common_Settings.isBluetooth_Printer()) {
                    // A receipt is printed only with a Bluetooth printer and a non-empty receipt
                    // number in field 2. The print header is built from the whole reply and
                    // limited to rows with SplitQty > 0.
                    if (!splitResult[2].isEmpty()){
                        mPrinter.SetBelegHeader(mLocal.LocalComplete_Name,Data,"WHERE SplitQty>0");
                        mPrinter.PrintBeleg(true);
                    }
                }
                PayTyp.Clear();
                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                // Requests the table's refreshed journal from the service, this time including the
                // user ID.
                broadcastIntent.putExtra("SEND","X_JOURNAL§"+mLocal.LocalID+"|"+mLocal.LocalPlaceID+"|"+mLocal.LocalPlacePersID+"|"+Common_Settings.UserID+"|");
                getApplicationContext().sendBroadcast(broadcastIntent);
                if (Common_Settings.isBillMsg()) {
                    int i=0;
                    // The state text is the field after the "-<>-" marker, or empty if the marker
                    // is missing or last. For example, "SPLIT_JOURNAL§10§123§45,60§-<>-§OK" gives
                    // receipt 123, amount 45,60, PAY_VAL "45.60" and state "OK".
                    while (i < splitResult.length) {
                        if (splitResult[i].equals("-<>-")) break;
                        i++;
                    }
                    i++;
                    String BelegStat;
                    if (i > splitResult.length - 1) BelegStat = "";
                    else BelegStat = splitResult[i];
                    Intent mIntent;
                    mIntent = new Intent(this, InfoMsg.class);
                    mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));

                    String sTemp = getString(R.string.info_table_close_title);
                    sTemp = sTemp.replaceAll("§TABLE§",txlocalname.getText().toString());
                    mIntent.putExtra("INFO_TITLE", sTemp);

                    sTemp = getString(R.string.info_table_close_text);
                    sTemp = sTemp.replaceAll("§BELEGNUM§", splitResult[2]).replaceAll("§BELEGSTAT§", BelegStat);
                    // PAY_TEXT is stored before §BETRAG§ is replaced, so it still holds that
                    // placeholder, while INFO_TEXT gets the amount.
                    mIntent.putExtra("PAY_TEXT", sTemp);
                    mIntent.putExtra("PAY_VAL", splitResult[3].replace(",","."));
                    sTemp = sTemp.replaceAll("§BETRAG§", splitResult[3]);
                    mIntent.putExtra("INFO_TEXT", sTemp);

                    sTemp = getString(R.string.info_table_close_textspeak);
                    sTemp = sTemp.replaceAll("§BELEGNUM§", splitResult[2]).replaceAll("§BETRAG§", splitResult[3]);
                    mIntent.putExtra("INFO_SPEAK", sTemp);

                    // The info screen returns under Screen_Pay, which closes this activity.
                    startActivityForResult(mIntent, Screen_Pay);
                    overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                }
                else{
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                }
                break;
            case 98: // STOCK OFFEN
                Intent mIntent = new Intent(this, InfoMsg.class);
                mIntent.putExtra("INFO_OKAY",getString(R.string.info_table_close_btnokay));
                mIntent.putExtra("INFO_TITLE", getString(R.string.info_table_stockopen_title));
                mIntent.putExtra("INFO_TEXT",getString(R.string.info_table_stockopen_text));
                startActivityForResult(mIntent, Screen_Pay);
                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;
            case 99: // STATUS
                // Passing a null WHERE clause resets SplitQty on every row. Then rows whose Qty
                // dropped to 0, meaning fully moved or paid, are deleted.
                ContentValues Val = new ContentValues();
                Val.put("SplitQty", 0);
                mDBAdapter.updateRecordsInDB("x_Journal", Val,null,null);
                mDBAdapter.deleteRecordInDB("x_Journal", "Qty=0",null);
                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                // After a move, the target table's journal is requested. Without a target, the
                // source table's journal is requested.
                if (mLocalTo.LocalID.equals("")) broadcastIntent.putExtra("SEND","X_JOURNAL§"+mLocal.LocalID+"|"+mLocal.LocalPlaceID+"|"+mLocal.LocalPlacePersID+"|");
                else broadcastIntent.putExtra("SEND","X_JOURNAL§"+mLocalTo.LocalID+"|"+mLocalTo.LocalPlaceID+"|"+mLocalTo.LocalPlacePersID+"|");
                Common_Buchung.clearBA();
                getApplicationContext().sendBroadcast(broadcastIntent);
                finish();
                break;
            case 97: // UPDATE Splitten gesamten Tisch
                // Field 2 holds one to three "|"-separated IDs, and missing parts are cleared. Any
                // other count leaves mLocal unchanged before its journal is requested.
                String[] NewLocal = splitResult[2].split("\\|");
                if (NewLocal.length==1) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = "";
                    mLocal.LocalPlacePersID = "";
                }
                else if (NewLocal.length==2) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = NewLocal[1];
                    mLocal.LocalPlacePersID = "";
                }
                else if (NewLocal.length==3) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = NewLocal[1];
                    mLocal.LocalPlacePersID = NewLocal[2];
                }
                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND","X_JOURNAL§"+mLocal.LocalID+"|"+mLocal.LocalPlaceID+"|"+mLocal.LocalPlacePersID+"|");
                getApplicationContext().sendBroadcast(broadcastIntent);
                finish();
                break;
            case 21: // READY START TO TABLE
                 // Reached from a child message turned into "START_SPLIT§21". The new instance has
                 // no TYPE extra, so it opens in split mode.
                 mIntent = new Intent(this, Splitten.class);
                startActivity(mIntent);
                break;
            case 20: // START SPLITT IN NEW TABLE
                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND","X_JOURNALTOSPLIT§"+mLocal.LocalID+"|"+mLocal.LocalPlaceID+"|"+mLocal.LocalPlacePersID+"|");
                getApplicationContext().sendBroadcast(broadcastIntent);
                break;
        }
    }

    public void onInit_OLD(int i){}
    private void speakSentence(String sentence) {}

    /**
     * fragment CallBack
     */
    @Override
    public void onFinishDialog(String text, Bundle Parameter) {
        // replace() is used for "|" and "$" because both are special characters in a regex. "'"
        // and "#" are literal in replaceAll. For example, "A|B$1" becomes "AB1". A name that is
        // empty after stripping sends nothing.
        NewTable =  text.replaceAll("'", "").replace("|", "").replaceAll("#", "").replace("$", "");
        if(!NewTable.equals("")) {
               SendCmdToServer(20);
        }
    }

    /**
     * Service erhält Servermeldung
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any registered broadcast closes the loading dialog first, even one that is not
            // routed to BackFromServer.
            if (mDialogLoading!=null) {
                mDialogLoading.cancel();
                mDialogLoading.dismiss();
            }
            if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_RECEIVE")) {
                Bundle mLook = intent.getExtras();
                if (mLook!=null) {
                    String Data = mLook.getString("SERVER", "");
                    Log.wtf(TAG,Data);
                    // Only replies whose text contains "SPLIT_JOURNAL" anywhere are passed on.
                    if (Data.contains("SPLIT_JOURNAL")) BackFromServer(Data);
                }
            }
            if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_CHILD")) {
                Bundle mLook = intent.getExtras();
                if (mLook!=null) {
                    String Data = mLook.getString("TABLE", "");
                    Log.wtf(TAG,Data);
                    // A child message whose first "§" field is "SPLIT" is turned into reply code
                    // 21, which opens a new split screen.
                    if (Data.split("§")[0].equals("SPLIT")) BackFromServer("START_SPLIT§21");
                }
            }
        }
    };

    /**
     * The single progress dialog shown while waiting for a reply. It is replaced on each
     * SetLoading call and closed by the receiver.
     */
    ProgressDialog mDialogLoading;
    private void SetLoading(int RessourceID){
        Log.wtf(TAG, "SetLoading");
        // An earlier dialog is closed first, so at most one waiting dialog is shown.
        if (mDialogLoading!=null){
            mDialogLoading.cancel();
            mDialogLoading.dismiss();
        }
        mDialogLoading = new ProgressDialog(this);
        mDialogLoading.setMessage(getResources().getText(RessourceID));
        mDialogLoading.setIndeterminate(true);
        mDialogLoading.setCancelable(false);
        mDialogLoading.show();
        Log.wtf(TAG, "SetLoading-ENDE");

    }


}
