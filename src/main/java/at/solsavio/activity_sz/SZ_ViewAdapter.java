/*
 * Shows a list of SZ_Detail entries as single-text rows, each coloured with its entry's background
 * and text colour, and turns gestures on a row into add or subtract callbacks on the hosting SZ
 * activity. getView inflates a row once, sizes it from the shared settings and attaches a touch
 * listener. On every bind it writes the row position into the text view's id, and the listener
 * reads that id back to know which entry was touched. A tap, or horizontal travel beyond Swap_add,
 * plays the add sound and calls onSZ_Add. Travel below Swap_sub plays the subtract sound and calls
 * onSZ_Sub.
 */
package at.solsavio.activity_sz;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.R;
import at.solsavio.connect.MyPlayer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;

public class SZ_ViewAdapter extends BaseAdapter {

  private static final String TAG = SZ_ViewAdapter.class.getSimpleName();

  private Activity mActivity;
  private ArrayList<SZ_Detail> mListSZ;
  private MyPlayer mPlayer;

  private int ListHeight; // Zeilenhöhe
  private int FontSize; // Schriftgröße

  // Constructor
  public SZ_ViewAdapter(Activity activity, ArrayList<SZ_Detail> ListKment) {
    Log.d(TAG, "CI_ViewAdapter");

    mPlayer = new MyPlayer(activity);

    mActivity = activity;
    this.mListSZ = ListKment;

    // A stored row height of 0 means unset, so rows fall back to 65. The value goes into the
    // layout params, which are in pixels.
    if (Common_Settings.getInstance().getPrcLst_Height() != 0)
      ListHeight = Common_Settings.getInstance().getPrcLst_Height();
    else
      ListHeight = 65;

    FontSize = Common_Settings.getInstance().getLstText_Size();
    notifyDataSetChanged();
  }

  public static class ViewHolder {
    public TextView txtSZName;
  }

  public int getCount() {
    return mListSZ.size();
  }

  public Object getItem(int position) {
    return mListSZ.get(position);
  }

  public long getItemId(int position) {
    // The id is the list position, so it is only meaningful until the list changes.
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    final android.view.LayoutInflater inflater = mActivity.getLayoutInflater();
    View rowView = convertView;

    final SZ_ViewAdapter.ViewHolder VHolder;
    // Only freshly inflated rows get a holder, sizing and a touch listener. Recycled rows get
    // their holder back from the view tag.
    if (convertView == null) {
      VHolder = new SZ_ViewAdapter.ViewHolder();
      rowView = inflater.inflate(R.layout.list_view, parent, false);
      VHolder.txtSZName = rowView.findViewById(R.id.lv_pre_tx_Text);
      VHolder.txtSZName.setTag(mListSZ.get(position));
      VHolder.txtSZName.getLayoutParams().height = ListHeight;
      // Font sizes of 0 or 1 leave the layout's own text size and line limit unchanged.
      if (FontSize > 1) {
        // The minimum autosize is FontSize/10*2 in integer steps, e.g. FontSize 25 gives 25/10=2,
        // then 2*2=4 sp (at least 1 sp), scaling up to 25 sp in 1 sp steps.
        VHolder.txtSZName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize/10*2),FontSize,  1, TypedValue.COMPLEX_UNIT_SP);
        VHolder.txtSZName.setMaxLines(3);
      }

      rowView.setTag(VHolder);
      // Each row gets its own listener instance, so the gesture fields below belong to that row
      // and are reset on each ACTION_DOWN.
      rowView.setOnTouchListener(new View.OnTouchListener() {
        private SZ_ViewAdapter.ViewHolder VHolder;
        private int padding = 0;
        private int initialx = 0;
        private int currentx = 0;
        private boolean fired = false;

        public boolean onTouch(View v, MotionEvent e) {
          if (e.getAction() == MotionEvent.ACTION_DOWN) {
            fired = false;
            padding = 0;
            initialx = (int) e.getX();
            currentx = (int) e.getX();
            // The holder is read from the touched row's tag at the start of each gesture, and the
            // later branches use it to find the current position.
            VHolder = (SZ_ViewAdapter.ViewHolder) v.getTag();
          }

          if (e.getAction() == MotionEvent.ACTION_MOVE) {
            currentx = (int) e.getX();
            // Horizontal travel since the press, e.g. pressing at x=100 and moving to x=180 gives
            // padding 80, which is then compared with Swap_add and Swap_sub.
            padding = currentx - initialx;
          }

          if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            padding = 0;
            initialx = 0;
            currentx = 0;
          }

          // A release with no swipe fired in this gesture counts as a tap and adds one.
          if (e.getAction() == MotionEvent.ACTION_UP && fired == false) {
            padding = 0;
            initialx = 0;
            currentx = 0;

            int id = VHolder.txtSZName.getId();
            mPlayer.Mat_Add();
            EventActivity_Add(id);

            Log.v("SWIPE", "---------------------------------------- 1 = ");
            notifyDataSetChanged();
          }

          if (VHolder != null) {
            // fired limits each gesture to one action, and once a swipe has fired, the release no
            // longer adds as a tap.
            if (padding > Common_Variable.getInstance().Swap_add && fired == false) {
              fired = true;
              int id = VHolder.txtSZName.getId();
              mPlayer.Mat_Add();
              EventActivity_Add(id);

              Log.v("SWIPE", "---------------------------------------- 1 = ");
              notifyDataSetChanged();
            }

            if (padding < Common_Variable.getInstance().Swap_sub && fired == false) {
              fired = true;
              int id = VHolder.txtSZName.getId();
              mPlayer.Mat_Sub();
              EventActivity_Sub(id);

              Log.v("SWIPE", "---------------------------------------- 1 = ");
              notifyDataSetChanged();
            }
          }
          // Returning true consumes every event, so the row's own touch handling does not run.
          return true;
        }
      });
    } else {
      VHolder = (SZ_ViewAdapter.ViewHolder) rowView.getTag();
    }

    VHolder.txtSZName.setText(mListSZ.get(position).txtValue);

    VHolder.txtSZName.setBackgroundColor(mListSZ.get(position).SZColor);
    VHolder.txtSZName.setTextColor(mListSZ.get(position).SZForeColor);
    // The position is written into the id on every bind, so the listener created at inflation
    // reports the row's current position after recycling.
    VHolder.txtSZName.setId((int) position);

    return rowView;
  }

  // Callback auf die Activity
  private void EventActivity_Add(int pos) {
    ((SZ) mActivity).onSZ_Add(pos);
  }

  // Callback auf die Activity
  private void EventActivity_Sub(int pos) {
    ((SZ) mActivity).onSZ_Sub(pos);
  }
}
