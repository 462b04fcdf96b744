/*
 * Shows one row per AP record, each with three lines: SSID and BSSID, frequency with channel, and
 * signal level. getView inflates a row or reuses one through ViewHolder, then colors and fills it
 * from the record at that position. BSSID turns green when IsConnect is set, frequency turns red
 * when FrequencyProb is set, and the level background is chosen from 10-unit bands. The caller's
 * list is kept by reference, so its changes appear once notifyDataSetChanged is called.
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
import at.solsavio.define.AP;

import java.util.ArrayList;

public class AP_ViewAdapter extends BaseAdapter
{
    private Activity mActivity;
    /**
     * The caller's list; getCount and getView index it directly.
     */
    private ArrayList<AP> mList;
	private static final String TAG = AP_ViewAdapter.class.getSimpleName();

    /**
     * Constructor
     *
     * @param activity caller activity
     * @param APItem   ArrayList AP
     */
    public AP_ViewAdapter(Activity activity, ArrayList<AP> APItem)
    {
		Log.v(TAG,"AP_ViewAdapter");

        mActivity = activity;
        mList = APItem;

        notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        return mList.size();
    }


    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder VHolder;

        LayoutInflater inflater = mActivity.getLayoutInflater();

        // Only a new row is inflated and looked up; a recycled row gets its ViewHolder back from
        // the tag.
        if (convertView == null)
        {
            VHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view_ap, parent, false);

            VHolder.txtBSSID = (TextView) convertView.findViewById(R.id.lv_ap_tx_bssid);
            VHolder.txtFreq = (TextView) convertView.findViewById(R.id.lv_ap_tx_freq);
            VHolder.txtLevel = (TextView) convertView.findViewById(R.id.lv_ap_tx_level);
            VHolder.txtBSSID.setTag(mList.get(position).BSSID);
            VHolder.txtFreq.setTag(mList.get(position).Frequency);
            VHolder.txtLevel.setTag(mList.get(position).Level);

            convertView.setTag(VHolder);
        } else
        {
            VHolder = (ViewHolder) convertView.getTag();
        }


        // Both branches set a color, so a recycled row never keeps the BSSID color of its previous
        // record.
        if (mList.get(position).IsConnect)
        {
            VHolder.txtBSSID.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
        } else
        {
            VHolder.txtBSSID.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }

        if (mList.get(position).FrequencyProb)
        {
            VHolder.txtFreq.setBackgroundColor(mActivity.getResources().getColor(R.color.red));
        } else
        {
            VHolder.txtFreq.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }


        // Each later test overrides the earlier ones, so the lowest threshold passed wins. For
        // example, -55 passes the tests down to -50, fails -60 and ends on Level_41_50. -100 ends
        // on Level_81_90, while -101 and below, and exactly 0, get Level_91. Values from -10 to -1
        // and positive values match no test and set no color here.
        if (mList.get(position).Level == 0)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_91));
        }
        if (mList.get(position).Level < -10)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_01_10));
        }
        if (mList.get(position).Level < -20)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_11_20));
        }
        if (mList.get(position).Level < -30)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_21_30));
        }
        if (mList.get(position).Level < -40)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_31_40));
        }
        if (mList.get(position).Level < -50)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_41_50));
        }
        if (mList.get(position).Level < -60)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_51_60));
        }
        if (mList.get(position).Level < -70)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_61_70));
        }
        if (mList.get(position).Level < -80)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_71_80));
        }
        if (mList.get(position).Level < -90)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_81_90));
        }
        if (mList.get(position).Level < -100)
        {
            VHolder.txtLevel.setBackgroundColor(mActivity.getResources().getColor(R.color.Level_91));
        }


        // Combines name and BSSID, e.g. an SSID "Net" with BSSID "aa:bb" shows "Net   -   [ aa:bb
        // ]".
        VHolder.txtBSSID.setText(mList.get(position).SSID + "   -   [ " + mList.get(position).BSSID + " ]");
        // A frequency of 0 is treated as unknown and leaves the line empty.
        if (mList.get(position).Frequency != 0)
        {
            VHolder.txtFreq.setText("Freq.: " + Integer.toString(mList.get(position).Frequency) + " [ " + mList.get(position).Channel() + " ]");
        } else
        {
            VHolder.txtFreq.setText("");
        }

        // A level of 0 counts as no reading. LevelLast is appended in brackets only when non-zero,
        // e.g. "Signal : -55 [-60]".
        if (mList.get(position).Level != 0)
        {
            if (mList.get(position).LevelLast != 0)
            {
                VHolder.txtLevel.setText("Signal : " + Integer.toString(mList.get(position).Level) + " [" + Integer.toString(mList.get(position).LevelLast) + "]");
            } else
            {
                VHolder.txtLevel.setText("Signal : " + Integer.toString(mList.get(position).Level));
            }
        } else
        {
            VHolder.txtLevel.setText("");
        }

        return convertView;
    }


    /**
     * Caches the three TextViews of a row, so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder
    {
        public TextView txtBSSID;
        public TextView txtFreq;
        public TextView txtLevel;
    }


}
