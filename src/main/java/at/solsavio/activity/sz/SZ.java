/*
 * Lets the user pick entries from a database-backed grid and returns them to the caller as the
 * activity result. The SZ_TYP extra selects one of three modes. SUPPLEMENT shows a plain grid,
 * prefixes each picked entry with its count and collects the picked names, with repeats, into
 * selectedSzStrings. ADD and PRTMSG show the grid with a text field and insert a picked entry's
 * text at the cursor. SZ_ViewAdapter reports taps and swipes back through onSZ_Add and onSZ_Sub.
 * The confirm menu item, the home button and the back button each end the activity, and the result
 * they set depends on the mode.
 */
package at.solsavio.activity.sz;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.activity.sz.SZ_Detail.Typ;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class SZ extends AppCompatActivity {
    private static final String TAG = SZ.class.getSimpleName();

    private MyPlayer _Player;
    private EditText etInput;
    private TextView txSZName;
    private GridView szGridView;
    private DBAdapter dbAdapter;
    private ArrayList<SZ_Detail> szDetailItems;
    private SZ_ViewAdapter szViewAdapter;
    private SZ_Detail.Typ szTyp = SZ_Detail.Typ.SUPPLEMENT;
    private ArrayList<String> selectedSzStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this,true, 0);
        super.onCreate(savedInstanceState);

        dbAdapter = DBAdapter.getDBAdapterInstance(this);

        Bundle extras = getIntent().getExtras();
        // An extra value other than ADD or PRTMSG leaves this SUPPLEMENT default in place.
        szTyp = Typ.SUPPLEMENT; // Default
        if (extras != null) {
            String szTypString = extras.getString(fieldsSZ.SZ_TYP);
            if (szTypString.equals(Typ.ADD.toString())) {
                szTyp = Typ.ADD;
            }
            if (szTypString.equals(Typ.PRTMSG.toString())) {
                szTyp = Typ.PRTMSG;
            }
        }
        // Seite laden
        if(szTyp == Typ.PRTMSG) {
            setContentView(R.layout.list_w_text);
            txSZName = findViewById(R.id.lwt_tx_maintext);
            etInput = findViewById(R.id.lwt_et_input);
            szGridView = findViewById(R.id.lwt_lv);
        }else {
                if(szTyp == Typ.ADD){
                    setContentView(R.layout.list_w_text);
                    txSZName = findViewById(R.id.lwt_tx_maintext);
                    etInput = findViewById(R.id.lwt_et_input);
                    szGridView = findViewById(R.id.lwt_lv);
                }
                else{
                    // In this mode txSZName and etInput stay null. That is why Load_SZ checks
                    // txSZName before use, and why the text paths run only for ADD and PRTMSG.
                    setContentView(R.layout.sz);
                    szGridView = findViewById(R.id.sz_lv_list);
            }
        }
        _Player = new MyPlayer(this);
        selectedSzStrings = new ArrayList<>();
        // Routes the back button to resultAddFinish, so leaving that way still sets a result.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The list is loaded on the first resume only, so counters shown on items stay in step
        // with selectedSzStrings, which is kept across resumes.
        if (szDetailItems == null) {
            Load_SZ(); // Load SZ
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_sz, menu);
        Tools.tintMenu(menu, Tools.getToolbarTextColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.i(TAG, "onOptionsItemSelected - " + menuItem.getItemId());
        // The click sound plays for any menu item, including items not handled below.
        _Player.ButtonClick();
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                resultAddFinish();
                break;
            case R.id.menu_sz_okay:
                // In the text modes, confirm returns the typed text. In SUPPLEMENT it returns the
                // collected names, the same result that back and home give.
                switch (szTyp){
                    case PRTMSG:
                    case ADD:
                        onButtonClick(txSZName);
                        break;
                    default:
                        Intent intent = new Intent();
                        intent.putExtra("SZ_ID", "");
                        intent.putStringArrayListExtra("SZ_Values", selectedSzStrings);
                        setResult(RESULT_OK, intent);
                        finish();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void Load_SZ(){
        // Dynamic Updates
        Log.v(TAG,"Load_SZ");
        // The click listener is detached while the list is rebuilt and reattached once the new
        // adapter is set.
        szGridView.setOnItemClickListener(null);
        szDetailItems = new ArrayList<>();
        Cursor CSORAW = null;
        switch (szTyp){
            // default falls through to SUPPLEMENT, so any type not listed reads the supplement
            // table.
            default:
            case SUPPLEMENT:
                if (this.txSZName != null) {
                    this.txSZName.setText(R.string.tx_list_sz_supplement);
                }
                CSORAW = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT ORDER BY Seq");
                break;
            case ADD:
                this.txSZName.setText(R.string.tx_list_sz_add);
                CSORAW = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_ADD ORDER BY Seq");
                break;
            case PRTMSG:
                this.txSZName.setText(R.string.tx_list_sz_prtmsg);
                CSORAW = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_PRTMSG ORDER BY Seq");
                break;
        }
        // Each row of the chosen table becomes one SZ_Detail, in Seq order; an empty table leaves
        // an empty grid. The cursor is closed here once it has been read.
        if (CSORAW != null) {
            if (CSORAW.moveToFirst()) {
                do {
                    SZ_Detail szDetail = new SZ_Detail();
                    szDetail.setFromCursor(CSORAW);
                    szDetailItems.add(szDetail);
                } while (CSORAW.moveToNext());
            }
            CSORAW.close();
        }

        szViewAdapter = new SZ_ViewAdapter(this, szDetailItems);
        // The column count comes from settings and is applied before the adapter is attached.
        szGridView.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
        szGridView.setAdapter(szViewAdapter);
        szGridView.setOnItemClickListener(SZ_OnItemClickListener);
    }

    public void onButtonClick(View v) {
        Log.v(TAG, "onButtonClick");
        String inputTextstring = etInput.getText().toString();
        _Player.ButtonClick();
        // Non-empty text is returned with SZ_ID set to the mode name, such as "ADD", while empty
        // text cancels the pick. Either way the activity ends.
        if (!inputTextstring.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("SZ_ID", szTyp.toString());
            intent.putExtra("SZ_Text", inputTextstring);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    public void onSZ_Click(SZ_Detail szDetail){
        Log.v(TAG, "onSZ_Click - " + szDetail.txtValue);
        switch (szTyp){
            case PRTMSG:
            case ADD:
                // The entry text replaces the selection, or is inserted at the cursor when nothing
                // is selected, and the cursor moves to just after it. With text "abc", the cursor
                // at 1 and value "XY", the result is "aXYbc" with the cursor at 3.
                int start = etInput.getSelectionStart();
                int end = etInput.getSelectionEnd();
                String currentText = etInput.getText().toString();
                String szText = "";
                if (start != end){
                    // replace the selected text
                    szText = currentText.substring(0, start) + szDetail.txtValue + currentText.substring(end);
                }else{
                    szText = currentText.substring(0, start)+ szDetail.txtValue + currentText.substring(start);
                }
                int cursor = start + szDetail.txtValue.length();
                // The field is capped at 30 characters; longer text is cut, and the cursor goes to
                // the end.
                if(szText.length() >= 30){
                    szText = szText.substring(0,30);
                    cursor = 30;
                }
                etInput.setText(szText);
                etInput.setSelection(cursor);
                break;
            default:
                // zählen der Gleichen Aktivitäten
                int i = 0; // Aktuelle zahl
                // A counter prefix is two characters right-aligned followed by "x ", as in " 3x
                // Name" or "12x Name", so the "x" sits at index 2 and the name starts at index 4.
                // Only a value that starts with this exact prefix is treated as counted.
                if (szDetail.txtValue.matches("(?s)[ \\d]\\dx .*")) {
                    // New count is the old one plus one. " 3x Tea" becomes " 4x Tea", and " 9x
                    // Tea" becomes "10x Tea" without the leading space.
                    i = Integer.parseInt(szDetail.txtValue.substring(0, 2).trim()) + 1;
                    if (i < 10) {
                        szDetail.txtValue = " " + i + "x " + szDetail.txtValue.substring(4);
                    } else {
                        szDetail.txtValue = i + "x " + szDetail.txtValue.substring(4);
                    }
                    // One copy of the bare name is added for each increment, so a name picked
                    // three times appears three times in the result list.
                    this.selectedSzStrings.add(szDetail.txtValue.substring(4)); // Speichern
                }else{
                    // Haben noch keinen Counter
                    selectedSzStrings.add(szDetail.txtValue); // Speichern
                    // The bare name is saved before the prefix is added, so the result list never
                    // holds the prefix.
                    szDetail.txtValue = " 1x " + szDetail.txtValue;
                }
                // Redraws the grid so the new counter text shows.
                szViewAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Taps and add swipes both land here, so they behave exactly like onSZ_Click.
     */
    protected void onSZ_Add(int position){
        Log.v(TAG, "onSZ_Add - " + position);
        SZ_Detail szDetailItem = szDetailItems.get(position);
        onSZ_Click(szDetailItem);
    }

    protected void onSZ_Sub(int position){
        Log.v(TAG, "onSZ_Sub - " + position);
        SZ_Detail szDetailItem = szDetailItems.get(position);
        // The text modes ignore subtraction.
        switch (szTyp){
            case PRTMSG:
            case ADD:
                break;
            default:
                String a_str = "";
                // zählen der Gleichen Aktivitäten
                int i = 0; // Aktuelle zahl
                // Only counted entries change; an entry without a prefix is left as it is, and
                // nothing is removed from the list.
                if(szDetailItem.txtValue.matches("(?s)[ \\d]\\dx .*")){
                    i = Integer.parseInt(szDetailItem.txtValue.substring(0,2).trim()) - 1;
                    // Reaching 0 strips the prefix, so " 1x Tea" becomes "Tea". Any other count
                    // drops by one and the prefix is rebuilt with the same padding rule as in
                    // onSZ_Click.
                    if(i == 0){
                        szDetailItem.txtValue = szDetailItem.txtValue.substring(4);
                        a_str = szDetailItem.txtValue;
                    }else{
                        a_str = szDetailItem.txtValue.substring(4); // zur Löschen
                        if(i < 10){
                            szDetailItem.txtValue = " " + i + "x " +szDetailItem.txtValue.substring(4);
                        }else{
                            szDetailItem.txtValue = i + "x " +szDetailItem.txtValue.substring(4);
                        }
                    }
                    // Only the first equal entry is removed, undoing one of the copies that
                    // onSZ_Click added.
                    if(!a_str.isEmpty() && this.selectedSzStrings != null){
                        for(int hh = 0; hh < selectedSzStrings.size(); hh++){
                            if(selectedSzStrings.get(hh).equals(a_str)){
                                selectedSzStrings.remove(hh);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shared by the back and home buttons. The text modes cancel with no data; SUPPLEMENT returns
     * RESULT_OK with the collected names and an empty SZ_ID, even when nothing was picked.
     */
    private void resultAddFinish(){
        Log.v(TAG,"resultAddFinish");
        Intent intent = new Intent();
        switch (szTyp){
            case PRTMSG:
            case ADD:
                setResult(RESULT_CANCELED, intent);
                break;
            default:
                intent.putExtra("SZ_ID", "");
                intent.putStringArrayListExtra("SZ_Values", selectedSzStrings);
                setResult(RESULT_OK, intent);
        }
        finish();
    }
    // EVENTS
    AdapterView.OnItemClickListener SZ_OnItemClickListener = new AdapterView.OnItemClickListener() {
        // Item clicks only log, because the cells' touch listener consumes the touches and does
        // the work.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG,"onItemClick");
        }
    };

    /**
     * Enabled from creation, so it replaces the default back behaviour for the whole life of the
     * activity.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG,"onBackPressed");
            resultAddFinish();
        }
    };
}
