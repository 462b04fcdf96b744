/*
 * Lets the user combine the material returned by Common_Journal.getFromPrcLstMaterial with one
 * material from a second price list, then books the result into the journal and closes. onCreate
 * reads the price list keys from the intent and keeps its own PrcLstDetail object in mAdd_PrcLst.
 * PrcLstAdd_Tab_Fragment reads that object, shows its groups as tabs and its materials in a grid,
 * and reports a pick back through Mat_Selected. The fragment and this activity share mAdd_PrcLst,
 * mActPrcLstGrpID and layPrclstBtn through protected fields.
 */
package at.solsavio.activity.prclst;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import at.solsavio.R;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.tools.Tools;

public class PrcLstAdd_Tab extends AppCompatActivity {
    private static final String TAG = PrcLstAdd_Tab.class.getSimpleName();

    protected PrcLstAdd_Tab_Fragment mfragment;
    private FragmentManager manager;

    /**
     * Key pair of the price list to offer, read from the "PAdd_MandantID" and "PAdd_PrcLstID"
     * extras. Both are empty strings when the activity starts without extras.
     */
    protected String Add_PrcLstMandantID;

    protected String Add_PrcLstID;
    protected String Add_CrtDate;
    protected PrcLstDetail mAdd_PrcLst;

    /**
     * Group of the tab last chosen in the fragment. It starts as "", so the fragment opens on the
     * first group.
     */
    protected String mActPrcLstGrpID;
    protected PrcLstMatDetail mActPrcLstMaterial = null;

    protected MyPlayer mPlayer;
    protected LinearLayout layPrclstBtn;
    protected TextView txPrclstPrev, txPrclstNext, txPrclstMat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        Tools.setScreen(this, false, R.string.tx_prclst_name);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prclstadd_tab);

        manager = getSupportFragmentManager();
        mfragment = (PrcLstAdd_Tab_Fragment) manager.findFragmentById(R.id.prclstadd_tab_fragview);
        txPrclstMat = findViewById(R.id.prclstadd_tab_tx_Name);
        layPrclstBtn = findViewById(R.id.prclstadd_tab_llay_btn);
        txPrclstPrev = findViewById(R.id.prclstadd_tab_tx_Prev);
        txPrclstNext = findViewById(R.id.prclstadd_tab_tx_Next);
        mPlayer = new MyPlayer(this);
        mActPrcLstGrpID = "";

        // The shared booking settings are reset for this screen before any Add call. Mat_Selected
        // changes them again for the STD case.
        Common_Buchung.getInstance().UseFlag = 1;
        Common_Buchung.getInstance().UseDate = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Add_PrcLstMandantID = extras.getString("PAdd_MandantID", "");
            Add_PrcLstID = extras.getString("PAdd_PrcLstID", "");
            Add_CrtDate = extras.getString("PAdd_JD", "");
            Common_Buchung.getInstance().CourseMenu = extras.getInt("AddPrcLstID_CourseMenu", 0);
        } else {
            Add_PrcLstMandantID = "";
            Add_PrcLstID = "";
            Add_CrtDate = "";
            Common_Buchung.getInstance().CourseMenu = 0;
        }

        // Filled through Clone from the list held by Common_PrcLst, so the fragment works on this
        // activity's own detail object.
        mAdd_PrcLst = new PrcLstDetail();
        mAdd_PrcLst.Clone(Common_PrcLst.getInstance().getPrcLst(Add_PrcLstMandantID, Add_PrcLstID));

        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback(BackPressed);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");

        // Shows the name of the base material that the pick will be combined with.
        txPrclstMat.setText(Common_Journal.getInstance().getFromPrcLstMaterial().MaterialName);
        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Back closes the screen without adding anything to the journal.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            PrcLstAdd_Tab.this.finish();

        }
    };


    public void onClick(View v) {
        Log.i(TAG, "onClick");

        // The Pur button books the base material alone, with quantity 1, and leaves.
        if (v.getId() == R.id.prclstadd_tab_tx_Pur) {
            PrcLstMatDetail matsum = Common_Journal.getInstance().getFromPrcLstMaterial();

            Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, matsum, 1, false);
            finish();
        }
    }


    protected void Mat_Selected(PrcLstMatDetail uPrcLstMatDetail) {
        Log.v(TAG, "Mat_Selected - " + uPrcLstMatDetail.MaterialID + " " + uPrcLstMatDetail.MaterialName);

        PrcLstMatDetail matsum = Common_Journal.getInstance().getFromPrcLstMaterial();

        // STD books two separate lines. The base material goes in after UseDate is set to 1, and
        // the picked one after UseFlag is also set to 10, so the two Add calls run with different
        // Common_Buchung values.
        if (mAdd_PrcLst.Type.equals("STD")) {
            Common_Buchung.getInstance().UseDate = 1;
            Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, matsum, 1, false);
            Common_Buchung.getInstance().UseFlag = 10;
            Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, uPrcLstMatDetail, 1, false);
        }
        // FLYMIX merges both materials into one line. The ID joins the list, group and sequence
        // keys of both materials after an "FX" prefix: base P1/G2/3 and pick P1/G5/7 give
        // "FX{P1{G2{3{P1{G5{7".
        if (mAdd_PrcLst.Type.equals("FLYMIX")) {
            matsum.MaterialID = "FX{" + matsum.PrcLstID + "{" + matsum.PrcLstGrp + "{" + matsum.Seq;
            matsum.MaterialID = matsum.MaterialID + "{" + uPrcLstMatDetail.PrcLstID + "{" + uPrcLstMatDetail.PrcLstGrp + "{" + uPrcLstMatDetail.Seq;
            matsum.MaterialName = matsum.MaterialName + " " + uPrcLstMatDetail.MaterialName;
            // Names longer than 30 characters are cut to their first 29.
            if (matsum.MaterialName.length() > 30) {
                matsum.MaterialName = matsum.MaterialName.substring(0, 29);
            }
            // The price is the sum of both parts: 4.50 plus 1.20 gives 5.70.
            matsum.PriceVK = matsum.PriceVK + uPrcLstMatDetail.PriceVK;
            if (Common_Buchung.getInstance().getBA_PrcLst() != null) {
                // When the booking's price list has a RABATT type, the base part is taken from the
                // list price in Common_PrcLst for the same mandant, list, group and sequence,
                // instead of from matsum.PriceVK.
                if (Common_Buchung.getInstance().getBA_PrcLst().Type.contains("RABATT")) {
                    matsum.PriceVK = Common_PrcLst.getInstance().PriceLst_Material(matsum.MandantID, matsum.PrcLstID, matsum.PrcLstGrp, matsum.Seq).PriceVK + uPrcLstMatDetail.PriceVK;
                }
            }
            Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, matsum, 1, false);
        }
        // Closes for every list type. Types other than STD and FLYMIX add nothing.
        finish();
    }
}
