/*
 * Adapts a list of LPP_Holder entries to grid rows. Depending on the fast-order setting, read once
 * at construction, it inflates either a row with an order image button or a plain text row. Row
 * height and text size also come from Common_Settings when the adapter is built. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package at.solsavio.activity_local;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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

    private final static String TAG = Local_ViewAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * Held by reference, so getCount and getView always read the list's current contents.
     */
    private ArrayList<LPP_Holder> mListLocal;

    /**
     * Fixed for the adapter's lifetime. Every row therefore comes from the same layout, which the
     * ViewHolder cast on recycled rows relies on.
     */
    private final boolean isWithFastOrder;
    private int FontSize;
    private int ListHeight;

    public Local_ViewAdapter(Activity ctx, ArrayList< LPP_Holder > mListLocal) {
        Log.v(TAG,"Local_ViewAdapter");
        mActivity = ctx;

        this.mListLocal = mListLocal;

        this.isWithFastOrder = Common_Settings.getInstance().isLocal_Order();

        this.ListHeight = Common_Settings.getInstance().getLocalLst_Height();
        // A stored height of 0 means unset and falls back to 65. The value is applied as a layout
        // height in pixels.
        if (this.ListHeight == 0) {
            this.ListHeight = 65;
        }
        this.FontSize = Common_Settings.getInstance().getLstText_Size();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListLocal.size();
    }

    @Override
    public Object getItem(int position) {
        return mListLocal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // mutate gives this row its own drawable state, so the setColor below does not recolour
        // other users of the same shape resource.
        GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();

        ViewHolder holder = null;
        if (convertView == null) {// Create new ViewHolder
            holder = new ViewHolder();
            View vi;

            if(this.isWithFastOrder) {
                vi = inflater.inflate(R.layout.local_order, parent, false);
                holder.local_view = vi.findViewById(R.id.local_order_lay);
                holder.imgOrder = vi.findViewById(R.id.local_order_img_TableName);

            }
            else {
                vi = inflater.inflate(R.layout.list_view, parent, false);
                holder.local_view = vi.findViewById(R.id.lv_lay_view);
            }

            // Height, auto-size and text tag are set only when a row is first inflated; recycled
            // rows keep them.
            holder.local_view.getLayoutParams().height = this.ListHeight;
            holder.position = position;
            holder.txtLocalName = vi.findViewById(R.id.lv_pre_tx_Text);

            // Sizes of 0 or 1 skip auto-sizing and keep the layout's text size. Because of integer
            // division, 9 gives a lower bound of 0, which Math.max raises to 1 sp.
            if (this.FontSize > 1) {
                // Text auto-sizes from 20 percent of the set size (at least 1 sp) up to the full size in 1 sp
                // steps; for example 30 gives 6 to 30 sp.
                holder.txtLocalName.setAutoSizeTextTypeUniformWithConfiguration( Math.max(1, (this.FontSize/10)*2) , this.FontSize,1, TypedValue.COMPLEX_UNIT_SP);
                holder.txtLocalName.setMaxLines(3);
            }

            holder.txtLocalName.setTag(mListLocal.get(position));
            vi.setTag(holder);
            convertView = vi;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // -- anpassen --------------------------------------
        if (this.isWithFastOrder) {
            // Refreshed on every bind, because a recycled row may now show another position.
            holder.imgOrder.setTag(position);
        }

        holder.txtLocalName.setText(mListLocal.get(position).Main_Name);
        bgShape.setColor(mListLocal.get(position).BGColor);
        holder.txtLocalName.setTextColor(mListLocal.get(position).Color);
        holder.txtLocalName.setBackground(bgShape);

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout local_view;

        /**
         * Set only for the fast-order layout and null otherwise, which is why it is touched only
         * when isWithFastOrder is true.
         */
        private ImageButton imgOrder;
        private TextView txtLocalName;
        public int position;
    }

}
