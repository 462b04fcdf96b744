/*
 * Grid adapter that shows each filter entry as a coloured checkbox. Clicks are written back into
 * the shared item list, and getFilter turns that list into the filter string. Row height and text
 * size are read from Common_Settings once, in the constructor.
 */
package at.solsavio.settings.root;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import at.solsavio.R;
import at.solsavio.enums.enumFilterSetting;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

//==========================================================================================================
public class FilterSettings_ViewAdapter extends BaseAdapter {
    private static final String TAG = "FilterSettings_ViewAdapter";

    /**
     * ListHeight is assigned straight to the layout height, so it is in pixels; a stored 0 becomes
     * 65. FontSize 0 or 1 leaves the checkbox text at its layout size.
     */
    private int FontSize, ListHeight;
    private Activity mActivity;
    private ArrayList<FilterSettings_ListItem> mList;
    private enumFilterSetting Type;

    //getFilter
    public String getFilter() {
        String Filter = "";
        boolean allChecked = true;

        for (FilterSettings_ListItem lsi : mList) {
            if (lsi.getChecked()) {
                Filter += "(" + lsi.getID() + ")";
            } else {
                allChecked = false;
            }
        }

        if (allChecked) {
            Filter = "";
        }
        return Filter;
    }

    //Constructor
    public FilterSettings_ViewAdapter(Activity activity, ArrayList<FilterSettings_ListItem> list, enumFilterSetting type){
        Log.v(TAG,"Table_ViewAdapter");

        this.mActivity = activity;
        this.mList = list;
        this.Type = type;

        // Table mode uses the local-list height and every other mode uses the price-list height.
        if (type == enumFilterSetting.Table) {
            ListHeight = Common_Settings.getInstance().getLocalLst_Height();
        } else {
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        }
        //Height is 0?
        ListHeight = (ListHeight == 0) ? 65 : ListHeight;

        FontSize =  Common_Settings.getInstance().getLstText_Size();

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(final int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(final int pos) {
        // The position doubles as the ID; the items have no stable numeric key.
        return pos;
    }

    //Build the CheckBox view of a list item
    //==============================================================================================
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final FilterSettings_ViewHolder holder;

        //Inflater as layoutInflater
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();

        // Height and auto-size are set only when a row is first inflated, because they are the
        // same for every position.
        if (convertView == null) {
            holder = new FilterSettings_ViewHolder();
            convertView = layoutInflater.inflate(R.layout.settings_filter_view, parent, false);

            holder.chkItem = convertView.findViewById(R.id.filter_check);
            holder.chkItem.getLayoutParams().height = ListHeight;

            if (FontSize > 1) {
                //Auto Size Text
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Min size is FontSize/10 times 2 (at least 1), e.g. FontSize 40 gives 8, so text can
                    // shrink to 8 and grow to 40 in steps of 1 sp.
                    holder.chkItem.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize/10 << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                }
                holder.chkItem.setMaxLines(3);
            }

            convertView.setTag(holder);
        } else {
            holder = (FilterSettings_ViewHolder) convertView.getTag();
        }

            // Everything tied to a position is set on every call, so a recycled row never shows
            // the previous item's colours, text or check.
            holder.chkItem.setBackgroundColor(mList.get(position).getBackColor());
            holder.chkItem.setTextColor(mList.get(position).getColor());
            holder.chkItem.setText(mList.get(position).getName());
            holder.chkItem.setChecked(mList.get(position).getChecked());
            holder.chkItem.setTag(mList.get(position));
            // The checkbox ID holds the current position. The listener reads it when clicked, so a
            // recycled row updates the item it now shows rather than the one it was first built
            // for.
            holder.chkItem.setId(position);

            //When CheckBox is changed, then get changes
            holder.chkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick");
                    int getPosition = holder.chkItem.getId();

                    boolean check = holder.chkItem.isChecked();
                    // Writes into the same list that getFilter reads, which is how the save button
                    // sees the user's choices.
                    mList.get(getPosition).setChecked(check);
                }
            });

        // Recycled views are rebound to the new position above.
        return convertView;
    }
}
