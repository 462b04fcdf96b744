/*
 * Runs a screen where the user picks supplements for the last journal entry and returns them as
 * text lines to the caller. Supplements_Tab_Fragment shows supplement groups as tabs and the
 * current group's items in a grid. This activity keeps two lists. lsSupplements holds the grid
 * items, and each item's Counter is how often it is picked. lsSZ_Selected is a stack with one
 * entry per pick and lives for the whole activity. On every resume loadSupplements rebuilds the
 * tabs and grid. OK, home and back all end in returnToPreviousScreen, which turns the stack into
 * the "SZ_Values" result.
 */
package at.solsavio.activity.supplements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.activity.sz.SZ;
import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class Supplements_Tab extends AppCompatActivity {

    private static final String TAG = Supplements_Tab.class.getSimpleName();

    /**
     * Plays the click sound for menu items, back presses and view clicks.
     */
    protected MyPlayer player;

    final Supplements_Tab _this = this;

    protected TextView txPrcLstName;

    private Supplements_Tab_Fragment _fragment;

    /**
     * Grid position of the item whose prefix dialog was last opened; the dialog callback reads it.
     */
    private int lastPos;

    /**
     * Items of the currently shown group; the fragment replaces this list on each group load.
     */
    protected ArrayList<SZ_Detail> lsSupplements;

    /**
     * One entry per pick, in pick order, so the same item can appear several times; it is created
     * once in onCreate, so picks survive group switches and resumes.
     */
    protected ArrayList<SZ_Detail> lsSZ_Selected;


    // Actionlauncher für die Fragen----SZnach------------------------------------------------------
    ActivityResultLauncher<Intent> SZ_AddsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    Log.i(TAG, "onActivityResult - Back-lunch - SZ_Adds - " + result.getResultCode());
                    // Free text typed in the SZ screen becomes its own pick with Counter 0, so no
                    // "Nx " prefix is written for it; AddText falls back to "" when the result has
                    // no extras.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        SZ_Detail selSZ = new SZ_Detail();
                        selSZ.Counter = 0;
                        Bundle extraBundle = null;
                        if(result.getData() != null) { extraBundle = result.getData().getExtras(); }
                        if (extraBundle != null) selSZ.AddText = extraBundle.getString("SZ_Text", "");
                        else selSZ.AddText = "";

                        lsSZ_Selected.add(selSZ);
                    }
                }
            });
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");

        Tools.setScreen(this, true, 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.supplements_tab);

        // The fragment is declared in the layout, so it exists right after setContentView;
        // loadSupplements later relies on its views.
        this._fragment = (Supplements_Tab_Fragment) getSupportFragmentManager().findFragmentById(R.id.suppl_tabs_cont_frag);

        this.txPrcLstName = (TextView) findViewById(R.id.suppl_tab_cont_Name);

        this.player = new MyPlayer(this);

        this.lsSZ_Selected = new ArrayList<>();

        //Callback wird mit dem OnBackPressedDispatcher registriert
        this.getOnBackPressedDispatcher().addCallback(this.BackPressed);
    }

    @Override
    protected void onResume() {

        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // Runs on every resume, including the return from the SZ screen, so tabs and grid are
        // rebuilt and counters are restored from lsSZ_Selected.
        loadSupplements();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {

        getMenuInflater().inflate(R.menu.menu_supplement, pMenu);

        Log.i(TAG, "onCreateOptionsMenu");

        Tools.tintMenu(pMenu, Tools.getToolbarTextColor());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());

        this.player.ButtonClick();

        // OK and home both return the picks; add opens the SZ screen in ADD mode. Every case then
        // falls through to the superclass call.
        switch (item.getItemId()) {

            case R.id.menu_supplement_ok:
                returnToPreviousScreen();
                break;

            case android.R.id.home:
                returnToPreviousScreen();
                break;

            case R.id.menu_supplement_add:
                {
                    Intent intent = new Intent(this, SZ.class);
                    intent.putExtra("SZ_TYP", SZ_Detail.Typ.ADD.toString());
                    this.SZ_AddsActivityResultLauncher.launch(intent);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Enabled from the start, so back returns RESULT_OK with the picks instead of cancelling the
     * screen.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");

            player.ButtonClick();

            returnToPreviousScreen();
        }
    };

    // ----------------------------------------------------------------------------------------------------------
    /**
     * return back to the previous Activity
     * with the Values for additional productives
     */
    private void returnToPreviousScreen() {

        Log.v(TAG, "returnToPreviousScreen");

        // Saves the shown group so the next loadSupplements starts from it; a null group is stored
        // as "".
        Common_Settings.getInstance().setLastSupplGrp(this._fragment.supplementGrp == null ? "" : this._fragment.supplementGrp);

        // Values to store the in Journal
        ArrayList<String> lsSZShow = new ArrayList<>();
        // Builds one line per pick: an optional "Nx " count, then AddText and txtValue joined by a
        // space. Example: AddText "A" with txtValue "B" gives "A B"; an empty AddText gives just
        // "B".
        for (int i = 0; i < this.lsSZ_Selected.size(); i++) {

            String SZTx = "";
            if (this.lsSZ_Selected.get(i).Counter > 0) SZTx = this.lsSZ_Selected.get(i).Counter + "x ";

            if (!this.lsSZ_Selected.get(i).AddText.equals("")) SZTx = SZTx + this.lsSZ_Selected.get(i).AddText + " " + this.lsSZ_Selected.get(i).txtValue;
            else SZTx = SZTx + this.lsSZ_Selected.get(i).txtValue;

            lsSZShow.add(SZTx);
        }

        Intent intent = new Intent();
        // SZ_ID is always sent empty; only SZ_Values carries the picks.
        intent.putExtra("SZ_ID", "");
        intent.putStringArrayListExtra("SZ_Values", lsSZShow);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View pView) { Log.i(TAG, "onClick"); this.player.ButtonClick(); }

    // ---------------------------------------------------------------------------------------------
    protected void onSZ_Add(int pos) {

        Log.v(TAG, "onSZ_Add " + pos);

        // lsSupplements and pos must match the grid adapter, or get throws.
        SZ_Detail SZ = this.lsSupplements.get(pos);

        SZ_Detail selSZ = new SZ_Detail();
        // The stack entry is a copy with Counter 0, so later counter changes on the grid item do
        // not change what is returned.
        selSZ.Clone(SZ);
        selSZ.Counter = 0;

        // Each tap adds one stack entry and raises the grid counter by one, so Counter equals the
        // number of matching entries.
        SZ.Counter++;

        // allways only Stack!!!
        this.lsSZ_Selected.add(selSZ);
    }

    // ---------------------------------------------------------------------------------------------
    protected void onSZ_Sub(int pos) {

        Log.v(TAG, "onSZ_Sub " + pos);

        SZ_Detail SZ = this.lsSupplements.get(pos);

        // Does nothing at 0; otherwise drops one matching stack entry and lowers the counter by
        // one.
        if (SZ.Counter > 0) this.removeSupplement(SZ.txtValue);
    }

    // ---------------------------------------------------------------------------------------------
    public void onPreClick(View v) {

        Log.i(TAG, "onPreClick");

        // The clicked view's id is used as the index into lsSupplements.
        this.lastPos = v.getId();

        // Liste als ein CharSequence-Array anlegen, da die Builder-Klasse ein solches erwartet
        CharSequence[] cs = this._fragment.preOptions.toArray(new CharSequence[this._fragment.preOptions.size()]);

        // Dem Builder den Titel und die Elemente übergeben
        AlertDialog.Builder build = new AlertDialog.Builder(_this);
        build.setTitle("VOR Text wählen");
        build.setItems(cs, new DialogInterface.OnClickListener() {

            // Eventhandler für das Click-Ereignis eines Items in der Auswahlliste
            public void onClick(DialogInterface dialog, int item) {

                Log.i(TAG, "onClick " + _fragment.preOptions.get(item));

                // The delete entry is the last option the fragment appends. It removes every pick
                // of the clicked item's text, one onSZ_Sub at a time until the counter reaches 0,
                // and then clears the prefix.
                if(_fragment.preOptions.get(item).equals(getResources().getString(R.string.sup_del))) {

                    for (int i = 0; i < lsSupplements.size(); i++) {

                        if(lsSupplements.get(i).txtValue.equals(lsSupplements.get(lastPos).txtValue)) {

                            while (lsSupplements.get(i).Counter > 0) onSZ_Sub(lastPos);

                            lsSupplements.get(i).AddText = "";
                        }
                    }
                }
                else {

                    // Any other option replaces one pick with a prefixed one. With Counter 2 the
                    // remove step drops it to 1 and onSZ_Add brings it back to 2, and the new
                    // stack entry carries the chosen AddText. With Counter 0 the item simply
                    // becomes picked once.
                    removeSupplement(lsSupplements.get(lastPos).txtValue);

                    lsSupplements.get(lastPos).AddText = _fragment.preOptions.get(item);

                    onSZ_Add(lastPos);
                }

                // Counters and prefixes changed in place, so the grid must be redrawn.
                _fragment.supplementsViewAdapter.notifyDataSetChanged();
            }
        });
        build.create().show();

    }

    // ---------------------------------------------------------------------------------------------
    private void removeSupplement(String pText) {

        Log.v(TAG, "RemoveSuppl " + pText);

        // Only the first stack entry with this text is removed; break keeps it to one removal.
        for (int i = 0; i < this.lsSZ_Selected.size(); i++) {

            if (this.lsSZ_Selected.get(i).txtValue.equals(pText)) {
                this.lsSZ_Selected.remove(i);
                break;
            }
        }

        for (int i = 0; i < this.lsSupplements.size(); i++) {

            if (this.lsSupplements.get(i).txtValue.equals(pText)) {
                // Lowers the counter of the first grid item with this text. If it is already 0,
                // only its prefix is cleared.
                if (lsSupplements.get(i).Counter > 0) lsSupplements.get(i).Counter--;
                else lsSupplements.get(i).AddText = "";
                break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    protected void SwapPage(int direction) {

        Log.v(TAG, "SwapPage " + direction);
        // Delegates to the fragment, where the tab change reloads the grid.
        this._fragment.SwapTab(direction);
    }
    // ----------------------------------------------------------------------------------------------------------
    // JDMat.MaterialName/JDMat.PriceLstID -1 : JDMat.PrcLstGrp  -2 : MatGrp.PrcLstGrpName -3 : MatGrp.PrcLstName
    private void loadSupplements() {

        Log.v(TAG, "loadSupplements");

        String LastJDMatrNm = "";
        String LastPrcLst = "";
        String LastPrcGr = "";

        // Names from the last journal entry are lower-cased so they can be matched against
        // lower-cased group names by substring.
        JournalDetail JDMat = Common_Journal.getInstance().Last_JDMat();
        if (JDMat != null) {

            LastJDMatrNm = JDMat.MaterialName.toLowerCase();

            PrcLstDetail PLst = Common_PrcLst.getInstance().getPrcLst(JDMat.PriceLstID);
            PrcLstGrpDetail PLstGrp = Common_PrcLst.getInstance().getPrcLstGrp(JDMat.MandantID, JDMat.PriceLstID, JDMat.PrcLstGrp);

            if (PLst != null) LastPrcLst = PLst.PrcLstName.toLowerCase();
            if (PLstGrp != null) LastPrcGr = PLstGrp.PrcLstGrpName.toLowerCase();
        }

        Log.d(TAG, "JDName: " + LastJDMatrNm + " JDPrcGrpName: " + LastPrcGr + " JDPrcName: " + LastPrcLst);

        // Must run before the loop below, because it rebuilds supplementGroups and the tabs.
        this._fragment.loadSupplementGrp();

        this.txPrcLstName.setText("Extras / Beilagen");

        // -----------------------------------------------------------------------------------------
        // run through the supplement groups to find the one matching the last journal entry

        String lastDefault = "";
        // The group saved on the last return is the starting default; without one, the first group
        // is used.
        if (!Common_Settings.getInstance().getLastSupplGrp().isEmpty()) {
            lastDefault = Common_Settings.getInstance().getLastSupplGrp();
        }

        // Journal matches override the default. A material-name match wins at once and ends the
        // loop. A price-list-group match clears both remaining names, so no later price-list match
        // can replace it, but a later name match still can. A price-list match counts only once.
        // Example: with LastPrcGr "x y", a group named "y" is chosen and later groups can win only
        // through the material name.
        for (int i = 0; i < this._fragment.supplementGroups.size(); i++) {

            String txt = this._fragment.supplementGroups.get(i).txtValue.toLowerCase();
            if (lastDefault.isEmpty())
                lastDefault = this._fragment.supplementGroups.get(i).SZID;

            // SZI found directly connected to journal
            if (LastJDMatrNm.contains(txt)) {

                lastDefault = this._fragment.supplementGroups.get(i).SZID;
                break;
            } else if (!LastPrcGr.isEmpty() && LastPrcGr.contains(txt)) {

                lastDefault = this._fragment.supplementGroups.get(i).SZID;
                LastPrcGr = "";

                LastPrcLst = "";
            } else if (!LastPrcLst.isEmpty() && LastPrcLst.contains(txt)) {

                lastDefault = this._fragment.supplementGroups.get(i).SZID;

                LastPrcLst = "";
            }

        }

        // Shows the chosen group's items and selects its tab.
        this._fragment.loadSupplements(lastDefault);
    }
}
