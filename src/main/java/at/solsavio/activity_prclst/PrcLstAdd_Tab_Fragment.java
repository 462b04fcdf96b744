/*
 * Shows a price list inside a PrcLstAdd_Tab activity: one tab per group and a grid holding the
 * selected group's materials. onCreateView sizes the tabs and wires the listeners. loadPrcLstGrp
 * then builds the tabs from activity.mAdd_PrcLst, and SetPrcLstGp selects the preferred one and
 * calls loadPriceListMaterials. That method fills the grid with material entries annotated with
 * ordered quantities from Common_Journal. The isRunning flag stops the tab listener while tabs are
 * rebuilt or selected in code, so each change loads the grid once. It shares mAdd_PrcLst,
 * mActPrcLstGrpID and layPrclstBtn with the activity.
 */
package at.solsavio.activity_prclst;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import at.solsavio.R;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Settings;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public class PrcLstAdd_Tab_Fragment extends Fragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "PrcLstAdd_Tab_Fragment";

    private PrcLstAdd_Tab          activity;
    private GridView                            pricelistGrpView;
    private PrcLst_Mat_ViewAdapter              prcLstMatViewAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Minimum width of each tab label: screen width divided by the configured tab count, e.g. 1080
     * px over 5 tabs gives 216.
     */
    private int       iTabWidth;
    /**
     * True while this fragment changes tabs or the grid itself; onTabSelected ignores events while
     * it is set.
     */
    private boolean   isRunning;



    @Override @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        // The inflater's context is cast to PrcLstAdd_Tab, so the fragment must be hosted by that
        // activity.
        activity = (PrcLstAdd_Tab) inflater.getContext();
        Point size = VersionUtilities.ScreenSize(activity);
        // Integer division; the configured tab count must not be 0.
        iTabWidth = (size.x / Common_Settings.getInstance().getPrcLst_Tabs());
        View view =  inflater.inflate(R.layout.prclstgrp, container, false);

        tabLayout        = view.findViewById(R.id.prclstgrp_tablayout_grp);
        pricelistGrpView = (GridView) view.findViewById(R.id.prclstgrp_gview);
        viewPager        = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);

        tabLayout.addOnTabSelectedListener(PrcLstTabListener);


        // A stored height of 0 means the tab strip keeps its layout height.
        if(Common_Settings.getInstance().getPrcLst_Height() != 0){
            ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
            params.height = Common_Settings.getInstance().getPrcLst_Height();}

        loadPrcLstGrp();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    /**
     * Builds a tab whose label uses the group's name and colours, with a minimum width of
     * iTabWidth. The group detail is stored as the tab tag, which the tab listener and SetPrcLstGp
     * read back.
     */
    private void addTabGrp(PrcLstGrpDetail PrcLGrpDtl) {
        Log.v(TAG, "AddTab: tag=" + PrcLGrpDtl);
        @SuppressLint("InflateParams")
        View custTabIcon = LayoutInflater.from(getActivity()).inflate(R.layout.tabtext,null);
        TextView textView = custTabIcon.findViewById(R.id.tabtext_tx);
        textView.setText(PrcLGrpDtl.PrcLstGrpName);
        textView.setBackgroundColor(PrcLGrpDtl.PrcLstColor);
        textView.setTextColor(PrcLGrpDtl.PrcLstForeColor);
        textView.setMinWidth(iTabWidth);
        TabLayout.Tab tab = tabLayout.newTab();
        ColorDrawable cd = new ColorDrawable(PrcLGrpDtl.PrcLstColor);
        // The tab view gets the same colour, so the area around the label matches it.
        tab.view.setBackground(cd);
        tab.setTag(PrcLGrpDtl);
        tab.setCustomView(textView);
        tabLayout.addTab(tab);
    }



    /**
     * Keeps the selected tab in step with the pager's current page; selecting a tab here fires
     * PrcLstTabListener, which loads that group unless isRunning is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int idv = viewPager.getCurrentItem();
        if (tabLayout.getTabAt(idv) != null && tabLayout.getSelectedTabPosition() != idv) {
            TabLayout.Tab tab = tabLayout.getTabAt(idv);
            if(tab != null){
                tab.select();
                tab.view.requestFocusFromTouch();}
        }
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Rebuilds all tabs and picks the group to show: the first group by default, or the one whose
     * ID equals mActPrcLstGrpID. Example: groups A, B, C with current B gives B; current X gives
     * A; no groups gives an empty ID.
     */
    protected void loadPrcLstGrp(){

        Log.v(TAG, "LoadPrcLstGrp");
        String pref = "";
        isRunning = true;
        // Tab selection events raised while the tabs are removed and added are ignored because
        // isRunning is true.
        tabLayout.removeAllTabs();
        pricelistGrpView.setOnItemClickListener(null);
        Log.v(TAG, "LoadPrcLstGrp - " + activity.mAdd_PrcLst.MandantID+ " - " + activity.mAdd_PrcLst.PrcLstID);
        if(activity.mAdd_PrcLst.getGroups() != null) {
            for (PrcLstGrpDetail PrcLstGpDet : activity.mAdd_PrcLst.getGroups()) {
                Log.v(TAG, "LoadPrcLstGrp - " + PrcLstGpDet.PrcLstGrp + " - " + PrcLstGpDet.PrcLstGrpName);
                if(pref.equals("")){
                    pref = PrcLstGpDet.PrcLstGrp;
                }
                if (activity.mActPrcLstGrpID.equals(PrcLstGpDet.PrcLstGrp))
                {
                    pref = PrcLstGpDet.PrcLstGrp;
                }
                addTabGrp(PrcLstGpDet);
            }
        }
        isRunning = false;

        SetPrcLstGp(pref);
    }




    /**
     * Fills the grid for one group. Each material is copied into a new PrcLstMatDetail through
     * Clone, and the quantities already ordered and in the current order are set on that copy, not
     * on the group's own entries.
     */
    protected void loadPriceListMaterials(String pPrcLstGrpID){

        Log.v(TAG, "LoadPrcLstMat - " + activity.mAdd_PrcLst.MandantID + " - " + activity.mAdd_PrcLst.PrcLstID);
        isRunning = true;
        activity.layPrclstBtn.setVisibility(View.VISIBLE);
        pricelistGrpView.setOnItemClickListener(null);
        ArrayList<PrcLstMatDetail> matDtl = new ArrayList<>();
        // An unknown group ID gives null and thus an empty grid.
        PrcLstGrpDetail loadGrp = activity.mAdd_PrcLst.getPrcLstGroup(pPrcLstGrpID);

        if(loadGrp != null &&  loadGrp.getMaterials() != null) {
            for (PrcLstMatDetail pricelistDetail : loadGrp.getMaterials()) {
                PrcLstMatDetail pricelistDetail1 = new PrcLstMatDetail();
                pricelistDetail1.Clone(pricelistDetail);
                pricelistDetail1.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(pricelistDetail1);
                pricelistDetail1.Qty_Order = Common_Journal.getInstance().InOrder(pricelistDetail1);
                matDtl.add(pricelistDetail1);
            }
        }
        activity.layPrclstBtn.setVisibility(View.GONE);
        prcLstMatViewAdapter = new PrcLst_Mat_ViewAdapter(activity,matDtl);
        pricelistGrpView.setVisibility(View.VISIBLE);
        pricelistGrpView.setAdapter(prcLstMatViewAdapter);

        isRunning = false;
    }


    /**
     * Loads the group stored in the tab tag only for selections made by the user or by
     * onPageScrolled, not during this fragment's own updates.
     */
    TabLayout.OnTabSelectedListener PrcLstTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if(!isRunning) {
                Log.v(TAG, "onTabChanged(): tabId=");
                PrcLstGrpDetail PrcLstGrDt = (PrcLstGrpDetail) tab.getTag();
                if (PrcLstGrDt != null) {
                    loadPriceListMaterials(PrcLstGrDt.PrcLstGrp);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    /**
     * Selects the tab whose mandant, price list and group key equals the requested one, e.g.
     * "M1|P2|G3". isRunning keeps tab.select from triggering a load, so the materials are loaded
     * once at the end. If no tab matches, the requested ID is still stored and loaded.
     */
    protected void SetPrcLstGp(String pPrcLstGrpID){

        Log.v(TAG, "SetPrcLstGp - " + pPrcLstGrpID);
        isRunning = true;
        activity.mActPrcLstGrpID = pPrcLstGrpID;
        String curPrcLstGrp = activity.mAdd_PrcLst.MandantID + "|" +  activity.mAdd_PrcLst.PrcLstID + "|" + pPrcLstGrpID;

        if(tabLayout.getTabCount()> 0) {
            for(int i = 0; i < tabLayout.getTabCount(); i++){
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // i stays below getTabCount, so the tab is expected to exist.
                PrcLstGrpDetail tabPrcLstGrp   = (PrcLstGrpDetail) Objects.requireNonNull(tab).getTag();
                if(tabPrcLstGrp != null){
                    String actPrcLstGrp = tabPrcLstGrp.MandantID + "|" + tabPrcLstGrp.PrcLstID + "|" + tabPrcLstGrp.PrcLstGrp;
                    if(curPrcLstGrp.equals(actPrcLstGrp)){
                        tab.select();
                        tab.view.requestFocusFromTouch();
                        activity.mActPrcLstGrpID = pPrcLstGrpID;
                        break;}
                }
            }
        }
        loadPriceListMaterials(activity.mActPrcLstGrpID);
        isRunning = false;
    }


    /**
     * Reloads the current group's materials, so the quantities taken from Common_Journal are read
     * again.
     */
    protected void Mat_with_AddPrcLst_Delete(){

        for(int i = 0; i < activity.mAdd_PrcLst.getPrcLstGroup(activity.mActPrcLstGrpID).getMaterials().size() ; i++){
        }
        loadPriceListMaterials(activity.mActPrcLstGrpID);
    }

}
