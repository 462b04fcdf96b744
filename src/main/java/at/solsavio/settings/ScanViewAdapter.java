/*
 * Adapts a list of strings to a grid, one list_view_small row per string, and styles each row from
 * its text: rows containing "++" or "==" become section headers in two colours, the two
 * colour-setting rows are filled with their own colour and a contrasting text colour, and all
 * other rows are black on white. The markers are removed from the shown text.
 */
package at.solsavio.settings;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class ScanViewAdapter extends BaseAdapter {

    private static final String TAG = ScanViewAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<String> mList;

    public ScanViewAdapter(Activity context, ArrayList<String> myList) {
        Log.v(TAG, "Str_ViewAdapter");
        mActivity = context;
        // The caller's list is held directly, so the row count and text follow that list object.
        mList = myList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list order changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // Recycled views bring their ViewHolder in the tag; every branch below sets both the
        // background and the text colour, so a reused row never keeps the previous row's styling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view_small, parent, false);
            holder.txtName = convertView.findViewById(R.id.lv_pre_tx_Text);
            holder.txtName.setTag(mList.get(position));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Settings grouping with main and sub headers
        if (mList.get(position).contains("++")) {
            holder.txtName.setBackgroundColor(
                    ContextCompat.getColor(mActivity, R.color.grid_header));
            holder.txtName.setTextColor(Color.BLACK);
        } else if (mList.get(position).contains("==")) {
            holder.txtName.setBackgroundColor(
                    ContextCompat.getColor(mActivity, R.color.btn_okay));
            holder.txtName.setTextColor(Color.BLACK);
        } else if (mList.get(position).startsWith("Color_ActionBar:") || mList.get(position).startsWith("Color_LoginBack:")) {
            // Get the color value
            String colorValue = mList.get(position).split(":", 2)[1].trim();

            // Check if it is a valid Hex color
            if (colorValue.startsWith("#")) {
                try {
                    // For example "#c22222" parses; a value that starts with '#' but has an
                    // unknown format makes parseColor throw, which the catch turns into a white
                    // row.
                    int color = Color.parseColor(colorValue);
                    holder.txtName.setBackgroundColor(color);
                    // Sync Black/White text with Tools logic
                    holder.txtName.setTextColor(Tools.getContrastColor(color));
                } catch (Exception e) {
                    // Fallback if color code is invalid
                    holder.txtName.setBackgroundColor(Color.WHITE);
                    holder.txtName.setTextColor(Color.BLACK);
                }
            } else {
                // If no color is set (empty value), ensure default contrast
                holder.txtName.setBackgroundColor(Color.WHITE);
                holder.txtName.setTextColor(Color.BLACK);
            }
        } else {
            // Plain rows use the default contrast
            holder.txtName.setBackgroundColor(Color.WHITE);
            holder.txtName.setTextColor(Color.BLACK);
        }

        // The markers are stripped after the style has been chosen, so "== User ==" is shown as "
        // User ".
        holder.txtName.setText(mList.get(position).replace("++", "").replace("==", ""));
        return convertView;
    }

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView txtName;
    }
}
