/*
 * Supplies the grid cells for SZ, each a single text view showing an entry's value in the entry's
 * colours, and turns touches on a cell into calls back into SZ. getView inflates a cell once,
 * keeps its ViewHolder as the tag and attaches a touch listener. Each bind rewrites the text and
 * colours and sets the view's id to the position, which the listener reads back as the entry
 * position. A tap, or a drag whose offset exceeds Swap_add, plays a sound and calls onSZ_Add. A
 * drag below Swap_sub calls onSZ_Sub, and the grid is redrawn so the changed counter text shows.
 */
package at.solsavio.activity.sz;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.R;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;

public class SZ_ViewAdapter extends BaseAdapter {

    private static final String TAG = SZ_ViewAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * Held by reference; SZ edits txtValue on these same items, so a redraw shows the new counts.
     */
    private ArrayList<SZ_Detail> mListSZ;
    private int ListHeight;
    private int FontSize;
    private MyPlayer mPlayer;

    public SZ_ViewAdapter(Activity activity, ArrayList<SZ_Detail> listSZ){
        Log.v(TAG,"CI_ViewAdapter");
        mPlayer = new MyPlayer(activity);
        this.mActivity = activity;
        this.mListSZ = listSZ; // Liste Get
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

        // Only a freshly inflated cell gets its holder, sizing and touch listener; a recycled cell
        // keeps those from the bind that created it.
        if (convertView == null) {
            holder = new ViewHolder();
            view = li.inflate(R.layout.list_view, viewGroup, false);
            holder.txtSZName = (TextView) view.findViewById(R.id.lv_pre_tx_Text);
            holder.txtSZName.setTag(mListSZ.get(position));
            // The height in pixels goes on the text view's own layout params.
            holder.txtSZName.getLayoutParams().height = ListHeight;
            if (FontSize != 0){
                // FontSize above 1 keeps the minimum, which is at least 1, below the maximum, as
                // the platform's auto-size call requires.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1) {
                    // Auto-size ranges from a fifth of FontSize, rounded down to a multiple of 2
                    // but at least 1, up to FontSize; FontSize 25 gives 4 to 25 sp.
                    holder.txtSZName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize/10*2),FontSize,1, TypedValue.COMPLEX_UNIT_SP);
                }
                holder.txtSZName.setMaxLines(3);
            }
            view.setTag(holder);

            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-gesture state: padding is the horizontal offset from the touch-down point,
                // and fired marks that this gesture has already acted.
                private ViewHolder VHolder;
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;
                private boolean fired = false;
                @Override
                public boolean onTouch(View view, MotionEvent event) {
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
                    // Release with nothing fired counts as a tap and adds one. Zeroing padding
                    // first stops the checks below from acting again on this event.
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

                    // Thresholds are checked on each event, so a swipe acts as soon as it crosses
                    // one. fired then also suppresses the tap on release.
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
                    // Consuming every event keeps the gesture coming here and away from the grid's
                    // item click.
                    return true;
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // txtValue may already carry the count prefix that SZ adds, such as " 2x Tea".
        holder.txtSZName.setText(mListSZ.get(position).txtValue);
        holder.txtSZName.setBackgroundColor(mListSZ.get(position).SZColor);
        holder.txtSZName.setTextColor(mListSZ.get(position).SZForeColor);
        holder.txtSZName.setId(position); // Position Identify

        return view;
    }

    /**
     * The hosting activity must be an SZ, or the cast throws ClassCastException.
     */
    private void EventActivity_Add(int position){
        ((SZ )this.mActivity).onSZ_Add(position);
    }

    private void EventActivity_Sub(int position){
        ((SZ )this.mActivity).onSZ_Sub(position);
    }

    public static class ViewHolder {
        public TextView txtSZName;
    }

}
