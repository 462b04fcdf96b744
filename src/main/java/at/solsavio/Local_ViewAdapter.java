package at.solsavio;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solsavio.define.Common_Settings;
import at.solsavio.define.LocalDetail;

import java.util.ArrayList;

/**
 * Adapter für die Liste - Local
 *
 */
public class Local_ViewAdapter extends BaseAdapter {
    private static String TAG = Local_ViewAdapter.class.getSimpleName();
	private Activity mActivity;
	private ArrayList<LocalDetail> mListLocal;

    /**Holds child views for one row. */
    public static class ViewHolder {
    	public LinearLayout local_view;
    	public int position;
		private TextView txtLocalName;
    	private ImageButton imgOrder;
    }

    /**
     * The list is held by reference, not copied; later changes to it show only after
     * notifyDataSetChanged is called again.
     */
    public Local_ViewAdapter(Activity activity, ArrayList<LocalDetail> listStorageData) {
        Log.wtf(TAG, "Local_ViewAdapter");
		this.mActivity = activity;
		this.mListLocal = listStorageData;
		notifyDataSetChanged();
    }

	@Override
	public int getCount() { return mListLocal.size(); }

	@Override
	public Object getItem(int pos) { return mListLocal.get(pos); }

	@Override
	public long getItemId(int pos) { return pos; }

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder VHolder;
		LayoutInflater inflator = mActivity.getLayoutInflater();
    	GradientDrawable shape = (GradientDrawable) mActivity.getResources().getDrawable(R.drawable.rounded_edges).mutate();

    	if (view == null || (((ViewHolder) view.getTag()).imgOrder != null) != Common_Settings.getLocal_Order()) {
			VHolder = new ViewHolder();

			// The row layout is picked when a row is inflated; a recycled view whose layout no
			// longer matches getLocal_Order() is inflated again.
			if (!Common_Settings.getLocal_Order()) {
				view = inflator.inflate(R.layout.list_view, parent, false);
				VHolder.local_view = (LinearLayout) view.findViewById(R.id.local_view);
			} else {
				view = inflator.inflate(R.layout.local_order, parent, false);
				VHolder.local_view = (LinearLayout) view.findViewById(R.id.local_order_view);
				VHolder.imgOrder = (ImageButton) view.findViewById(R.id.img_local_order_table);
			}
			VHolder.position = pos;

			VHolder.txtLocalName = (TextView) view.findViewById(R.id.tx_list_view_text);
			// The tag is set only at inflation, so on a recycled row it still holds the item from
			// the position that first created the view.
			VHolder.txtLocalName.setTag(mListLocal.get(pos));

			// A height of 0 means no override, and the layout's own row height is kept.
			if (Common_Settings.getPrcLstHeight() != 0)
				VHolder.local_view.getLayoutParams().height = Common_Settings.getPrcLstHeight();

    		view.setTag(VHolder);
    	} else {
			VHolder = (ViewHolder) view.getTag();
    	}

		// Set tag for Local_Order
    	if (Common_Settings.getLocal_Order()) {
			// The image button's tag carries the current row position so a click handler can tell
			// which row was pressed; it is reset on every bind because recycled views move between
			// positions.
			VHolder.imgOrder.setTag(pos);
		}

		// Set Name and Color for Local
        VHolder.txtLocalName.setText(mListLocal.get(pos).LocalMain_Name);
        // Each call gets its own mutated drawable, so the color set here is what
        // this row's background shows after setBackground.
        shape.setColor(mListLocal.get(pos).LocalBGColor);
    	VHolder.txtLocalName.setBackground(shape);

		return view;
	}
}
