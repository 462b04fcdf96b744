/*
 * Draws the activity's price list as one TabLayout tab per group, with a GridView of the selected
 * group's materials. onCreateView builds the tabs through loadPrcLstGrp, which picks a start group
 * and hands it to SetPrcLstGp. SetPrcLstGp selects the matching tab and calls
 * loadPriceListMaterials, which fills the grid. After that, a tab selection, or a ViewPager scroll
 * that selects a tab, reloads the grid. The isRunning flag is set while the code itself adds,
 * removes or selects tabs, so the tab listener does not load the grid a second time in between.
 */
package at.solsavio.activity.prclst;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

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

public class PrcLstAdd_Tab_Fragment extends Fragment implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = PrcLstAdd_Tab_Fragment.class.getSimpleName();

    /**
     * True while the tabs or the grid are being rebuilt by code. The tab listener ignores
     * selections during that time.
     */
    private boolean isRunning;
    /**
     * Minimum width of each tab label, in pixels.
     */
    private int iTabWidth;

    private PrcLstAdd_Tab activity;
    private GridView pricelistGrpView;
    private PrcLst_Mat_ViewAdapter prcLstMatViewAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;


    TabLayout.OnTabSelectedListener PrcLstTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (!isRunning) {
                Log.i(TAG, "onTabChanged(): tabId=");
                // The tag is the PrcLstGrpDetail stored by addTabGrp.
                PrcLstGrpDetail tag = (PrcLstGrpDetail) tab.getTag();
                if (tag != null) {
                    loadPriceListMaterials(tag.PrcLstGrp);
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // The fragment only works inside PrcLstAdd_Tab, because any other host fails this cast.
        activity = (PrcLstAdd_Tab) inflater.getContext();

        // Screen width divided by the configured tab count: 1080 px over 6 tabs gives 180 px per
        // tab.
        iTabWidth = VersionUtilities.ScreenSize(activity).x / Common_Settings.getInstance().getPrcLst_Tabs();

        View view = inflater.inflate(R.layout.prclstgrp, container, false);

        tabLayout = view.findViewById(R.id.prclstgrp_tablayout_grp);
        pricelistGrpView = view.findViewById(R.id.prclstgrp_gview);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(PrcLstTabListener);

        // A height of 0 keeps the layout's own tab height.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0) {
            tabLayout.getLayoutParams().height = Common_Settings.getInstance().getPrcLst_Height();
        }
        loadPrcLstGrp();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab row in step with the pager. When the current page has a tab that is not
        // selected, that tab is selected and focused, which also reloads the grid through the
        // listener.
        int tabIdx = viewPager.getCurrentItem();
        if (tabLayout.getTabAt(tabIdx) == null)
            return;

        if (tabLayout.getSelectedTabPosition() != tabIdx) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIdx);
            if (tab != null) {
                tab.select();
                tab.view.requestFocusFromTouch();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void addTabGrp(PrcLstGrpDetail PrcLstgrp) {
        Log.v(TAG, "AddTab: tag=" + PrcLstgrp);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View priceLstView = inflater.inflate(R.layout.tabtext, null);

        TextView tv_text = priceLstView.findViewById(R.id.tabtext_tx);

        tv_text.setText(PrcLstgrp.PrcLstGrpName);
        // The label and the tab background both use the group's colour, so the whole tab shows it
        // and not just the text area.
        tv_text.setBackgroundColor(PrcLstgrp.PrcLstColor);
        tv_text.setTextColor(PrcLstgrp.PrcLstForeColor);
        tv_text.setMinWidth(iTabWidth);

        TabLayout.Tab tab_Grp = tabLayout.newTab();
        ColorDrawable colorDraw = new ColorDrawable(PrcLstgrp.PrcLstColor);
        tab_Grp.view.setBackground(colorDraw);
        // The group is kept as the tag so that the listener and SetPrcLstGp can find it again.
        tab_Grp.setTag(PrcLstgrp);
        tab_Grp.setCustomView(tv_text);
        tabLayout.addTab(tab_Grp);
    }


    protected void loadPrcLstGrp() {
        Log.v(TAG, "LoadPrcLstGrp");


        String PrcLstGrp = "";
        isRunning = true;
        // Removing tabs can itself change the selection. isRunning keeps that change from loading
        // materials.
        tabLayout.removeAllTabs();
        pricelistGrpView.setOnItemClickListener(null);

        Log.d(TAG, "LoadPrcLstGrp - " + activity.mAdd_PrcLst.MandantID + " - " + activity.mAdd_PrcLst.PrcLstID);

        if (activity.mAdd_PrcLst.getGroups() != null) {
            for (PrcLstGrpDetail item : activity.mAdd_PrcLst.getGroups()) {
                Log.d(TAG, "LoadPrcLstGrp - " + item.PrcLstGrp + " - " + item.PrcLstGrpName);
                // The start group is the first group, unless a group equals mActPrcLstGrpID, in
                // which case that group wins. Groups A, B, C with mActPrcLstGrpID "B" give B, and
                // with "" they give A. Without any groups, "" is passed on.
                if (PrcLstGrp.equals(""))
                    PrcLstGrp = item.PrcLstGrp;
                if (activity.mActPrcLstGrpID.equals(item.PrcLstGrp))
                    PrcLstGrp = item.PrcLstGrp;
                addTabGrp(item);
            }
        }
        // Cleared before SetPrcLstGp, which sets it again for its own tab selection.
        isRunning = false;
        SetPrcLstGp(PrcLstGrp);
    }


    protected void loadPriceListMaterials(String PrcLstGrp) {
        Log.v(TAG, "LoadPrcLstMat - " + activity.mAdd_PrcLst.MandantID + " - " + activity.mAdd_PrcLst.PrcLstID);
        PrcLstGrpDetail grpdetail;
        PrcLstMatDetail mDetail;
        isRunning = true;

        activity.layPrclstBtn.setVisibility(View.VISIBLE);
        pricelistGrpView.setOnItemClickListener(null);
        ArrayList<PrcLstMatDetail> lplist = new ArrayList<>();

        // An unknown group, or a group without materials, gives an empty grid.
        grpdetail = activity.mAdd_PrcLst.getPrcLstGroup(PrcLstGrp);
        if (grpdetail != null)
            if (grpdetail.getMaterials() != null) {
                for (PrcLstMatDetail item : grpdetail.getMaterials()) {
                    mDetail = new PrcLstMatDetail();
                    // Quantities are written to a new object filled by Clone, not to the group's
                    // own item. Qty_Allready and Qty_Order come from the journal, so the grid
                    // shows what is already booked and what is in the current order.
                    mDetail.Clone(item);
                    mDetail.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(mDetail);
                    mDetail.Qty_Order = Common_Journal.getInstance().InOrder(mDetail);


                    lplist.add(mDetail);
                }
            }

        activity.layPrclstBtn.setVisibility(View.GONE);
        // A new adapter on each load replaces the previous group's entries.
        prcLstMatViewAdapter = new PrcLst_Mat_ViewAdapter(activity, lplist);
        pricelistGrpView.setVisibility(View.VISIBLE);
        pricelistGrpView.setAdapter(prcLstMatViewAdapter);

        isRunning = false;
    }


    protected void SetPrcLstGp(String uPrcLstGrp) {
        Log.v(TAG, "SetPrcLstGp - " + uPrcLstGrp);
        isRunning = true;
        TabLayout.Tab tablay;

        // Stored first, so the materials load for this group even when no tab matches.
        activity.mActPrcLstGrpID = uPrcLstGrp;
        PrcLstGrpDetail item;
        // Tabs are matched on mandant, list and group together, as in "01|P1|G2", so a group ID
        // alone does not match a tab from another list.
        String grpID = activity.mAdd_PrcLst.MandantID + "|" +
                activity.mAdd_PrcLst.PrcLstID + "|" +
                uPrcLstGrp;
        if (tabLayout.getTabCount() > 0) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tablay = tabLayout.getTabAt(i);
                item = (PrcLstGrpDetail) Objects.requireNonNull(tablay).getTag();
                if (item != null) {
                    if (grpID.equals(item.MandantID + "|" + item.PrcLstID + "|" + item.PrcLstGrp)) {
                        // Selecting here triggers the tab listener, but isRunning is true, so the
                        // grid is loaded only once, by the call below.
                        tablay.select();
                        tablay.view.requestFocusFromTouch();
                        activity.mActPrcLstGrpID = uPrcLstGrp;
                        break;
                    }
                }
            }
        }
        loadPriceListMaterials(activity.mActPrcLstGrpID);
        isRunning = false;
    }


    /**
     * Reloads the grid of the current group so that the quantities from the journal are shown
     * again.
     */
    protected void Mat_with_AddPrcLst_Delete() {
        PrcLstGrpDetail Grpdetail;

        Grpdetail = activity.mAdd_PrcLst.getPrcLstGroup(activity.mActPrcLstGrpID);
        for (int i = 0; i < Grpdetail.getMaterials().size(); i++) {
        }
        loadPriceListMaterials(activity.mActPrcLstGrpID);
    }
}
