/*
 * Shows supplement groups as tabs and the supplements of the chosen group in a grid, all read from
 * the s_SZ_SUPPLEMENT table. loadSupplementGrp first reads the prefix options, then builds one tab
 * per group. Selecting a tab calls loadSupplements with that group's SZID. loadSupplements refills
 * the host activity's lsSupplements, marks rows already in its lsSZ_Selected, and binds a fresh
 * Supplements_ViewAdapter. A horizontal drag over the grid moves the selection to the neighbouring
 * tab. onCreateView must run before any load, because it sets tabLayout, dbAdapter and the host
 * reference they use.
 */
package at.solsavio.add;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.activity_sz.SZ_Detail;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.db.DBAdapter;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class Supplements_Tab_Fragment extends Fragment {

    private final static String TAG = Supplements_Tab_Fragment.class.getSimpleName();

    private View supplementTabView;

    private TabLayout tabLayout;
    private GridView supplementListView;
    /**
     * One SZ_Detail per SUP_GRP row, in the same order as the tabs; rebuilt on every
     * loadSupplementGrp call.
     */
    protected ArrayList<SZ_Detail> supplementGroups;

    protected Supplements_ViewAdapter supplementsViewAdapter;
    /**
     * SZID of the group last loaded; stays empty until loadSupplementGrp takes the first group
     * read.
     */
    protected String supplementGrp = "";

    protected DBAdapter dbAdapter;
    /**
     * Set while a load runs; in this class it is only read by the touch logging.
     */
    private boolean isRunning = false;
    /**
     * Prefix texts handed to each new adapter; the sup_del string is always the last entry.
     */
    protected ArrayList<String> preOptions;
    /**
     * Host activity; the cast in onCreateView means this fragment only works inside
     * Supplements_Tab, whose lsSupplements and lsSZ_Selected lists it reads and replaces.
     */
    private Supplements_Tab _this;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        _this = (Supplements_Tab) inflater.getContext();
        dbAdapter = DBAdapter.getDBAdapterInstance(_this);
        supplementTabView = inflater.inflate(R.layout.supplement_tab_fragment, container, false);

        tabLayout = supplementTabView.findViewById(R.id.suppl_tab_layout);
        supplementListView = supplementTabView.findViewById(R.id.suppl_tab_frag_lv);

        // Minimum tab width in pixels: screen width split by the configured tab count, e.g. 1080 /
        // 4 gives 270.
        tabWidth = VersionUtilities.ScreenSize(_this).x / Common_Settings.getInstance().getPrcLst_Tabs();

        // A height of 0 means not configured and keeps the layout's own tab height.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0)
            tabLayout.getLayoutParams().height = Common_Settings.getInstance().getPrcLst_Height();

        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.addOnTabSelectedListener(SuTabListener);
        return supplementTabView;
    }

    /**
     * Each tab carries its group's SZ_Detail as tag, set in addTab; a tab without a tag loads
     * nothing.
     */
    TabLayout.OnTabSelectedListener SuTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(@NonNull TabLayout.Tab tab) {
            Log.i(TAG, "onTabChanged(): tabId=");
            SZ_Detail value = (SZ_Detail) tab.getTag();
            if (value != null) loadSupplements(value.SZID);
        }

        @Override
        public void onTabUnselected(@NonNull TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(@NonNull TabLayout.Tab tab) {

        }

    };

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // A horizontal swipe over the grid switches to the neighbouring tab
        supplementListView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the x and y where the drag began, the latest position, the travel
            // between them, and whether a tab switch already fired.
            private int paddingx = 0, paddingy = 0, initialx = 0, initialy = 0;
            private int currentx = 0, currenty = 0;
            private boolean bfired = false;
            private boolean bstartTouch = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventact = event.getAction();
                Log.v("Touch", "- " + eventact + " - " + isRunning + " - " + bstartTouch + " - " + initialx + " - " + currentx + " - " + paddingx);
                // A new press sets the baseline and re-arms the one-switch-per-gesture flag.
                if (eventact == MotionEvent.ACTION_DOWN) {
                    bfired = false;
                    bstartTouch = false;
                    paddingx = 0;
                    paddingy = 0;
                    initialx = (int) event.getX();
                    initialy = (int) event.getY();
                    currentx = (int) event.getX();
                    currenty = (int) event.getY();
                }
                // Release clears the state and sets bstartTouch, so a later MOVE without a DOWN
                // starts a fresh baseline.
                if (eventact == MotionEvent.ACTION_UP) {
                    bstartTouch = true;
                    initialx = 0;
                    initialy = 0;
                    currentx = 0;
                    currenty = 0;
                    paddingx = 0;
                    paddingy = 0;
                }
                if (eventact == MotionEvent.ACTION_MOVE) {
                    // Covers a MOVE that arrives without a preceding DOWN; its position becomes
                    // the baseline.
                    if (bstartTouch) {
                        bstartTouch = false;
                        bfired = false;
                        initialx = (int) event.getX();
                        initialy = (int) event.getY();
                    }
                    currentx = (int) event.getX();
                    currenty = (int) event.getY();
                    paddingx = currentx - initialx;
                    paddingy = currenty - initialy;

                    // Rightward travel past Swap_next selects the tab at the lower index, and
                    // leftward travel past Swap_prev selects the higher one. bfired limits this to
                    // one switch per gesture, however far the finger keeps moving.
                    if (paddingx > Common_Variable.getInstance().Swap_next && !bfired) {
                        bfired = true;
                        SwapTab(-1);
                    } else if (paddingx < Common_Variable.getInstance().Swap_prev && !bfired) {
                        bfired = true;
                        SwapTab(1);
                    }
                }
                // Returning false lets the grid go on handling the same events itself.
                return false;
            }
        });
    }

    /**
     * Set in onCreateView from the screen width and used as each tab's minimum text width.
     */
    private int tabWidth;

    /**
     * Builds a tab whose custom text view and background use the group's colours, and tags it with
     * the group so the selection listener can find its SZID.
     */
    private void addTab(SZ_Detail szDetail) {
        Log.d(TAG, "newTab(): " + szDetail.txtValue + " C:" + szDetail.SZColor + " CT:" + szDetail.SZForeColor + " W:" + tabWidth);

        View newTab;
        TextView tabText;
        // Inflated with no parent, because the text view is handed to setCustomView.
        newTab = LayoutInflater.from(_this).inflate(R.layout.tabtext, null);
        tabText = newTab.findViewById(R.id.tabtext_tx);
        tabText.setText(szDetail.txtValue);
        tabText.setBackgroundColor(szDetail.SZColor);
        tabText.setTextColor(szDetail.SZForeColor);
        tabText.setMinWidth(tabWidth);

        TabLayout.Tab tabNew = tabLayout.newTab();
        final ColorDrawable colors = new ColorDrawable(szDetail.SZColor);
        // The tab's own view also gets the group colour, so any area not covered by the text keeps
        // it.
        tabNew.view.setBackground(colors);
        tabNew.setTag(szDetail);
        tabNew.setCustomView(tabText);
        tabLayout.addTab((tabNew));
        Log.d(TAG, "newTab(): TabCount:" + tabLayout.getTabCount());
    }

    /**
     * Rebuilds prefix options and group tabs from the database; existing tabs are removed first,
     * so calling it again does not duplicate them.
     */
    protected void loadSupplementGrp() {
        Log.v(TAG, "LoadSuppl_Grp");
        isRunning = true;
        tabLayout.removeAllTabs();

        // The grid's item click listener is cleared during the reload.
        supplementListView.setOnItemClickListener(null);
        supplementGroups = new ArrayList<>();

        preOptions = new ArrayList<>();
        // Prefix rows in Seq order, then alphabetical, and only their txtValue is kept.
        Cursor tableCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_PRE' ORDER BY Seq, txtValue", null);
        if (tableCursor != null) {
            if (tableCursor.moveToFirst()) {
                do {
                    int columnIndex = tableCursor.getColumnIndex("txtValue");
                    String pre = tableCursor.getString(columnIndex);
                    preOptions.add(pre);
                } while (tableCursor.moveToNext());
            }
            tableCursor.close();
        }
        // Appended after the database rows, so it is always the last option.
        preOptions.add(getResources().getString(R.string.sup_del));

        // TabLayout selects the first tab added to an empty layout, which fires SuTabListener and
        // loads the first group. That is why preOptions must be filled above this point.
        tableCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_GRP' ORDER BY Seq, txtValue", null);
        if (tableCursor != null) {
            if (tableCursor.moveToFirst()) {
                do {
                    SZ_Detail supplementGroup = new SZ_Detail();
                    supplementGroup.setFromCursor(tableCursor);
                    // Keeps an already chosen group; only an empty value takes the first group
                    // read.
                    if (supplementGrp.equals(""))
                        supplementGrp = supplementGroup.SZID;
                    supplementGroups.add(supplementGroup);
                    addTab(supplementGroup);
                } while (tableCursor.moveToNext());
            }
            tableCursor.close();
        }
        isRunning = false;
    }

    /**
     * Loads the rows whose SZTyp is "SUP_" plus the group id, shows them in the grid, and makes
     * sure the matching tab is selected.
     */
    protected void loadSupplements(String szID) {
        Log.v(TAG, "LoadSuppl");
        isRunning = true;
        supplementGrp = szID;

        supplementListView.setOnItemClickListener(null);
        // The host's list is replaced, not cleared, so the new adapter gets a separate list from
        // any earlier one.
        _this.lsSupplements = new ArrayList<SZ_Detail>();
        Cursor tableCursor = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT" +
                " WHERE SZTyp=" + DatabaseUtils.sqlEscapeString("SUP_" + szID) + " ORDER BY Seq", null);
        if (tableCursor != null) {
            if (tableCursor.moveToFirst()) {
                do {
                    SZ_Detail data = new SZ_Detail();
                    data.setFromCursor(tableCursor);
                    _this.lsSupplements.add(SetSuppl(data));
                }
                while (tableCursor.moveToNext());
            }
            tableCursor.close();
        }

        // A new adapter for each load, built from the host list and the current preOptions.
        supplementsViewAdapter = new Supplements_ViewAdapter(_this, _this.lsSupplements, preOptions);
        supplementListView.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
        supplementListView.setVisibility(View.VISIBLE);
        supplementListView.setAdapter(supplementsViewAdapter);

        // Each cell fades in while sliding down from one cell height above, over 50 ms.
        AnimationSet set = new AnimationSet(true);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50);
        set.addAnimation(anim);
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(50);
        set.addAnimation(anim);
        // Each following cell starts half an animation duration later, i.e. 25 ms.
        LayoutAnimationController layoutAnimation = new LayoutAnimationController(set, 0.5f);
        supplementListView.setLayoutAnimation(layoutAnimation);

        // Finds the tab tagged with szID.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab oTab = tabLayout.getTabAt(i);
            SZ_Detail detail = (oTab != null ? (SZ_Detail) oTab.getTag() : null);
            if (detail != null)
                if (detail.SZID.equals(szID)) {
                    final int selected = tabLayout.getSelectedTabPosition();
                    // Already selected: no new selection, so no second load.
                    if (selected == i)
                        continue;
                    // Selecting another tab fires SuTabListener, which loads the same group again.
                    // On that pass the tab is already selected, so the loop stops there.
                    oTab.select();
                    oTab.view.requestFocusFromTouch();
                    break;
                }
        }
        isRunning = false;
    }

    /**
     * Adds one to Counter for each entry in lsSZ_Selected with the same txtValue. AddText is taken
     * from the last such entry. E.g. two selected "Salt" entries turn a loaded Counter of 0 into
     * 2.
     */
    private SZ_Detail SetSuppl(SZ_Detail result) {
        Log.v(TAG, "SetSuppl - " + result.txtValue);
        isRunning = true;

        for (int i = 0; i < _this.lsSZ_Selected.size(); i++) {
            if (_this.lsSZ_Selected.get(i).txtValue.equals(result.txtValue)) {
                result.Counter += 1;
                result.AddText = _this.lsSZ_Selected.get(i).AddText;
            }
        }
        isRunning = false;
        return result;
    }

    /**
     * Positive value moves to the next index, any other value to the previous one, and only when
     * tabs exist.
     */
    protected void SwapTab(int value) {
        Log.v(TAG, "SwapPage()" + value);
        if (tabLayout.getTabCount() > 0) {
            int selected = tabLayout.getSelectedTabPosition();
            if (value == 1) {
                // On the last tab, selected + 1 is past the end; getTabAt then returns null and
                // tabSelect does nothing.
                if (tabLayout.getTabCount() > selected) tabSelect(selected + 1);
            } else {
                if (selected > 0) tabSelect(selected - 1);
            }
        }
    }

    /**
     * Selects the tab at the index and gives its view focus; an index without a tab is ignored.
     */
    private void tabSelect(final int tab) {
        TabLayout.Tab nTab = tabLayout.getTabAt(tab);
        if (nTab == null) return;
        nTab.select();
        nTab.view.requestFocusFromTouch();
    }
}
