/*
 * Binds a list of JournalDetail entries to a list view, one inflated table_view row per entry, and
 * turns taps on a row's quantity and sum cells into delete and add requests on the hosting
 * activity. getView inflates a row or recycles one, caching its TextViews in a Table_ViewHolder.
 * It then fills the text, background colour and a contrasting text colour from the entry. The
 * tapped row is found through the material-name view's id, which each bind sets to the position,
 * or to -1 for marker rows. The EventActivity_ methods check that position against the list before
 * calling into Table, Desktop or PrcLst_Tab.
 */
package at.solsavio.activity.table;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity.Table_ViewHolder;
import at.solsavio.activity.desktop.Desktop;
import at.solsavio.activity.prclst.PrcLst_Tab;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class Table_ViewAdapter extends BaseAdapter {

    private static final String TAG = Table_ViewAdapter.class.getSimpleName();

    private Resources.Theme theme;

    private Activity mActivity;
    private ArrayList<JournalDetail> mListJournal;
    /**
     * Row height written into each inflated row's layout params, in pixels; a stored setting of 0
     * falls back to 65.
     */
    private int ListHeight;
    /**
     * Maximum text size in sp for the material name; 0 leaves the layout's own size and line count
     * untouched.
     */
    private int FontSize;
    private int AddTime = 3;

    public Table_ViewAdapter ( Activity activity, ArrayList<JournalDetail> ListJRN, boolean emptyList) {
        Log.v (TAG, "Table_ViewAdapter");
        this.mActivity = activity;
        // The caller's list is kept by reference, so later changes to it appear once the adapter
        // is notified.
        this.mListJournal = ListJRN;
        ListHeight = Common_Settings.getInstance().getTableLst_Height();
        if ( ListHeight == 0 ) ListHeight = 65;
        FontSize = Common_Settings.getInstance().getLstText_Size();
        notifyDataSetChanged ();
    }

    @Override
    public int getCount() {
        return mListJournal.size();
    }

    @Override
    public Object getItem(int i) {
        return mListJournal.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Table_ViewHolder VHolder;
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // A new row view is built only when there is none to recycle; a recycled row reuses the
        // holder stored in its tag.
        if ( convertView == null) {
            VHolder = new Table_ViewHolder();

            try {
                convertView = inflater.inflate(R.layout.table_view, viewGroup, false);

                VHolder.table_view_lay = (LinearLayout) convertView.findViewById(R.id.table_view_lay);
                VHolder.tx_Qty = (TextView) convertView.findViewById(R.id.tvl_tx_Qty);
                VHolder.tx_EHID = (TextView) convertView.findViewById(R.id.tvl_tx_EHID);
                VHolder.tx_MaterialName = (TextView) convertView.findViewById(R.id.tvl_tx_MaterialName);
                VHolder.tx_Type = (TextView) convertView.findViewById(R.id.tvl_tx_Type);
                VHolder.tx_Price = (TextView) convertView.findViewById(R.id.tvl_tx_Price);
                VHolder.tx_Discount = (TextView) convertView.findViewById(R.id.tvl_tx_Discount);
                VHolder.tx_QtySum = (TextView) convertView.findViewById(R.id.tvl_tx_QtySum);

                VHolder.table_view_lay.getLayoutParams().height = ListHeight;
                if ( FontSize != 0 ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Minimum autosize is twice a tenth of FontSize, at least 1: for 24 this
                        // gives 24/10=2, shifted left to 4, so the name scales from 4 to 24 sp in
                        // 1 sp steps; for 1 it is also 1, not below FontSize, so autosizing is
                        // skipped.
                        int minFS = Math.max(1, (FontSize / 10) << 1);
                        if (minFS < FontSize) {
                            VHolder.tx_MaterialName.setAutoSizeTextTypeUniformWithConfiguration(
                                    minFS, FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                        }
                    }
                    // Three lines are allowed for the name whenever a font size is set, on every
                    // API level.
                    VHolder.tx_MaterialName.setMaxLines(3);
                }

                VHolder.tx_MaterialName.setTag(mListJournal.get(position));

                // also side effect:  VHolder => Views information change to value of JournalDetail
                VHolder.tx_MaterialName.setId(position);

                convertView.setTag(VHolder);
            }
            catch (Exception e) {
                Log.e(TAG, "getView - Init", e);
            }

            // the click handlers read the current row position from the name view's id
            final Table_ViewHolder clickHolder = VHolder;
            // Listeners are attached only when a view is created; because they capture the holder
            // rather than the position, a recycled view reports the row it is bound to at click
            // time. Tapping the quantity deletes and tapping the sum adds.
            VHolder.tx_Qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i (TAG, "txtQty - onClick");
                    int id = clickHolder.tx_MaterialName.getId();
                    EventActivity_DeleteMat(id);
                }
            });
            VHolder.tx_QtySum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i (TAG, "txtSum - onClickQty");
                    int id = clickHolder.tx_MaterialName.getId();
                    EventActivity_AddMat(id);
                }
            });
        }
        else
        {
            try
            {
                VHolder = (Table_ViewHolder) convertView.getTag();
            }
            catch (Exception e)
            {
                Log.e (TAG, "ERR: getView - Get " + e.getMessage() );
                return null;
            }
        }

        try
        {
            int ColorGround = Tools.getBackColor();

            // All seven cells are cleared first so a recycled view keeps no text from its previous
            // row; the discount cell is never filled here and stays blank.
            VHolder.tx_Qty.setText ( "" );
            VHolder.tx_EHID.setText ( "" );
            VHolder.tx_MaterialName.setText ( "" );
            VHolder.tx_Type.setText ( "" );
            VHolder.tx_Price.setText ( "" );
            VHolder.tx_Discount.setText ( "" );
            VHolder.tx_QtySum.setText ( "" );
            // A quantity of -1 marks a row that shows only a red name; its tag is cleared and its
            // id of -1 makes both click handlers ignore it.
            if ( mListJournal.get(position).Qty == -1 )
            {
                ColorGround = ContextCompat.getColor ( mActivity, R.color.red );
                VHolder.tx_MaterialName.setText  (mListJournal.get(position).MaterialName);
                VHolder.tx_MaterialName.setTag (null);
                VHolder.tx_MaterialName.setId   (-1);
            }
            else
            {
                // Background priority: rows with UseFlag 10 or more or price list SZEICHEN get
                // grid_mat_add, ahead of IsNew == 1 (not_send_mat); any other row keeps
                // Tools.getBackColor().
                if ( mListJournal.get(position).UseFlag >= 10 || mListJournal.get(position).PriceLstID.equals("SZEICHEN") )
                {
                    ColorGround = ContextCompat.getColor ( mActivity, R.color.grid_mat_add );
                }
                else
                {
                    if ( mListJournal.get(position).IsNew == 1 )
                    {
                        ColorGround = ContextCompat.getColor ( mActivity, R.color.not_send_mat );
                    }
                }
                // The quantity is shown as a whole number through an int cast.
                VHolder.tx_Qty.setText (String.format ("%d", (int) mListJournal.get(position).Qty));
                VHolder.tx_EHID.setText (mListJournal.get(position).EHID);
                VHolder.tx_MaterialName.setText (mListJournal.get(position).MaterialName);

                // Type cell: a non-empty BA price list type is looked up by MandantID and
                // BA_PriceLstID; otherwise a non-STD type is looked up by PriceLstID. The found
                // list's name is shown, else the raw type text; STD rows show their type without a
                // lookup.
                if ( ! mListJournal.get(position).BA_PriceLstTyp.isEmpty() )
                {
                    PrcLstDetail tmpPrcLst = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).BA_PriceLstID);
                    if ( tmpPrcLst != null ) {
                        VHolder.tx_Type.setText (tmpPrcLst.PrcLstName);
                    } else {
                        VHolder.tx_Type.setText (mListJournal.get(position).BA_PriceLstTyp);
                    }
                }
                else if ( ! mListJournal.get(position).PriceLstTyp.equals("STD") )
                {
                    PrcLstDetail tmpPrcLst = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).PriceLstID);
                    if ( tmpPrcLst != null ) {
                        VHolder.tx_Type.setText (tmpPrcLst.PrcLstName);
                    } else {
                        VHolder.tx_Type.setText (mListJournal.get(position).PriceLstTyp);
                    }
                }
                else
                {
                    VHolder.tx_Type.setText (mListJournal.get(position).PriceLstTyp);
                }
                // Both amounts use two decimals through String.format with the default locale, so
                // the decimal separator follows the device setting.
                VHolder.tx_Price.setText (String.format ("%.2f", mListJournal.get(position).PriceVK));
                VHolder.tx_QtySum.setText (String.format ("%.2f", mListJournal.get(position).PriceBrutto));

                // Binding the tag and id again here keeps the click handlers pointed at this row
                // after the view is recycled.
                VHolder.tx_MaterialName.setTag (mListJournal.get(position));
                // also side effect:  VHolder => Views information change to value of JournalDetail
                VHolder.tx_MaterialName.setId (position);
            }

            VHolder.tx_Qty.setBackgroundColor (ColorGround);
            VHolder.tx_EHID.setBackgroundColor (ColorGround);
            VHolder.tx_MaterialName.setBackgroundColor (ColorGround);
            VHolder.tx_Type.setBackgroundColor (ColorGround);
            VHolder.tx_Price.setBackgroundColor (ColorGround);
            VHolder.tx_Discount.setBackgroundColor (ColorGround);
            VHolder.tx_QtySum.setBackgroundColor (ColorGround);

            // The text colour is computed from the background chosen above, so it follows the same
            // cases as the background.
            int ColorText = Tools.getContrastColor(ColorGround);
            VHolder.tx_Qty.setTextColor(ColorText);
            VHolder.tx_EHID.setTextColor(ColorText);
            VHolder.tx_MaterialName.setTextColor(ColorText);
            VHolder.tx_Type.setTextColor(ColorText);
            VHolder.tx_Price.setTextColor(ColorText);
            VHolder.tx_Discount.setTextColor(ColorText);
            VHolder.tx_QtySum.setTextColor(ColorText);
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERR: getView - Set " + e.getMessage() );
        }

        // The bound position is also stored on the holder.
        VHolder.position = position;
        return convertView;
    }

    private void EventActivity_AddToPos(int position) {
        if ( position != -1 && position < mListJournal.size() ) {
            if ( mActivity instanceof Table) {
                ((Table) mActivity).List_AddToPos(position);
            }
        }
    }

    /**
     * Add request from the sum cell. It is ignored for -1, for positions at or past the current
     * list end (a view bound before the list shrank), and for CASH_PART rows. Otherwise it is
     * forwarded as List_Add or listAdd to whichever of Table, Desktop or PrcLst_Tab hosts the
     * adapter.
     */
    private void EventActivity_AddMat(int position) {
        if ( position != -1 && position < mListJournal.size() )
        {
            if ( ! mListJournal.get(position).MatGrp1.equals("CASH_PART") ) {
                if ( mActivity instanceof Table) {
                    ((Table) mActivity).List_Add(position);
                }
                if ( mActivity instanceof Desktop ) {
                    ((Desktop) mActivity).listAdd (position);
                }
                if ( mActivity instanceof PrcLst_Tab) {
                    ((PrcLst_Tab) mActivity).List_Add (position);
                }
            }
        }
    }

    /**
     * Delete request from the quantity cell, with the same bounds check. Table and Desktop get
     * every in-range request; PrcLst_Tab gets it only for rows whose IsNew is 1.
     */
    private void EventActivity_DeleteMat(int position) {
        if ( position != -1 && position < mListJournal.size() )
        {
            if ( mActivity instanceof Table )
            {
                ((Table) mActivity).List_Del ( position);
            }
            if ( mActivity instanceof Desktop)
            {
                ((Desktop) mActivity).listDel ( position);
            }

            if ( mActivity instanceof PrcLst_Tab && mListJournal.get(position).IsNew == 1)
            {
                ((PrcLst_Tab) mActivity).List_Del (position);
            }
        }
    }

}
