/*
 * Binds a list of PrcLstMatDetail entries to list rows of five TextViews, and turns taps and
 * swipes on those rows into order changes and navigation in the host activity. getView inflates or
 * reuses a row and stores the row's position as the id of the EHID cell, and every click listener
 * reads the position back from that id. The EHID and order-quantity cells call Qty_SUB, and the
 * name, price and already-ordered cells call Qty_Add. Both methods change the shared list entries
 * in place, play a sound through MyPlayer, refresh the list, and call the host (PrcLst_Tab or
 * PrcLstAdd_Tab) to update bon, journal or follow-up lists. Swipes on the name cell become page or
 * tab changes, and iLastPos links a tapped row to the later name-dialog callback.
 */
package at.solsavio;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.add.EditBox.TxtListener;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Common_Settings;
import at.solsavio.define.Global;
import at.solsavio.define.PrcLstMatDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter extends BaseAdapter implements OnTouchListener, TxtListener {

	private static String TAG = PrcLst_Mat_ViewAdapter.class.getSimpleName();

	private static DecimalFormat df2 = new DecimalFormat(".##");

	private ArrayList<PrcLstMatDetail> mListPrcLstMat;
	private AppCompatActivity mActivity;
	private MyPlayer mPlayer;
	static Dialog d;

	/**
	 * Swipe state shared by every row's name cell: initial is where the gesture began, current is
	 * the latest point, and padding is the offset between the two.
	 */
	private int paddingx = 0;
	private int paddingy = 0;
	private int initialx = 0;
	private int initialy = 0;
	private int currentx = 0;
	private int currenty = 0;
	/**
	 * bfired allows at most one page or tab swap per gesture. bstartTouch marks that the next MOVE
	 * must record a fresh starting point.
	 */
	private boolean bfired = false;
	private boolean bstartTouch = true;

	/**
	 * Row index of the last Qty_Add or Qty_SUB call; onFinishDialog writes the entered name into
	 * this row.
	 */
	private int iLastPos;

	/**
	 * Keeps the caller's list by reference, so quantity changes made here are visible to whoever
	 * owns the list.
	 */
	public PrcLst_Mat_ViewAdapter(AppCompatActivity activity,
			ArrayList<PrcLstMatDetail> listPrcLstMat) {
		Log.wtf(TAG, "PrcLst_Mat_ViewAdapter");
		mPlayer = new MyPlayer(activity);
		mActivity = activity;
		mListPrcLstMat = listPrcLstMat;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListPrcLstMat.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPrcLstMat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.wtf(TAG, "onTouchEvent");

		int iAct = event.getAction();
		Log.wtf(TAG, "- " + iAct + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " +  currentx + " - " +  paddingx);

		// DOWN starts a gesture. It clears bstartTouch so the MOVE events that follow keep this
		// starting point instead of replacing it.
		if (iAct == MotionEvent.ACTION_DOWN) {
			bfired = false;
			bstartTouch = false;
			paddingx = 0;

			initialx = (int) event.getX();
			initialy = (int) event.getY();
			currentx = (int) event.getX();
			currenty = (int) event.getY();
		}
		
		// UP clears all offsets and sets bstartTouch again, so a MOVE that arrives without a DOWN
		// first still gets a starting point.
		if (iAct == MotionEvent.ACTION_UP) {
			bstartTouch = true;
			initialx = 0;
			initialy = 0;
			currentx = 0;
			currenty = 0;
			paddingx = 0;
			paddingy = 0;
		}

		if (iAct == MotionEvent.ACTION_MOVE) {
			// A MOVE with no preceding DOWN uses its own position as the gesture start.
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

			// Vertical offsets are checked before horizontal ones, so a diagonal drag past both
			// thresholds changes the page, not the tab. After one branch fires, bfired blocks the
			// rest until the next gesture.
			if (paddingy > Global.swap_next && bfired == false) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapPage(-1);
			} else if (paddingy < Global.swap_prev && bfired == false) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapPage(1);
			} else if (paddingx > Global.swap_next && bfired == false) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapTab(-1);
			} else if (paddingx < Global.swap_prev && bfired == false) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapTab(1);
			}
		}

		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listeners are attached only when a row is inflated. Because they read the position
		// from txtEHID's id, which is rebound on every call, a recycled row acts on the item it
		// currently shows.
		ViewHolder VHolder;

		LayoutInflater inflator = mActivity.getLayoutInflater();

		if (convertView == null) {
			VHolder = new ViewHolder();
			convertView = inflator.inflate(R.layout.prclst_material_view, parent, false);

			try {
				VHolder.prc_lst_view_single = (LinearLayout) convertView.findViewById(R.id.prc_lst_view_single);
				
				VHolder.txtEHID = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_EHID);
				VHolder.txtQty_Order = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Qty_Order);
				VHolder.txtMaterialName = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_MaterialName);
				VHolder.txtPrice = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Price);
				VHolder.txtQty_Allready = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Qty_Allready);
				
				VHolder.txtEHID.setTag(mListPrcLstMat.get(position));
				VHolder.txtEHID.setId(position);
				
				// The name cell is both the swipe surface and an add-quantity click target.
				VHolder.txtMaterialName.setOnTouchListener(this);
				
				// A stored height of 0 keeps the row height from the layout.
				if (Common_Settings.getPrcLstHeight() != 0) {
					VHolder.prc_lst_view_single.getLayoutParams().height = Common_Settings.getPrcLstHeight();					
				}

				convertView.setTag(VHolder);
			} catch (Exception ex) {
				Log.wtf(TAG, "ERR: getView - Init " + ex.getMessage());
			}

			// Final copy so the anonymous listeners can reach the row's views.
			final ViewHolder holder = VHolder;

			VHolder.txtQty_Order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtQty_Order - onClickQty");

					final int pos = holder.txtEHID.getId();
					Qty_SUB(pos);
				}
			});
			VHolder.txtEHID.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtEHID - onClickQty");

					final int pos = holder.txtEHID.getId();
					Qty_SUB(pos);
				}
			});
			// The name, price and already-ordered cells increment, while the order and EHID cells
			// above decrement.
			VHolder.txtMaterialName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtMaterialName - onClickQty");

					final int pos = holder.txtEHID.getId();
					Qty_Add(pos);
				}
			});
			VHolder.txtPrice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtPrice - onClickQty");

					final int pos = holder.txtEHID.getId();
					Qty_Add(pos);
				}
			});
			VHolder.txtQty_Allready.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtQty_Allready - onClickQty");

					final int pos = holder.txtEHID.getId();
					Qty_Add(pos);
				}
			});
		} else {
			// A reused view whose tag is not a ViewHolder makes getView return null.
			try {
				VHolder = (ViewHolder) convertView.getTag();
			} catch (Exception ex) {
				Log.wtf(TAG, "ERR: getView - Get " + ex.getMessage());
				return null;
			}
		}

		try {
			VHolder.txtEHID
					.setText(mListPrcLstMat.get(position).PrcLstEHID);

			// Two decimals in the default locale, e.g. PriceVK 3.5 gives "€ 3.50" or "€ 3,50".
			VHolder.txtPrice
					.setText("\u20AC "
							+ String.format("%.2f",
									mListPrcLstMat.get(position).PriceVK));

			// A quantity of zero is shown as an empty cell, not as "0".
			VHolder.txtQty_Allready.setText("");
			if (mListPrcLstMat.get(position).Qty_Allready == 0) {
				VHolder.txtQty_Allready.setText("");
			} else {
				VHolder.txtQty_Allready.setText(String.valueOf(mListPrcLstMat
						.get(position).Qty_Allready));
			}
			if (mListPrcLstMat.get(position).Qty_OrderTemp == 0) {
				VHolder.txtQty_Order.setText("");
			} else {
				VHolder.txtQty_Order.setText(String.format("%d",
						mListPrcLstMat.get(position).Qty_OrderTemp));
			}
			// Rebinding tag and id here is what keeps the listeners of a recycled row pointed at
			// the right item.
			VHolder.txtEHID.setTag(mListPrcLstMat.get(position));
			VHolder.txtEHID.setId(position);

			// Unlocked items use their own colors. Locked items get a name prefix and fixed
			// resource colors on all five cells.
			if (mListPrcLstMat.get(position).IsLocked == 0) {
				VHolder.txtMaterialName
						.setText(Global.getListText(mListPrcLstMat
								.get(position).MaterialName));
				VHolder.txtEHID.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				VHolder.txtQty_Order.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);			
				VHolder.txtMaterialName.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);			
				VHolder.txtPrice.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);			
				VHolder.txtQty_Allready.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);			
				
				VHolder.txtEHID.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);			
				VHolder.txtQty_Order.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);			
				VHolder.txtMaterialName.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);			
				VHolder.txtPrice.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);			
				VHolder.txtQty_Allready.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);			
			} else {
				VHolder.txtMaterialName
						.setText(Global.getListText("!! AUS !! "
								+ mListPrcLstMat.get(position).MaterialName));
				
				int iBColor = mActivity.getResources().getColor(R.color.grid_mat1);
				
				VHolder.txtEHID.setBackgroundColor(iBColor);
				VHolder.txtQty_Order.setBackgroundColor(iBColor);			
				VHolder.txtMaterialName.setBackgroundColor(iBColor);			
				VHolder.txtPrice.setBackgroundColor(iBColor);			
				VHolder.txtQty_Allready.setBackgroundColor(iBColor);			
				
				iBColor = mActivity.getResources().getColor(R.color.grid_mat_add);
				
				VHolder.txtEHID.setTextColor(iBColor);			
				VHolder.txtQty_Order.setTextColor(iBColor);			
				VHolder.txtMaterialName.setTextColor(iBColor);			
				VHolder.txtPrice.setTextColor(iBColor);			
				VHolder.txtQty_Allready.setTextColor(iBColor);			
			}
		} catch (Exception ex) {
			Log.wtf(TAG, "ERR: getView - Set " + ex.getMessage());
		}

		// The row is returned even if a binding step threw; the error is only logged.
		return convertView;
	}

	private void EventActivity_NextMat(PrcLstMatDetail PrcLstMaterial, String AddPrcLst) {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst(PrcLstMaterial, AddPrcLst);
	}

	private void EventActivity_DeleteMat() {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst_Delete();
	}
	
	private void EventActivity_Page(int i) {
		((PrcLst_Tab) mActivity).SwapPage(i);
	}
	
	/**
	 * Raises the host's shared counter and returns the new value, giving each increment a rising
	 * Order_Sort.
	 */
	private int Counter_Inc() {		// Order_Sort
		((PrcLst_Tab) mActivity).iCounter++;
		return ((PrcLst_Tab) mActivity).iCounter;
	}
	
	/**
	 * With a PrcLstAdd_Tab host the quantity always rises and the item goes to Mat_Selected. With
	 * any other host only unlocked items change.
	 */
	private void Qty_Add(final int pos) {
		iLastPos = pos;
		
		// This is an exact class comparison, so a subclass of PrcLstAdd_Tab takes the else branch.
		if (mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
			mListPrcLstMat.get(pos).Qty_OrderTemp = mListPrcLstMat.get(pos).Qty_OrderTemp + 1;
			((PrcLstAdd_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
			((PrcLstAdd_Tab) mActivity).Mat_Selected(mListPrcLstMat.get(pos));

		} else {
			((PrcLst_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
			if (mListPrcLstMat.get(pos).IsLocked == 0) {
	
					mListPrcLstMat.get(pos).Qty_OrderTemp = mListPrcLstMat
							.get(pos).Qty_OrderTemp + 1;
					mListPrcLstMat.get(pos).Order_Sort = Counter_Inc();
					mPlayer.Mat_Add();
					Log.wtf("SWIPE", "---------------------------------------- 1 = " + mListPrcLstMat.get(pos).MaterialName);
					notifyDataSetChanged();
	
					// A non-empty AddPrcLst asks the host to open a follow-up list for this item.
					if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
						EventActivity_NextMat(mListPrcLstMat.get(pos), mListPrcLstMat.get(pos).AddPrcLst);
					}
	
					if (!mListPrcLstMat.get(pos).PrcLstGrpAddMat.equals("")) {
						// Used only when the value splits into exactly two "|"-separated parts:
						// "A|B" qualifies, while "A" and "A|B|C" do not.
						if (mListPrcLstMat.get(pos).PrcLstGrpAddMat.split("\\|").length == 2) {
							EventActivity_NextMat(mListPrcLstMat.get(pos), mListPrcLstMat.get(pos).PrcLstGrpAddMat);
						}
					}

					// An item whose original name is exactly the marker asks for a name. Any
					// earlier dialog with the same tag is removed first, so only one is shown. The
					// early return skips the journal and bon refresh below; onFinishDialog
					// continues using iLastPos.
					if (mListPrcLstMat.get(pos).MaterialNameOriginal.equals("??€")) {
						final FragmentManager manager = mActivity.getSupportFragmentManager();
						Fragment frag = manager.findFragmentByTag("fragment_new_matname");
						if (frag != null) manager.beginTransaction().remove(frag).commit();

						EditBox editNameDialog = new EditBox();
						Bundle args = new Bundle();
						args.putInt("Type", 0);					// 0 freier Text
						args.putString("Title", "Artikel");		// Title Dialog Box
						args.putString("Text", "Name (max. 30 Zeichen):");	// Text Dialog
						args.putString("Para", "NEW_MATNAME");	// dieser String wird zurückgegeben im Callback onFinish...
						args.putInt("Pos", pos);	// Position des Artikels in der Liste
						editNameDialog.setArguments(args);
						editNameDialog.show(manager, "fragment_new_matname");
						return;
					}
					// A name that only contains the marker goes straight to the host's price
					// lookup, again skipping the refresh below.
					if (mListPrcLstMat.get(pos).MaterialNameOriginal.contains("??€")) {
						((PrcLst_Tab) mActivity).getMatPrice(pos, mListPrcLstMat.get(pos).MaterialNameOriginal);
						return;
					}
			}
		}
		
		try {
			if (mActivity instanceof PrcLst_Tab) {
				// The SPEI journal refresh takes priority; the speed-kassa bon is updated only
				// when that branch does not apply.
				if (Common_Settings.isSPEI_Add() && mListPrcLstMat.get(pos).MatGrp1.equals("SPEI")) {
					((PrcLst_Tab) mActivity).mfragment.UpdateJournal();		// Bestellübersicht im Tab aktualisieren
					notifyDataSetChanged();
				} else if (Common_Settings.isPrcLst_ShowBon()) {
					((PrcLst_Tab) mActivity).UpdateSpeedKassa();
					notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Log.wtf(TAG, "ERR: " + e.getMessage());
		}
	}

	/**
	 * Removes one unit only while Qty_Order plus Qty_OrderTemp is above zero. The ShowBon setting
	 * picks which counter drops; e.g. with ShowBon off, Qty_Order 0 and Qty_OrderTemp 2, the temp
	 * value becomes 1.
	 */
	private void Qty_SUB(final int pos) {
		final int iQty = 1;
		iLastPos = pos;

		if (mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
			((PrcLstAdd_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
		} else {
			((PrcLst_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
		}

		if ((mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp) > 0) {
			mPlayer.Mat_Sub();
			if (Common_Settings.isPrcLst_ShowBon()) {
				mListPrcLstMat.get(pos).Qty_Order = mListPrcLstMat.get(pos).Qty_Order - iQty;

				if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) EventActivity_DeleteMat();

				// A counter that reaches zero drops the item's Order_Sort back to 0.
				if (mListPrcLstMat.get(pos).Qty_Order == 0) {
					mListPrcLstMat.get(pos).Order_Sort = 0;
				}
			} else {
				mListPrcLstMat.get(pos).Qty_OrderTemp = mListPrcLstMat.get(pos).Qty_OrderTemp - iQty;

				if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) EventActivity_DeleteMat();

				if (mListPrcLstMat.get(pos).Qty_OrderTemp == 0) {
					mListPrcLstMat.get(pos).Order_Sort = 0;
				}
			}
		}
		
		Log.wtf("SWIPE", "---------------------------------------- 3 = " + mListPrcLstMat.get(pos).MaterialName);
		// The list is refreshed even when the guard above skipped the decrement.
		notifyDataSetChanged();
		
		try {
			if (mActivity instanceof PrcLst_Tab) {
				if (Common_Settings.isPrcLst_ShowBon()) {
					((PrcLst_Tab) mActivity).DelSpeedKassa(mListPrcLstMat.get(pos), iQty);
					notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Log.wtf(TAG, "ERR: " + e.getMessage());
		}
		
	}

	@Override
	public void onFinishDialog(String text, Bundle Paramater) {
		mListPrcLstMat.get(iLastPos).MaterialName = text;
		((PrcLst_Tab) mActivity).getMatPrice(iLastPos, text);
	}
	

	/**
	 * Caches a row's cell views; getView stores it as the tag of the row view.
	 */
	public static class ViewHolder {
		public TextView txtMaterialName;
		public TextView txtPrice;
		public TextView txtQty_Allready;
		public TextView txtQty_Order;
		public TextView txtEHID;
		public LinearLayout prc_lst_view_single;
	}
}
