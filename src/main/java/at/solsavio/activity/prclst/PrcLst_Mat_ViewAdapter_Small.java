/*
 * Feeds rows of a material price list to an Android list view, each row holding a quantity cell
 * and a name cell whose widths come from the screen width and the configured column count. getView
 * reloads each row's order quantity from the shared journal and stores the row position as the id
 * of both cells. The click handlers read that id back: a click on the quantity subtracts one and a
 * click on the name adds one, each through the host activity. onTouch measures finger drags and
 * asks the host for at most one page or tab swap per gesture. iLastPos remembers the last clicked
 * row, and onFinishDialog later renames that row.
 */
package at.solsavio.activity.prclst;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity.info.EditBox;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter_Small extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {
	private static final String TAG = PrcLst_Mat_ViewAdapter_Small.class.getSimpleName();

	private ArrayList<PrcLstMatDetail> mListPrcLstMat;
	private AppCompatActivity mActivity;
	/**
	 * paddingx and paddingy hold the drag distance from the gesture's starting point, which
	 * initialx and initialy record.
	 */
	private int paddingx = 0, paddingy = 0, initialx = 0, initialy = 0, currentx = 0, currenty = 0;
	private int iLastPos;
	/**
	 * bfired limits each gesture to one swap; bstartTouch is true between gestures, so a MOVE that
	 * arrives without a DOWN still sets a starting point.
	 */
	private boolean bfired = false, bstartTouch = true;
	private int iColQty, iColMatName;
	private int ListHeight, FontSize;
	
	private static DecimalFormat df2 = new DecimalFormat(".##");

	public PrcLst_Mat_ViewAdapter_Small(AppCompatActivity aTab, ArrayList<PrcLstMatDetail> listPrcLstMat) {
		Log.v(TAG, "PrcLst_Mat_ViewAdapter_Duo");

		mActivity = aTab;

		int iWidth = VersionUtilities.ScreenSize(aTab).x;
		int iColCount = Common_Settings.getInstance().getPrcLst_Col();

		// The division is done on integers before widening, so with a width of 1080 and 4 columns
		// dMatCol is 270. That gives a name width of 229 and a quantity width of 41 in landscape,
		// or 202 and 68 in portrait. A column count of zero throws ArithmeticException.
		double dMatCol = iWidth/ iColCount;
		if(aTab.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iColMatName = (int) (dMatCol*0.85);
			// The quantity cell takes the remainder, so the two widths always add up to one
			// column.
			iColQty = (int) (dMatCol - iColMatName);
		}
		else {
			iColMatName = (int) (dMatCol*0.75f);
			iColQty = (int) (dMatCol - iColMatName);
		}
		mActivity = aTab;
		mListPrcLstMat = listPrcLstMat;

		// A stored height of 0 means no height is set, and 65 is used instead.
		if(Common_Settings.getInstance().getPrcLst_Height()!= 0)
			ListHeight = Common_Settings.getInstance().getPrcLst_Height();
		else
			ListHeight = 65;
		FontSize = Common_Settings.getInstance().getLstText_Size();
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
		return position;
	}

	/**
	 * Returns false, so the list and the cells' click listeners still receive every event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int eventid = event.getAction();
		Log.i(TAG, "onTouchEvent - " + eventid + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);

		if (eventid == MotionEvent.ACTION_DOWN) {
			bfired = false;
			bstartTouch = false;

			paddingx = 0;
			initialx = (int) event.getX();
			initialy = (int) event.getY();
			currentx = (int) event.getX();
			currenty = (int) event.getY();
		}

		if (eventid == MotionEvent.ACTION_UP) {
			bstartTouch = true;
			initialx = 0;
			initialy = 0;
			currentx = 0;
			currenty = 0;
			paddingx = 0;
			paddingy = 0;
		}

		if (eventid == MotionEvent.ACTION_MOVE) {
			// Covers a MOVE after an UP, or without any DOWN, by starting a new gesture at the
			// current point.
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

			// Vertical drags are checked before horizontal ones. Once a threshold is crossed,
			// bfired blocks further swaps until the next DOWN or the next new gesture.
			if (paddingy > Common_Variable.getInstance().Swap_next && !bfired) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapPage(-1);
			} else if (paddingy < Common_Variable.getInstance().Swap_prev && !bfired) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapPage(1);
			} else 	if (paddingx > Common_Variable.getInstance().Swap_next && !bfired) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapTab(-1);
			} else if (paddingx < Common_Variable.getInstance().Swap_prev && !bfired) {
				bfired = true;
				((PrcLst_Tab) mActivity).SwapTab(1);
			}
		}
		return false;
	}

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        final ViewHolder holder;

		final LayoutInflater layoutInflater = mActivity.getLayoutInflater();

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (view == null) {
            // Sizing, font setup and listeners run only here, for newly inflated rows; recycled
            // rows keep them.
            view = layoutInflater.inflate(R.layout.prclst_material_view_duo, parent, false);

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            holder = new ViewHolder();
            view.setTag(holder);

			try {
				holder.prclst_view_duo = (LinearLayout) view.findViewById(R.id.prclst_mat_duo_llay);

				holder.txt_Qty_Order = (TextView) view.findViewById(R.id.prclst_mat_duo_tx_Qty_Order);
				holder.txt_MaterialName = (TextView) view.findViewById(R.id.prclst_mat_duo_tx_MatName);

				holder.txt_Qty_Order.getLayoutParams().width = iColQty;
				holder.txt_MaterialName.getLayoutParams().width = iColMatName;

				holder.prclst_view_duo.getLayoutParams().height = ListHeight;

				if (FontSize != 0) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && FontSize > 1) {
						// Division binds before the shift, so a FontSize of 18 gives (18/10)<<1 =
						// 2 and text auto-sizes from 2 to 18 sp in 1 sp steps. Math.max keeps the
						// minimum at least 1.
						holder.txt_MaterialName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
					}
					holder.txt_MaterialName.setMaxLines(3);
				}
			}
			catch(Exception e) {
				Log.e(TAG, "getView - Init", e);
			}

            // The listener reads the cell's id when the click happens, not when the listener is
            // created. A recycled row therefore acts on whatever position it was last bound to.
            holder.txt_Qty_Order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "txt_1_Qty_Order - onClickQty");
                    int i = holder.txt_Qty_Order.getId();
					Qty_SUB(i);
                }
            });

			holder.txt_MaterialName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "txt_1_MaterialName - onClickQty");
					int i = holder.txt_MaterialName.getId();
					Qty_Add(i);
				}
			});
        }
        else {
        	// Get the ViewHolder back to get fast access to the TextViews.
			try {
                // If the tag cannot be read, the row gets no view at all.
                holder = (ViewHolder) view.getTag();
            }
			catch(Exception e) {
				Log.e(TAG, "getView - Get", e);
				return null;
			}
        }

        try {
			// The journal's count replaces the stored quantity on every bind, so any local change
			// made by Qty_Add or Qty_SUB lasts only until the row is bound again.
			mListPrcLstMat.get(position).Qty_Order = Common_Journal.getInstance().InOrder(mListPrcLstMat.get(position));

			// The sum is zero only when the quantity is zero, and in that case the cell stays
			// blank instead of showing 0.
			if(mListPrcLstMat.get(position).Qty_Order + mListPrcLstMat.get(position).Qty_Order == 0)
				holder.txt_Qty_Order.setText("");
			else
				holder.txt_Qty_Order.setText(String.format("%d", mListPrcLstMat.get(position).Qty_Order));
			// The position is stored as the view id so the click handlers can find the row.
			holder.txt_Qty_Order.setId(position);
			holder.txt_MaterialName.setId(position);

			// A nonzero IsLocked shows the name with a prefix and uses fixed resource colors
			// instead of the row's own colors.
			if(mListPrcLstMat.get(position).IsLocked == 0) {
				holder.txt_MaterialName.setText(Common_Variable.getInstance().getListText(mListPrcLstMat.get(position).MaterialName));
				holder.txt_Qty_Order.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				holder.txt_MaterialName.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				holder.txt_Qty_Order.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				holder.txt_MaterialName.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
			}
			else {
				holder.txt_MaterialName.setText(Common_Variable.getInstance().getListText("!! AUS !! " + mListPrcLstMat.get(position).MaterialName));
				int iColor = ContextCompat.getColor(mActivity, R.color.grid_mat1);
				holder.txt_Qty_Order.setBackgroundColor(iColor);
				holder.txt_MaterialName.setBackgroundColor(iColor);
				iColor = ContextCompat.getColor(mActivity, R.color.grid_mat_add);
				holder.txt_Qty_Order.setTextColor(iColor);
				holder.txt_MaterialName.setTextColor(iColor);
			}
        }
		catch(Exception e) {
			Log.e(TAG, "getView - Set", e);
		}
        return view;
    }

	private void EventActivity_NextMat(PrcLstMatDetail pMat, String txt) {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst(pMat, txt);
	}

	private void EventActivity_DeleteMat() {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst_Delete();
	}

	private void EventActivity_Page(int Direction) {
		((PrcLst_Tab) mActivity).SwapPage(Direction);
	}

	/**
	 * Parses a constant, so it always returns 1.
	 */
	private int UserQty() {
		int ReturnValue = 0;
		try {
			ReturnValue = Integer.parseInt("1");
		}
		catch(Exception e) {
			ReturnValue = 1;
		}
		return ReturnValue;
	}

	/**
	 * Raises the host's _counter by one and returns the new value.
	 */
	private int Counter_Inc() {
		((PrcLst_Tab) mActivity)._counter = ((PrcLst_Tab) mActivity)._counter + 1;
		return ((PrcLst_Tab) mActivity)._counter;
	}

	/**
	 * The host receives a cloned copy of the row. A PrcLstAdd_Tab host only records it as the
	 * selected material. Any other host is cast to PrcLst_Tab, gets Material_Add, and the local
	 * quantity goes up by one without a list refresh.
	 */
	private void Qty_Add(int pos) {
		Log.v(TAG, "Qty_Add - " + pos);

		PrcLstMatDetail mat = new PrcLstMatDetail();
		iLastPos = pos;
		mat.Clone(mListPrcLstMat.get(pos));

		if(mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
			((PrcLstAdd_Tab) mActivity).mActPrcLstMaterial = mat;
			((PrcLstAdd_Tab) mActivity).Mat_Selected(mat);
		}
		else {
			mListPrcLstMat.get(iLastPos).Qty_Order += 1;
			((PrcLst_Tab) mActivity).Material_Add(mat, pos);
		}
	}
	
	/**
	 * The host is told first with the row itself. The local count then goes down, but never below
	 * zero, and the list refreshes.
	 */
	private void Qty_SUB(int pos) {
		Log.v(TAG, "Qty_SUB - " + pos);
		iLastPos = pos;
		((PrcLst_Tab) mActivity).Material_Sub(mListPrcLstMat.get(iLastPos), 1);

		if(mListPrcLstMat.get(iLastPos).Qty_Order > 0)
			mListPrcLstMat.get(iLastPos).Qty_Order -= 1;

		Log.d("SWIPE", "---------------------------------------- 3 = " + mListPrcLstMat.get(iLastPos).MaterialName);

		notifyDataSetChanged();
	}

	/**
	 * Caches a row's two cells and its layout so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		public TextView txt_Qty_Order, txt_MaterialName;
		public LinearLayout prclst_view_duo;
	}

    @Override
	public void onFinishDialog(String txt, Bundle bundle) {
		Log.i(TAG, "onFinishDialog - " + txt);
		mListPrcLstMat.get(iLastPos).MaterialName = txt;
		((PrcLst_Tab) mActivity).getMatPrice(iLastPos, txt);
	}
}
