/*
 * Turns a list of PrcLstDetailRoot entries into rounded, coloured grid tiles. Row height and font
 * size are read from Common_Settings once, in the constructor. Inflated rows are reused through a
 * ViewHolder stored in the row's tag. Colour, background and text are set again on every getView
 * call, so a reused row always shows its current item.
 */
package at.solsavio.activity.ba;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class BA_ViewAdapter extends BaseAdapter {
    private static final String TAG = "BA_ViewAdapter";
    private final Activity mActivity;
    private int ListHeight;
    private int FontSize;
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so positions match
     * the list that BA's click handler reads.
     */
    private ArrayList<PrcLstDetailRoot> mListBA;

    public static class ViewHolder {
        private LinearLayout lay_view;
        private TextView txtBAName;
    }

    public BA_ViewAdapter(Activity activity, ArrayList<PrcLstDetailRoot> ListBA) {
        Log.v(TAG, "BA_ViewAdapter");
        mActivity = activity;
        mListBA = ListBA;

        // A stored height of 0 means no setting, so 65 is used. LayoutParams heights are in
        // pixels.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0) ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else ListHeight = 65;

        // A size of 0 skips both auto-sizing and the three-line limit.
        FontSize = Common_Settings.getInstance().getLstText_Size();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListBA.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBA.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A mutated drawable is fetched on each call, so setColor on it does not change other rows.
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();

        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.list_view, parent, false);

            holder.lay_view = row.findViewById(R.id.lv_lay_view);
            holder.txtBAName = row.findViewById(R.id.lv_pre_tx_Text);
            holder.txtBAName.setTag(mListBA.get(position));

            // The height and text sizing are applied only when a row is inflated. Reused rows keep
            // them.
            holder.lay_view.getLayoutParams().height = ListHeight;
            if (FontSize != 0) {
                // Auto-sizing runs only on Android O (API 26) and later, and only when FontSize is
                // above 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1)
                    holder.txtBAName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);

                holder.txtBAName.setMaxLines(3);
            }

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtBAName.setTextColor(mListBA.get(position).PrcLstForeColor);
        gradientDrawable.setColor(mListBA.get(position).PrcLstColor);
        holder.txtBAName.setBackground(gradientDrawable);
        // The tile shows the name followed by the type in brackets, for example "Pos ändern ... -
        // [CONV]" for the convert tile.
        holder.txtBAName.setText(mListBA.get(position).PrcLstName + " - [" + mListBA.get(position).Type + "]");
        return row;
    }
}
