/*
 * Grid adapter that turns each LPP_Holder in a list into a row with a coloured, rounded text cell.
 * Display settings (fast-order mode, row height, font size) are read once from Common_Settings in
 * the constructor and used for every row. Rows follow the view-holder pattern: a new row is
 * inflated and its holder stored as the view tag, and a recycled row reuses its holder. Name,
 * colours and the order-image position tag are refreshed on every getView call. In fast-order mode
 * the row includes an order image whose tag holds the row position, which the activity's button
 * handler reads back.
 */
package at.solsavio.activity.local;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.define.LPP_Holder;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class Local_ViewAdapter extends BaseAdapter {
    private static final String TAG = Local_ViewAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied; when the caller changes this list, notifyDataSetChanged is
     * needed for the grid to see it.
     */
    private ArrayList<LPP_Holder> mListLocal;
    /**
     * Chooses the row layout; it is fixed at construction, so a settings change needs a new
     * adapter.
     */
    private final boolean isWithFastOrder;
    private Activity mActivity;
    private int ListHeight,FontSize;
    public Local_ViewAdapter(Activity _P,ArrayList<LPP_Holder> _List) {
        Log.v(TAG,"Local_ViewAdapter");
        this.mActivity = _P;
        this.mListLocal = _List;
        isWithFastOrder = Common_Settings.getInstance().isLocal_Order();
        ListHeight = Common_Settings.getInstance().getLocalLst_Height();
        // Zero means no height is configured, and 65 is used instead; the value is later written
        // to layout params, which are in pixels.
        if (ListHeight == 0) {
            ListHeight = 65;
        }
        // Zero leaves the text size and line limit from the layout unchanged.
        FontSize = Common_Settings.getInstance().getLstText_Size();
        notifyDataSetChanged();
    }
    public void setNewList(ArrayList<LPP_Holder> _List) {
        this.mListLocal = _List;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()         { return mListLocal.size(); }
    @Override
    public Object getItem(int position)    { return mListLocal.get(position); }
    @Override
    public long getItemId(int position){ return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        View rowView = convertView;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // mutate gives this row its own drawable state, so setting its colour does not change
        // other users of rounded_edges; a new one is made on every call.
        GradientDrawable Draw = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();
        if (rowView == null) {
            holder = new ViewHolder();
            if (isWithFastOrder) {
                rowView = inflater.inflate(R.layout.local_order, parent, false);
                holder.local_view = rowView.findViewById(R.id.local_order_lay);
                holder.imgOrder = rowView.findViewById(R.id.local_order_img_TableName);
            } else {
                rowView = inflater.inflate(R.layout.list_view, parent, false);
                holder.local_view = rowView.findViewById(R.id.lv_lay_view);
            }
            // Row height and holder.position are set only when the row is inflated; a recycled row
            // keeps the position it was first created for.
            holder.local_view.getLayoutParams().height = ListHeight;
            holder.position = position;

            holder.txtLocalName = rowView.findViewById(R.id.lv_pre_tx_Text);
            if (FontSize != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1) {
                    // The auto-size minimum is FontSize/10 doubled but at least 1, e.g. 140 gives 28;
                    // the maximum is FontSize and the step is 1 sp.
                    holder.txtLocalName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                }
                // The three-line limit applies whenever FontSize is non-zero, on any API level,
                // even where auto-size is skipped.
                holder.txtLocalName.setMaxLines(3);
            }
            // Also set only at inflation, so a recycled row's text tag keeps its first entry while
            // its text shows the new one.
            holder.txtLocalName.setTag(mListLocal.get(position));

            rowView.setTag(holder);
        } else  {
            holder = (ViewHolder) convertView.getTag();
        }
        // imgOrder exists only in the fast-order layout, so the value cached at construction,
        // which chose the layout, decides here too.
        if (isWithFastOrder) {
            holder.imgOrder.setTag(position);
        }
        holder.txtLocalName.setText(mListLocal.get(position).Main_Name);

        // Each entry supplies its own background and text colour on every bind, so recycled rows
        // never keep a previous entry's colours.
        Draw.setColor(mListLocal.get(position).BGColor);
        holder.txtLocalName.setTextColor(mListLocal.get(position).Color);
        holder.txtLocalName.setBackground(Draw);
        return rowView;
    }
    /**
     * Per-row cache of the looked-up views; imgOrder is null unless the fast-order layout was
     * inflated.
     */
    public  static class ViewHolder{
        public int position;
        public LinearLayout local_view;
        private TextView txtLocalName;
        private ImageButton imgOrder;
    }
}
