/*
 * Shows either price lists or price-list groups as tappable tiles, one mode at a time: setPrcLst
 * and setPrcLstGrp each install one list, clear the other and refresh. Each tile is half the
 * height passed to the constructor and uses the item's own background and text colors on a rounded
 * shape. A tap resolves the row position from the text view's ID and calls the hosting Desktop to
 * open either a list or a group.
 */
package at.solsavio.activity.desktop;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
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
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;

import java.util.ArrayList;

public class Desktop_PrcLst_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {
    private static final String TAG = Desktop_PrcLst_ViewAdapter.class.getSimpleName();

    private AppCompatActivity mActivity;
    /**
     * After a setter at most one of these two lists is non-null. getCount, getItem, getView and
     * OnClick use the price lists when mListPrcLst is set and the groups otherwise, so a setter
     * must be called before the adapter is attached.
     */
    private ArrayList<PrcLstDetail> mListPrcLst = null;
    private ArrayList<PrcLstGrpDetail> mListPrcLstGrp = null;
    private int iHeight;

    public static class ViewHolder {
        public LinearLayout desk_prclst_view;
        public TextView txtPrcLstName;
    }

    public Desktop_PrcLst_ViewAdapter(AppCompatActivity Activity, int Height) {
        Log.v(TAG, "Desktop_PrcLst_ViewAdapter");

        // Tiles get half of the passed height, so 400 gives 200, which is applied as a layout
        // height in pixels.
        int mHeight = Height / 2;

        iHeight = mHeight;
        mActivity = Activity;

        this.notifyDataSetChanged();
    }

    public void setPrcLst(ArrayList<PrcLstDetail> mList) {
        Log.v(TAG, "setPrcLst");
        mListPrcLst = mList;
        mListPrcLstGrp = null;
        this.notifyDataSetChanged();
    }

    public void setPrcLstGrp(ArrayList<PrcLstGrpDetail> mList) {
        Log.v(TAG, "setPrcLstGrp");
        mListPrcLst = null;
        mListPrcLstGrp = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mListPrcLst != null)
            return mListPrcLst.size();
        else
            return mListPrcLstGrp.size();
    }

    @Override
    public Object getItem(int position) {
        if(mListPrcLst != null)
            return mListPrcLst.get(position);
        else
            return mListPrcLstGrp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns false, so touches are not consumed and normal click handling still applies.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder VHolder;
        LayoutInflater Inflater = mActivity.getLayoutInflater();
        // mutate() gives this row its own drawable state, so setting its color below does not
        // recolor other tiles loaded from the same resource.
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();

        if (convertView == null) {

            convertView = Inflater.inflate(R.layout.desktop_prclst_view, parent, false);

            VHolder = new ViewHolder();

            VHolder.desk_prclst_view = (LinearLayout) convertView.findViewById(R.id.desk_prclst_llay);
            VHolder.txtPrcLstName = (TextView) convertView.findViewById(R.id.desk_prclst_tx_prclstname);

            // Created once per inflated tile; the position is read from the view ID at click time,
            // because setId below updates it on every bind.
            VHolder.txtPrcLstName.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    int position;

                    Log.i(TAG,  "txtPrcLstName - onClick");

                    position = VHolder.txtPrcLstName.getId();
                    OnClick(position);
                }
            });

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        // Height and ID are set on every bind, for both new and recycled tiles.
        VHolder.desk_prclst_view.getLayoutParams().height = iHeight;
        VHolder.txtPrcLstName.setId(position);

        if(mListPrcLst != null) {
            VHolder.txtPrcLstName.setText(mListPrcLst.get(position).PrcLstName);
            shape.setColor(mListPrcLst.get(position).PrcLstColor);
            VHolder.txtPrcLstName.setTextColor(mListPrcLst.get(position).PrcLstForeColor);
            VHolder.txtPrcLstName.setTag(mListPrcLst.get(position));
        }
        else {
            VHolder.txtPrcLstName.setText(mListPrcLstGrp.get(position).PrcLstGrpName);
            shape.setColor(mListPrcLstGrp.get(position).PrcLstColor);
            VHolder.txtPrcLstName.setTextColor(mListPrcLstGrp.get(position).PrcLstForeColor);
            VHolder.txtPrcLstName.setTag(mListPrcLstGrp.get(position));
        }

        VHolder.txtPrcLstName.setBackground(shape);

        convertView.setTag(VHolder);

        return convertView;
    }

    /**
     * Empty, so dialog results are not used here.
     */
    @Override
    public void onFinishDialog(String inputText, Bundle bundle) {

    }

    private void OnClick(int position) {

        Log.i(TAG, "OnClick - " + position);

        if(mListPrcLst != null)
            ((Desktop)mActivity).OnClickPrcList(mListPrcLst.get(position).MandantID, mListPrcLst.get(position).PrcLstID);
        else {
            // A group item with a non-empty PrcLstGrp opens that group; with an empty one it opens
            // its price list, the same way a plain price-list item does.
            if(!mListPrcLstGrp.get(position).PrcLstGrp.isEmpty())
                ((Desktop)mActivity).OnClickPrcListGrp(mListPrcLstGrp.get(position).MandantID, mListPrcLstGrp.get(position).PrcLstID, mListPrcLstGrp.get(position).PrcLstGrp);
            else
                ((Desktop)mActivity).OnClickPrcList(mListPrcLstGrp.get(position).MandantID, mListPrcLstGrp.get(position).PrcLstID);
        }
    }

}
