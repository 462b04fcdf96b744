/*
 * Shows a price list's groups as tabs above a grid of materials for the selected group.
 * LoadPrcLstGrp rebuilds the tabs from Common_PrcLst and then calls SetPrcLstGp, which picks a tab
 * and has LoadPrcLstMat fill the grid. The adapter depends on the column setting. When the user
 * selects a tab, PrcLstGrpTabListener records it in Common_Buchung and calls SetPrcLstGp. The
 * static IsRunning flag mutes that listener while the code selects tabs itself. Drags on the grid
 * and repeated scrolls at its ends call SwapTab and SwapPage, which here only log.
 */
package at.solsavio.activity.prclst;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import at.solsavio.R;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.tools.Tools;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PrcLst_Tab_Grp extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = PrcLst_Tab_Grp.class.getSimpleName();

    /**
     * Hosting PrcLst_Tab activity, taken from the inflater context; it supplies gestureHandler and
     * the adapters' context.
     */
    private PrcLst_Tab _this;

    /**
     * Group details in the order their tabs were added, so entry i is looked up as tab i in
     * SetPrcLstGp. Stays null until LoadPrcLstGrp runs.
     */
    private ArrayList<PrcLstGrpDetail> lsPGD;

    private TabLayout tabLayoutPrcLstGroup;
    protected GridView gridViewPrclstGroup;

    /**
     * Only one of these two adapters is replaced per load, chosen by the column setting; the other
     * keeps whatever it held before.
     */
    public PrcLst_Mat_ViewAdapter viewAdapterPrcLstMatials_All = null;
    public PrcLst_Mat_ViewAdapter_Small viewAdapterPrcLstMatials_Minimum = null;
    /**
     * Static, so shared by every instance. It is true while code selects tabs, so onTabSelected
     * does not call SetPrcLstGp again.
     */
    static boolean IsRunning;

    /**
     * Width of each tab label: screen width divided by (configured tab count + 1). For example,
     * 1080 px and 4 tabs give 1080 / 5 = 216 px.
     */
    private int iTabWidth;
    /**
     * Stays 0 unless the height setting is non-zero, and then LoadPrcLstGrp gives even a multi-tab
     * strip a height of 0.
     */
    protected int iTabHeight;
    private ViewPager viewPagerGroup;

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Throws ClassCastException if the fragment is inflated by anything other than PrcLst_Tab.
        _this = (PrcLst_Tab) inflater.getContext();

        Point p = VersionUtilities.ScreenSize(_this);

        iTabWidth = p.x / (Common_Settings.getInstance().getPrcLst_Tabs() + 1);

        View view = inflater.inflate(R.layout.prclstgrp, container, false);

        tabLayoutPrcLstGroup = view.findViewById(R.id.prclstgrp_tablayout_grp);

        gridViewPrclstGroup = view.findViewById(R.id.prclstgrp_gview);

        tabLayoutPrcLstGroup.setTabIndicatorFullWidth(true);
        tabLayoutPrcLstGroup.addOnTabSelectedListener(PrcLstGrpTabListener);

        tabLayoutPrcLstGroup.setTag("");

        if (Common_Settings.getInstance().getPrcLst_Height() != 0) {
            iTabHeight = Common_Settings.getInstance().getPrcLst_Height();
        }

        // Watches for an idle state repeated at the list's ends and turns it into SwapPage calls.
        gridViewPrclstGroup.setOnScrollListener(new GVOnScrollListener());

        viewPagerGroup = view.findViewById(R.id.viewpager);

        return view;
    }

    /**
     * A scroll that ends at an edge only arms Stopped. A second idle with no change in the visible
     * window in between is read as pushing past the edge, and flips the page.
     */
    private class GVOnScrollListener implements AbsListView.OnScrollListener {
        private boolean Stopped = false;
        private int mfirstVisibleItem;
        private int mvisibleItemCount;
        private int mtotalItemCount;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Any change in the visible window disarms the trigger, so a real scroll never flips
            // the page.
            if ((mfirstVisibleItem != firstVisibleItem) || (mvisibleItemCount != visibleItemCount) || (mtotalItemCount != totalItemCount))
                Stopped = false;

            mfirstVisibleItem = firstVisibleItem;
            mvisibleItemCount = visibleItemCount;
            mtotalItemCount = totalItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (Stopped) {
                    // When every item fits on screen there is no edge to test, so the activity's
                    // gestureHandler.bUp picks the direction: true gives -1, false gives +1.
                    if ((mfirstVisibleItem == 0) && (mvisibleItemCount == mtotalItemCount)){
                        if (_this.gestureHandler.bUp) {
                            SwapPage(-1);
                        } else {
                            SwapPage(1);
                        }
                    } else if (mfirstVisibleItem == 0) {
                        SwapPage(-1);
                    }
                    // This check is outside the else-if chain above. So a list that is fully
                    // visible and already handled there also calls SwapPage(1) here. Example: 20
                    // items, first 12, visible 8 gives 20 >= 20, so the next page.
                    if ((mfirstVisibleItem + mvisibleItemCount) >= mtotalItemCount) {
                        SwapPage(1);
                    }
                } else {
                    // The first idle after movement only arms the trigger.
                    Stopped = true;
                }
            }
        }
    }

    /**
     * Shared with LoadPrcLstMat. True means the next MOVE takes its starting point from that
     * event, which covers drags whose DOWN was not seen. It is reset after each grid reload.
     */
    private boolean bstartTouch = true;

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();

        // Replaced each time the fragment starts; its fields keep the state of one gesture.
        gridViewPrclstGroup.setOnTouchListener(new View.OnTouchListener() {
                    private int paddingx = 0;
                    private int initialx = 0;
                    private int initialy = 0;
                    private int currentx = 0;
                    private int currenty = 0;
                    // Lets each gesture fire at most one action, even if the finger keeps moving
                    // past the threshold.
                    private boolean bfired = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getAction();
                        Log.i(TAG, "onTouch - " + action + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);
                        if (action == MotionEvent.ACTION_DOWN) {
                            bfired = false;
                            bstartTouch = false;

                            paddingx = 0;

                            initialx = (int) event.getX();
                            initialy = (int) event.getY();

                            currentx = (int) event.getX();
                            currenty = (int) event.getY();
                        }
                        // Clears the origin and re-arms bstartTouch, so the next MOVE without a
                        // DOWN starts a new gesture.
                        if (action == MotionEvent.ACTION_UP) {
                            bstartTouch = true;

                            initialx = 0;
                            initialy = 0;

                            currentx = 0;
                            currenty = 0;

                            paddingx = 0;
                        }
                        if (action == MotionEvent.ACTION_MOVE) {
                            if (bstartTouch) {
                                bstartTouch = false;
                                bfired = false;

                                initialx = (int) event.getX();
                                initialy = (int) event.getY();
                            }
                            currentx = (int) event.getX();
                            currenty = (int) event.getY();

                            paddingx = currentx - initialx;
                            int paddingy = currenty - initialy;

                            // Vertical movement is tested first and consumed with no action. A
                            // diagonal drag that crosses a vertical threshold first therefore
                            // never switches tabs. Movement above Swap_next counts toward next,
                            // below Swap_prev toward previous.
                            if ((paddingy > Common_Variable.getInstance().Swap_next) && (!bfired)) {
                                bfired = true;
                                return true;
                            } else if ((paddingy < Common_Variable.getInstance().Swap_prev) && (!bfired)) {
                                bfired = true;
                                return true;
                            } else if ((paddingx > Common_Variable.getInstance().Swap_next) && (!bfired)) {
                                bfired = true;
                                SwapTab(-1);
                                return true;
                            } else if ((paddingx < Common_Variable.getInstance().Swap_prev) && (!bfired)) {
                                bfired = true;
                                SwapTab(1);
                                return true;
                            }
                        }
                        // Returning false leaves the event to the grid for normal scrolling and
                        // item handling.
                        return false;
                    }
                }
        );
    }

    TabLayout.OnTabSelectedListener PrcLstGrpTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab Tab) {
            // The label is bolded even while IsRunning, so programmatic selections look the same
            // as user ones.
            updateTabAppearance(Tab, true);
            if (!IsRunning) {
                Log.i(TAG, "onTabChanged(): tabId=" + Tab.toString());
                // The tag is the PrcLstGrpDetail set in AddTabGrp; tabs without one are ignored.
                PrcLstGrpDetail PrcLstGrpDetail = (PrcLstGrpDetail) Tab.getTag();
                if (PrcLstGrpDetail != null) {
                    // Stores the booking's current list and group before the grid is reloaded.
                    Common_Buchung.getInstance().CurrentPrcLstID = PrcLstGrpDetail.PrcLstID;
                    Common_Buchung.getInstance().CurrentPrcLstGrp = PrcLstGrpDetail.PrcLstGrp;
                    // Passes the group's PrcLstID as the first argument, the one SetPrcLstGp
                    // compares against PrcLstID.
                    SetPrcLstGp(PrcLstGrpDetail.PrcLstID, PrcLstGrpDetail.PrcLstGrp);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab Tab) {
            updateTabAppearance(Tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab Tab) {
            updateTabAppearance(Tab, true);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionPixels) {
        // Selects the tab matching the pager's current item on every scroll callback. Selecting
        // the tab that is already selected reaches onTabReselected; any other selection goes
        // through onTabSelected and, unless IsRunning is set, loads that group.
        int tab = viewPagerGroup.getCurrentItem();

        TabLayout.Tab selTab = tabLayoutPrcLstGroup.getTabAt(tab);
        if (selTab != null) {
            selTab.select();
            selTab.view.requestFocusFromTouch();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Appends to lsPGD before the tab exists. Exceptions are logged and swallowed, so a failed
     * group gets no tab.
     */
    private void AddTabGrp(PrcLstGrpDetail prcLstGrpDetail) {
        Log.v(TAG,"AddTab: prcLstGrpDetail=" + prcLstGrpDetail.PrcLstGrpName);
        try {
            lsPGD.add(prcLstGrpDetail);

            LayoutInflater mInflater = LayoutInflater.from(_this);

            View view = mInflater.inflate(R.layout.tabtext, null);
            TextView tabText = view.findViewById(R.id.tabtext_tx);

            tabText.setText(prcLstGrpDetail.PrcLstGrpName);
            tabText.setBackgroundColor(prcLstGrpDetail.PrcLstColor);
            tabText.setTextColor(prcLstGrpDetail.PrcLstForeColor);
            // Equal min and max fix each label at iTabWidth.
            tabText.setMinWidth(iTabWidth);
            tabText.setMaxWidth(iTabWidth);

            TabLayout.Tab tab = tabLayoutPrcLstGroup.newTab();

            ColorDrawable cd = new ColorDrawable(prcLstGrpDetail.PrcLstColor);
            // Gives the whole tab cell the group colour, not just the text area.
            tab.view.setBackground(cd);
            // The detail stored here is what onTabSelected reads back.
            tab.setTag(prcLstGrpDetail);
            tab.setCustomView(tabText);

            // New tabs start non-bold; selection bolds them through the listener.
            updateTabAppearance(tab, false);
            tabLayoutPrcLstGroup.addTab(tab);
        } catch (Exception ex) {
            Log.e(TAG, "AddTabGrp", ex);
        }
    }

    /**
     * flag true sets the label to bold and false to normal. Missing tabs, custom views or text
     * views are skipped.
     */
    private void updateTabAppearance(TabLayout.Tab Tab, boolean flag) {
        if (Tab != null) {
            if (Tab.getCustomView() != null) {
                View tabRoot = Tab.getCustomView();
                TextView tabText = tabRoot.findViewById(R.id.tabtext_tx);
                if (tabText != null) {
                    int textStyle = flag ? Typeface.BOLD : Typeface.NORMAL;
                    tabText.setTypeface(null, textStyle);
                }
            }
        }
    }

    /**
     * Looks up the price list by MandantID. The second argument is passed on to SetPrcLstGp as the
     * group to select.
     */
    protected void LoadPrcLstGrp(String MandantID, String PrcLstID) {
        Log.v(TAG, "LoadPrcLstGrp - " + MandantID + " - Grp " + PrcLstID);
        // Clearing and adding tabs fires selection callbacks, since adding to an empty TabLayout
        // selects that tab. The flag stops those callbacks from loading materials midway.
        IsRunning = true;

        PrcLstGrpDetail oldgrp = new PrcLstGrpDetail();

        tabLayoutPrcLstGroup.removeAllTabs();
        // A fresh list keeps indices in step with the tabs that were just cleared.
        lsPGD = new ArrayList<>();

        PrcLstDetail prcLstDetail = Common_PrcLst.getInstance().getPrcLst(MandantID);
        if (prcLstDetail != null) {
            for (PrcLstGrpDetail prcLstGrp : prcLstDetail.getGroups()) {
                // With the name setting on, only consecutive groups with the same name collapse.
                // Names A, A, B, A give tabs A, B, A.
                if (Common_Settings.getInstance().isPrcLstGrp_GrpName()) {
                    if (!oldgrp.PrcLstGrpName.equals(prcLstGrp.PrcLstGrpName)) {
                        oldgrp.Clone(prcLstGrp);
                        AddTabGrp(prcLstGrp);
                    }
                } else {
                    AddTabGrp(prcLstGrp);
                }
            }
        }

        // Hides the strip (height 0) when there are zero or one tabs, since there is nothing to
        // switch between.
        if (tabLayoutPrcLstGroup.getTabCount() > 1) {
            tabLayoutPrcLstGroup.getLayoutParams().height = iTabHeight;
        } else {
            tabLayoutPrcLstGroup.getLayoutParams().height = 0;
        }
        // Cleared before SetPrcLstGp, which sets and clears the flag itself.
        IsRunning = false;
        SetPrcLstGp(MandantID, PrcLstID);
    }

    /**
     * Matches entries on both PrcLstID and group; an empty group falls back to the one remembered
     * for mandantID. If nothing matches, the first non-null entry is used. With no entries nothing
     * is selected or loaded, but the group is still remembered.
     */
    protected void SetPrcLstGp(String mandantID, String prcLstGrp) {
        Log.v(TAG, "SetPrcLstGp - " + mandantID + " - " + prcLstGrp);
        boolean bfound = false;

        if (prcLstGrp.isEmpty()){
            prcLstGrp = Common_Variable.getInstance().getLastPrcLstGroupID(mandantID);
        }

        // Keeps tab.select() below from calling this method again through the listener.
        IsRunning = true;

        String CurrentMandantID = "";
        for (int i = 0; i < lsPGD.size(); i++) {
            if((lsPGD.get(i).PrcLstID.equals(mandantID))&&(lsPGD.get(i).PrcLstGrp.equals(prcLstGrp))) {
                // The entry's own MandantID, not the argument, is what LoadPrcLstMat uses to look
                // up the list.
                CurrentMandantID = lsPGD.get(i).MandantID;
                TabLayout.Tab tlg = tabLayoutPrcLstGroup.getTabAt(i);
                tlg.select();
                tlg.view.requestFocusFromTouch();
                bfound = true;
                break;
            }
        }
        if (!bfound){
            // fall back to the first available group
            for (int i = 0; i < lsPGD.size(); i++) {
                if (lsPGD.get(i) != null) {
                    CurrentMandantID = lsPGD.get(i).MandantID;
                    prcLstGrp=lsPGD.get(i).PrcLstGrp;
                    TabLayout.Tab tlg = tabLayoutPrcLstGroup.getTabAt(i);
                    tlg.select();
                    tlg.view.requestFocusFromTouch();
                    bfound = true;
                    break;
                }
            }
        }
        // Remembers the matched or fallback group under the key passed in, so a later empty group
        // resolves to it.
        Common_Variable.getInstance().setLastPrcLstGroupID(mandantID, prcLstGrp);
        if (bfound) {
            LoadPrcLstMat(CurrentMandantID, mandantID, prcLstGrp);
        }
        IsRunning = false;
    }

    /**
     * Returns early, leaving the grid as it was, if the list or the group is not found. If the
     * list is inactive, the grid gets only the search tile for PR_FAV, otherwise nothing.
     */
    protected void LoadPrcLstMat(String mandantID, String prcLstId, String prcLstGrp){
        ArrayList<PrcLstMatDetail> ls = new ArrayList<>();

        PrcLstDetail prcLstDetail = Common_PrcLst.getInstance().getPrcLst(mandantID, prcLstId);
        if (prcLstDetail == null) { return; }

        PrcLstGrpDetail prcLstGrpDetail = Common_PrcLst.getInstance().getPrcLstGrp(mandantID, prcLstId, prcLstGrp);
        if (prcLstGrpDetail == null) { return; }

        try {
            // Clears any item-click listener before the adapter is replaced.
            gridViewPrclstGroup.setOnItemClickListener(null);
        } catch (Exception ex) {
            Log.e(TAG, "ERR: " + ex.getMessage());
        }

        Log.v(TAG, "LoadPrcLstMat - " + prcLstGrpDetail.MandantID + " - " + prcLstGrpDetail.PrcLstID + " - " + prcLstGrpDetail.PrcLstGrp);

        // The favourites group starts with a pseudo-item in group SEARCH that acts as a search
        // tile.
        if (prcLstGrpDetail.PrcLstID.equals("PR_FAV")) {
            PrcLstMatDetail prcLstMatDetail = new PrcLstMatDetail();
            prcLstMatDetail.PrcLstGrp = "SEARCH";
            prcLstMatDetail.MaterialName = "Suchen";
            prcLstMatDetail.PrcLstForeColor = Tools.getTextColor();
            ls.add(prcLstMatDetail);
        }

        //Preisliste Aktiv
        if (prcLstDetail.IsActiv()) {
            if (prcLstGrpDetail.getMaterials() != null) {
                for (PrcLstMatDetail prcLstMatDetail : prcLstGrpDetail.getMaterials()) {
                    PrcLstMatDetail mat = new PrcLstMatDetail();
                    boolean IsOk = true;
                    if (prcLstGrpDetail.PrcLstID.equals("PR_FAV")) {
                        // A favourite is checked against its own source list. If that list is not
                        // found, IsOk stays true and the item is shown.
                        PrcLstDetail prcLstSub = Common_PrcLst.getInstance().getPrcLst(prcLstMatDetail.MandantID, prcLstMatDetail.PrcLstID);
                        if (prcLstSub != null) {
                            IsOk = prcLstSub.IsActiv();
                        }
                    } else {
                        IsOk = true;
                    }
                    if (IsOk) {
                        // An action price, when IsActionMat returns one, takes the place of the
                        // standard item; either one goes into the grid through clone().
                        PrcLstMatDetail actionmat = Common_PrcLst.getInstance().IsActionMat(prcLstMatDetail);

                        if (actionmat != null) {
                            // ActionPreis gefunden
                            mat = actionmat.clone();
                        } else {
                            // StandardPreis anwenden
                            mat = prcLstMatDetail.clone();
                        }
                        // Quantities come from the journal, so the tiles show what has already
                        // been ordered and what is in the current order.
                        mat.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(mat);
                        mat.Qty_Order = Common_Journal.getInstance().InOrder(mat);
                        ls.add(mat);
                    }
                }
            }
        }

        try {
            // More than one column uses the small adapter with that column count. Otherwise the
            // full adapter is used and the previous setNumColumns value is left unchanged.
            if (Common_Settings.getInstance().getPrcLst_Col() > 1) {
                viewAdapterPrcLstMatials_Minimum = new PrcLst_Mat_ViewAdapter_Small(_this, ls);
                gridViewPrclstGroup.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
                gridViewPrclstGroup.setAdapter(viewAdapterPrcLstMatials_Minimum);
            } else {
                viewAdapterPrcLstMatials_All = new PrcLst_Mat_ViewAdapter(_this, ls);
                gridViewPrclstGroup.setAdapter(viewAdapterPrcLstMatials_All);
            }
            gridViewPrclstGroup.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.e(TAG, "ERR: " + ex.getMessage());
        }
        // Makes the next drag take a fresh starting point after the grid content has changed.
        bstartTouch = true;
    }

    /**
     * Here this only logs; both the scroll listener and nothing else call it.
     */
    protected void SwapPage(int i) {
        Log.v(TAG, "SwapPage()" + i);
    }

    /**
     * Returns 0 before onCreateView has run.
     */
    public int getTabCount() {
        int icount=0;
        if (tabLayoutPrcLstGroup != null) {
            icount=tabLayoutPrcLstGroup.getTabCount();
        }
        return icount;
    }
    /**
     * Returns -1 before onCreateView has run, or when no tab is selected.
     */
    public int getCurrentTab() {
        int icount=-1;
        if (tabLayoutPrcLstGroup != null) {
            icount=tabLayoutPrcLstGroup.getSelectedTabPosition();
        }
        return icount;
    }

    /**
     * Indices out of range are ignored. Selection goes through the listener, so unless IsRunning
     * is set it also loads that group's materials.
     */
    public void selectTab(int tab){
        if (tabLayoutPrcLstGroup != null) {
            if((tab >= 0) && (tab < tabLayoutPrcLstGroup.getTabCount()))  {
                TabLayout.Tab newTab = tabLayoutPrcLstGroup.getTabAt(tab);
                if (newTab != null) {
                    newTab.select();
                }
            }
        }
    }

    /**
     * Here this only logs; the touch listener calls it with -1 for a right drag and +1 for a left
     * drag.
     */
    protected void SwapTab(int i) {
        Log.v(TAG, "SwapTab()" + i);
    }

    /**
     * Compares text against upper-cased material names with contains. Text is not upper-cased
     * here, so the search ignores case only if the caller passes upper case.
     */
    protected void LoadSearch(String text){
        Log.v(TAG, "LoadSearch - " + text);
        ArrayList<PrcLstMatDetail> ls = new ArrayList<>();

        try {
            gridViewPrclstGroup.setOnItemClickListener(null);
        } catch (Exception ex) {
            Log.e(TAG, "ERR: " + ex.getMessage());
        }

        // IsRunning is not set here, so this selection loads the first group's materials through
        // the listener. The search results below then replace them.
        if ((tabLayoutPrcLstGroup.getTabAt(0) != null) && (tabLayoutPrcLstGroup.getSelectedTabPosition() != 0)) {
            TabLayout.Tab tlg =tabLayoutPrcLstGroup.getTabAt(0);
            if (tlg != null) {
                tlg.select();
                tlg.view.requestFocusFromTouch();
            }
        }

        PrcLstMatDetail prcLstMatDetail = new PrcLstMatDetail();
        prcLstMatDetail.PrcLstGrp = "SEARCH";
        prcLstMatDetail.MaterialName = "Suchen";
        // Uses fixed black for the search tile, where LoadPrcLstMat uses Tools.getTextColor().
        prcLstMatDetail.PrcLstForeColor = ContextCompat.getColor(_this, R.color.black);
        ls.add(prcLstMatDetail);

        // Searches only lists with Nachbuch 0, Seq below 999, not PR_FAV, that are active and have
        // materials. The action price replaces the standard one, as in LoadPrcLstMat.
        if (Common_PrcLst.getInstance().getPLDs_STDAction() != null) {
            for(PrcLstDetail prcLstDetail : Common_PrcLst.getInstance().getPLDs_STDAction()) {
                // Kein Nachbuchung
                if (prcLstDetail.Nachbuch == 0) {
                    if (prcLstDetail.Seq < 999) {
                        if (!prcLstDetail.PrcLstID.equals("PR_FAV")) {
                            if (prcLstDetail.IsActiv()) {
                                if (prcLstDetail.getMaterials() != null) {
                                    for (PrcLstMatDetail mat : prcLstDetail.getMaterials()) {
                                        if (mat.MaterialName.toUpperCase().contains(text)) {
                                            PrcLstMatDetail _mat = new PrcLstMatDetail();
                                            PrcLstMatDetail actionmat = Common_PrcLst.getInstance().IsActionMat(mat);
                                            if (actionmat != null) {
                                                // ActionPreis gefunden
                                                _mat.Clone(actionmat);
                                            } else {
                                                // StandardPreis anwenden
                                                _mat.Clone(mat);
                                            }
                                            _mat.Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(_mat);
                                            _mat.Qty_Order = Common_Journal.getInstance().InOrder(_mat);
                                            ls.add(_mat);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        // Same adapter choice as in LoadPrcLstMat, applied to the search results.
        try {
            if (Common_Settings.getInstance().getPrcLst_Col() > 1) {
                viewAdapterPrcLstMatials_Minimum = new PrcLst_Mat_ViewAdapter_Small(_this, ls);
                gridViewPrclstGroup.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
                gridViewPrclstGroup.setAdapter(viewAdapterPrcLstMatials_Minimum);
            } else {
                viewAdapterPrcLstMatials_All = new PrcLst_Mat_ViewAdapter(_this, ls);
                gridViewPrclstGroup.setAdapter(viewAdapterPrcLstMatials_All);
            }
            gridViewPrclstGroup.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.e(TAG, "ERR: " + ex.getMessage());
        }

    }
}
