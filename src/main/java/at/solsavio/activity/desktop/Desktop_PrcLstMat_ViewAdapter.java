/*
 * Builds price-list material cells, each showing a material name and, when it is nonzero, its
 * price in euros, on the item's own colors. When IsLocked is nonzero the cell uses fixed colors
 * and a "!! AUS !!" prefix instead. Tapping either text copies the item, increments the list
 * entry's Qty_Order, and passes the copy and its position to the hosting Desktop's materialAdd.
 * Row height and font size come from Common_Settings at construction, and each text view's ID
 * carries its row position to the click handler.
 */
package at.solsavio.activity.desktop;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity.info.EditBox;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class Desktop_PrcLstMat_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {
    private static final String TAG = Desktop_PrcLst_ViewAdapter.class.getSimpleName();

    /**
     * Must be a Desktop by click time, since OnClick casts it to that type.
     */
    private AppCompatActivity mActivity;
    private ArrayList<PrcLstMatDetail> mListPrcLstMat;

    private int ListHeight;
    private int FontSize;

    public static class ViewHolder {
        public LinearLayout lay;
        public TextView txtPrcLstName;
        public TextView txtPrcLstPrice;
    }

    public Desktop_PrcLstMat_ViewAdapter(AppCompatActivity Activity, ArrayList<PrcLstMatDetail> ListPrcLstMat) {
        Log.v(TAG, "Desktop_PrcLst_ViewAdapter");

        mActivity = Activity;
        mListPrcLstMat = ListPrcLstMat;

        // A height of 0 means unset, so 65 pixels is used instead.
        if(Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;

        FontSize = Common_Settings.getInstance().getLstText_Size();

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListPrcLstMat.size();
    }

    @Override
    public Object getItem(int position) {
        return mListPrcLstMat.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns false, so any view this listener is set on keeps its normal click handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder VHolder;
        LayoutInflater Inflater = mActivity.getLayoutInflater();
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges);

        if (convertView == null) {

            convertView = Inflater.inflate(R.layout.desktop_view_prclstmat, parent, false);

            VHolder = new ViewHolder();

            VHolder.lay = (LinearLayout) convertView.findViewById(R.id.desk_view_prclstmat);
            VHolder.txtPrcLstName = (TextView) convertView.findViewById(R.id.desk_view_prclstmat_tx_MatName);
            VHolder.txtPrcLstPrice = (TextView) convertView.findViewById(R.id.desk_view_prclstmat_tx_MatPrice);

            VHolder.lay.getLayoutParams().height = ListHeight;
            // Same auto-size range as the CI grid, applied to both texts: a FontSize of 30 gives
            // (30/10)<<1 = 6, so the range is 6..30 sp.
            if(FontSize != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1) {
                    VHolder.txtPrcLstName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, (FontSize / 10) << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                    VHolder.txtPrcLstPrice.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, (FontSize / 10) << 1), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                }
                VHolder.txtPrcLstName.setMaxLines(3);
                VHolder.txtPrcLstPrice.setMaxLines(3);
            }

            // Created once per inflated cell and capturing VHolder; it reads the row position from
            // the view ID at click time, because setId below updates that ID for each new
            // position.
            VHolder.txtPrcLstName.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Log.i(TAG,  "txtPrcLstName - onClick");

                    int position = VHolder.txtPrcLstName.getId();
                    OnClick(position);
                }
            });

            VHolder.txtPrcLstPrice.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Log.i(TAG,  "txtPrcLstName - onClick");

                    int position = VHolder.txtPrcLstPrice.getId();
                    OnClick(position);
                }
            });

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        // The position is written as the view ID on every bind, which is how the listeners find
        // the current item; it replaces the IDs from the layout.
        VHolder.txtPrcLstName.setId(position);
        VHolder.txtPrcLstPrice.setId(position);

        int iFarbe = mListPrcLstMat.get(position).PrcLstColor;
        int iText = mListPrcLstMat.get(position).PrcLstForeColor;

        // IsLocked 0 means available, and the price shows only when nonzero, so 2.5 becomes "€
        // 2.50" with the default locale's decimal separator. A locked item always shows its price,
        // even 0.00, with fixed colors and black text.
        if(mListPrcLstMat.get(position).IsLocked == 0) {

            VHolder.txtPrcLstName.setText(mListPrcLstMat.get(position).MaterialName);
            if(mListPrcLstMat.get(position).PriceVK != 0)
                VHolder.txtPrcLstPrice.setText("\u20AC" + " " + String.format("%.2f",mListPrcLstMat.get(position).PriceVK));
            else
                VHolder.txtPrcLstPrice.setText("");

        } else {

            iFarbe = ContextCompat.getColor(mActivity, R.color.grid_mat1);
            iText = ContextCompat.getColor(mActivity, R.color.black);
            VHolder.txtPrcLstName.setText("!! AUS !! " + mListPrcLstMat.get(position).MaterialName);
            VHolder.txtPrcLstPrice.setText("\u20AC" + " " + String.format("%.2f",mListPrcLstMat.get(position).PriceVK));
        }

        VHolder.txtPrcLstName.setTextColor(iText);
        VHolder.txtPrcLstPrice.setTextColor(iText);
        VHolder.txtPrcLstName.setBackgroundColor(iFarbe);
        VHolder.txtPrcLstPrice.setBackgroundColor(iFarbe);
        VHolder.txtPrcLstName.setTag(mListPrcLstMat.get(position));
        VHolder.txtPrcLstPrice.setTag(mListPrcLstMat.get(position));
        // The holder tag is set again on every bind, including recycled cells that already carry
        // it.
        convertView.setTag(VHolder);

        return convertView;
    }

    /**
     * Empty, so dialog results are ignored by this adapter.
     */
    @Override
    public void onFinishDialog(String inputText, Bundle bundle) {

    }

    /**
     * The clone is made before the increment, so whatever it copies reflects the old Qty_Order,
     * while the list entry itself gains one per tap.
     */
    private void OnClick(int position) {

        Log.i(TAG, "OnClick - " + position);

        PrcLstMatDetail prcLstMatDetail = new PrcLstMatDetail();
        prcLstMatDetail.Clone(mListPrcLstMat.get(position));
        mListPrcLstMat.get(position).Qty_Order = mListPrcLstMat.get(position).Qty_Order + 1;
        ((Desktop)mActivity).materialAdd(prcLstMatDetail, position);
    }

}
