/*
 * Feeds an Android list with one row per JournalDetail entry, reading the caller's ArrayList
 * directly rather than a copy. getView inflates a row or reuses one, keeps its TextViews in a
 * Table_ViewHolder, then resets, colors and fills them from the entry at that position. An entry
 * with Qty -1 becomes a red row that shows only the material name. Taps on the quantity and sum
 * cells read the row's position back from the name view's id and forward it to the List_Del or
 * List_Add method of the hosting Table, Desktop or PrcLst_Tab activity. Row height and font size
 * are read from Common_Settings once, at construction.
 */
package at.solsavio.activity_table;

import android.app.Activity;
import android.content.res.Resources;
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
import at.solsavio.activity_desktop.Desktop;
import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.add.Table_ViewHolder;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class Table_ViewAdapter extends BaseAdapter
{
    private static final String TAG = Table_ViewAdapter.class.getSimpleName();

    /**
     * Host activity: supplies the inflater and color lookups, and its runtime type decides which
     * List_Add or List_Del the click handlers call.
     */
    private Activity mActivity;
    private Resources.Theme theme;
    /**
     * The caller's list itself. getCount, getView and the click handlers all index it, so after
     * the host changes it the adapter must be told through notifyDataSetChanged.
     */
    private ArrayList<JournalDetail> mListJournal;
    /**
     * Row height in pixels, because it is written straight into the layout params; a stored
     * setting of 0 is replaced by 65 in the constructor.
     */
    private int ListHeight;
    /**
     * Largest autosize text size in sp for the material name; a value of 1 or less keeps the
     * layout's own text sizing.
     */
    private int FontSize;
    private int AddTime = 3;


    /**
     * Constructor
     *
     * @param activity caller activity
     * @param Journal  ArrayList JournalDetail
     */
    public Table_ViewAdapter(Activity activity, ArrayList<JournalDetail> Journal, boolean Vibrator)
    {
        Log.v(TAG, "Table_ViewAdapter");

        mActivity = activity;

        mListJournal = Journal;

        // A height setting of 0 counts as unset, so rows get 65 px instead of collapsing to zero
        // height.
        ListHeight = Common_Settings.getInstance().getTableLst_Height();
        if (ListHeight == 0)
        {
            ListHeight = 65;
        }

        FontSize = Common_Settings.getInstance().getLstText_Size();

        notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        // The row count follows the list size at call time, so an index handed to getView or a
        // click handler is only valid against the list as it was at that moment.
        return mListJournal.size();
    }


    @Override
    public Object getItem(int position)
    {
        return mListJournal.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids are not stable when entries are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Table_ViewHolder VHolder;
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // The inflation and listener setup run only for a new row. A recycled row keeps its
        // listeners, which still work because they read the position at click time rather than
        // capturing it.
        if (convertView == null)
        {
            VHolder = new Table_ViewHolder();
            try
            {
                convertView = inflater.inflate(R.layout.table_view, parent, false);

                VHolder.table_view_lay = convertView.findViewById(R.id.table_view_lay);
                VHolder.tx_Qty = convertView.findViewById(R.id.tvl_tx_Qty);
                VHolder.tx_EHID = convertView.findViewById(R.id.tvl_tx_EHID);
                VHolder.tx_MaterialName = convertView.findViewById(R.id.tvl_tx_MaterialName);
                VHolder.tx_Type = convertView.findViewById(R.id.tvl_tx_Type);
                VHolder.tx_Price = convertView.findViewById(R.id.tvl_tx_Price);
                VHolder.tx_Discount = convertView.findViewById(R.id.tvl_tx_Discount);
                VHolder.tx_QtySum = convertView.findViewById(R.id.tvl_tx_QtySum);

                // Applied before the row is returned, so the list lays it out at the configured
                // pixel height.
                VHolder.table_view_lay.getLayoutParams().height = ListHeight;

                // Autosizing is switched on only for a configured font size above 1.
                if (FontSize > 1)
                {
                    // The autosize minimum is a fifth of the font size, but at least 1 sp; for example,
                    // FontSize 25 gives (25/10)*2 = 4 sp, because the integer division truncates first.
                    VHolder.tx_MaterialName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, (FontSize / 10) * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                    // Allows long names to wrap to three lines before the autosize shrinks them
                    // further.
                    VHolder.tx_MaterialName.setMaxLines(3);
                }

                VHolder.tx_MaterialName.setTag(mListJournal.get(position));
                // The position is stored as the view id, which the click listeners read back. This
                // replaces the layout id, so findViewById with R.id.tvl_tx_MaterialName will no
                // longer find this view.
                VHolder.tx_MaterialName.setId(position);

                convertView.setTag(VHolder);
            } catch (Exception ex)
            {
                Log.e(TAG, "getView - Init", ex);
            }

            // Anonymous listener classes can only capture a final local, so the holder is copied
            // into one.
            final Table_ViewHolder ClickHolder = VHolder;

            VHolder.tx_Qty.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i(TAG, "txtQty - onClick");
                    // For a red row this reads -1, which EventActivity_DeleteMat ignores.
                    int nPos = ClickHolder.tx_MaterialName.getId();
                    EventActivity_DeleteMat(nPos);
                }
            });

            VHolder.tx_QtySum.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i(TAG, "txtSum - onClickQty");
                    int nPos = ClickHolder.tx_MaterialName.getId();

                    EventActivity_AddMat(nPos);
                }
            });

        } else
        {
            try
            {
                // A recycled row carries the holder set at inflation; if the cast fails, the
                // method logs and returns null.
                VHolder = (Table_ViewHolder) convertView.getTag();

            } catch (Exception e)
            {
                Log.e(TAG, "ERR: getView - Get " + e.getMessage());
                return null;
            }
        }


        try
        {
            // Every cell is set to black text and empty before binding, so a recycled row shows
            // nothing left over from its previous entry.
            int nColor = ContextCompat.getColor(mActivity, R.color.black);

            VHolder.tx_Qty.setTextColor(nColor);
            VHolder.tx_EHID.setTextColor(nColor);
            VHolder.tx_MaterialName.setTextColor(nColor);
            VHolder.tx_Type.setTextColor(nColor);
            VHolder.tx_Price.setTextColor(nColor);
            VHolder.tx_Discount.setTextColor(nColor);
            VHolder.tx_QtySum.setTextColor(nColor);

            VHolder.tx_Qty.setText("");
            VHolder.tx_EHID.setText("");
            VHolder.tx_MaterialName.setText("");
            VHolder.tx_Type.setText("");
            VHolder.tx_Price.setText("");
            VHolder.tx_Discount.setText("");
            VHolder.tx_QtySum.setText("");

            // Qty -1 marks a red row that shows only the name. Its tag is set to null and its id
            // to -1, so both click handlers ignore taps on it.
            if (mListJournal.get(position).Qty == -1)
            {
                nColor = ContextCompat.getColor(mActivity, R.color.red);

                VHolder.tx_Qty.setBackgroundColor(nColor);
                VHolder.tx_EHID.setBackgroundColor(nColor);
                VHolder.tx_MaterialName.setBackgroundColor(nColor);
                VHolder.tx_Type.setBackgroundColor(nColor);
                VHolder.tx_Price.setBackgroundColor(nColor);
                VHolder.tx_Discount.setBackgroundColor(nColor);
                VHolder.tx_QtySum.setBackgroundColor(nColor);

                VHolder.tx_MaterialName.setText(mListJournal.get(position).MaterialName);
                VHolder.tx_MaterialName.setTag(null);
                VHolder.tx_MaterialName.setId(-1);
            } else
            {
                // Entries with UseFlag under 10 whose price list is not "SZEICHEN" are colored by
                // IsNew: 1 gives not_send_mat, anything else the background value. Every other
                // entry gets grid_mat_add.
                if (mListJournal.get(position).UseFlag < 10 && !mListJournal.get(position).PriceLstID.equals("SZEICHEN"))
                {
                    if (mListJournal.get(position).IsNew == 1)
                    {
                        nColor = ContextCompat.getColor(mActivity, R.color.not_send_mat);
                    } else
                    {
                        nColor = android.R.attr.colorBackground;
                    }
                } else
                {
                    nColor = ContextCompat.getColor(mActivity, R.color.grid_mat_add);
                }

                VHolder.tx_Qty.setBackgroundColor(nColor);
                VHolder.tx_EHID.setBackgroundColor(nColor);
                VHolder.tx_MaterialName.setBackgroundColor(nColor);
                VHolder.tx_Type.setBackgroundColor(nColor);
                VHolder.tx_Price.setBackgroundColor(nColor);
                VHolder.tx_Discount.setBackgroundColor(nColor);
                VHolder.tx_QtySum.setBackgroundColor(nColor);

                // The cast turns the quantity into the integer that %d needs; any fraction is
                // dropped toward zero.
                VHolder.tx_Qty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
                VHolder.tx_EHID.setText(mListJournal.get(position).EHID);
                VHolder.tx_MaterialName.setText(mListJournal.get(position).MaterialName);

                // A non-empty BA_PriceLstTyp takes priority, and its price list name is looked up
                // by MandantID and BA_PriceLstID. If no list is found, the raw type code is shown
                // instead.
                if (!mListJournal.get(position).BA_PriceLstTyp.isEmpty())
                {
                    PrcLstDetail PrcDet_tmp = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).BA_PriceLstID);

                    if (PrcDet_tmp != null)
                    {
                        VHolder.tx_Type.setText(PrcDet_tmp.PrcLstName);
                    } else
                    {
                        VHolder.tx_Type.setText(mListJournal.get(position).BA_PriceLstTyp);
                    }
                } else
                {
                    // Without a BA type, "STD" is shown as is. Any other type is looked up by
                    // PriceLstID and falls back to the type code, so an entry with an empty BA
                    // type and PriceLstTyp "STD" shows "STD".
                    if (!mListJournal.get(position).PriceLstTyp.equals("STD"))
                    {
                        PrcLstDetail PrcDet_tmp = Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).PriceLstID);


                        if (PrcDet_tmp != null)
                        {
                            VHolder.tx_Type.setText(PrcDet_tmp.PrcLstName);
                        } else
                        {
                            VHolder.tx_Type.setText(mListJournal.get(position).PriceLstTyp);
                        }
                    } else
                    {
                        VHolder.tx_Type.setText(mListJournal.get(position).PriceLstTyp);
                    }
                }

                // String.format without a locale uses the device default, so 12.5 appears as
                // "12.50" or "12,50" depending on the locale.
                VHolder.tx_Price.setText(String.format("%.2f", mListJournal.get(position).PriceVK));
                VHolder.tx_QtySum.setText(String.format("%.2f", mListJournal.get(position).PriceBrutto));

                // Tag and id are refreshed on every bind, so the listeners attached when the row
                // was first created act on the entry now shown.
                VHolder.tx_MaterialName.setTag(mListJournal.get(position));
                VHolder.tx_MaterialName.setId(position);
            }
        } catch (Exception ex)
        {
            // A failure here is only logged; the row is still returned, with the cells bound so
            // far.
            Log.e(TAG, "ERR: getView - Set " + ex.getMessage());
        }

        VHolder.position = position;

        return convertView;
    }

    private void EventActivity_AddToPos(int nPos)
    {
        if (nPos == -1) return;

        if (mListJournal.size() > nPos)
        {
            if (mActivity instanceof Table)
            {
                ((Table) mActivity).List_AddToPos(nPos);
            }
        }
    }


    /**
     * Forwards an add request for a list index to the host activity. -1 and indexes at or past the
     * list size are dropped. Each host type is tested separately, so only the matching activity
     * receives the call.
     */
    private void EventActivity_AddMat(int nPos)
    {
        if (nPos == -1) return;

        if (mListJournal.size() > nPos)
        {
            if (mActivity instanceof Table)
            {
                ((Table) mActivity).List_Add(nPos);
            }

            if (mActivity instanceof Desktop)
            {
                ((Desktop) mActivity).List_Add(nPos);
            }

            if (mActivity instanceof PrcLst_Tab)
            {
                ((PrcLst_Tab) mActivity).List_Add(nPos);
            }
        }
    }


    /**
     * Forwards a delete request the same way as EventActivity_AddMat. A PrcLst_Tab host is only
     * called for entries whose IsNew is 1, while Table and Desktop get every valid index.
     */
    private void EventActivity_DeleteMat(int nPos)
    {
        if (nPos == -1) return;

        if (mListJournal.size() > nPos)
        {
            if (mActivity instanceof Table)
            {
                ((Table) mActivity).List_Del(nPos);
            }

            if (mActivity instanceof Desktop)
            {
                ((Desktop) mActivity).List_Del(nPos);
            }

            if (mActivity instanceof PrcLst_Tab)
            {
                if (mListJournal.get(nPos).IsNew == 1)
                {
                    ((PrcLst_Tab) mActivity).List_Del(nPos);
                }
            }
        }
    }
}
