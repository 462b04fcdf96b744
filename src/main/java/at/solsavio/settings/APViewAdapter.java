/*
 * Shows each AP entry of a list as one grid cell with three text views: name and BSSID, frequency
 * and channel, and signal level. The adapter keeps a reference to the caller's list rather than a
 * copy. Changes the caller makes to that list therefore appear after notifyDataSetChanged. getView
 * reuses recycled cells through a ViewHolder stored in the view's tag. It sets background colours
 * on every call, so a recycled cell does not keep the colours of the item it showed before.
 */
package at.solsavio.settings;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.define.AP;

import java.util.ArrayList;

public class APViewAdapter extends BaseAdapter
{
    private static final String TAG = "APViewAdapter";

    private ArrayList<AP> mList;
    private Activity mActivity;

    public APViewAdapter(Activity aAktivity, ArrayList<AP> aList) {
        Log.v(TAG, "AP_ViewAdapter");
        mActivity = aAktivity;
        mList = aList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int aIndex) {
        return mList.get(aIndex);
    }

    @Override
    public long getItemId(int aIndex) {
        // The position doubles as the id, so ids are not stable when the list is rebuilt.
        return aIndex;
    }

    // View Container
    public static class ViewHolder {
        public TextView txtBSSID;
        public TextView txtFreq;
        public TextView txtLevel;
    }

    @Override
    public View getView(final int Pos, View aConvertView, ViewGroup parent) {
        ViewHolder vh;
        LayoutInflater mInflater = mActivity.getLayoutInflater();

        if (aConvertView == null) {
            vh = new ViewHolder();
            aConvertView = mInflater.inflate(R.layout.list_view_ap, parent, false);
            vh.txtBSSID = (TextView) aConvertView.findViewById(R.id.lv_ap_tx_bssid);
            vh.txtFreq  = (TextView) aConvertView.findViewById(R.id.lv_ap_tx_freq);
            vh.txtLevel = (TextView) aConvertView.findViewById(R.id.lv_ap_tx_level);

            // These tags hold the values of the item the cell was first inflated for; reused cells
            // do not update them.
            vh.txtBSSID.setTag(mList.get(Pos).BSSID);
            vh.txtFreq.setTag(mList.get(Pos).Frequency);
            vh.txtLevel.setTag(mList.get(Pos).Level);

            aConvertView.setTag(vh);
        } else {
            vh = (ViewHolder) aConvertView.getTag();
        }

        // The connected entry is shown green and all others white; the else branch resets colours
        // left over from a recycled cell.
        if (mList.get(Pos).IsConnect) {
            vh.txtBSSID.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.green));
        } else {
            vh.txtBSSID.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        if (mList.get(Pos).FrequencyProb) {
            vh.txtFreq.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.red));
        } else {
            vh.txtFreq.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // The checks run in order and the last one that matches wins. Example: -65 matches every
        // check from below -10 through below -60, so the Level_51_60 colour is used. Level 0 and
        // values below -100 both get Level_91. Values from -10 up to -1, and positive values,
        // match no check, so the cell keeps its previous background.
        if (mList.get(Pos).Level == 0   ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_91));
        if (mList.get(Pos).Level < -10  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_01_10));
        if (mList.get(Pos).Level < -20  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_11_20));
        if (mList.get(Pos).Level < -30  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_21_30));
        if (mList.get(Pos).Level < -40  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_31_40));
        if (mList.get(Pos).Level < -50  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_41_50));
        if (mList.get(Pos).Level < -60  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_51_60));
        if (mList.get(Pos).Level < -70  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_61_70));
        if (mList.get(Pos).Level < -80  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_71_80));
        if (mList.get(Pos).Level < -90  ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_81_90));
        if (mList.get(Pos).Level < -100 ) vh.txtLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.Level_91));

        vh.txtBSSID.setText(mList.get(Pos).SSID + "   -   [ " + mList.get(Pos).BSSID + " ]");
        // A frequency of 0, as in the empty-list placeholder, leaves the text empty instead of
        // showing a channel.
        if (mList.get(Pos).Frequency != 0) {
            vh.txtFreq.setText("Freq.: " + Integer.toString(mList.get(Pos).Frequency) + " [ " + mList.get(Pos).Channel() + " ]");
        }
        else
        {
            vh.txtFreq.setText("");
        }
        if (mList.get(Pos).Level != 0) {
            // The earlier reading LevelLast is shown in brackets only when it is non-zero.
            if (mList.get(Pos).LevelLast != 0) {
                vh.txtLevel.setText("Signal : " + Integer.toString(mList.get(Pos).Level) + " [" + Integer.toString(mList.get(Pos).LevelLast) + "]");
            }
            else
            {
                vh.txtLevel.setText("Signal : " + Integer.toString(mList.get(Pos).Level));
            }
        }
        else
        {
            vh.txtLevel.setText("");
        }

        return aConvertView;
    }
}
