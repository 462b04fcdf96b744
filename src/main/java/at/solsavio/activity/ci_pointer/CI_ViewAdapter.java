/*
 * Turns a list of CI_PointerDetail into grid cells that show each entry's Text on a rounded
 * background, tinted with one color for the whole list. Row height and font size are read once
 * from Common_Settings in the constructor. They are applied only when a cell is first inflated,
 * and recycled cells only receive new text.
 */
package at.solsavio.activity.ci_pointer;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class CI_ViewAdapter extends BaseAdapter {
    private final static String TAG = CI_ViewAdapter.class.getSimpleName();

    private final Activity mActivity;
    /**
     * Stored as given rather than copied, and CI indexes the same list on clicks, so both must see
     * the same contents.
     */
    private final  ArrayList<CI_PointerDetail> mListCI;
    private final int mBgColor;

    private final int ListHeight;
    private final int FontSize;

    public static class ViewHolder {

        private TextView txtCIName;

    }

    public CI_ViewAdapter(Activity Activity, ArrayList<CI_PointerDetail> ListCI, int bgColor) {

        Log.v(TAG, "CI_ViewAdapter");

        mActivity = Activity;
        mListCI = ListCI;
        mBgColor = bgColor;

        // A stored height of 0 means unset, so 65 is used instead; the value goes straight into
        // the layout params, so it is in pixels.
        if(Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;

        FontSize = Common_Settings.getInstance().getLstText_Size();

        // No observer is registered yet while the constructor runs, because observers are added
        // only once the adapter is attached.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListCI.size();
    }

    @Override
    public Object getItem(int position) {
        return mListCI.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, and no stable IDs are declared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder VHolder;
        LayoutInflater Inflater = mActivity.getLayoutInflater();
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(mActivity,R.drawable.rounded_edges);

        // Size, font and background are set only on inflation; the ViewHolder kept in the tag lets
        // recycled cells skip the view lookup.
        if (convertView == null) {

            VHolder = new ViewHolder();
            convertView = Inflater.inflate(R.layout.list_view, parent, false);
            VHolder.txtCIName = (TextView) convertView.findViewById(R.id.lv_pre_tx_Text);
            background.setColor(mBgColor);
            VHolder.txtCIName.setBackground(background);

            VHolder.txtCIName.getLayoutParams().height = ListHeight;
            // A FontSize of 0 leaves the layout's own text size and line count unchanged.
            if(FontSize != 0) {
                // Auto-size ranges from about a fifth of FontSize (at least 1sp) up to FontSize, in 1sp steps.
                // For example, 25 gives (25/10)<<1 = 4, so the range is 4..25 sp. Below API 26,
                // or with a FontSize of 1, only the line limit applies.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1)
                    VHolder.txtCIName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, (FontSize / 10) << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                VHolder.txtCIName.setMaxLines(3);
            }

            // This tag is set only at inflation, so it holds the item for the position the cell
            // was first created for.
            VHolder.txtCIName.setTag(mListCI.get(position));
            convertView.setTag(VHolder);

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        VHolder.txtCIName.setText(mListCI.get(position).Text);

        return convertView;
    }

}
