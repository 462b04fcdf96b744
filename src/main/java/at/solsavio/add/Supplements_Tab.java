/*
 * Lets the user pick supplements shown by a fragment and returns them as strings to the caller. On
 * each resume, Suppl_Load chooses the group whose name matches the caller's extras, or else the
 * last saved group. Add, subtract and prefix-text actions keep a per-supplement Counter in
 * lsSupplements in step with one copied entry per unit in lsSZ_Selected. Back, OK and home all
 * save the current group and return the formatted list, while the add menu item opens SZ to add a
 * free-text entry.
 */
package at.solsavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import at.solsavio.activity_sz.SZ;
import at.solsavio.activity_sz.SZ_Detail;
import at.solsavio.connect.MyPlayer;
import at.solsavio.settings.helper.Functions;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class Supplements_Tab extends AppCompatActivity {
    private static final String TAG = Supplements_Tab.class.getSimpleName();

    protected MyPlayer player;

    final Supplements_Tab _this = this;

    private Supplements_Tab_Fragment _fragment;

    protected TextView txPrcLstName;
    /**
     * Liste alle SZ
     */
    protected ArrayList<SZ_Detail> lsSupplements;


    /**
     * Index into lsSupplements, taken from the id of the view tapped in onPreClick and read later
     * inside the dialog callback.
     */
    private int lastPos;

    /**
     * One entry per chosen unit, in the order of selection. This list is what BackToPrcLst turns
     * into the returned strings.
     */
    protected ArrayList<SZ_Detail> lsSZ_Selected;

    /**
     * Registered as a field initializer so that it exists before the activity starts, which the
     * result API requires. Only RESULT_OK adds an entry; a missing bundle or missing text gives an
     * empty AddText.
     */
    ActivityResultLauncher<Intent> SZ_AddsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // add a SZ
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        SZ_Detail newSZ = new SZ_Detail();
                        newSZ.Counter = 0;

                        Bundle bundle = null;
                        if (result.getData() != null) bundle = result.getData().getExtras();
                        if (bundle != null) {
                            newSZ.AddText = bundle.getString("SZ_Text", "");
                        } else newSZ.AddText = "";

                        lsSZ_Selected.add(newSZ);
                    }
                }
            });

    /**
     * Enabled from the start, so the back key always saves and returns the selection instead of
     * just closing the screen.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true)
    {
        @Override
        public void handleOnBackPressed()
        {
            Log.i(TAG, "onBackPressed");
            player.ButtonClick();
            BackToPrcLst();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, true, 0);
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.supplements_tab);

        // The fragment comes from the layout, so it must exist before onResume calls Suppl_Load.
        _fragment = (Supplements_Tab_Fragment) getSupportFragmentManager().findFragmentById(R.id.suppl_tabs_cont_frag);

        txPrcLstName = findViewById(R.id.suppl_tab_cont_Name);

        player = new MyPlayer(this);

        lsSZ_Selected = new ArrayList<>();

        getOnBackPressedDispatcher().addCallback(BackPressed);

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Runs on every resume, including after returning from the SZ screen, so the group choice
        // and the supplement list are reloaded each time.
        Suppl_Load();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_supplement, menu);
        Log.d(TAG, "onCreateOptionsMenu");
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        player.ButtonClick();
        switch (item.getItemId()) {
            case R.id.menu_supplement_ok:
            // OK and the home arrow both return the selection the same way.
            case android.R.id.home:
                BackToPrcLst();
                break;
            case R.id.menu_supplement_add:
                Intent intent = new Intent(this, SZ.class);
                intent.putExtra("SZ_TYP", "ADD");
                SZ_AddsActivityResultLauncher.launch(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void BackToPrcLst() {
        Log.v(TAG, "BackToPrcLst");

        Suppl_Save();

        ArrayList<String> lst = new ArrayList<>();
        // Builds one string per selected entry as "[Nx ][AddText ]txtValue". For example, Counter
        // 2, AddText "extra" and txtValue "cheese" give "2x extra cheese". Entries added by this
        // class start at Counter 0, so they get no prefix.
        for (int i = 0; i < lsSZ_Selected.size(); i++) {
            String cnt = "";
            if (lsSZ_Selected.get(i).Counter > 0) cnt = lsSZ_Selected.get(i).Counter + "x ";

            if (!lsSZ_Selected.get(i).AddText.equals(""))
                lst.add(cnt + lsSZ_Selected.get(i).AddText + " " + lsSZ_Selected.get(i).txtValue);
            else
                lst.add(cnt + lsSZ_Selected.get(i).txtValue);
        }

        Intent returnIntent = new Intent();

        // The group id is always returned empty; the selection travels only in "SZ_Values".
        returnIntent.putExtra("SZ_ID", "");
        returnIntent.putStringArrayListExtra("SZ_Values", lst);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }



    public void onClick(View v) {
        Log.i(TAG, "onClick");
        player.ButtonClick();
    }

    /**
     * The counter on the list item counts the units, while each unit is a separate clone with
     * Counter 0 in lsSZ_Selected.
     */
    protected void onSZ_Add(int pos) {
        Log.i(TAG, "onSZ_Add " + pos);
        SZ_Detail sz = lsSupplements.get(pos);
        SZ_Detail newSZ = new SZ_Detail();
        newSZ.Clone(sz);
        newSZ.Counter = 0;
        sz.Counter++;
        lsSZ_Selected.add(newSZ);
    }

    /**
     * Does nothing at zero; otherwise RemoveSuppl drops one matching selected copy and decrements
     * the counter.
     */
    protected void onSZ_Sub(int pos) {
        Log.i(TAG, "onSZ_Sub " + pos);
        SZ_Detail sz = lsSupplements.get(pos);
        if (sz.Counter > 0) RemoveSuppl(sz.txtValue);
    }

    public void onPreClick(View view) {
        Log.i(TAG, "onPreClick");
        lastPos = view.getId();
        CharSequence[] charArray = _fragment.preOptions.toArray(new CharSequence[_fragment.preOptions.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("VOR Text wählen");
        builder.setItems(charArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                Log.v(TAG, "onClick " + _fragment.preOptions.get(choice));

                // The delete option removes every unit of each supplement named like the tapped
                // one and clears its text. Any other option swaps one unit for a new clone that
                // carries the chosen text. At Counter 2, the count goes 2 → 1 → 2; at Counter 0,
                // RemoveSuppl clears AddText and the add leaves Counter 1.
                if (_fragment.preOptions.get(choice).equals(getResources().getString(R.string.sup_del))) {
                    for (int i = 0; i < lsSupplements.size(); i++) {
                        if (lsSupplements.get(i).txtValue.equals(lsSupplements.get(lastPos).txtValue)) {
                            while (lsSupplements.get(i).Counter > 0) onSZ_Sub(lastPos);
                            lsSupplements.get(i).AddText = "";
                        }
                    }
                } else {
                    RemoveSuppl(lsSupplements.get(lastPos).txtValue);

                    lsSupplements.get(lastPos).AddText = _fragment.preOptions.get(choice);
                    onSZ_Add(lastPos);
                }
                // The counters and texts shown in the fragment's list have changed, so the list is
                // refreshed.
                _fragment.supplementsViewAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();

    }

    /**
     * Removes only the first selected copy with this txtValue. In lsSupplements, the first match
     * has its counter decremented, or its AddText cleared when the counter is already zero.
     */
    private void RemoveSuppl(String txtVal) {
        Log.v(TAG, "RemoveSuppl " + txtVal);
        for (int i = 0; i < lsSZ_Selected.size(); i++) {
            if (lsSZ_Selected.get(i).txtValue.equals(txtVal)) {
                lsSZ_Selected.remove(i);
                break;
            }
        }
        for (int i = 0; i < lsSupplements.size(); i++) {
            if (lsSupplements.get(i).txtValue.equals(txtVal)) {
                if (lsSupplements.get(i).Counter > 0) lsSupplements.get(i).Counter--;
                else lsSupplements.get(i).AddText = "";
                break;
            }
        }
    }

    protected void SwapPage(int pos) {
        Log.v(TAG, "SwapPage "+pos);
        // Tab switching lives in the fragment; this only forwards the position.
        _fragment.SwapTab(pos);
    }

    private void Suppl_Save() {
        // A null group is stored as an empty string.
        if (_fragment.supplementGrp == null) Common_Settings.getInstance().setLastSupplGrp("");
        else Common_Settings.getInstance().setLastSupplGrp(_fragment.supplementGrp);
    }

    private void Suppl_Load() {
        Log.v(TAG, "Suppl_Load");

        String JD_Name = "";
        String JD_PrcName = "";
        String JD_PrcGrpName = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // group names are compared in lower case below
            JD_Name = bundle.getString("JD_Name", "").toLowerCase();
            JD_PrcGrpName = bundle.getString("JD_PrcGrpName", "").toLowerCase();
            JD_PrcName = bundle.getString("JD_PrcName", "").toLowerCase();
        }


        // Must run before the loop, which reads the fragment's supplementGroups.
        _fragment.loadSupplementGrp();

        txPrcLstName.setText("Extras / Beilagen");

        // The last saved group is the fallback when no group name matches the extras.
        String sGroup = Common_Settings.getInstance().getLastSupplGrp();

        for (int i = 0; i < _fragment.supplementGroups.size(); i++) {
            // An empty name from the extras is skipped, since every string contains "";
            // in each group, the name is checked before the group name
            // and the price name.
            if (!JD_Name.isEmpty() && _fragment.supplementGroups.get(i).txtValue.toLowerCase().contains(JD_Name)) {
                // The first group in list order that matches wins. For example, JD_Name "pizza"
                // matches a group named "Pizza Extras" regardless of case.
                sGroup = _fragment.supplementGroups.get(i).SZID;
                break;
            } else if (!JD_PrcGrpName.isEmpty() && _fragment.supplementGroups.get(i).txtValue.toLowerCase().contains(JD_PrcGrpName)) {
                sGroup = _fragment.supplementGroups.get(i).SZID;
                break;
            } else if (!JD_PrcName.isEmpty() && _fragment.supplementGroups.get(i).txtValue.toLowerCase().contains(JD_PrcName)) {
                sGroup = _fragment.supplementGroups.get(i).SZID;
                break;
            }
        }


        _fragment.loadSupplements(sGroup);
    }
}
