/*
 * List adapter that shows one string per row and uses inline markers for the row colour: a "++"
 * anywhere in the string gives the cancel colour, and a "==" gives the okay colour. Both markers
 * are removed from the shown text, and rows reuse views through a ViewHolder stored in the row's
 * tag.
 */
package at.solsavio.add;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.R;

import java.util.ArrayList;

public class Str_ViewAdapter extends BaseAdapter {
    private static final String TAG = Str_ViewAdapter.class.getSimpleName();

    private Activity mActivity;
    private ArrayList<String> mList;

    public Str_ViewAdapter(Activity activity, ArrayList<String> list) {
        Log.v(TAG, "Str_ViewAdapter");
        mActivity = activity;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order and change when items
        // shift.
        return position;
    }

    public static class ViewHolder {
        public TextView txtName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View newView = convertView;
        ViewHolder holder;
        // reuse views
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // New rows are inflated once and store their holder in the tag; recycled rows retrieve
        // that holder instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            newView = inflater.inflate(R.layout.list_view_small, parent, false);
            // configure view holder
            holder.txtName = newView.findViewById(R.id.lv_pre_tx_Text);

            // The tag gets the item at the position where the row was first created and is not
            // updated on reuse.
            holder.txtName.setTag(mList.get(position));
            newView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) newView.getTag();
        }

        // "++" is checked first, so "Soup++==" gets the cancel colour. Every occurrence of both
        // markers is removed afterwards, so it shows as "Soup".
        if (mList.get(position).contains("++")) {
            holder.txtName.setBackgroundColor(mActivity.getResources().getColor(R.color.btn_cancel));
        } else if (mList.get(position).contains("==")) {
            holder.txtName.setBackgroundColor(mActivity.getResources().getColor(R.color.btn_okay));
        } else {
            holder.txtName.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }
        holder.txtName.setText(mList.get(position).replace("++","").replace("==",""));

        return newView;
    }
}
