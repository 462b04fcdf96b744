/*
 * Adapts a list of journal entries into table rows for an Android list, in a full or a compact
 * layout. getView inflates a row once and caches its TextViews in a ViewHolder. It attaches click
 * and touch listeners that turn taps, long presses and horizontal swipes into add, add-to-position
 * or delete calls on the hosting Table or PrcLst_Tab activity. Every handler finds its row through
 * the position stored as txtMaterialName's view id, which is rewritten on each bind. Rows are
 * styled in three ways: the "Summe" total row, rows with Qty -1, and ordinary entries.
 */
package at.solsavio;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.define.Global;
import at.solsavio.define.JournalDetail;

import java.util.ArrayList;

public class Table_ViewAdapter extends BaseAdapter {
	private static String TAG = Table_ViewAdapter.class.getSimpleName();
	private Activity mActivity;
	private ArrayList<JournalDetail> mListJournal;
	/**
	 * Long-press threshold in tenths of a second. It is compared against elapsed milliseconds
	 * divided by 100, so with 3 a hold of 400 ms or more qualifies (400/100 = 4 > 3) and 399 ms
	 * does not (3 > 3 is false).
	 */
	private int AddTime = 3;
	/**
	 * When true, the compact table_view_small layout is used. It has no type, EHID, discount,
	 * dummy or new-sum columns, so those ViewHolder fields stay null and every access to them is
	 * guarded by !mSmallVersion.
	 */
	private boolean mSmallVersion = false;
	private Resources.Theme theme;
	public Table_ViewAdapter(Activity act, ArrayList<JournalDetail> NewList, boolean smallVersion ){
		this.mSmallVersion= smallVersion;
        Log.wtf(TAG, "Table_ViewAdapter");
		mActivity = act;
		// The list is kept by reference, so any change the host activity makes to it shows up
		// after the next notifyDataSetChanged.
		this.mListJournal = NewList;
		notifyDataSetChanged();
	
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
		// The id is just the position, so it does not follow an entry when the list is reordered.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = mActivity.getLayoutInflater();
		ViewHolder VHolder;
		final ViewHolder holder;

		// Views and listeners are created only for a fresh row. Recycled rows reuse them and rely
		// on the bind section below to rewrite texts, colours, tag and id.
		if(convertView==null){
			VHolder = new ViewHolder();
			holder = VHolder;
            if(mSmallVersion){
                convertView = inflator.inflate(R.layout.table_view_small, parent, false);
                try{
                    VHolder.txtQty = (TextView) convertView.findViewById(R.id.tx_table_view_Qty);
                    VHolder.txtMaterialName = (TextView) convertView.findViewById(R.id.tx_table_view_MaterialName);
                    VHolder.txtMaterialName.setTag(mListJournal.get(position));
                    // The view id carries the row position for the handlers. It is set again on
                    // every bind, because a recycled row shows a different entry than when its
                    // listeners were created.
                    VHolder.txtMaterialName.setId(position);

                    VHolder.txtPrice = (TextView) convertView.findViewById(R.id.tx_table_view_Price);
                    VHolder.txtSum = (TextView) convertView.findViewById(R.id.tx_table_view_Sum);
                    convertView.setTag(VHolder);
                }catch ( Exception ex){
                    Log.wtf(TAG, "ERR: getView - Init " +ex.getMessage());
                }
            }
            else{
                convertView = inflator.inflate(R.layout.table_view, parent, false);
                try{
                    VHolder.txtType = (TextView) convertView.findViewById(R.id.tx_table_view_Type);
                    VHolder.txtQty = (TextView) convertView.findViewById(R.id.tx_table_view_Qty);
                    VHolder.txtEHID = (TextView) convertView.findViewById(R.id.tx_table_view_EHID);
                    VHolder.txtMaterialName = (TextView) convertView.findViewById(R.id.tx_table_view_MaterialName);
                    VHolder.txtMaterialName.setTag(mListJournal.get(position));
                    VHolder.txtMaterialName.setId(position);

                    VHolder.txtDiscount = (TextView) convertView.findViewById(R.id.tx_table_view_Discount);

                    VHolder.txtPrice = (TextView) convertView.findViewById(R.id.tx_table_view_Price);
                    VHolder.txtDummy01 = (TextView) convertView.findViewById(R.id.tx_table_view_dummy_01);
                    VHolder.txtNewSum = (TextView) convertView.findViewById(R.id.tx_table_view_new_Sum);
                    VHolder.txtSum = (TextView) convertView.findViewById(R.id.tx_table_view_Sum);
                    VHolder.txtDummy03 = (TextView) convertView.findViewById(R.id.tx_table_view_dummy_03);


                    convertView.setTag(VHolder);
                }catch ( Exception ex){
                    Log.wtf(TAG, "ERR: getView - Init " +ex.getMessage());
                }

                // Only the full layout has these columns. Tapping the type or EHID cell deletes
                // from the row, the same action as tapping the quantity cell.
                holder.txtType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "txtType - onClick");
                        // The position comes from the id rather than the captured position,
                        // because the listener outlives the bind that created it.
                        int Pos = holder.txtMaterialName.getId();
                        EventActivity_DeleteMat(Pos);
                    }
                });
                holder.txtEHID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "txtEHID - onClick");
                        int Pos = holder.txtMaterialName.getId();
                        EventActivity_DeleteMat(Pos);

                    }
                });
            }

			// A tap on the quantity cell deletes and a tap on the sum cell adds. Both run in
			// either layout.
			holder.txtQty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtQty - onClick");
					int Pos = holder.txtMaterialName.getId();
					EventActivity_DeleteMat(Pos);
				}
			});
			holder.txtSum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "txtSum - onClickQty");
					int Pos = holder.txtMaterialName.getId();
                    EventActivity_AddMat(Pos);
				}
			});

			// Long press adds to the position, swipe right adds, swipe left deletes
			convertView.setOnTouchListener(new View.OnTouchListener() {
				// Gesture state belongs to this one listener instance, so each row view tracks its
				// own press. fired lets a gesture trigger at most one action until the next
				// ACTION_DOWN.
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;
				private boolean fired = false;
				long startTime = 0;
				long endTime = 0  ;
				private ViewHolder VHolder;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A new press resets the state, records the start x and time, and takes the
					// holder from the row's tag for use in later events.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						fired = false;
						padding = 0;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
						VHolder = (ViewHolder)v.getTag();
						startTime = System.currentTimeMillis();
					}
					
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						currentx = (int) event.getX();
						padding = (int) currentx - initialx;
						endTime = System.currentTimeMillis();
						// Holding past the AddTime threshold while moving fires add-to-position
						// once, before any swipe distance is checked.
						if( !fired && (endTime - startTime) / 100> AddTime){
							fired = true;
							int Pos = VHolder.txtMaterialName.getId();
                            EventActivity_AddToPos(Pos);
							if (Pos != -1) {
								Log.wtf(TAG, "---------------------------------------- 1 = " + mListJournal.get(Pos).MaterialName);
							}
							notifyDataSetChanged();
						}
					}
					// A cancelled gesture clears the offsets so that the swipe checks below do not
					// fire on stale values.
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						padding = 0;
						initialx = 0;
						currentx = 0;
					}
					if(event.getAction() == MotionEvent.ACTION_UP){
						try{
							// On release, if nothing fired yet, the offsets are cleared first, so
							// the swipe checks after this block cannot trigger on the same event.
							// A long enough hold still counts as add-to-position.
							if(fired != true){
								padding = 0;
								initialx = 0;
								currentx = 0;
								endTime = System.currentTimeMillis();
								int Pos = VHolder.txtMaterialName.getId();
								if( (endTime - startTime) / 100> AddTime){
                                    EventActivity_AddToPos(Pos);
                                    Log.wtf(TAG, "---------------------------------------- 1 = " + mListJournal.get(Pos).MaterialName);
								}
								notifyDataSetChanged();
							}
						}catch ( Exception ex){
							Log.wtf(TAG, "ERR: TouchListener - UP " + ex.getMessage());
						}

					}
					
					// padding is the horizontal offset from the press point. Past Global.swap_add
					// it adds, below Global.swap_sub it deletes. Both are skipped until
					// ACTION_DOWN has supplied a holder.
					if ((padding > Global.swap_add) && (!fired) && (VHolder != null)) {
						try{
							fired  = true;
							int Pos = VHolder.txtMaterialName.getId();
							EventActivity_AddMat(Pos);
							
							Log.wtf(TAG, "---------------------------------------- 2 = " + mListJournal.get(Pos).MaterialName);
							notifyDataSetChanged();
						}catch ( Exception ex){
							Log.wtf(TAG, "ERR: TouchListener - SWIPE++ " + ex.getMessage());
						}
					}
					if ((padding < Global.swap_sub) && (!fired) && (VHolder != null)) {
						try{
							fired  = true;
							int Pos = VHolder.txtMaterialName.getId();
							EventActivity_DeleteMat(Pos);
							Log.wtf(TAG, "---------------------------------------- 3 = " + mListJournal.get(Pos).MaterialName);
							notifyDataSetChanged();
						}catch ( Exception ex){
							Log.wtf(TAG, "ERR: TouchListener - SWIPE-- " + ex.getMessage());
						}
						
					}
					// Returning true claims the gesture, so this listener keeps receiving the move
					// and up events it needs.
					return true;
				}
			});
		}
		else{
			try{
				VHolder = (ViewHolder) convertView.getTag();
			}catch ( Exception ex){
				Log.wtf(TAG, "ERR: getView - Get " + ex.getMessage());
				// Returns null if the tag cannot be read as a ViewHolder.
				return null;
			}
		}
		try{
			// The total row shows its gross price in the material-name column, right-aligned and
			// large, and blanks the quantity and price cells.
			if( mListJournal.get(position).MaterialName.equals("Summe")){
				    int aColor = mActivity.getResources().getColor(R.color.grid_sum);
                    if(!mSmallVersion) {
                        VHolder.txtType.setBackgroundColor(aColor);
                        VHolder.txtEHID.setBackgroundColor(aColor);
                        VHolder.txtDiscount.setBackgroundColor(aColor);
                        VHolder.txtDummy01.setBackgroundColor(aColor);
                        VHolder.txtNewSum.setBackgroundColor(aColor);
                        VHolder.txtDummy03.setBackgroundColor(aColor);
                        VHolder.txtType.setText("");
                        VHolder.txtQty.setText("");
                        VHolder.txtEHID.setText("");
                        VHolder.txtDiscount.setText("");
                    }
					VHolder.txtQty.setBackgroundColor(aColor);
					VHolder.txtMaterialName.setBackgroundColor(aColor);
					VHolder.txtPrice.setBackgroundColor(aColor);
					VHolder.txtSum.setBackgroundColor(aColor);

					VHolder.txtQty.setText("");
					VHolder.txtMaterialName.setTextAppearance(mActivity,android.R.style.TextAppearance_Large);
					VHolder.txtMaterialName.setGravity(Gravity.END);

					VHolder.txtMaterialName.setText("€ "+ String.format("%.2f",mListJournal.get(position).PriceBrutto));
					VHolder.txtPrice.setText("");
					// In the compact layout the split total is always shown. In the full layout it
					// is shown only when it is nonzero and differs from the gross price; for
					// example 12.50 against 30.00 shows "€ 12.50", while 0 or 30.00 leaves the
					// cell empty.
					if(mSmallVersion){
						VHolder.txtSum.setText("€ "+ String.format("%.2f",mListJournal.get(position).SplitPriceBrutto));
					}
					else if( mListJournal.get(position).SplitPriceBrutto != mListJournal.get(position).PriceBrutto && mListJournal.get(position).SplitPriceBrutto != 0){
						VHolder.txtNewSum.setText("");
						VHolder.txtSum.setText("€ "+ String.format("%.2f",mListJournal.get(position).SplitPriceBrutto));
					}
					else{
						VHolder.txtNewSum.setText("");
						VHolder.txtSum.setText("");	
					}
					
					aColor = mActivity.getResources().getColor(R.color.black);
                    if(!mSmallVersion) {
                        VHolder.txtNewSum.setTextColor(aColor);
                    }
                    VHolder.txtMaterialName.setTextColor(aColor);
                    VHolder.txtSum.setTextColor(aColor);

                    VHolder.txtMaterialName.setTag(mListJournal.get(position));
                    VHolder.txtMaterialName.setId(position);
			}
			else{
				// A quantity of -1 marks a red row that shows only its name as text, without
				// amounts.
				if( mListJournal.get(position).Qty == -1){
					int aColor = mActivity.getResources().getColor(R.color.red);
                    if(!mSmallVersion) {
                        VHolder.txtType.setBackgroundColor(aColor);
                        VHolder.txtEHID.setBackgroundColor(aColor);
                        VHolder.txtDiscount.setBackgroundColor(aColor);
                        VHolder.txtDummy01.setBackgroundColor(aColor);
                        VHolder.txtNewSum.setBackgroundColor(aColor);
                        VHolder.txtDummy03.setBackgroundColor(aColor);
                        VHolder.txtType.setText("");
                        VHolder.txtEHID.setText("");
                        VHolder.txtDiscount.setText("");
                        VHolder.txtNewSum.setText("");

                    }
					VHolder.txtQty.setBackgroundColor(aColor);
					VHolder.txtMaterialName.setBackgroundColor(aColor);
					VHolder.txtPrice.setBackgroundColor(aColor);
					VHolder.txtSum.setBackgroundColor(aColor);

					VHolder.txtQty.setText("");
					VHolder.txtMaterialName.setTextAppearance(mActivity, android.R.style.TextAppearance_Large);
					VHolder.txtMaterialName.setGravity(Gravity.LEFT);
					VHolder.txtMaterialName.setText( mListJournal.get(position).MaterialName);
					VHolder.txtPrice.setText("");
					VHolder.txtSum.setText("");

					// A null tag and id -1 make every handler's Pos != -1 check skip this row, so
					// it cannot be added to or deleted.
					VHolder.txtMaterialName.setTag(null);
                    VHolder.txtMaterialName.setId(-1);
				}				
				else{
					int aColor = mActivity.getResources().getColor(R.color.black);
					// Entries with UseFlag below 10 that are not "SZEICHEN" keep their text
					// colours and get a plain background, or not_send_mat when IsNew is 1. All
					// other entries get black text on the grid_mat_add background.
					if( mListJournal.get(position).UseFlag < 10 &&  !mListJournal.get(position).PriceLstID.equals("SZEICHEN") ){
						if(mListJournal.get(position).IsNew == 1){
							aColor = mActivity.getResources().getColor(R.color.not_send_mat);
						}
						else{
							aColor = android.R.attr.colorBackground;
						}
					}
					else{
                        if(!mSmallVersion) {
                            VHolder.txtType.setTextColor(aColor);
                            VHolder.txtEHID.setTextColor(aColor);
                            VHolder.txtDiscount.setTextColor(aColor);
                            VHolder.txtDummy01.setTextColor(aColor);
                            VHolder.txtNewSum.setTextColor(aColor);
                            VHolder.txtDummy03.setTextColor(aColor);
                        }
						VHolder.txtQty.setTextColor(aColor);
						VHolder.txtMaterialName.setTextColor(aColor);
						VHolder.txtPrice.setTextColor(aColor);
						VHolder.txtSum.setTextColor(aColor);
						// The black text colour is applied before aColor is reused here for the
						// background colour set below.
						aColor = mActivity.getResources().getColor(R.color.grid_mat_add);
					}

                    if(!mSmallVersion) {
                        VHolder.txtType.setBackgroundColor(aColor);
                        VHolder.txtEHID.setBackgroundColor(aColor);
                        VHolder.txtDiscount.setBackgroundColor(aColor);
                        VHolder.txtDummy01.setBackgroundColor(aColor);
                        VHolder.txtNewSum.setBackgroundColor(aColor);
                        VHolder.txtDummy03.setBackgroundColor(aColor);
                        // An empty BA_PriceLstTyp falls back to PriceLstTyp for the type column.
                        if (mListJournal.get(position).BA_PriceLstTyp.equals("")) {
                            VHolder.txtType.setText(mListJournal.get(position).PriceLstTyp);
                        } else {
                            VHolder.txtType.setText(mListJournal.get(position).BA_PriceLstTyp);
                        }
                        VHolder.txtEHID.setText(mListJournal.get(position).PrcLstEHID);
                        // A zero discount leaves the cell blank instead of printing 0.
                        if (mListJournal.get(position).Discount1 == 0) {
                            VHolder.txtDiscount.setText("");
                        } else {
                            VHolder.txtDiscount.setText(String.valueOf(mListJournal.get(position).Discount1));

                        }
                        VHolder.txtNewSum.setText("");
                    }
					VHolder.txtQty.setBackgroundColor(aColor);
					VHolder.txtMaterialName.setBackgroundColor(aColor);
					VHolder.txtPrice.setBackgroundColor(aColor);
					VHolder.txtSum.setBackgroundColor(aColor);

					// Qty is cast to int before formatting, so a fractional quantity shows only
					// its integer part.
					VHolder.txtQty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
					VHolder.txtMaterialName.setTextAppearance(mActivity,	android.R.style.TextAppearance_Large);
					VHolder.txtMaterialName.setGravity(Gravity.LEFT);
					VHolder.txtMaterialName.setText(Global.getListText(mListJournal.get(position).MaterialName));
					VHolder.txtPrice.setText("€ "+ String.format("%.2f",mListJournal.get(position).PriceVK));
					VHolder.txtSum.setText("€ "+ String.format("%.2f",mListJournal.get(position).PriceBrutto));

					// Tag and id are restored here, because a recycled view may have held a -1 row
					// that cleared them.
					VHolder.txtMaterialName.setTag(mListJournal.get(position));
					VHolder.txtMaterialName.setId(position);
				}
			}
			
		}catch ( Exception ex){
			Log.wtf(TAG, "ERR: getView - Set " +ex.getMessage());
		}


		return convertView;
	}
	/**
	 * Caches the looked-up TextViews and is stored as the row's tag. txtMaterialName is public
	 * because its id and tag carry the row's position and entry.
	 */
	public static class ViewHolder{
		private TextView txtType;
		private TextView txtEHID;
		private TextView txtDiscount;
		private TextView txtPrice;
		private TextView txtDummy01;
		private TextView txtNewSum;
		private TextView txtDummy03;
        public TextView txtMaterialName;
		private TextView txtQty;
		private TextView txtSum;
	}
    /**
     * Forwards a long press to the Table activity only. PrcLst_Tab hosts get no add-to-position.
     */
    private void EventActivity_AddToPos(int Pos){
        // Valid positions are 0 up to size-2, so the last entry is never forwarded. With 5
        // entries, Pos 3 passes and Pos 4 fails because 4 > 4 is false.
        if( Pos != -1 && mListJournal.size()-1 > Pos ) {
            if (mActivity instanceof Table) {
                ((Table) mActivity).List_AddToPos(Pos);
            }
        }
    }
    /**
     * Forwards an add to whichever of Table or PrcLst_Tab hosts the adapter, using the same
     * position range as the other forwarders.
     */
    private void EventActivity_AddMat(int Pos){
        if( Pos != -1 && mListJournal.size()-1 > Pos ) {
            if (mActivity instanceof Table) {
                ((Table) mActivity).List_Add(Pos);
            }
            if (mActivity instanceof PrcLst_Tab) {
                ((PrcLst_Tab) mActivity).List_Add(Pos);
            }
        }
    }
    /**
     * Forwards a delete the same way. It does not refresh the list itself; the touch handlers call
     * notifyDataSetChanged afterwards.
     */
    private void EventActivity_DeleteMat(int Pos){
        if( Pos != -1 && mListJournal.size()-1 > Pos ) {if (mActivity instanceof Table) {
                ((Table) mActivity).List_Del(Pos);
            }
            if (mActivity instanceof PrcLst_Tab) {
                ((PrcLst_Tab) mActivity).List_Del(Pos);
            }
        }
    }

}
