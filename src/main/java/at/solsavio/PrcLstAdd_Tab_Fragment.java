/*
 * Shows a price list as tabs of groups, with a grid of materials for the selected group, all read
 * from the local database through the host activity's DBAdapter. LoadPrcLstGrp builds or re-shows
 * one tab per group, then SetPrcLstGp picks the starting group and LoadPrcLstMat fills the grid,
 * adding journal quantities to each material. Tab selections, paging through SwapPage and SwapTab,
 * and ViewPager scrolling all lead to LoadPrcLstMat for the chosen group. The mSetting flag is
 * true while the code switches tabs itself, so onTabChanged ignores those switches, and the host's
 * mActPrcLstGrpID holds the active group between calls.
 */
package at.solsavio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.Common_Settings;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;

/**
 * Fragment für die Ausgabe der Preisliste
 * - Laden der Preisliste
 * - Ausgabe Gruppen als Tabs
 * - Ausgabe Materialen
 *
 */
public class PrcLstAdd_Tab_Fragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private static String TAG = PrcLstAdd_Tab_Fragment.class.getSimpleName();

	public Context context; // Context of the Activity
	private View mRoot_PrcLst_Tab; // View -> prclst_tab_prclstgrp
	private PrcLstAdd_Tab mPrcLstTab; // Activity

	private GridView mGV_PrcLst;
	private PrcLst_Mat_ViewAdapter mAdapter_PrcLstMat;
	/**
	 * Only read in onActivityCreated, where it selects the first tab shown; nothing in this class
	 * assigns it.
	 */
	private int mCurrentTab;
	/**
	 * Guard flag: while true, onTabChanged does nothing, because the loops that call setCurrentTab
	 * would otherwise load materials for every tab they pass.
	 */
	private boolean mSetting;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Width of each tab indicator in pixels, one third of the screen width, so about three tabs
	 * fit across the screen.
	 */
	private int iTabWidth;
	/**
	 * Set back to true after each material load.
	 */
	private boolean bstartTouch = true;
	
	/**Paging Parameter*/
	protected int MaxPage;
	/**
	 * Index into mPrcLst.getGroups() used by SwapPage; LoadPrcLstGrp and onTabChanged reset it to
	 * 0.
	 */
	protected int ActPage;

	// ---------------------- START FRAGMENT METHODS -----------------------------
	@Override
	public void onAttach(Activity activity) {
		// The cast runs before super.onAttach, so a host that is not a PrcLstAdd_Tab fails here
		// with a ClassCastException.
		mPrcLstTab = (PrcLstAdd_Tab) activity;
		super.onAttach(activity);
        Log.wtf(TAG, "onAttach");

		context = this.getActivity();
		mSetting = false;

		// Fensterbreite bestimmen für Tabs
		Display display = mPrcLstTab.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Example: a 1080 pixel wide display gives tabs 360 pixels wide.
		iTabWidth = size.x / 3;
		int iHeight = size.y;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.wtf(TAG, "onCreateView");

		mRoot_PrcLst_Tab = inflater.inflate(R.layout.prclst_tab_prclstgrp, container, false);
		mTabHost = (TabHost) mRoot_PrcLst_Tab.findViewById(R.id.tabhost_prclstgrp);
		mGV_PrcLst = (GridView) mRoot_PrcLst_Tab.findViewById(R.id.gridView_prclst_grp);
		mViewPager = (ViewPager) mRoot_PrcLst_Tab.findViewById(R.id.viewpager);
		// Page scrolls are forwarded to onPageScrolled, which keeps the selected tab in step with
		// the pager.
		mViewPager.setOnPageChangeListener(this);
		return mRoot_PrcLst_Tab;
	}

	@Override
	public void onStart() {
		super.onStart();
        Log.wtf(TAG, "onStart");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        Log.wtf(TAG, "onActivityCreated");

		// The fragment instance is kept across configuration changes, so its fields keep their
		// values.
		this.setRetainInstance(true);
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mCurrentTab);
	}

	/**
	 * Add a tab for a price list group, or show it again if it already exists
	 */
	private void AddTabGrp(String GrpKey, PrcLstGrpDetail PLGD, int tabContentId) {
        Log.wtf(TAG, "AddTab: tag=" + GrpKey);

		boolean bAdd = true;
		// setCurrentTab in the search loop fires onTabChanged, so it is muted until the tab is
		// found or added.
		mSetting = true;
		if (mTabHost.getTabWidget().getTabCount() > 0) {
			// Each tab is selected in turn to read its tag; the current tab is left on the match,
			// or on the last tab if there is none.
			for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				mTabHost.setCurrentTab(i);
				if (GrpKey.equals(mTabHost.getCurrentTabTag())) {
					bAdd = false;
					// Tabs hidden by HideTabGrp are made visible again instead of being added a
					// second time.
					mTabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		if (bAdd) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
			View indicator = mLayoutInflater.inflate(R.layout.tabtext, (ViewGroup) mRoot_PrcLst_Tab.findViewById(android.R.id.tabs), false);
			TextView mText = (TextView) indicator.findViewById(R.id.text);
			mText.setText(PLGD.PrcLstGrpName);
            mText.setBackgroundColor(PLGD.PrcLstColor);
            mText.setTextColor(PLGD.PrcLstForeColor);
            mText.setWidth(iTabWidth);

			TabHost.TabSpec tabSpec;
			// The group key is the tab tag, which onTabChanged splits on "|" and SetPrcLstGp
			// matches against.
			tabSpec = mTabHost.newTabSpec(GrpKey);
			tabSpec.setIndicator(indicator);
			tabSpec.setContent(tabContentId);
			mTabHost.addTab(tabSpec);
		}
		mSetting = false;
    }

	private void HideTabGrp() {
        Log.wtf(TAG, "HideTabGrp");

		mSetting = true;
		if (mTabHost.getTabWidget().getTabCount() > 0) {
			int iAnz = mTabHost.getTabWidget().getTabCount();
			for (int i = 0; i < iAnz; i++) {
				// Indicators are only set to GONE, not removed, so AddTabGrp can show them again
				// and SwapTab can skip them.
				mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
			}
		}
		mSetting = false;
    }

	/**
	 * Called when a new tab is selected.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (!mSetting) {
            Log.wtf(TAG, "onTabChanged(): tabId=" + tabId);

            // The tab tag has the form MandantID|PrcLstID|PrcLstGrp; for example "M1|P2|G3" gives
            // MandantID M1, PrcLstID P2 and group G3.
            String[] splitResult = tabId.split("\\|");

            if (mPrcLstTab.mPrcLst.getGroups().size() > 0) {
                for (int i = 0; i <  mPrcLstTab.mPrcLst.getGroups().size(); i++) {
                    // A group matches only if all three key parts are equal; if none does, the
                    // grid keeps its current content.
                    if (mPrcLstTab.mPrcLst.getGroups().get(i).MandantID.equals(splitResult[0]) && mPrcLstTab.mPrcLst.getGroups().get(i).PrcLstID.equals(splitResult[1]) && mPrcLstTab.mPrcLst.getGroups().get(i).PrcLstGrp.equals(splitResult[2])) {
                        // it is the same Key
                        ActPage = 0;
                        mPrcLstTab.mActPrcLstGrpID = splitResult[2];	// Set the Grp_ID
                        LoadPrcLstMat(mPrcLstTab.mActPrcLstGrpID);
                        break;
                    }
                }
            }
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int pos = mViewPager.getCurrentItem();
		// Tab index follows the pager's current item, so tab and page positions must line up one
		// to one.
		mTabHost.setCurrentTab(pos);

	}

	@Override
	public void onPageSelected(int position) {
		
	}
	// ---------------------- END FRAGMENT METHODS -----------------------------
   
	// --------------------------- START mCOMMANDS ----------------------------------

	/**
	 * Read the PrcLstGrp for the active PrcLst
	 */
	protected void LoadPrcLstGrp() {
        Log.wtf(TAG, "LoadPrcLstGrp");

        String First = "";
        if (mTabHost.getTabWidget() != null) {
            // Existing tabs are hidden rather than removed; a group that appears again is shown by
            // AddTabGrp.
            HideTabGrp();
            Log.wtf(TAG, "LoadPrcLstGrp - Alle Tabs löschen");
        }
        // The TabHost is found by id in a layout, so setup() must run before tabs can be added.
        mTabHost.setup();
		ActPage = 0;
        MaxPage = 0;
        mGV_PrcLst.setOnItemClickListener(null);

        // Read from priceListGrp
		Log.wtf(TAG, "LoadPrcLstGrp - " + mPrcLstTab.mPrcLst.MandantID + " - " + mPrcLstTab.mPrcLst.PrcLstID);
		String sSQL = "SELECT * FROM x_PriceList_Grp WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID + "'AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID + "' ORDER BY Seq";
		Cursor myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				do {
					PrcLstGrpDetail myPrcLstGrp = new PrcLstGrpDetail();
					myPrcLstGrp.setFromCursor(myCursor, false);
                    Log.wtf(TAG, "LoadPrcLstGrp - " + myPrcLstGrp.PrcLstGrp + " - " + myPrcLstGrp.PrcLstGrpName);
                    // Ersten PrclstGrp für das Laden
                    if (First.equals("")) {
                        // The first group in Seq order is the default start group.
                        First = myPrcLstGrp.PrcLstGrp;
                    }
                    // ist die zuletzte abgespeicherte PrclstGrp
                    if (mPrcLstTab.mActPrcLstGrpID.equals(myPrcLstGrp.PrcLstGrp)) {
                        // If the group saved in mActPrcLstGrpID is still in this list, it replaces
                        // the default, so the user returns to the last used group.
                        First = myPrcLstGrp.PrcLstGrp;
                    }
					AddTabGrp(myPrcLstGrp.Key, myPrcLstGrp, R.id.gridView_prclst_grp);
                    mPrcLstTab.mPrcLst.AddPrcLstGroup(myPrcLstGrp);
                } while (myCursor.moveToNext());
			}
			myCursor.close();
		}
		// If the query returns no rows, First stays empty and SetPrcLstGp runs with an empty group
		// ID.
		SetPrcLstGp(First);
    }

	/**
	 * Read the Material for the PrcLst and PrcLstGrp
     */
	protected void LoadPrcLstMat(String PrcLstGrp) {
        Log.wtf(TAG, "LoadPrcLstMat - " + mPrcLstTab.mPrcLst.MandantID + " - " + mPrcLstTab.mPrcLst.PrcLstID);

		// The group's material list is cleared first, so a reload replaces the rows instead of
		// appending to them.
		mPrcLstTab.getPrcLstGrp(PrcLstGrp).ClearListPrcLstMats();
		// The button layout is visible only while the database is being read.
		mPrcLstTab.layPrclstBtn.setVisibility(View.VISIBLE);

		mGV_PrcLst.setOnItemClickListener(null);
		
		// Read From Material
		String sSQL;
		// The favourites list PR_FAV matches every PrcLstID that starts with PR_FAV and ignores
		// the group, ordered by Pos; other lists filter by list and group and use the sort column
		// from Common_Settings.
		if (mPrcLstTab.mPrcLst.PrcLstID.equals("PR_FAV")) {
			sSQL = "SELECT * FROM x_PriceList_Material WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID
					+ "' AND  PrcLstID LIKE '" + mPrcLstTab.mPrcLst.PrcLstID
					+ "%' ORDER BY Pos";
		} else {
			sSQL = "SELECT * FROM x_PriceList_Material WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID
					+ "' AND  PrcLstID = '" + mPrcLstTab.mPrcLst.PrcLstID
					+ "' AND PrcLstGrp='" + PrcLstGrp + "' ORDER BY "
					+ Common_Settings.getPrcLst_SortBy();
		}

		Cursor myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				do {
					PrcLstMatDetail myPrcLstMat = new PrcLstMatDetail();
					myPrcLstMat.setFromCursor(myCursor, false);

					// IsNew 0 sums quantities already in the journal, IsNew 1 sums new ordered
					// quantities; cancelled entries are left out in both.
					myPrcLstMat.Qty_Allready = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 0);
					myPrcLstMat.Qty_Order = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 1);
					
					mPrcLstTab.getPrcLstGrp(PrcLstGrp).AddPrcLstMatDetail(myPrcLstMat);
				} while (myCursor.moveToNext());
			}
			myCursor.close();
		}
		mPrcLstTab.layPrclstBtn.setVisibility(View.GONE);

        // A new adapter is built over the group's list on each load, so the grid shows the rows
        // just read.
        mAdapter_PrcLstMat = new PrcLst_Mat_ViewAdapter(mPrcLstTab, mPrcLstTab.getPrcLstGrp(PrcLstGrp).getPrcLstMats());
        mGV_PrcLst.setVisibility(View.VISIBLE);
		mGV_PrcLst.setAdapter(mAdapter_PrcLstMat);

		bstartTouch = true;
	}
    
    private int JournalQty(String PrcLstID, String PrcLstGrp, int Seq, int IsNew) {
		int iRet = 0;
		Cursor myCursorJournal = mPrcLstTab.mDBAdapter.selectRecordsFromDB("SELECT SUM(Qty) FROM x_Journal WHERE PriceLstID='" + PrcLstID + "' AND PrcLstGrp='" + PrcLstGrp + "' AND Seq=" + Seq + " AND IsNew=" + IsNew + " AND IsStorno=0", null);
		if (myCursorJournal != null) {
			if (myCursorJournal.moveToFirst()) {
				// SUM gives a single row; iRet stays 0 when the cursor is null or has no row.
				iRet = myCursorJournal.getInt(0);
			}
			myCursorJournal.close();
		}
	    return iRet;
	}

	/**
	 * Select a PriceListGroup from PriceList and set on Screen
	 */
	protected void SetPrcLstGp(String PrcLstGrp) {
        Log.wtf(TAG, "SetPrcLstGp - " + PrcLstGrp);

		mPrcLstTab.mActPrcLstGrpID = PrcLstGrp;
		// Muted for the whole method, including the LoadPrcLstMat call, because the tab search
		// below switches tabs itself.
		mSetting = true;

		// Display in the Actual List
		String sSQL = "SELECT * FROM x_PriceList_Grp WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID + "'AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID + "' AND PrcLstGrp='" + PrcLstGrp + "'";
		Cursor myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
		if (myCursor != null) {
			if (myCursor.moveToFirst()) {
				// Builds the same MandantID|PrcLstID|PrcLstGrp key that AddTabGrp used as the tab
				// tag.
				String sKey = mPrcLstTab.mPrcLst.MandantID + "|" + mPrcLstTab.mPrcLst.PrcLstID + "|" + PrcLstGrp;
				PrcLstGrpDetail myPrcLstGrpDetail = new PrcLstGrpDetail();
				myPrcLstGrpDetail.setFromCursor(myCursor, false);
                mPrcLstTab.mPrcLst.AddPrcLstGroup(myPrcLstGrpDetail);
				if (mTabHost.getTabWidget().getTabCount() > 0) {
					for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
						mTabHost.setCurrentTab(i);
						if (sKey.equals(mTabHost.getCurrentTabTag())) {
 							mTabHost.getCurrentView().requestFocusFromTouch();
							mPrcLstTab.mActPrcLstGrpID = PrcLstGrp;
							break;
						}
					}
				}
			}
            myCursor.close();
		}
		// Materials are loaded here directly, because onTabChanged is muted while mSetting is
		// true.
		LoadPrcLstMat(mPrcLstTab.mActPrcLstGrpID);
		mSetting = false;
	}

	/**
	 * Delete a Journal with Material with Qty < 0
	 */
	protected void Mat_with_AddPrcLst_Delete() {
		// Temporären Bestand neu setzen
		for (int i = 0; i < mPrcLstTab.getPrcLstGrp(mPrcLstTab.mActPrcLstGrpID).getPrcLstMats().size(); i++) {
			// Only materials with a negative temporary order quantity are changed; each gets the
			// value returned by Journal_Sub subtracted from it.
			if (mPrcLstTab.getPrcLstGrp(mPrcLstTab.mActPrcLstGrpID).getPrcLstMats().get(i).Qty_OrderTemp < 0) {
				mPrcLstTab.getPrcLstGrp(mPrcLstTab.mActPrcLstGrpID).getPrcLstMats().get(i).Qty_OrderTemp = mPrcLstTab.getPrcLstGrp(mPrcLstTab.mActPrcLstGrpID).getPrcLstMats().get(i).Qty_OrderTemp - mPrcLstTab.mDBAdapter.Journal_Sub(mPrcLstTab.getPrcLstGrp(mPrcLstTab.mActPrcLstGrpID).getPrcLstMats().get(i));
			}
		}
		// The group is reloaded afterwards, so the grid shows the journal quantities as they now
		// are in the database.
		LoadPrcLstMat(mPrcLstTab.mActPrcLstGrpID);
	}
	
	/**
	 * Swap Page forward and backward
	 */
	protected void SwapPage(int iUp) {
		Log.wtf(TAG, "SwapPage()" + iUp);

		if (mTabHost.getTabWidget() != null) {
			if (iUp == 1) {
				// While MaxPage is 0, as LoadPrcLstGrp leaves it, a forward swipe always goes on
				// to SwapTab(1).
				if (ActPage < MaxPage) {
					ActPage = ActPage + 1;
					LoadPrcLstMat(mPrcLstTab.mPrcLst.getGroups().get(ActPage).PrcLstGrp);
				} else {
					// MaxPage erreicht dann Swap nächster Tab
					SwapTab(1);
				}
			} else {
				// Any iUp other than 1 pages backward.
				if (ActPage > 0) {
					ActPage = ActPage - 1;
					LoadPrcLstMat(mPrcLstTab.mPrcLst.getGroups().get(ActPage).PrcLstGrp);
				} else {
					// erste Seite erreicht dann Swap vorheriger Tab
					SwapTab(-1);
				}
			}
		}
	}

	/**
	 * Swap Tab forward and backward
	 */
	protected void SwapTab(int iUp) {
		Log.wtf(TAG, "SwapTab()" + iUp);
		// TAB neu setzen
		if (mTabHost.getTabWidget() != null) {
			int iPos = mTabHost.getCurrentTab();
			if (iUp == 1) {
				ActPage = 0;
				int iNext = iPos + 1;
				// Skips tabs hidden by HideTabGrp; example: current tab 1, tab 2 gone, tab 3
				// visible, four tabs gives iNext 3.
				while (iNext < mTabHost.getTabWidget().getTabCount() && mTabHost.getTabWidget().getChildAt(iNext).getVisibility() != View.VISIBLE) {
					iNext++;
				}
				if (mTabHost.getTabWidget().getTabCount() > iNext) {
					// mSetting is false here, so this switch runs onTabChanged, which loads the
					// materials of the new group.
					mTabHost.setCurrentTab(iNext);
					mTabHost.getCurrentView().requestFocusFromTouch();
				}
			} else {
				// wenn eine PrclstGrp selektiert ist 
				int iPrev = iPos - 1;
				// Moves back past hidden tabs; if none before the current tab is visible, iPrev
				// ends at -1 and nothing changes.
				while (iPrev >= 0 && mTabHost.getTabWidget().getChildAt(iPrev).getVisibility() != View.VISIBLE) {
					iPrev--;
				}
				if (iPrev >= 0) {
					mTabHost.setCurrentTab(iPrev); 
					mTabHost.getCurrentView().requestFocusFromTouch();
				}
			}
		}
	}
}
