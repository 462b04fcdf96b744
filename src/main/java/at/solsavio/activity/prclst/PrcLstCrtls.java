/*
 * Looks up the views of a PrcLst_Tab screen once, in the constructor, and keeps them so the
 * activity can reach them through one object. setBigText and setMinText write the two sum labels.
 * The lookups go through findViewById, so the activity's content view must already be set when
 * this object is built. The activity must also be the click listener of both sum labels.
 */
package at.solsavio.activity.prclst;

import android.graphics.Point;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import at.solsavio.R;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Settings;

import com.google.android.material.tabs.TabLayout;

public class PrcLstCrtls {
    private static final String TAG = PrcLstCrtls.class.getSimpleName();

    private final PrcLst_Tab activity;
    protected FragmentManager _fragmentManager;
    protected PrcLst_Tab_Grp _fragment;

    // Pricelist Viewer
    protected TabLayout tabLayoutPricelist;
    /**
     * iDisplayHeight is the screen height in pixels, taken in setCtrls.
     */
    protected int iDisplayHeight, iTabHeight = 0;
    protected int iTabWidth_PrcLst;
    protected ListView orderListview = null;
    protected LinearLayout laySum;

    // Summe
    protected TextView txBigSumme, txMinSumme;

    protected PrcLstMatDetail activePrcLstMaterial = new PrcLstMatDetail();


    public PrcLstCrtls(PrcLst_Tab uPrcLst_Tab) {
        activity = uPrcLst_Tab;
        setCtrls();
    }

    private void setCtrls() {
        Point ScreenSize = VersionUtilities.ScreenSize(activity);
        iDisplayHeight = ScreenSize.y;

        _fragmentManager = activity.getSupportFragmentManager();
        _fragment = (PrcLst_Tab_Grp) _fragmentManager.findFragmentById(R.id.prclst_tab_fragment);

        orderListview = activity.findViewById(R.id.prclst_tab_order_lv);

        laySum = activity.findViewById(R.id.prclst_tab_llay_Summe);
        txBigSumme = activity.findViewById(R.id.prclst_tab_tx_BigSumme);
        txMinSumme = activity.findViewById(R.id.prclst_tab_tx_MinSumme);


        // Taps on either sum label go to the activity's onClick.
        txBigSumme.setOnClickListener(activity);
        txMinSumme.setOnClickListener(activity);


        tabLayoutPricelist = activity.findViewById(R.id.prclst_tab_tablayout);


        // Screen width split over the configured tab count: 1080 px and 6 tabs give 180 px.
        iTabWidth_PrcLst = ScreenSize.x / Common_Settings.getInstance().getPrcLst_Tabs();
        tabLayoutPricelist.setTabIndicatorFullWidth(true);
    }


    /**
     * Nothing is written if the label was not found.
     */
    public void setBigText(String uText) {
        if (txBigSumme != null)
            txBigSumme.setText(uText);
    }


    public void setMinText(String uText) {
        if (txMinSumme != null)
            txMinSumme.setText(uText);
    }
}
