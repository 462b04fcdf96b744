/*
 * Feeds a ListView with price list materials, one row per PrcLstMatDetail, each showing a name
 * text and a price text. The constructor reads row height and font size once from Common_Settings,
 * and getView applies them only when a row is first inflated. Each bind writes the row's list
 * position into the ids of both text views. A click on either text reads that id back, and OnClick
 * turns it into an order for the host activity, which must be a Desktop. Locked materials are
 * shown with fixed colours and a marker prefix instead of their own colours.
 */
package at.solsavio.activity_desktop;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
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
import at.solsavio.add.EditBox;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

// =============================================================================================================
/**
 * CustomAdapter: Zeigt die Materialien einer Preisliste mit Name und Preis an.
 * Ein Klick auf einen Eintrag fuegt das Material hinzu.
 * // ------------------------------------------------------------------------------------------------------
 * android.widget.TextView
 * android.widget.LinearLayout
 */
// =============================================================================================================
public class Desktop_PrcLstMat_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {

    private final static String TAG = Desktop_PrcLst_ViewAdapter.class.getSimpleName();
    private AppCompatActivity mActivity;
    private ArrayList<PrcLstMatDetail> mListPrcLstMat;

    /**
     * ListHeight is a pixel height for the row layout and FontSize is the autosize maximum in sp;
     * both stay fixed for the adapter's lifetime.
     */
    private int ListHeight, FontSize;

    public Desktop_PrcLstMat_ViewAdapter(AppCompatActivity MASte, ArrayList<PrcLstMatDetail> PrcLstMats) {

        Log.d(TAG, "Desktop_PrcLst_ViewAdapter");

        this.mActivity = MASte;
        this.mListPrcLstMat = PrcLstMats;

        // A stored height of 0 counts as unset and gives rows 65 pixels.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;

        FontSize = Common_Settings.getInstance().getLstText_Size();

        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes the caller makes to it show up here once the
        // ListView refreshes.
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        GradientDrawable shape  = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges);
        ViewHolder VHolder = null;


        // Only a freshly inflated row gets its holder, sizes and click listeners; a recycled row
        // brings all of these along through its tag.
        if (convertView == null) {

            convertView     = inflater.inflate(R.layout.desktop_view_prclstmat, parent, false);
            VHolder               = new ViewHolder();
            VHolder.lay           = convertView.findViewById(R.id.desk_view_prclstmat);
            VHolder.txtPrcLstName = convertView.findViewById(R.id.desk_view_prclstmat_tx_MatName);
            VHolder.txtPrcLstPrice= convertView.findViewById(R.id.desk_view_prclstmat_tx_MatPrice);

            VHolder.lay.getLayoutParams().height = ListHeight;

            // Sizes of 1 or less keep the layout's own text size. Otherwise 24 gives an autosize
            // range of 4 to 24 sp, 15 gives 2 to 15, and anything from 2 to 9 gives a minimum of
            // 1.
            if (FontSize > 1) {
                VHolder.txtPrcLstName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize/ 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                VHolder.txtPrcLstPrice.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize/ 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                VHolder.txtPrcLstName.setMaxLines(3);
                VHolder.txtPrcLstPrice.setMaxLines(3);
            }

            // The listeners read the id when clicked, not when attached, so a recycled row reports
            // the position of its current item.
            final ViewHolder holder = VHolder;
            VHolder.txtPrcLstName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "txtPrcLstName - onClick");
                    int currentID = holder.txtPrcLstName.getId();
                    OnClick(currentID);
                }
            });

            VHolder.txtPrcLstPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "txtPrcLstName - onClick");
                    int currentID = holder.txtPrcLstPrice.getId();
                    OnClick(currentID);
                }
            });

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        VHolder.txtPrcLstName.setId(position);
        VHolder.txtPrcLstPrice.setId(position);

        int iColor          = mListPrcLstMat.get(position).PrcLstColor;
        int iForeColor      = mListPrcLstMat.get(position).PrcLstForeColor;

        // Unlocked items show their own colours. A price of 0 leaves the price text empty;
        // otherwise 3.5 becomes the euro sign followed by 3.50, with the decimal separator of the
        // default locale.
        if (mListPrcLstMat.get(position).IsLocked == 0) {
            VHolder.txtPrcLstName.setText(mListPrcLstMat.get(position).MaterialName);
            if (mListPrcLstMat.get(position).PriceVK != 0)
                VHolder.txtPrcLstPrice.setText("\u20ac " + String.format("%.2f", mListPrcLstMat.get(position).PriceVK));
            else
                VHolder.txtPrcLstPrice.setText("");
        }
        else {
            // Locked items always show their price, so a price of 0 appears as 0.00.
            iColor     = ContextCompat.getColor(mActivity, R.color.grid_mat1);
            iForeColor = ContextCompat.getColor(mActivity, R.color.black);
            String sNewText = "!! AUS !! " + mListPrcLstMat.get(position).MaterialName;
            VHolder.txtPrcLstName.setText(sNewText);
            sNewText = "\u20ac " + String.format("%.2f", mListPrcLstMat.get(position).PriceVK);
            VHolder.txtPrcLstPrice.setText(sNewText);
        }

        VHolder.txtPrcLstName.setTextColor(iForeColor);
        VHolder.txtPrcLstPrice.setTextColor(iForeColor);

        VHolder.txtPrcLstName.setBackgroundColor(iColor);
        VHolder.txtPrcLstPrice.setBackgroundColor(iColor);

        VHolder.txtPrcLstName.setTag(mListPrcLstMat.get(position));
        VHolder.txtPrcLstPrice.setTag(mListPrcLstMat.get(position));

        // Tagging on every bind also covers the first bind, because the inflate branch sets no tag
        // itself.
        convertView.setTag(VHolder);

        return convertView;

    }

    /**
     * Clone runs before Qty_Order is raised, so whatever it copies is taken from the item as it
     * stood before this click, while the list item keeps the running count, for example going from
     * 2 to 3.
     */
    private void OnClick(int iPosition) {

        Log.i(TAG, "OnClick - " + iPosition);

        PrcLstMatDetail PrcLstMatTemp = new PrcLstMatDetail();
        PrcLstMatTemp.Clone(mListPrcLstMat.get(iPosition));
        mListPrcLstMat.get(iPosition).Qty_Order++;

        ((Desktop) mActivity).Material_Add( PrcLstMatTemp, iPosition );

    }

    /**
     * Returning false leaves the touch event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onFinishDialog(String inputText, Bundle B) {
    }

    public static class ViewHolder {
        public LinearLayout lay;
        public TextView txtPrcLstName, txtPrcLstPrice;
    }

}
