/*
 * Shows supplement groups as tabs and the selected group's items in a grid for the host
 * Supplements_Tab, and reads everything from table s_SZ_SUPPLEMENT through DBAdapter. SUP_PRE rows
 * become the prefix options, with a delete entry appended last. SUP_GRP rows become the tabs, and
 * rows of type "SUP_" plus a group's SZID become that group's items. The fragment writes the
 * host's lsSupplements and reads its lsSZ_Selected to restore counters. The host calls
 * loadSupplementGrp and then loadSupplements. After that, tab selections and horizontal swipes on
 * the grid reload the grid.
 */
package at.solsavio.activity.supplements;

import android.database.Cursor;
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
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class Supplements_Tab_Fragment extends Fragment {

    private static final String TAG = Supplements_Tab_Fragment.class.getSimpleName();

    private View supplementTabView;
    private GridView supplementListView;

    protected Supplements_ViewAdapter supplementsViewAdapter;

    /**
     * SZID of the shown group; "" until a group has been loaded.
     */
    protected String supplementGrp = "";
    protected ArrayList<String> preOptions;
    protected ArrayList<SZ_Detail> supplementGroups;

    /**
     * Set while loading; in this code it is only read by the touch log.
     */
    private boolean isRunning = false;

    private DBAdapter dbAdapter;

    private int tabWidth;
    private TabLayout tabLayout;

    private Supplements_Tab activity;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView");

        this.dbAdapter = DBAdapter.getDBAdapterInstance(null);
        // The fragment works only inside Supplements_Tab, because it reaches into that activity's
        // lists.
        this.activity = (Supplements_Tab) inflater.getContext();

        this.supplementTabView = inflater.inflate(R.layout.supplement_tab_fragment, container, false);

        this.tabLayout = this.supplementTabView.findViewById(R.id.suppl_tab_layout);

        this.supplementListView = this.supplementTabView.findViewById(R.id.suppl_tab_frag_lv);

        // Each tab gets an equal share of the screen width as its minimum width; for example, 1080
        // px with 4 configured tabs gives 270 px per tab.
        this.tabWidth = VersionUtilities.ScreenSize(this.activity).x;
        this.tabWidth = this.tabWidth / Common_Settings.getInstance().getPrcLst_Tabs();

        // A configured height of 0 keeps the layout's own tab bar height.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0) {
            this.tabLayout.getLayoutParams().height = Common_Settings.getInstance().getPrcLst_Height();
        }

        this.tabLayout.setTabIndicatorFullWidth(true);

        this.tabLayout.addOnTabSelectedListener(SuTabListener);

        return this.supplementTabView;
    }

    @Override
    public void onStart() {

        Log.i(TAG, "onStart");

        super.onStart();

        // Turns a horizontal drag on the grid into at most one tab change per gesture. Returning
        // false lets the grid still handle taps and scrolling.
        this.supplementListView.setOnTouchListener(new View.OnTouchListener() {

            private boolean bstartTouch = true;

            private int paddingx = 0;
            private int paddingy = 0;
            private int initialx = 0;
            private int initialy = 0;
            private int currentx = 0;
            private int currenty = 0;

            private boolean bfired = false;

            @Override
            public boolean onTouch(View pView, MotionEvent pEvent) {


                // X holds the action code, not a coordinate.
                int X = pEvent.getAction();
                Log.i("onTouch", "- " + X + " - " + Supplements_Tab_Fragment.this.isRunning + " - " + bstartTouch + " - " + initialx + " - " + currentx + " - " + paddingx);

                if(X == MotionEvent.ACTION_DOWN) {
                    bfired = false;

                    bstartTouch = false;

                    paddingx = 0; paddingy = 0;
                    initialx = (int) pEvent.getX(); initialy = (int) pEvent.getY();
                    currentx = (int) pEvent.getX(); currenty = (int) pEvent.getY();
                }
                if(X == MotionEvent.ACTION_UP) {

                    bstartTouch = true;

                    initialx = 0; initialy = 0;
                    currentx = 0; currenty = 0;
                    paddingx = 0; paddingy = 0;
                }

                if(X == MotionEvent.ACTION_MOVE) {

                    // A move without a preceding down, such as after an up, takes its own position
                    // as the start of the drag.
                    if(bstartTouch) {

                        bstartTouch = false;
                        bfired = false;

                        initialx = (int) pEvent.getX(); initialy = (int) pEvent.getY();
                    }

                    currentx = (int) pEvent.getX(); currenty = (int) pEvent.getY();

                    // Only the horizontal distance decides. For example, a start at 100 and a
                    // current x of 400 gives 300, compared against the Swap_next and Swap_prev
                    // thresholds.
                    paddingx = currentx - initialx; paddingy = currenty - initialy;

                    if(paddingx > Common_Variable.getInstance().Swap_next && !bfired) {

                        // bfired blocks further tab changes until the next down or fresh move
                        // sequence.
                        bfired = true;

                        // Exceeding Swap_next moves to the previous tab; falling below Swap_prev
                        // moves to the next one.
                        SwapTab(-1);
                    }
                    else if(paddingx < Common_Variable.getInstance().Swap_prev && !bfired) {

                        bfired = true;

                        SwapTab(1);
                    }
                }

                return false;
            }
        });

    }

    // Use a custom layout file
    private void addTab(SZ_Detail pSZItm) {

        TextView tt;
        View lt;
        TabLayout.Tab tb;

        // The tab shows the group's text and colours. The SZ_Detail is stored as the tag, so the
        // listener and loadSupplements can read its SZID.
        String tx = pSZItm.txtValue;

        Log.v(TAG, "addTab(): " + tx + " C:"+ pSZItm.SZColor + " CT:"+ pSZItm.SZForeColor + " W:" + this.tabWidth);

        lt = LayoutInflater.from(this.activity).inflate(R.layout.tabtext, null);

        tt = lt.findViewById(R.id.tabtext_tx);

        tt.setText(tx);
        tt.setBackgroundColor(pSZItm.SZColor);
        tt.setTextColor(pSZItm.SZForeColor);
        // tabWidth comes from onCreateView, so onCreateView must run before any tab is added.
        tt.setMinWidth(this.tabWidth);

        tb = this.tabLayout.newTab();
        ColorDrawable cd = new ColorDrawable(pSZItm.SZColor);
        tb.view.setBackground(cd);
        tb.setTag(pSZItm);
        tb.setCustomView(tt);

        this.tabLayout.addTab(tb);
        Log.d(TAG, "newTab(): TabCount:" + this.tabLayout.getTabCount());
    }

    // ----------------------------------------------------------------------------------------------------------
    protected void loadSupplementGrp() {

        Log.v(TAG, "loadSupplementGrp");
        isRunning = true;

        // Clears old tabs before the groups are read again. Adding the first tab to the empty
        // TabLayout selects it, which fires the listener and loads that group once.
        tabLayout.removeAllTabs();

        supplementListView.setOnItemClickListener(null);

        // Keeps the shown group across reloads; if none is set, it becomes the first group read.
        String chosenGrp = supplementGrp;

        supplementGroups = new ArrayList<>();
        preOptions = new ArrayList<>();

        // Prefix options keep the table order Seq, then txtValue.
        Cursor cur = this.dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_PRE' ORDER BY Seq, txtValue");
        if (cur != null) {

            if (cur.moveToFirst()) {

                do {
                    int i = cur.getColumnIndex("txtValue");
                    preOptions.add(cur.getString(i));

                } while (cur.moveToNext());
            }

            cur.close();
        }

        // Als letzten Eintrag für alle den Eintrag Löschen
        preOptions.add(getResources().getString(R.string.sup_del));

        cur = dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_GRP' ORDER BY Seq, txtValue");
        if (cur != null) {

            if (cur.moveToFirst()) {

                do {
                    SZ_Detail supplementGroup = new SZ_Detail();
                    supplementGroup.setFromCursor(cur);

                    // Only the first group fills an empty choice.
                    if (chosenGrp.equals("")) {
                        chosenGrp = supplementGroup.SZID;
                    }

                    supplementGroups.add(supplementGroup);

                    addTab(supplementGroup);
                } while (cur.moveToNext());
            }

            cur.close();
        }

        // A chosen group is kept even if it no longer exists as a tab.
        supplementGrp = chosenGrp;

        isRunning = false;
    }

    // ----------------------------------------------------------------------------------------------------------
    protected void loadSupplements(String pSupplGrp) {

        Log.v(TAG, "loadSupplements - " + pSupplGrp);

        isRunning = true;

        // Set before the grid loads, so the tab search below and the host's returnToPreviousScreen
        // use the new group.
        supplementGrp = pSupplGrp;

        supplementListView.setOnItemClickListener(null);

        activity.lsSupplements = new ArrayList<>();

        // The group id is part of the type name, so items of group G are rows of type "SUP_G".
        Cursor cur = this.dbAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_" + pSupplGrp + "' ORDER BY Seq");
        if (cur != null) {

            if (cur.moveToFirst()) {

                do {
                    SZ_Detail SZItm = new SZ_Detail();
                    SZItm.setFromCursor(cur);

                    // Each item's counter and prefix are restored from the host's picks before it
                    // is shown.
                    activity.lsSupplements.add(SetSuppl(SZItm));

                } while (cur.moveToNext());
            }

            cur.close();
        }

        // The adapter shares the host's list, so the host's in-place changes show after
        // notifyDataSetChanged.
        supplementsViewAdapter = new Supplements_ViewAdapter(activity, activity.lsSupplements, preOptions);

        // Spaltenanzahl konfigurieren
        supplementListView.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());

        supplementListView.setVisibility(View.VISIBLE);
        supplementListView.setAdapter(supplementsViewAdapter);

        // Grid cells fade in and slide down from one cell height above over 50 ms, each starting
        // half a cell's duration after the one before.
        final AnimationSet set = new AnimationSet(true);
        // Alpha Animation
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        // Translate Animation
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f );
        animation.setDuration(50);
        set.addAnimation(animation);

        final LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        supplementListView.setLayoutAnimation(controller);

        // Selects the tab of the loaded group after the next layout pass. If that tab is already
        // selected, the empty reselect handler runs and nothing reloads. Otherwise the selection
        // reloads the same group once more, and that second pass ends in a reselect.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab SwTab = tabLayout.getTabAt(i);
            SZ_Detail tabSZ = null;
            if(SwTab != null) tabSZ = (SZ_Detail) SwTab.getTag();

            if (tabSZ != null) if (tabSZ.SZID.equals(supplementGrp)) {

                final int p = i;
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        TabLayout.Tab setTab = tabLayout.getTabAt(p);
                        if(setTab != null) {

                            setTab.select();
                            tabLayout.setScrollPosition(p, 0, true);
                        }
                    }
                });
                break;
            }
        }

        isRunning = false;
    }

    // ---------------------------------------------------------------------------------------------
    private SZ_Detail SetSuppl(SZ_Detail SZItm) {

        Log.v(TAG, "SetSuppl - " + SZItm.txtValue);
        isRunning = true;

        // Counts every pick with the same text, and the prefix comes from the last such pick.
        // Example: two picks of "B", the later with AddText "X", give Counter 2 and AddText "X".
        for (int i = 0; i < activity.lsSZ_Selected.size(); i++) {
            if (activity.lsSZ_Selected.get(i).txtValue.equals(SZItm.txtValue)) {
                SZItm.Counter++;
                SZItm.AddText = activity.lsSZ_Selected.get(i).AddText;
            }
        }

        isRunning = false;

        return SZItm;
    }
    // ----------------------------------------------------------------------------------------------------------
    protected void SwapTab(int direction) {

        Log.v(TAG, "SwapPage()" + direction);

        if (tabLayout.getTabCount() > 0) {

            // With no selection the position is -1, so direction 1 goes to tab 0.
            int pos = tabLayout.getSelectedTabPosition();
            if (direction == 1) {

                // On the last tab, pos + 1 has no tab; tabSelect then gets null and returns
                // without change.
                if (tabLayout.getTabCount() > pos) {
                    pos++;
                    tabSelect(pos);
                }
            }
            else {

                // Any direction other than 1 moves back, but never before tab 0.
                if (pos > 0) {
                    pos--;
                    tabSelect(pos);

                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------
    // Selection Listeners of Tabs
    TabLayout.OnTabSelectedListener SuTabListener = new TabLayout.OnTabSelectedListener() {

        // Each newly selected tab reloads the grid with its group's items; reselecting a tab does
        // nothing.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            Log.i(TAG, "onTabChanged(): tabId=");

            SZ_Detail tabSZ = (SZ_Detail) tab.getTag();

            if (tabSZ != null) {

                loadSupplements(tabSZ.SZID);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    // ----------------------------------------------------------------------------------------------------------
    /**
     * select Tab with Position POS
     *
     * @param po first Position = 0
     */
    private void tabSelect(int po) {

        TabLayout.Tab SwTab = tabLayout.getTabAt(po);
        if(SwTab == null) return;

        // Selecting fires SuTabListener, which loads the group; the focus request keeps the
        // selected tab focused after a swipe.
        SwTab.select();
        SwTab.view.requestFocusFromTouch();
    }
}
