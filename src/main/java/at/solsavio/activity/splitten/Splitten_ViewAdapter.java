/*
 * Feeds a list view that splits a journal of items between a remaining quantity (Qty) and a
 * split-off quantity (SplitQty), one row per JournalDetail. An item named "Summe" is drawn as a
 * totals row. getView builds or recycles a row through Table_ViewHolder, then binds its texts and
 * colours. Taps on the quantity cells and horizontal swipes on the row move one unit between the
 * two quantities through EventActivity_AddMat and EventActivity_DeleteMat, while All_To and
 * All_From move every unit at once. After each move the adapter recomputes both money totals over
 * the whole list and hands them to the owning Splitten through setSumme.
 */
package at.solsavio.activity.splitten;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity.Table_ViewHolder;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class Splitten_ViewAdapter extends BaseAdapter {
    private static final String TAG = "Splitten_ViewAdapter";
    /**
     * Owning screen, cast in the constructor, so the adapter only works inside a Splitten
     * activity. It receives the recomputed totals.
     */
    private Splitten mActivity;
    /**
     * The caller's list, held by reference: quantity moves change these same JournalDetail
     * objects, so the caller sees every change.
     */
    private ArrayList<JournalDetail> mListJournal;
    private MyPlayer mPlayer;
    /**
     * Text size in sp from the settings. A value of 0 leaves the name cell's layout-defined size
     * and line count untouched.
     */
    private int FontSize;
    /**
     * Row height in pixels, written into each newly inflated row's layout params.
     */
    private int ListHeight;


    /**
     * Reads row height and font size once, so settings changed later only take effect for a new
     * adapter.
     */
    public Splitten_ViewAdapter(Activity activity, ArrayList<JournalDetail> vJournal) {
        Log.v(TAG,"Splitten_ViewAdapter");

        mPlayer = new MyPlayer(activity);

        mActivity = (Splitten) activity;
        mListJournal = vJournal;

        ListHeight = Common_Settings.getInstance().getTableLst_Height();
        if (ListHeight == 0) ListHeight = 65; // wenn kein Wert gesetzt ist

        FontSize = Common_Settings.getInstance().getLstText_Size();


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListJournal.size();
    }

    @Override
    public Object getItem(int position) {
        return mListJournal.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrcLstDetail PrcLst = null;

        LayoutInflater layoutInflater = mActivity.getLayoutInflater();

        final Table_ViewHolder VHolder;

        //----------------------------------------------------------------------------------------------------
        // Init

        if (convertView == null) {
            VHolder = new Table_ViewHolder();

            try{

                convertView = layoutInflater.inflate(R.layout.table_view, parent, false);

                VHolder.table_view_lay = convertView.findViewById(R.id.table_view_lay);

                VHolder.tx_Qty  = convertView.findViewById(R.id.tvl_tx_Qty);
                VHolder.tx_EHID  = convertView.findViewById(R.id.tvl_tx_EHID);
                VHolder.tx_MaterialName  = convertView.findViewById(R.id.tvl_tx_MaterialName);
                VHolder.tx_Type  = convertView.findViewById(R.id.tvl_tx_Type);
                VHolder.tx_Price  = convertView.findViewById(R.id.tvl_tx_Price);
                VHolder.tx_Discount  = convertView.findViewById(R.id.tvl_tx_Discount);
                VHolder.tx_QtySum  = convertView.findViewById(R.id.tvl_tx_QtySum);

                VHolder.table_view_lay.getLayoutParams().height = ListHeight;

                // Font settings only touch the name cell. On API 26+ with a size above 1 it
                // auto-sizes, and with any nonzero size it may wrap to three lines.
                if (FontSize != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1) {
                        // The auto-size range is FontSize/10 shifted left by one (at least 1), e.g.
                        // FontSize 30 gives a minimum of 6 and a maximum of 30 sp, in steps of 1.
                        VHolder.tx_MaterialName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                    }
                    VHolder.tx_MaterialName.setMaxLines(3);
                }

                // The position is stored as the name cell's view id so the listeners below, which
                // outlive this call, can tell which item the recycled row shows now. This replaces
                // the layout id, so later lookups must go through the holder.
                VHolder.tx_MaterialName.setTag(mListJournal.get(position));
                VHolder.tx_MaterialName.setId(position);

                convertView.setTag(VHolder);

            } catch (Exception ex){
                Log.e(TAG, "ERR: getView - Init " + ex.getMessage() );

            }

            //---------------------------------------------------

            VHolder.tx_Qty.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // Reads the position at click time instead of capturing it, so a
                            // recycled row acts on the item it currently shows. A tap on the
                            // quantity cell moves one unit from the split back to the remaining
                            // quantity.
                            int i = VHolder.tx_MaterialName.getId();
                            EventActivity_DeleteMat(i);
                            notifyDataSetChanged();
                        }});

            //---------------------------------------------------

            VHolder.tx_QtySum.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // A tap on the split-quantity cell moves one unit from remaining to
                            // split.
                            int i = VHolder.tx_MaterialName.getId();
                            EventActivity_AddMat(i);
                            notifyDataSetChanged();
                        }});

            //---------------------------------------------------

            convertView.setOnTouchListener(new View.OnTouchListener() {

                // Per-row gesture state: padding is the horizontal distance from the down point.
                // fired stops one drag from moving more than one unit and makes release do nothing
                // after a swipe.
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;
                private boolean fired = false;
                // Shadows the outer holder and is read from the touched row's tag on ACTION_DOWN.
                // It stays null until the first down, which the null check below guards.
                private Table_ViewHolder VHolder;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {


                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        fired = false;

                        padding = 0;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        VHolder = (Table_ViewHolder) view.getTag();

                    }
                    if(event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                        // Positive when dragged right, negative when dragged left; for example,
                        // down at x=100 and a move to x=40 gives -60.
                        padding = currentx - initialx;//finding displacement
                    }
                    // A cancelled gesture clears the offsets so no swipe is judged from it.
                    if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }

                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        try {

                            // A release without a fired swipe counts as a tap on the row and moves
                            // one unit into the split. The offsets are cleared first, so the swipe
                            // checks below see padding 0.
                            if (!fired) {
                                padding = 0;
                                initialx = 0;
                                currentx = 0;

                                int i = VHolder.tx_MaterialName.getId();
                                EventActivity_AddMat(i);

                                Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(i).MaterialName);
                                notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "ERR: TouchListener - UP " + ex.getMessage() );
                        }
                    }

                    //-----------------

                    if (VHolder != null){

                        //----------
                        if(padding > Common_Variable.getInstance().Swap_add) {
                            // A drag right beyond Swap_add moves one unit into the split. For
                            // example, padding 150 with a lower threshold fires once, then fired
                            // blocks repeats until the next down.
                            if(!fired) {

                                try {
                                    fired = true;

                                    int i = VHolder.tx_MaterialName.getId();
                                    EventActivity_AddMat(i);

                                    Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(i).MaterialName);
                                    notifyDataSetChanged();

                                } catch (Exception ex){
                                    Log.e(TAG, "ERR: TouchListener - SWIPE++ " + ex.getMessage() );
                                }
                            }
                        }

                        //----------
                        if(padding < Common_Variable.getInstance().Swap_sub) {
                            // A drag left below Swap_sub moves one unit back to the remaining
                            // quantity, also only once per drag.
                            if(!fired) {

                                try {
                                    fired = true;

                                    int i = VHolder.tx_MaterialName.getId();
                                    EventActivity_DeleteMat(i);

                                    Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(i).MaterialName);
                                    notifyDataSetChanged();

                                } catch (Exception ex){
                                    Log.e(TAG, "ERR: TouchListener - SWIPE-- " + ex.getMessage() );
                                }
                            }
                        }

                    }
                    // Consumes every touch event, so the row's own click handling does not run and
                    // taps are handled above.
                    return true;
                }
            });

        }else{

            try{
                // On a recycled row, the holder was stored in its tag when the row was inflated.
                VHolder = (Table_ViewHolder) convertView.getTag();
            } catch (Exception ex){
                Log.e(TAG, "ERR: getView - Get " + ex.getMessage() );
                return null;
            }

        }

        //----------------------------------------------------------------------------------------------------
        try{
            int tvColor;

            // An item whose name is exactly "Summe" is drawn as a totals row; every other item is
            // a normal row.
            if (!mListJournal.get(position).MaterialName.equals("Summe")){

                // A UseFlag below 10 uses the app's base background; 10 and above gets the
                // grid_mat_add colour.
                if (mListJournal.get(position).UseFlag < 10) {
                    tvColor = Tools.getBackColor();
                } else {
                    tvColor = ContextCompat.getColor(mActivity, R.color.grid_mat_add);
                }

                VHolder.tx_EHID.setText(mListJournal.get(position).EHID);
                // Cast to int, so any fractional part is dropped; for example, 2.9 shows as 2.
                VHolder.tx_Qty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
                VHolder.tx_MaterialName.setText(mListJournal.get(position).MaterialName);

                //--- Preisliste ermitteln

                String PrcLstTyp;
                // Price list label: a nonempty BA_PriceLstTyp comes first and is looked up by
                // BA_PriceLstID. Otherwise any type other than STD is looked up by PriceLstID, and
                // STD gets an empty label.
                if (!mListJournal.get(position).BA_PriceLstTyp.isEmpty()) {
                    PrcLst = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).BA_PriceLstID);
                    PrcLstTyp = mListJournal.get(position).BA_PriceLstTyp;
                } else if (!(mListJournal.get(position).PriceLstTyp.equals("STD"))) {
                    PrcLst = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).PriceLstID);
                    PrcLstTyp = mListJournal.get(position).PriceLstTyp;
                } else {
                    PrcLstTyp = "";
                }

                // A found list shows its name; if the lookup returns null, the raw type code is
                // shown instead.
                if (PrcLst != null) {
                    VHolder.tx_Type.setText(PrcLst.PrcLstName);
                } else {
                    VHolder.tx_Type.setText(PrcLstTyp);
                }

                //---------------------------------------------------

                VHolder.tx_Price.setText(String.format("%.2f", mListJournal.get(position).PriceVK));

                //--- RabattProzent
                if (mListJournal.get(position).Discount1 == 0){
                    // A zero discount leaves the cell blank instead of showing 0.
                    VHolder.tx_Discount.setText("");
                }else{
                    VHolder.tx_Discount.setText(String.valueOf(mListJournal.get(position).Discount1));
                }

                VHolder.tx_QtySum.setText(String.format("%d", (int)mListJournal.get(position).SplitQty));



                // Rebinding resets the tag and position id so the listeners act on this row's
                // current item.
                VHolder.tx_MaterialName.setTag(mListJournal.get(position));
                VHolder.tx_MaterialName.setId(position);

            }else{

                // The totals row reuses the quantity cells for money: PriceBrutto under remaining
                // and SplitPriceBrutto under split, each with two decimals. The name goes through
                // getListText.
                tvColor = ContextCompat.getColor(mActivity, R.color.grid_sum);

                VHolder.tx_EHID.setText("");
                VHolder.tx_Qty.setText("\u20AC " + String.format("%.2f", mListJournal.get(position).PriceBrutto));

                VHolder.tx_MaterialName.setText(Common_Variable.getInstance().getListText(mListJournal.get(position).MaterialName));

                VHolder.tx_Type.setText("");
                VHolder.tx_Discount.setText("");
                VHolder.tx_Price.setText("");

                VHolder.tx_QtySum.setText("\u20AC " + String.format("%.2f", mListJournal.get(position).SplitPriceBrutto));

                VHolder.tx_MaterialName.setTag(mListJournal.get(position));
                VHolder.tx_MaterialName.setId(position);

            }

            // Background goes on all seven cells, then the text colour is derived from that
            // background by getContrastColor.
            VHolder.tx_Qty.setBackgroundColor(tvColor);
            VHolder.tx_EHID.setBackgroundColor(tvColor);
            VHolder.tx_MaterialName.setBackgroundColor(tvColor);
            VHolder.tx_Type.setBackgroundColor(tvColor);
            VHolder.tx_Price.setBackgroundColor(tvColor);
            VHolder.tx_Discount.setBackgroundColor(tvColor);
            VHolder.tx_QtySum.setBackgroundColor(tvColor);

            //--- Kontrast setzen
            tvColor = Tools.getContrastColor(tvColor);

            VHolder.tx_Qty.setTextColor(tvColor);
            VHolder.tx_EHID.setTextColor(tvColor);
            VHolder.tx_MaterialName.setTextColor(tvColor);
            VHolder.tx_Type.setTextColor(tvColor);
            VHolder.tx_Price.setTextColor(tvColor);
            VHolder.tx_Discount.setTextColor(tvColor);
            VHolder.tx_QtySum.setTextColor(tvColor);

        }catch (Exception ex) {
            Log.e(TAG, "ERR: getView - Set " + ex.getMessage() );
        }

        return convertView;
    }

    //--------------------------------------------------------------------------------------------------------
    // Button ClickEvents
    //--------------------------------------------------------------------------------------------------------

    private void EventActivity_AddMat(int vPosition){

        // Moves one unit from Qty to SplitQty at vPosition if at least one remains. It then sums
        // Qty*PriceVK and SplitQty*PriceVK over every row and sends both sums to setSumme. A
        // position at or past the end, or a Qty below 1, changes nothing. For example, a single
        // row with Qty 3 at 2.50 becomes Qty 2 and SplitQty 1, giving totals 5.00 and 2.50.
        Log.v(TAG, "EventActivity_AddMat - " + vPosition);

        if (mListJournal.size() > vPosition) {
            if (mListJournal.get(vPosition).Qty >= 1){

                mPlayer.Mat_Add();

                mListJournal.get(vPosition).Qty = mListJournal.get(vPosition).Qty - 1;
                mListJournal.get(vPosition).SplitQty = mListJournal.get(vPosition).SplitQty + 1;

                double bgsum = 0;
                double Sum = 0;

                for (int i = 0; i < mListJournal.size(); i++){
                    bgsum = bgsum + (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
                    Sum = Sum + (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);

                }

                mActivity.setSumme(bgsum, Sum);

            }
        }
        // Redraws the list whether or not a unit moved.
        notifyDataSetChanged();
    }

    //__________________________________________________________________________________

    private void EventActivity_DeleteMat(int vPosition){

        // Mirror of EventActivity_AddMat: moves one unit from SplitQty back to Qty when SplitQty
        // is at least 1, playing the same sound. For example, Qty 2 and SplitQty 1 at 2.50 become
        // Qty 3 and 0, giving totals 7.50 and 0.
        Log.v(TAG, "EventActivity_DeleteMat - " + vPosition);

        if (mListJournal.size() > vPosition) {
            if (mListJournal.get(vPosition).SplitQty >= 1){

                mPlayer.Mat_Add();

                mListJournal.get(vPosition).Qty = mListJournal.get(vPosition).Qty + 1;
                mListJournal.get(vPosition).SplitQty = mListJournal.get(vPosition).SplitQty - 1;

                double bgsum = 0;
                double Sum = 0;

                for (int i = 0; i < mListJournal.size(); i++){
                    bgsum = bgsum + (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
                    Sum = Sum + (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);
                }

                mActivity.setSumme(bgsum, Sum);

            }
        }

        notifyDataSetChanged();
    }

    //__________________________________________________________________________________

    public void All_To(){

        // Moves each row's whole remaining quantity into the split without a sound. For example,
        // Qty 2 and SplitQty 1 become Qty 0 and SplitQty 3.
        Log.v(TAG, "All_To");


        double bgsum = 0;
        double Sum = 0;

        for (int i = 0; i < mListJournal.size(); i++){

                mListJournal.get(i).SplitQty = mListJournal.get(i).Qty + mListJournal.get(i).SplitQty;
                mListJournal.get(i).Qty = 0;

                // Summed after Qty is cleared, so each row adds 0 and the remaining total is 0.
                bgsum = bgsum + (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
                Sum = Sum + (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);

        }

        mActivity.setSumme(bgsum, Sum);

        notifyDataSetChanged();
    }

    //__________________________________________________________________________________

    public void All_From(){

        // Opposite of All_To: folds every split quantity back into Qty and clears SplitQty, so the
        // split total comes out 0.
        Log.v(TAG, "All_From");

        double bgsum = 0;
        double Sum = 0;

        for (int i = 0; i < mListJournal.size(); i++){

            mListJournal.get(i).Qty = mListJournal.get(i).Qty + mListJournal.get(i).SplitQty;
            mListJournal.get(i).SplitQty = 0;

            bgsum = bgsum + (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
            Sum = Sum + (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);

        }

        mActivity.setSumme(bgsum, Sum);

        notifyDataSetChanged();
    }
}
