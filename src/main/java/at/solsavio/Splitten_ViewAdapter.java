/*
 * Shows a list of JournalDetail rows for splitting, with each row's Qty on the left and its
 * SplitQty on the right; the list's last row holds the totals. The activity passes in
 * mListJournal, and the adapter changes those objects in place without copying them. Taps and
 * horizontal swipes on a row, or taps on its two quantity cells, move an amount between Qty and
 * SplitQty. The amount is read from the Splitten activity's edQty field. Each move recomputes
 * PriceBrutto and SplitPriceBrutto into the last row and then calls notifyDataSetChanged, so
 * getView redraws every row from the changed data.
 */
package at.solsavio;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Global;
import at.solsavio.define.JournalDetail;

import java.util.ArrayList;

public class Splitten_ViewAdapter extends BaseAdapter {

	static Dialog d;
	private static String TAG = Splitten_ViewAdapter.class.getSimpleName();

	private Activity mActivity;
	/**
	 * Shared with the activity and changed in place; every booking method treats index size()-1 as
	 * the totals row and skips it.
	 */
	private ArrayList<JournalDetail> mListJournal;
	/**
	 * Its Mat_Add() is called once for each accepted add or delete, before any quantities change.
	 */
	private MyPlayer mPlayer;

	public Splitten_ViewAdapter(Activity activity,
								ArrayList<JournalDetail> listJournal) {
		Log.wtf(TAG, "Splitten_ViewAdapter");
		mPlayer = new MyPlayer(activity);
		mActivity = activity;
		mListJournal = listJournal;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListJournal.size();
	}

	@Override
	public Object getItem(int position) {
		return mListJournal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are inflated and get their listeners only the first time; recycled views reuse both.
	 * This works because each bind writes the current position into txtMaterialName's id, and
	 * every listener reads the target row back from that id.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// ----- Inflatoren holen
		LayoutInflater inflator = mActivity.getLayoutInflater();
		ViewHolder VHolder;
		int colorBack;

		// ----- ViewHolder generieren
		if (convertView == null) {
			VHolder = new ViewHolder();
			convertView = inflator.inflate(R.layout.splitten_view, null);
			try {
				VHolder.txtFromEHID = convertView
						.findViewById(R.id.tx_splitten_view_from_EHID);
				VHolder.txtFromQty = convertView
						.findViewById(R.id.tx_splitten_view_from_Qty);
				VHolder.txtFromDummy = convertView
						.findViewById(R.id.tx_splitten_view_dummy_01);
				VHolder.txtMaterialName = convertView
						.findViewById(R.id.tx_splitten_view_MaterialName);
				VHolder.txtType = convertView
						.findViewById(R.id.tx_splitten_view_Type);
				VHolder.txtPrice = convertView
						.findViewById(R.id.tx_splitten_view_Price);
				VHolder.txtDiscount = convertView
						.findViewById(R.id.tx_splitten_view_Discount);
				VHolder.txtToEHID = convertView
						.findViewById(R.id.tx_splitten_view_to_EHID);
				VHolder.txtToQty = convertView
						.findViewById(R.id.tx_splitten_view_to_Qty);
				VHolder.txtToDummy = convertView
						.findViewById(R.id.tx_splitten_view_dummy_02);

				VHolder.txtMaterialName.setTag(mListJournal.get(position));
				// Stores the row index in the view id; the click and touch listeners below call
				// getId() to find which row to book.
				VHolder.txtMaterialName.setId(position);

				convertView.setTag(VHolder);
			} catch (Exception ex) {
				Log.wtf(TAG, "ERR: getView - Init " + ex.getMessage());
			}

			// Effectively-final copy so the anonymous listeners can reach this row's holder.
			final ViewHolder holder = VHolder;
			// A tap on the left quantity moves the amount back from SplitQty to Qty.
			VHolder.txtFromQty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = holder.txtMaterialName.getId();
					EventActivity_DeleteMat(pos);
					notifyDataSetChanged();
				}
			});

			// A tap on the right quantity moves the amount from Qty into SplitQty.
			VHolder.txtToQty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = holder.txtMaterialName.getId();
					EventActivity_AddMat(pos);
					notifyDataSetChanged();
				}
			});

			// Turns one gesture into at most one booking. A swipe to the right past
			// Global.swap_add adds, a swipe to the left past Global.swap_sub deletes, and a
			// release without a swipe counts as a tap that adds. Returning true consumes every
			// event in the gesture.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				private int padding = 0;

				private int initialx = 0;
				private int currentx = 0;
				// Set after the first booking so that later MOVE events in the same gesture cannot
				// book again; reset on each ACTION_DOWN.
				private boolean fired = false;
				// Shadows the outer holder; it stays null until the first ACTION_DOWN, which is
				// why the swipe checks below test it for null.
				private ViewHolder VHolder;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Pos' von der [MotionEvent]-View holen
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						fired = false;
						padding = 0;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
						VHolder = (ViewHolder) v.getTag();// to acces the
						// textbox
						// via Viewholder
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						currentx = (int) event.getX();
						// Signed horizontal distance from the touch-down point. For example, down
						// at x=100 and now at x=40 gives -60, which deletes if that is below
						// Global.swap_sub.
						padding = currentx - initialx;
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						padding = 0;
						initialx = 0;
						currentx = 0;
					}
					// A release with fired still false means no swipe threshold was crossed, so
					// the gesture is booked as a tap that adds one amount.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						try {
							if (fired == false) {
								padding = 0;
								initialx = 0;
								currentx = 0;

								// The row index comes from the id written during the most recent
								// bind, not from the position the listener was created for.
								int pos = VHolder.txtMaterialName.getId();
								EventActivity_AddMat(pos);
								Log.wtf("SWIPE", "---------------------------------------- 1 = "
										+ mListJournal.get(pos).MaterialName);
								notifyDataSetChanged();
							}
						} catch (Exception ex) {
							Log.wtf(TAG, "ERR: TouchListener - UP "
									+ ex.getMessage());
						}
					}
					if (VHolder != null) {
						// Checked on every event, not only on MOVE; fired limits each gesture to a
						// single add or delete.
						if (padding > Global.swap_add && fired == false) {
							try {
								fired = true;
								int pos = VHolder.txtMaterialName.getId();
								EventActivity_AddMat(pos);
								Log.wtf("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
								notifyDataSetChanged();
							} catch (Exception ex) {
								Log.wtf(TAG,
										"ERR: TouchListener - SWIPE++ "
												+ ex.getMessage());
							}
						}
						if (padding < Global.swap_sub && fired == false) {
							try {
								fired = true;
								int pos = VHolder.txtMaterialName.getId();
								EventActivity_DeleteMat(pos);
								Log.wtf("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
								notifyDataSetChanged();
							} catch (Exception ex) {
								Log.wtf(TAG,
										"ERR: TouchListener - SWIPE-- "
												+ ex.getMessage());
							}
						}
					}
					return true;
				}
			});
		} else {
			try {
				// A recycled view carries its holder as its tag; if the cast fails the row returns
				// null.
				VHolder = (ViewHolder) convertView.getTag();
			} catch (Exception ex) {
				Log.wtf(TAG, "ERR: getView - Get " + ex.getMessage());
				return null;
			}
		}

		// A row whose MaterialName is "Summe" is drawn as the totals row; every other row is drawn
		// as a material line.
		try {
			// Werte zuweisen
			if (!mListJournal.get(position).MaterialName.equals("Summe")) {



				// Verrechnet
				if (mListJournal.get(position).UseFlag < 10) {
					// Rows with UseFlag below 10 keep their text colours and use this value for
					// the background.
					colorBack = android.R.attr.colorBackground;
				} else { // Storno
					// Rows with UseFlag of 10 or more get black text on a grid_mat_add background,
					// so colorBack is used first for text and then replaced.
					colorBack = mActivity.getResources().getColor(
							R.color.black);
					VHolder.txtFromEHID.setTextColor(colorBack);
					VHolder.txtFromQty.setTextColor(colorBack);
					VHolder.txtFromDummy.setTextColor(colorBack);
					VHolder.txtMaterialName.setTextColor(colorBack);
					VHolder.txtType.setTextColor(colorBack);
					VHolder.txtPrice.setTextColor(colorBack);
					VHolder.txtDiscount.setTextColor(colorBack);
					VHolder.txtToEHID.setTextColor(colorBack);
					VHolder.txtToQty.setTextColor(colorBack);
					VHolder.txtToDummy.setTextColor(colorBack);
					colorBack = mActivity.getResources().getColor(
							R.color.grid_mat_add);
				}
				// ## Init
				VHolder.txtFromEHID.setBackgroundColor(colorBack);
				VHolder.txtFromQty.setBackgroundColor(colorBack);
				VHolder.txtFromDummy.setBackgroundColor(colorBack);
				VHolder.txtMaterialName.setBackgroundColor(colorBack);
				VHolder.txtType.setBackgroundColor(colorBack);
				VHolder.txtPrice.setBackgroundColor(colorBack);
				VHolder.txtDiscount.setBackgroundColor(colorBack);
				VHolder.txtToEHID.setBackgroundColor(colorBack);
				VHolder.txtToQty.setBackgroundColor(colorBack);
				VHolder.txtToDummy.setBackgroundColor(colorBack);

				// ## From
				// EHID
				VHolder.txtFromEHID.setText(mListJournal.get(position).EHID);
				// Qty
				VHolder.txtFromQty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
				// Material
				VHolder.txtMaterialName
						.setText(Global.getListText(mListJournal.get(position).MaterialName));
                // Preis-List Typ
                if (mListJournal.get(position).BA_PriceLstTyp.equals("")) {
                    // Prefers BA_PriceLstTyp and falls back to PriceLstTyp when it is the empty
                    // string.
                    VHolder.txtType.setText( mListJournal.get(position).PriceLstTyp);
                } else {
                    VHolder.txtType.setText( mListJournal.get(position).BA_PriceLstTyp);
                }
				VHolder.txtPrice.setText("\u20AC " + String.format("%.2f", mListJournal.get(position).PriceVK));
				// A discount of exactly 0 shows as a blank cell rather than "0".
				if (mListJournal.get(position).Discount1 == 0) {
					VHolder.txtDiscount.setText("");
				} else {
					VHolder.txtDiscount.setText(String.valueOf(mListJournal.get(position).Discount1));
				}

				// ## To
				// EHID
				VHolder.txtToEHID.setText(mListJournal.get(position).PrcLstEHID);
				// Qty
				VHolder.txtToQty.setText(String.format("%d", (int) mListJournal.get(position).SplitQty));

				// Holder
				VHolder.txtMaterialName.setTag(mListJournal.get(position));
				// Rewritten on every bind so recycled views act on the row they currently show.
				VHolder.txtMaterialName.setId(position);

			} else { // Summe anzeigen

				// ## Init
				colorBack = mActivity.getResources().getColor(R.color.grid_sum);
				VHolder.txtFromEHID.setBackgroundColor(colorBack);
				VHolder.txtFromQty.setBackgroundColor(colorBack);
				VHolder.txtFromDummy.setBackgroundColor(colorBack);
				VHolder.txtMaterialName.setBackgroundColor(colorBack);
				VHolder.txtType.setBackgroundColor(colorBack);
				VHolder.txtPrice.setBackgroundColor(colorBack);
				VHolder.txtDiscount.setBackgroundColor(colorBack);
				VHolder.txtToEHID.setBackgroundColor(colorBack);
				VHolder.txtToQty.setBackgroundColor(colorBack);
				VHolder.txtToDummy.setBackgroundColor(colorBack);

				// Von
				VHolder.txtFromEHID.setText("");
				// verrechnet Summe
				VHolder.txtFromQty.setText("\u20AC " + String.format("%.2f", mListJournal.get(position).PriceBrutto));
				// Summe Text
				VHolder.txtMaterialName
						.setText(Global.getListText(mListJournal.get(position).MaterialName));
				// Typ
				VHolder.txtType.setText("");
				// Rabatt
				VHolder.txtDiscount.setText("");
				// Preis
				VHolder.txtPrice.setText("");
				// neue EHID
				VHolder.txtToEHID.setText("");
				// Splitt Summe
				VHolder.txtToQty.setText("\u20AC " + String.format("%.2f", mListJournal.get(position).SplitPriceBrutto));

				// Only the three cells that show text in the totals row are coloured black.
				colorBack = mActivity.getResources().getColor(R.color.black);
				VHolder.txtFromQty.setTextColor(colorBack);
				VHolder.txtMaterialName.setTextColor(colorBack);
				VHolder.txtToQty.setTextColor(colorBack);

				// Holder
				VHolder.txtMaterialName.setTag(mListJournal.get(position));
				VHolder.txtMaterialName.setId(position);
			}
		} catch (Exception ex) {
			Log.wtf(TAG, "ERR: getView - Set " + ex.getMessage());
		}

		return convertView;
	}

	/**
	 * Caches the ten TextViews of one row so that binding does not call findViewById again.
	 */
	public static class ViewHolder {
		public TextView txtFromEHID;
		public TextView txtFromQty;
		public TextView txtFromDummy;
		public TextView txtMaterialName;
		public TextView txtType;
		public TextView txtPrice;
		public TextView txtDiscount;
		public TextView txtToEHID;
		public TextView txtToQty;
		public TextView txtToDummy;
	}

	// Materialien ins
	private void EventActivity_AddMat(int Pos) {
		// UserQty also clears the input field, so one typed number applies to one booking only.
		int Qty = UserQty();
		double dBrutto = 0;
		double dSplitBrutto = 0;

		// letzte nicht bearbeiten, nur Verrechnet bearbeiten
		if (mListJournal.size() - 1 > Pos && mListJournal.get(Pos).Qty >= Qty
				&& mListJournal.get(Pos).sqlCloseDat.equals("2900-01-01 00:00:00.000")) {
			// Abbuchen
			mPlayer.Mat_Add();
			// Reached only when Pos is not the totals row, the row has at least Qty left, and its
			// sqlCloseDat equals the fixed close-date string.
			mListJournal.get(Pos).Qty -= Qty;
			mListJournal.get(Pos).SplitQty += Qty;
			String sqlCrtDate = mListJournal.get(Pos).sqlCrtDat;
			// Rows whose sqlCloseDat equals this row's sqlCrtDat are moved by the same amount, but
			// only the ones that still have enough Qty; the others are left unchanged.
			for (int i = 0; i < mListJournal.size() - 1; i++) {
				if (sqlCrtDate.equals(mListJournal.get(i).sqlCloseDat)) // gleiche
				// UhrZeit
				{
					if (mListJournal.get(i).Qty >= Qty)
					{
						mListJournal.get(i).Qty -= Qty;
						mListJournal.get(i).SplitQty += Qty;
					}
				}
			}

			// Summe
			for (int i = 0; i < mListJournal.size() - 1; i++) {
				// Totals leave out the last row. For example, Qty 2 and SplitQty 1 at PriceVK 2.50
				// add 5.00 to PriceBrutto and 2.50 to SplitPriceBrutto.
				dBrutto += mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
				dSplitBrutto += mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
			}
			// Writes the totals into the last row, which getView shows as the "Summe" line.
			mListJournal.get(mListJournal.size() - 1).PriceBrutto = dBrutto;
			mListJournal.get(mListJournal.size() - 1).SplitPriceBrutto = dSplitBrutto;

		}

		this.notifyDataSetChanged();
	}

	// Materialien raus
	private void EventActivity_DeleteMat(int Pos) {
		// Mirrors EventActivity_AddMat in the other direction, which requires SplitQty to be at
		// least the entered amount.
		int Qty = UserQty();
		double dBrutto = 0;
		double dSplitBrutto = 0;

		// letzte nicht bearbeiten, nur Verrechnet bearbeiten
		if (mListJournal.size() - 1 > Pos && mListJournal.get(Pos).SplitQty >= Qty
				&& mListJournal.get(Pos).sqlCloseDat.equals("2900-01-01 00:00:00.000")) {
			// Zurückbuchen
			mPlayer.Mat_Add();
			mListJournal.get(Pos).Qty += Qty;
			mListJournal.get(Pos).SplitQty -= Qty;
			String sqlCrtDate = mListJournal.get(Pos).sqlCrtDat;
			// Linked rows are found by the same sqlCrtDat to sqlCloseDat match and are moved back
			// only if their own SplitQty is enough.
			for (int i = 0; i < mListJournal.size() - 1; i++) {

				if (sqlCrtDate.equals(mListJournal.get(i).sqlCloseDat)) // gleiche
				// UhrZeit
				{
					if (mListJournal.get(i).SplitQty >= Qty)
					{
						mListJournal.get(i).Qty += Qty;
						mListJournal.get(i).SplitQty -= Qty;
					}
				}
			}

			// Summe
			for (int i = 0; i < mListJournal.size() - 1; i++) {
				dBrutto += mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
				dSplitBrutto += mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
			}
			mListJournal.get(mListJournal.size() - 1).PriceBrutto = dBrutto;
			mListJournal.get(mListJournal.size() - 1).SplitPriceBrutto = dSplitBrutto;

		}

		this.notifyDataSetChanged();
	}

	// Textfeld menge lesen
	private int UserQty() {

		// Casts the activity to Splitten, so the adapter only works inside that activity.
		String txt = ((Splitten) mActivity).edQty.getText().toString();
		int iRet = 1;
		try {
			// Text that does not parse, such as "" or "abc", gives 1; "3" gives 3.
			iRet = Integer.parseInt(txt);
		} catch (Exception e) {
			iRet = 1;
		}
		((Splitten) mActivity).edQty.setText("");
		// The field is cleared before returning, whether or not parsing succeeded.
		return iRet;
	}

	/**
	 * Moves every material row's whole Qty into SplitQty, with no close-date check and no
	 * linked-row matching, and then recomputes the totals row.
	 */
	public void All_To() {
		// ① Qty nach SplitQty schieben
		// ② PriceBrutto, SplitPriceBrutto neu rechnen

		double dBrutto = 0;
		double dSplitBrutto = 0;

		for (int i = 0; i < mListJournal.size() - 1; i++) {
			mListJournal.get(i).SplitQty += mListJournal.get(i).Qty;
			mListJournal.get(i).Qty = 0;

			// Qty is already 0 here, so dBrutto stays 0 and SplitPriceBrutto becomes the full
			// value of all rows.
			dBrutto += mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
			dSplitBrutto += mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
		}
		mListJournal.get(mListJournal.size() - 1).PriceBrutto = dBrutto;
		mListJournal.get(mListJournal.size() - 1).SplitPriceBrutto = dSplitBrutto;

		this.notifyDataSetChanged();
	}

	/**
	 * Reverse of All_To: every material row's SplitQty goes back into Qty, so SplitPriceBrutto
	 * ends at 0 and PriceBrutto holds the full value.
	 */
	public void All_From() {
		double dBrutto = 0;
		double dSplitBrutto = 0;

		for (int i = 0; i < mListJournal.size() - 1; i++) {
			mListJournal.get(i).Qty += mListJournal.get(i).SplitQty;
			mListJournal.get(i).SplitQty = 0;

			dBrutto += mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
			dSplitBrutto += mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
		}
		mListJournal.get(mListJournal.size() - 1).PriceBrutto = dBrutto;
		mListJournal.get(mListJournal.size() - 1).SplitPriceBrutto = dSplitBrutto;

		this.notifyDataSetChanged();
	}

}
