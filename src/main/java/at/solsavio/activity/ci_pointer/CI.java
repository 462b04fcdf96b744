/*
 * Shows a grid of selectable entries of one of three kinds and returns the chosen one to the
 * caller. The kind is KASSAPAY by default, or JOURNAL or MATGRP1 when the launching intent's
 * CI_TYP extra names one, and its rows are read from a database table for the language ID "DE".
 * onCreate picks the kind and registers the back handler, and onPostResume calls Load_CI, which
 * fills ci_pointerDetails and installs a CI_ViewAdapter plus a click listener. A tap returns C_ID
 * and C_Text with RESULT_OK, while back, the Up button or onClick end with RESULT_CANCELED and no
 * extras.
 */
package at.solsavio.activity.ci_pointer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class CI extends AppCompatActivity {

    private final static String TAG = CI.class.getSimpleName();
    private GridView CIgridView;
    private CI_PointerDetail.CI_Pointer CI_Typ;
    private DBAdapter dbAdapter;
    private final String LangID = "DE";
    private MyPlayer _Player;
    private ArrayList<CI_PointerDetail> ci_pointerDetails = new ArrayList<>();

    /**
     * Enabled from the start, so system back does not fall through to the default finish; it ends
     * through cancel() with RESULT_CANCELED.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            cancel();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {

        Log.i(TAG, "onCreate");

        Tools.setScreen(this, true, 0);
        super.onCreate(bundle);
        dbAdapter = DBAdapter.getDBAdapterInstance(this);
        setContentView(R.layout.ci);

        CIgridView = (GridView) findViewById(R.id.ci_gridview);

        // KASSAPAY stays when there are no extras or when CI_TYP matches neither JOURNAL nor
        // MATGRP1; matching is an exact comparison with the enum's toString().
        CI_Typ = CI_PointerDetail.CI_Pointer.KASSAPAY;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String ciTyp = extras.getString(fieldsCI.CI_TYP);
            if (ciTyp.equals(CI_PointerDetail.CI_Pointer.JOURNAL.toString()))
                CI_Typ = CI_PointerDetail.CI_Pointer.JOURNAL;
            if (ciTyp.equals(CI_PointerDetail.CI_Pointer.MATGRP1.toString()))
                CI_Typ = CI_PointerDetail.CI_Pointer.MATGRP1;
        }

        _Player = new MyPlayer(this);

        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onResume() {

        Log.i(TAG, "onResume");

        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Loading here rather than once in onCreate rebuilds the list and the adapter each time
        // the activity comes back to the foreground.
        Load_CI();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        // Only the action-bar Up button cancels; every item is still passed to super, and its
        // result is returned.
        if(item.getItemId() == android.R.id.home) {
            cancel();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries the table for CI_Typ and builds the adapter over the same list that the click
     * listener reads. Without a support action bar no query runs, and the grid is bound to the
     * current list (empty on first load) with color 0.
     */
    private void Load_CI() {

        Log.v(TAG, "Load_CI");

        int cColor = 0;
        CI_ViewAdapter ci_viewAdapter;

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {

            // The listener is detached while the list is replaced, because a tap would otherwise
            // index ci_pointerDetails with a position from the old adapter.
            CIgridView.setOnItemClickListener(null);

            // A new list is created instead of calling clear(), since the previous adapter still
            // holds the old list object.
            ci_pointerDetails = new ArrayList<>();
            Cursor dbCursor;

            switch (CI_Typ) {

                case JOURNAL: {

                    actionBar.setTitle(R.string.tx_list_ci_journal);
                    dbCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_CI_Journal WHERE LangID='" + LangID + "'");
                    cColor = ContextCompat.getColor(this,R.color.ci_journal);
                    break;
                }

                case MATGRP1: {

                    actionBar.setTitle(R.string.tx_list_ci_matgrp1);
                    dbCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_CI_MatGrp1 WHERE LangID='" + LangID + "'");
                    cColor = ContextCompat.getColor(this,R.color.ci_matgrp1);
                    break;
                }

                default: {

                    actionBar.setTitle(R.string.tx_list_ci_kassapay);
                    dbCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_CI_KassaPay WHERE LangID='" + LangID + "'");
                    cColor = ContextCompat.getColor(this,R.color.ci_kassapay);
                    break;
                }
            }

            // A null cursor leaves the list empty. Otherwise each row becomes one CI_PointerDetail
            // in query order, and the cursor is closed after the loop.
            if (dbCursor != null) {

                if (dbCursor.moveToFirst()) {

                    do {

                        CI_PointerDetail detail = new CI_PointerDetail();
                        detail.setFromCursor(dbCursor);
                        ci_pointerDetails.add(detail);

                    } while (dbCursor.moveToNext());
                }

                dbCursor.close();
            }
        }

        ci_viewAdapter = new CI_ViewAdapter(this, ci_pointerDetails, cColor);
        // The column count comes from the shared Common_Settings singleton.
        CIgridView.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
        CIgridView.setAdapter(ci_viewAdapter);
        CIgridView.setOnItemClickListener(new CI_OnItemClickListener());

    }

    private class CI_OnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> aview, View v, int position, long l) {
            _Player.ButtonClick();
            // The position indexes ci_pointerDetails directly, which matches because the adapter
            // was built over that same list.
            onCI_Click(ci_pointerDetails.get(position));
        }
    }

    /**
     * Ends the activity with the chosen entry, and the caller receives the extras C_ID and C_Text
     * taken from detail.
     */
    public void onCI_Click(CI_PointerDetail detail) {

        Log.i(TAG, "onCI_Click: " + detail.C_ID + " - RESULT OK - finish");

        Intent mIntent = new Intent();
        mIntent.putExtra("C_ID", detail.C_ID);
        mIntent.putExtra("C_Text", detail.Text);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Public with a single View parameter, the shape of a layout onClick handler; any view routed
     * here cancels.
     */
    public void onClick(View view) {

        Log.i(TAG, "onClick");

        cancel();
    }

    /**
     * An Intent with no extras is still set, so the caller gets a non-null data intent along with
     * RESULT_CANCELED.
     */
    private void cancel() {

        Log.v(TAG, "cancel - RESULT_CANCELED - finish");

        Intent mIntent = new Intent();
        setResult(RESULT_CANCELED, mIntent);
        finish();
    }
}
