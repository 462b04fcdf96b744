/*
 * Binds SZ_Detail rows to grid cells showing the row's AddText and its name, prefixed by "Nx "
 * when Counter is above zero. Each new cell gets a touch listener. A tap or a rightward swipe
 * plays the add sound through MyPlayer and calls the host's onSZ_Add with the row position. A
 * leftward swipe plays the remove sound and calls onSZ_Sub. Both then redraw the grid. The
 * activity passed in must be a Supplements_Tab, because both event helpers cast it.
 */
package at.solsavio.add;

import android.app.Activity;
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
import at.solsavio.activity_sz.SZ_Detail;
import at.solsavio.connect.MyPlayer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;

public class Supplements_ViewAdapter extends BaseAdapter {

    private final static String TAG = Supplements_ViewAdapter.class.getSimpleName();

    /**
     * Text size in sp from the settings, and cell height in pixels: the configured list height, or
     * 65 when that is 0.
     */
    private int FontSize, ListHeight;

    private Activity mActivity;
    private ArrayList<SZ_Detail> mListSZ;
    /**
     * Array copy of the prefix texts taken when the adapter is built.
     */
    private CharSequence[] mListPreText;
    private MyPlayer mPlayer;


    public Supplements_ViewAdapter(Activity activity, ArrayList<SZ_Detail> listSZ, ArrayList<String> listPreText) {
        Log.v(TAG, "Supplements_ViewAdapter");
        mPlayer = new MyPlayer(activity);

        mActivity = activity;
        mListSZ = listSZ;
        mListPreText = listPreText.toArray(new CharSequence[0]);
        if (Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;
        FontSize = Common_Settings.getInstance().getLstText_Size();
        // Asks any attached grid to redraw from the new list.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.mListSZ.size();
    }

    @Override
    public Object getItem(int position) {
        return mListSZ.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View view;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Only new cells are inflated, sized and given a touch listener; recycled cells reuse the
        // holder from their tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_view_pre, parent, false);

            mViewHolder.lay_view = view.findViewById(R.id.lv_supplement);
            mViewHolder.txtSZPre = view.findViewById(R.id.lv_pre_tx_preText);
            mViewHolder.txtSZName = view.findViewById(R.id.lv_pre_tx_Text);
            mViewHolder.txtSZName.setTag(mListSZ.get(position));

            // Cell height applied in pixels through the layout params.
            mViewHolder.lay_view.getLayoutParams().height = ListHeight;
            if (FontSize > 1) {
                // Text shrinks to fit in 1 sp steps, from FontSize / 10 * 2 (at least 1) up to FontSize, e.g.
                // 25 gives a range of 4 to 25 sp; 0 keeps the layout's own text size.
                mViewHolder.txtSZPre.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                mViewHolder.txtSZPre.setMaxLines(3);
                mViewHolder.txtSZName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                mViewHolder.txtSZName.setMaxLines(3);
            }
            view.setTag(mViewHolder);

            // Tap or swipe right adds the item, swipe left removes it
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-gesture state: start x, current x, their difference, and whether an action
                // already fired.
                private int padding = 0, initialx = 0, currentx = 0;
                private boolean fired = false;
                private ViewHolder VHolder;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The holder is read from the touched view on each press, so a recycled cell
                    // acts on whatever row it now shows.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        fired = false;
                        padding = 0;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        VHolder = (ViewHolder) v.getTag();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                        padding = currentx - initialx;
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                    // A release with no swipe fired counts as a tap and adds one.
                    if (event.getAction() == MotionEvent.ACTION_UP && !fired) {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;

                        // getView stores the bound position as the name view's id, so this gives
                        // the row currently shown, not the one the cell was created for.
                        int pos = VHolder.txtSZName.getId();
                        mPlayer.Mat_Add();
                        EventActivity_Add(pos);
                        Log.v("SWIPE", "---------------------------------------- 1 = ");
                        notifyDataSetChanged();
                    }
                    // VHolder is only set by a DOWN, so events before the first press do nothing
                    // here.
                    if (VHolder != null) {
                        // Rightward travel past Swap_add adds once per gesture; fired also stops
                        // the release from adding a second time.
                        if (padding > Common_Variable.getInstance().Swap_add && !fired) {
                            fired = true;
                            int pos = VHolder.txtSZName.getId();
                            mPlayer.Mat_Add();
                            EventActivity_Add(pos);
                            Log.v("SWIPE", "---------------------------------------- 1 = ");
                            notifyDataSetChanged();
                        }
                        // Leftward travel past Swap_sub removes once per gesture.
                        if (padding < Common_Variable.getInstance().Swap_sub && !fired) {
                            fired = true;
                            int pos = VHolder.txtSZName.getId();
                            mPlayer.Mat_Sub();
                            EventActivity_Sub(pos);
                            Log.v("SWIPE", "---------------------------------------- 1 = ");
                            notifyDataSetChanged();
                        }
                    }
                    // The cell consumes every event it receives.
                    return true;
                }
            });
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Rebinding runs for new and recycled cells alike, so every colour, text and id is reset
        // to this row.
        mViewHolder.txtSZPre.setText(mListSZ.get(position).AddText);
        mViewHolder.txtSZPre.setBackgroundColor(mListSZ.get(position).SZColor);
        mViewHolder.txtSZPre.setTextColor(mListSZ.get(position).SZForeColor);
        // The position is kept as the id so the touch listener can find its row.
        mViewHolder.txtSZPre.setId(position);

        // E.g. Counter 2 and name Salt show "2x Salt"; a Counter of 0 shows the name alone.
        if (mListSZ.get(position).Counter > 0) {
            mViewHolder.txtSZName.setText((mListSZ.get(position).Counter + "x " + mListSZ.get(position).txtValue));
        } else {
            mViewHolder.txtSZName.setText(mListSZ.get(position).txtValue);
        }

        mViewHolder.txtSZName.setBackgroundColor(mListSZ.get(position).SZColor);
        mViewHolder.txtSZName.setTextColor(mListSZ.get(position).SZForeColor);
        mViewHolder.txtSZName.setId(position);
        return view;
    }


    /**
     * Forwards the row position to the host activity; the cast fails for any other activity type.
     */
    private void EventActivity_Add(final int pos) {
        ((Supplements_Tab) mActivity).onSZ_Add(pos);
    }

    private void EventActivity_Sub(final int pos) {
        ((Supplements_Tab) mActivity).onSZ_Sub(pos);
    }

    /**
     * Caches the cell's views; stored as the cell view's tag.
     */
    static public class ViewHolder {
        private TextView txtSZPre;
        public TextView txtSZName;
        private LinearLayout lay_view;
    }

}
