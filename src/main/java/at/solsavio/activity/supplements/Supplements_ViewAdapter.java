/*
 * Supplies the rows of a list of entries, each showing a pre-text next to a name, and turns
 * touches on a row into add or subtract calls on the hosting Supplements_Tab. getView inflates a
 * row once, keeps its ViewHolder as the row's tag and attaches a touch listener. Each later bind
 * rewrites the texts and colours, and sets the name view's id to the position, which the listener
 * reads back to find the entry. A tap, or a drag whose offset exceeds Swap_add, plays a sound and
 * calls onSZ_Add. A drag below Swap_sub calls onSZ_Sub, and the list is then redrawn. Row height
 * and font size are read from Common_Settings once, when the adapter is built.
 */
package at.solsavio.activity.supplements;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solsavio.R;
import at.solsavio.activity.sz.SZ_Detail;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;

public class Supplements_ViewAdapter extends BaseAdapter {

    private static final String TAG = Supplements_ViewAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * Held by reference, so changes the activity makes to these items show on the next redraw.
     */
    private ArrayList<SZ_Detail> mListSZ;
    private CharSequence[] mListPreText;
    /**
     * Row height in pixels, written straight into the row layout's params.
     */
    private int ListHeight;
    private int FontSize;
    private MyPlayer mPlayer;

    public Supplements_ViewAdapter(Activity activity, ArrayList<SZ_Detail> ListSZ, ArrayList<String> ListPreText){
        Log.v(TAG,"Supplements_ViewAdapter");
        mPlayer = new MyPlayer(activity);
        this.mActivity = activity;
        this.mListSZ = ListSZ; // Liste Get
        this.mListPreText = ListPreText.toArray(new CharSequence[ListPreText.size()]);

        // A stored height of 0 counts as unset and gives the 65 pixel default.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0){
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        }else{
            ListHeight = (int)65; // Defult Value
        }

        FontSize = Common_Settings.getInstance().getLstText_Size();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Positions 0 to size-1 map straight onto mListSZ, and getItemId reuses the position as
        // the id.
        return mListSZ.size();
    }

    @Override
    public Object getItem(int i) {
        return mListSZ.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        LayoutInflater li = mActivity.getLayoutInflater();

        // Only a freshly inflated row gets its holder, sizing and touch listener; a recycled row
        // keeps those from the bind that created it.
        if (convertView == null) {
            holder = new ViewHolder();
            view = li.inflate(R.layout.list_view_pre, viewGroup, false);

            holder.lay_view = (LinearLayout) view.findViewById(R.id.lv_supplement);
            holder.txtSZPre = (TextView) view.findViewById(R.id.lv_pre_tx_preText);
            holder.txtSZName = (TextView) view.findViewById(R.id.lv_pre_tx_Text);
            holder.txtSZName.setTag(mListSZ.get(position));

            holder.lay_view.getLayoutParams().height = ListHeight;

            if (FontSize != 0){
                int minSize = Math.max(1, FontSize/10*2);
                // The platform's auto-size call rejects a maximum that is not above the minimum,
                // so the call is guarded here. For FontSize 1 the minimum is also 1, so auto-size
                // is skipped but the three-line cap still applies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && minSize < FontSize) {
                    // Text auto-sizes between one fifth of FontSize, rounded down to a multiple of
                    // 2 but at least 1 sp, and FontSize in 1 sp steps; for FontSize 18 that is 2 to
                    // 18 sp. A FontSize of 0 skips both auto-size and the three-line cap.
                    holder.txtSZPre.setAutoSizeTextTypeUniformWithConfiguration(minSize,FontSize,1, TypedValue.COMPLEX_UNIT_SP);
                    holder.txtSZName.setAutoSizeTextTypeUniformWithConfiguration(minSize,FontSize,1, TypedValue.COMPLEX_UNIT_SP);
                }
                holder.txtSZPre.setMaxLines(3);
                holder.txtSZName.setMaxLines(3);
            }

            view.setTag(holder);
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-gesture state: padding is the horizontal offset of the finger from where it
                // went down, and fired marks that this gesture has already triggered an action.
                private ViewHolder VHolder;
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;
                private boolean fired = false;
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Each gesture starts afresh here. The holder is read from the row tag so that
                    // later events can find the bound position.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        fired = false;
                        padding = 0;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        VHolder = (ViewHolder) view.getTag();
                    }
                    if(event.getAction() == MotionEvent.ACTION_MOVE){
                        currentx = (int) event.getX();
                        padding = currentx - initialx;
                    }
                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                    // Lifting the finger when no swipe has fired counts as a tap and adds one.
                    // Resetting padding first keeps the threshold checks below from acting again
                    // on this same event.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if(!fired){
                            padding = 0;
                            initialx = 0;
                            currentx = 0;
                            // Normaler Fall
                            int position = VHolder.txtSZName.getId();
                            mPlayer.Mat_Add();
                            EventActivity_Add(position);
                            Log.d("SWIPE","---------------------------------------- 1 = " );
                            notifyDataSetChanged();
                        }
                    }

                    // Checked on every event, so crossing a threshold acts during the move rather
                    // than on release. fired then blocks further swipes and the tap on release.
                    if(VHolder != null){
                        if(padding > Common_Variable.getInstance().Swap_add ){
                            if(!fired){
                                fired = true;
                                int position = VHolder.txtSZName.getId();
                                mPlayer.Mat_Add();
                                EventActivity_Add(position);
                                Log.d("SWIPE","---------------------------------------- 1 = " );
                                notifyDataSetChanged();
                            }
                        }
                        if(padding < Common_Variable.getInstance().Swap_sub ){
                            if(!fired){
                                fired = true;
                                int position = VHolder.txtSZName.getId();
                                mPlayer.Mat_Sub();
                                EventActivity_Sub(position);
                                Log.d("SWIPE","---------------------------------------- 1 = " );
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // Consuming every event keeps the whole gesture coming to this listener.
                    return true;
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtSZPre.setText(mListSZ.get(position).AddText);
        holder.txtSZPre.setBackgroundColor(mListSZ.get(position).SZColor);
        holder.txtSZPre.setTextColor(mListSZ.get(position).SZForeColor);
        holder.txtSZPre.setId(position); // Position Identify
        // Text
        if(mListSZ.get(position).Counter > 0){
            holder.txtSZName.setText(mListSZ.get(position).Counter+"x " + mListSZ.get(position).txtValue);
        }else{
            holder.txtSZName.setText(mListSZ.get(position).txtValue);
        }
        holder.txtSZName.setBackgroundColor(mListSZ.get(position).SZColor);
        holder.txtSZName.setTextColor(mListSZ.get(position).SZForeColor);
        holder.txtSZName.setId(position); // Position Identify
        return view;
    }

    /**
     * The hosting activity must be a Supplements_Tab, or the cast throws ClassCastException.
     */
    private void EventActivity_Add(int position){
        ((Supplements_Tab )this.mActivity).onSZ_Add(position);
    }

    private void EventActivity_Sub(int position){
        ((Supplements_Tab )this.mActivity).onSZ_Sub(position);
    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        private LinearLayout lay_view;
        private TextView txtSZPre;
        public TextView txtSZName;
    }

}
