/*
 * Holds the row views and list position of a table entry so a recycled row can reach its layout
 * and text fields without looking them up again.
 */
package at.solsavio.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

public class Table_ViewHolder {
    public LinearLayout table_view_lay;
    public TextView tx_MaterialName;
    public TextView tx_EHID;
    public TextView tx_Type;
    public TextView tx_Discount;
    public TextView tx_Price;
    public TextView tx_Qty;
    public TextView tx_QtySum;
    public int position;
}
