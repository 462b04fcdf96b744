/*
 * Shows journal lines in a split view: each row has a remaining quantity (Qty) and a quantity
 * moved to the split side (SplitQty), and touches move one unit at a time between them. Tapping
 * the Qty cell moves one unit back. Tapping the QtySum cell, tapping the row or swiping past
 * Swap_add moves one unit to the split side. Swiping below Swap_sub moves one unit back. After
 * each move, both totals are recomputed over the whole list as quantity times PriceVK and passed
 * to the hosting Splitten activity through setSumme. All_To and All_From move every unit at once.
 * A row named "Summe" is drawn as a total line.
 */
package at.solsavio.activity_table;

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

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.add.Table_ViewHolder;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.JournalDetail;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.util.ArrayList;

public class Splitten_ViewAdapter extends BaseAdapter {
  private static final String TAG = Splitten_ViewAdapter.class.getSimpleName();

  private Activity mActivity;
  private ArrayList<JournalDetail> mListJournal;
  private MyPlayer mPlayer;

  private int ListHeight; // Zeilenhöhe
  private int FontSize; // Schriftgröße

  // Constructor
  public Splitten_ViewAdapter(Activity activity, ArrayList<JournalDetail> ListKment) {
    Log.d(TAG, "Splitten_ViewAdapter");

    mPlayer = new MyPlayer(activity);

    // The cast throws ClassCastException unless the host is a Splitten, whose setSumme the move
    // methods call.
    mActivity = (Splitten) activity;
    this.mListJournal = ListKment;

    // 0 means no table row height is configured, so rows fall back to 65 pixels.
    ListHeight = Common_Settings.getInstance().getTableLst_Height();
    if (ListHeight == 0)
      ListHeight = 65;

    FontSize = Common_Settings.getInstance().getLstText_Size();

    notifyDataSetChanged();
  }

  public int getCount() {
    return mListJournal.size();
  }

  public Object getItem(int position) {
    return mListJournal.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final android.view.LayoutInflater inflater = mActivity.getLayoutInflater();

    View rowView = convertView;
    final Table_ViewHolder VHolder;
    // Views, sizing and listeners are set up only for newly inflated rows. Recycled rows reuse the
    // holder stored in the row's tag.
    if (convertView == null) {
      VHolder = new Table_ViewHolder();
      try {
        // Zeile aus dem Layout
        rowView = inflater.inflate(R.layout.table_view, parent, false);
        VHolder.table_view_lay = rowView.findViewById(R.id.table_view_lay);
        VHolder.tx_Qty = rowView.findViewById(R.id.tvl_tx_Qty);
        VHolder.tx_EHID = rowView.findViewById(R.id.tvl_tx_EHID);
        VHolder.tx_MaterialName = rowView.findViewById(R.id.tvl_tx_MaterialName);
        VHolder.tx_Type = rowView.findViewById(R.id.tvl_tx_Type);
        VHolder.tx_Price = rowView.findViewById(R.id.tvl_tx_Price);
        VHolder.tx_Discount = rowView.findViewById(R.id.tvl_tx_Discount);
        VHolder.tx_QtySum = rowView.findViewById(R.id.tvl_tx_QtySum);

        VHolder.table_view_lay.getLayoutParams().height = ListHeight;

        // Example: FontSize 9 gives 9/10=0 and 0*2=0, raised to the 1 sp floor, so the name
        // autosizes between 1 and 9 sp. Sizes 0 or 1 keep the layout's text size.
        if (FontSize > 1) {
          VHolder.tx_MaterialName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
          VHolder.tx_MaterialName.setMaxLines(3);
        }

        // Tag in TextView speichern zum finden
        VHolder.tx_MaterialName.setTag(mListJournal.get(position));
        VHolder.tx_MaterialName.setId((int) position);

        rowView.setTag(VHolder);
      } catch (Exception e) {
        Log.e(TAG, "ERR: getView - Init " + e.getMessage());
      }

      // These click listeners capture this holder and read the position from the name view's id at
      // click time, so they stay correct after the row is bound to another position.
      VHolder.tx_Qty.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int id = VHolder.tx_MaterialName.getId();
          EventActivity_DeleteMat(id);
          notifyDataSetChanged();
        }
      });

      VHolder.tx_QtySum.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int id = VHolder.tx_MaterialName.getId();
          EventActivity_AddMat(id);
          notifyDataSetChanged();
        }
      });

      // Per-row gesture state. ACTION_DOWN resets it and fetches the holder from the row's tag.
      rowView.setOnTouchListener(new View.OnTouchListener() {
        private Table_ViewHolder VHolder;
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
            VHolder = (Table_ViewHolder) v.getTag();
          }

          if (e.getAction() == MotionEvent.ACTION_MOVE) {
            currentx = (int) e.getX();
            // e.g. pressing at x=200 and moving to x=120 gives padding -80, which is compared with
            // Swap_sub below.
            padding = currentx - initialx;
          }

          if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            padding = 0;
            initialx = 0;
            currentx = 0;
          }

          // A release without an earlier swipe counts as a tap on the row and moves one unit to
          // the split side.
          if (e.getAction() == MotionEvent.ACTION_UP) {
            try {
              if (fired == false) {
                padding = 0;
                initialx = 0;
                currentx = 0;

                int id = VHolder.tx_MaterialName.getId();
                EventActivity_AddMat(id);
                Log.v("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(id).MaterialName);
                notifyDataSetChanged();
              }
            } catch (Exception e2) {
              Log.e(TAG, "ERR: TouchListener - UP " + e2.getMessage());
            }
          }

          if (VHolder != null) {
            // fired limits each gesture to one move, and it also stops the release from acting as
            // a tap after a swipe.
            if (padding > Common_Variable.getInstance().Swap_add && fired == false) {
              try {
                fired = true;
                int id = VHolder.tx_MaterialName.getId();
                EventActivity_AddMat(id);
                Log.v("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(id).MaterialName);
                notifyDataSetChanged();
              } catch (Exception e2) {
                Log.e(TAG, "ERR: TouchListener - SWIPE++ " + e2.getMessage());
              }
            }

            if (padding < Common_Variable.getInstance().Swap_sub && fired == false) {
              try {
                fired = true;
                int id = VHolder.tx_MaterialName.getId();
                EventActivity_DeleteMat(id);
                Log.v("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(id).MaterialName);
                notifyDataSetChanged();
              } catch (Exception e2) {
                Log.e(TAG, "ERR: TouchListener - SWIPE-- " + e2.getMessage());
              }
            }
          }
          // Consuming every event keeps the row's own touch handling from running.
          return true;
        }
      });
    } else {
      try {
        VHolder = (Table_ViewHolder) rowView.getTag();
      } catch (Exception e) {
        Log.e(TAG, "ERR: getView - Get " + e.getMessage());
              return null;
      }
    }

    try {
      // The total row is recognised only by the literal material name "Summe".
      if (mListJournal.get(position).MaterialName.equals("Summe") == false) {
        // Normale Anzeige
        int mZeilenfarbe;
        int mTextColor;
        // A UseFlag of 10 or more draws the line with black text on the grid_mat_add colour. Lower
        // values use the background attribute and keep whatever text colour the views already
        // have.
        if (mListJournal.get(position).UseFlag < 10) {
          mZeilenfarbe = android.R.attr.colorBackground;
        } else {
          mTextColor = ContextCompat.getColor(mActivity, R.color.black);

          VHolder.tx_Qty.setTextColor(mTextColor);
          VHolder.tx_EHID.setTextColor(mTextColor);
          VHolder.tx_MaterialName.setTextColor(mTextColor);
          VHolder.tx_Type.setTextColor(mTextColor);
          VHolder.tx_Price.setTextColor(mTextColor);
          VHolder.tx_Discount.setTextColor(mTextColor);
          VHolder.tx_QtySum.setTextColor(mTextColor);

          mZeilenfarbe = ContextCompat.getColor(mActivity, R.color.grid_mat_add);
        }

        VHolder.tx_Qty.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_EHID.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_MaterialName.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Type.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Price.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Discount.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_QtySum.setBackgroundColor(mZeilenfarbe);

        // Inhalt holen
        VHolder.tx_EHID.setText(mListJournal.get(position).EHID);
        // The quantity is cast to int before formatting, so any fraction is dropped, e.g. 2.7
        // shows as 2.
        VHolder.tx_Qty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
        VHolder.tx_MaterialName.setText(mListJournal.get(position).MaterialName);
        // A non-empty BA_PriceLstTyp shows the name of the price list looked up by MandantID and
        // BA_PriceLstID. Otherwise "STD" is shown as it is, and any other type is looked up by
        // PriceLstID.
        if (mListJournal.get(position).BA_PriceLstTyp.isEmpty() == false)
          VHolder.tx_Type.setText(Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).BA_PriceLstID).PrcLstName);
        else {
          if (mListJournal.get(position).PriceLstTyp.equals("STD"))
            VHolder.tx_Type.setText(mListJournal.get(position).PriceLstTyp);
          else
            VHolder.tx_Type.setText(Common_PrcLst.getInstance().getPrcLst(mListJournal.get(position).MandantID, mListJournal.get(position).PriceLstID).PrcLstName);
        }
        // "%.2f" uses the default locale, so the decimal separator follows the device setting.
        VHolder.tx_Price.setText(String.format("%.2f", mListJournal.get(position).PriceVK));
        // A zero discount leaves the cell empty instead of showing 0.
        if (mListJournal.get(position).Discount1 == 0)
          VHolder.tx_Discount.setText("");
        else
          VHolder.tx_Discount.setText(String.valueOf(mListJournal.get(position).Discount1));
        VHolder.tx_QtySum.setText(String.format("%d", (int) mListJournal.get(position).SplitQty));

        // Tag in TextView speichern zum finden
        VHolder.tx_MaterialName.setTag(mListJournal.get(position));
        // Tag and id are refreshed on every bind, so listeners created at inflation point at the
        // current position.
        VHolder.tx_MaterialName.setId((int) position);
      } else {
        // Sonderanzeige
        int mZeilenfarbe = ContextCompat.getColor(mActivity, R.color.grid_sum);
        VHolder.tx_Qty.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_EHID.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_MaterialName.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Type.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Price.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_Discount.setBackgroundColor(mZeilenfarbe);
        VHolder.tx_QtySum.setBackgroundColor(mZeilenfarbe);

        VHolder.tx_EHID.setText("");
        // In the total row the Qty and QtySum cells hold PriceBrutto and SplitPriceBrutto as euro
        // amounts, e.g. 12.5 shows as "€ 12.50".
        VHolder.tx_Qty.setText("€ " + String.format("%.2f", mListJournal.get(position).PriceBrutto));
        VHolder.tx_MaterialName.setText(Common_Variable.getInstance().getListText(mListJournal.get(position).MaterialName));
        VHolder.tx_Type.setText("");
        VHolder.tx_Discount.setText("");
        VHolder.tx_Price.setText("");
        VHolder.tx_QtySum.setText("€ " + String.format("%.2f", (double) mListJournal.get(position).SplitPriceBrutto));

        int mTextColor = ContextCompat.getColor(mActivity, R.color.black);
        VHolder.tx_Qty.setTextColor(mTextColor);
        VHolder.tx_MaterialName.setTextColor(mTextColor);
        VHolder.tx_QtySum.setTextColor(mTextColor);

        // Tag in TextView speichern zum finden
        VHolder.tx_MaterialName.setTag(mListJournal.get(position));
        VHolder.tx_MaterialName.setId((int) position);
      }
    } catch (Exception e) {
      Log.e(TAG, "ERR: getView - Set " + e.getMessage());
    }

    return rowView;
  }

  /**
   * Moves one unit of the line at pos from Qty to SplitQty, but only when pos is below the list
   * size and Qty is at least 1. Otherwise nothing changes, though the list is still refreshed.
   * Example: a line with Qty 2, SplitQty 0 and PriceVK 3.50 becomes Qty 1, SplitQty 1,
   * contributing 3.50 to each total.
   */
  private void EventActivity_AddMat(int pos) {
    double summe = 0;
    double splitsumme = 0;

    if (mListJournal.size() > pos) {
      if (mListJournal.get(pos).Qty >= 1) {
        // Änderung durchführen
        mPlayer.Mat_Add();
        mListJournal.get(pos).Qty = mListJournal.get(pos).Qty - 1;
        mListJournal.get(pos).SplitQty = mListJournal.get(pos).SplitQty + 1;

        // Both totals are rebuilt from zero over every line rather than adjusted, so after the
        // call they match the current quantities.
        for (int i = 0; i < mListJournal.size(); i++) {
          summe = summe + mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
          splitsumme = splitsumme + mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
        }
        ((Splitten) mActivity).setSumme(summe, splitsumme);
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Reverse of EventActivity_AddMat. It requires SplitQty of at least 1, so neither method lowers
   * a quantity below zero.
   */
  private void EventActivity_DeleteMat(int pos) {
    double summe = 0;
    double splitsumme = 0;

    if (mListJournal.size() > pos) {
      if (mListJournal.get(pos).SplitQty >= 1) {
        // Änderung durchführen
        mPlayer.Mat_Add();
        mListJournal.get(pos).Qty = mListJournal.get(pos).Qty + 1;
        mListJournal.get(pos).SplitQty = mListJournal.get(pos).SplitQty - 1;

        for (int i = 0; i < mListJournal.size(); i++) {
          summe = summe + mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
          splitsumme = splitsumme + mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
        }
        ((Splitten) mActivity).setSumme(summe, splitsumme);
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Moves each line's whole remaining quantity to the split side. summe ends at 0, and splitsumme
   * ends at the sum of (Qty+SplitQty)*PriceVK over all lines.
   */
  public void All_To() {
    double summe = 0;
    double splitsumme = 0;

    // Alles auf die Split-Seite
    for (int i = 0; i < mListJournal.size(); i++) {
      mListJournal.get(i).SplitQty = mListJournal.get(i).Qty + mListJournal.get(i).SplitQty;
      mListJournal.get(i).Qty = 0;

      // Qty was just set to 0, so this term adds nothing.
      summe = summe + mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
      splitsumme = splitsumme + mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
    }
    ((Splitten) mActivity).setSumme(summe, splitsumme);
    notifyDataSetChanged();
  }

  /**
   * Moves every split unit back to Qty. splitsumme ends at 0, and summe ends at the full sum of
   * quantity times PriceVK.
   */
  public void All_From() {
    double summe = 0;
    double splitsumme = 0;

    // Alles zurück auf die Ursprungsseite
    for (int i = 0; i < mListJournal.size(); i++) {
      mListJournal.get(i).Qty = mListJournal.get(i).Qty + mListJournal.get(i).SplitQty;
      mListJournal.get(i).SplitQty = 0;

      summe = summe + mListJournal.get(i).Qty * mListJournal.get(i).PriceVK;
      splitsumme = splitsumme + mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK;
    }
    ((Splitten) mActivity).setSumme(summe, splitsumme);
    notifyDataSetChanged();
  }
}
