/*
 * Lets the user choose which tables (locals) or which price lists belong to a saved filter. The
 * "Typ" intent extra selects the mode. Each onPostResume rebuilds the grid from singleton data,
 * with each entry's checked state read from the database. The save button takes the adapter's
 * filter string and stores it through DBAdapter.SaveAdd under the same mode.
 */
package at.solsavio.settings.root;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.enums.enumFilterSetting;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

//==========================================================================================================
public class FilterSettings extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "FilterSettings";

    /**
     * Filled only from the "Typ" extra; the switch statements in onCreate and onPostResume read it
     * directly, so callers must pass it.
     */
    private enumFilterSetting type;
    private GridView gridView;
    private Button bt_save;

    FilterSettings_ViewAdapter adapterView;

    private DBAdapter dbAdapter;

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //Get the goal typ of Filter
            type = (enumFilterSetting) extras.getSerializable("Typ");
        }

        // Only Table and Pricelist get a titled screen; any other value skips this setup and also
        // loads nothing in onPostResume.
        switch (type) {
            case Table: Tools.setScreen(this, true, getResources().getString(R.string.menu_prclst_table)); break;
            case Pricelist: Tools.setScreen(this, true, getResources().getString(R.string.menu_prclst_main)); break;
        }
        super.onCreate(savedInstanceState);

        dbAdapter = DBAdapter.getDBAdapterInstance(this);
        setContentView(R.layout.settings_filter);

        gridView = findViewById(R.id.filterset_gv);

        bt_save = findViewById(R.id.filterset_btn_save);
        bt_save.setOnClickListener(this);
    }

    //onPostResume
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The grid is rebuilt on every resume with a new adapter, so checks changed but not saved
        // are replaced by the database state.
        switch (type) {
            case Table: loadTable(); break;
            case Pricelist: loadPrcLst(); break;
        }
    }

    //Menu Bar
    //==============================================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        switch (item.getItemId()) {

            // Home closes the activity and the item is still passed on to the superclass below.
            case (android.R.id.home): {
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // No menu items are added to the action bar.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    //When a Button is pressed
    //==============================================================================================
    @Override
    public void onClick(View view) {
        Log.i(TAG, "onClick");
        String msg = "";

        // The filter lists the checked IDs, for example "(T1)(T3)" when only T1 and T3 of three
        // are checked. It is empty when all are checked, when none are checked, or when the list
        // is empty. adapterView is only created in the load methods, which run on resume.
        msg = adapterView.getFilter();
        // The same save call serves both modes; type tells it which filter is being stored.
        dbAdapter.SaveAdd(this, type, msg);

        Toast.makeText(this, getResources().getString(R.string.tx_dataload_saved) + "\n[" +Common_Settings.getInstance().getSettingsName() + "]", Toast.LENGTH_LONG).show();
    }

    //Load
    //==============================================================================================
    private void loadTable() {
        ArrayList<FilterSettings_ListItem> list = new ArrayList<>();

        //fill all Local
        if (Common_Local.getInstance().getLocals() == null)
            dbAdapter.loadLocalData(true);

        // If the lazy load above still leaves no locals, the list stays empty and the grid shows
        // no entries.
        if (Common_Local.getInstance().getLocals() != null) {
            for (LocalDetail ld : Common_Local.getInstance().getLocals()) {
                //Load Filter
                boolean checkFilter = dbAdapter.isFilter_Table(ld.LocalID);

                // Local text colour goes into the item's Color field and background colour into
                // BackColor.
                list.add(new FilterSettings_ListItem(ld.LocalID, ld.Text, ld.BackColor, ld.ForeColor, checkFilter));
            }
        }

        //Set Adapter to view
        adapterView = new FilterSettings_ViewAdapter(this, list, type);

        // The column count for table mode comes from the local-list setting, while price-list mode
        // uses PrcLst_Col.
        gridView.setNumColumns(Common_Settings.getInstance().getLocal_Col());
        gridView.setAdapter(adapterView);
        adapterView.notifyDataSetChanged();
    }

    /**
     * Works the same way as loadTable, but uses the price-list singleton, isFilter_PrcLst and the
     * price-list column setting.
     */
    private void loadPrcLst() {
        ArrayList<FilterSettings_ListItem> list = new ArrayList<>();

        //fill all PrcLst
        if (Common_PrcLst.getInstance().getPLDs() == null)
            dbAdapter.loadPriceList(true);

        if (Common_PrcLst.getInstance().getPLDs() != null) {
            for (PrcLstDetail pl : Common_PrcLst.getInstance().getPLDs()) {
                //Load Filter
                boolean checkFilter = dbAdapter.isFilter_PrcLst(pl.PrcLstID);

                list.add(new FilterSettings_ListItem(pl.PrcLstID, pl.PrcLstName, pl.PrcLstColor, pl.PrcLstForeColor, checkFilter));
            }
        }

        //Set Adapter to view
        adapterView = new FilterSettings_ViewAdapter(this, list, type);

        gridView.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
        gridView.setAdapter(adapterView);
        adapterView.notifyDataSetChanged();
    }
}
