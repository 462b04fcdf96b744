/*
 * Shows either price lists or price list groups in one ListView and switches between them through
 * setPrcLst and setPrcLstGrp. Each setter clears the other list, so the adapter shows whichever
 * was set last, and one of them must be called before the ListView first asks for rows. Row height
 * is half the height passed to the constructor. Each bind stores the row's position as the id of
 * the name view. A click reads that id back so OnClick can tell the host Desktop activity which
 * list or group was chosen.
 */
package at.solsavio.activity_desktop;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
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
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;

import java.util.ArrayList;

// =============================================================================================================
/**
 * CustomAdapter: Zeigt entweder die Preislisten oder die Preislistengruppen als Liste an.
 *                Ein Klick auf einen Eintrag oeffnet die Preisliste bzw. die Preislistengruppe.
 *
 *                android.widget.TextView
 *                android.widget.LinearLayout
 *
 */
                                                                 // =============================================================================================================
public class Desktop_PrcLst_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {

    private final static String         TAG = Desktop_PrcLst_ViewAdapter.class.getSimpleName();
    private AppCompatActivity           mActivity;
    private ArrayList<PrcLstDetail>     mListPrcLst;
    private ArrayList<PrcLstGrpDetail>  mListPrcLstGrp;

    /**
     * Half of the constructor's height, in pixels; integer division turns 401 into 200.
     */
    private int iHeight;

    public Desktop_PrcLst_ViewAdapter(AppCompatActivity MASte, int iHeight ) {

        Log.d(TAG, "Desktop_PrcLst_ViewAdapter");

        this.iHeight=iHeight/2;
        this.mActivity = MASte;

        this.notifyDataSetChanged();

    }

    /**
     * Setting the group list to null is what puts every other method into price list mode.
     */
    public void setPrcLst( ArrayList<PrcLstDetail> PrcLst ) {
        Log.d(TAG, "setPrcLst");
        this.mListPrcLst    = PrcLst;
        this.mListPrcLstGrp = null;
        this.notifyDataSetChanged();
    }

    public void setPrcLstGrp( ArrayList<PrcLstGrpDetail> PrcLstGrp ) {
        Log.d(TAG, "setPrcLstGrp");
        this.mListPrcLst    = null;
        this.mListPrcLstGrp = PrcLstGrp;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A non-null mListPrcLst decides the mode here and in getItem, getView and OnClick.
        if ( mListPrcLst!= null ) return mListPrcLst.size(); else return mListPrcLstGrp.size();

    }

    @Override
    public Object getItem(int position) {

        if ( mListPrcLst!= null ) return (Object)mListPrcLst.get(position); else return (Object)mListPrcLstGrp.get(position) ;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A new drawable is fetched on every bind and set as the background at the end, so a
        // recycled row does not keep the previous item's colour.
        GradientDrawable shape  = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();
        ViewHolder VHolder = null;

        // The click listener is attached only once, when a row is inflated; recycled rows keep it
        // and get their holder back from the tag.
        if( convertView == null ) {

            convertView = inflater.inflate(R.layout.desktop_prclst_view, parent, false);
            VHolder     = new ViewHolder();
            VHolder.desk_prclst_view    = convertView.findViewById(R.id.desk_prclst_llay);
            VHolder.txtPrcLstName       = convertView.findViewById(R.id.desk_prclst_tx_prclstname);

            final ViewHolder holder = VHolder;
            VHolder.txtPrcLstName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "txtPrcLstName - onClick");
                    int currentID = holder.txtPrcLstName.getId();
                    OnClick(currentID);
                }
            });

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        // Height is set on every bind, so recycled rows also follow the current iHeight.
        VHolder.desk_prclst_view.getLayoutParams().height = iHeight;

        // The click listener reads this id back, so a recycled row always reports the position it
        // was last bound to.
        VHolder.txtPrcLstName.setId(position);

        if ( mListPrcLst != null ) {
            VHolder.txtPrcLstName.setText( mListPrcLst.get(position).PrcLstName );
            // Each row recolours its own mutated copy of the shape from rounded_edges, so it
            // does not share its state with other rows.
            shape.setColor(mListPrcLst.get(position).PrcLstColor);
            VHolder.txtPrcLstName.setTextColor(mListPrcLst.get(position).PrcLstForeColor);
            VHolder.txtPrcLstName.setTag(mListPrcLst.get(position));
        }
        else {
            VHolder.txtPrcLstName.setText( mListPrcLstGrp.get(position).PrcLstGrpName );
            shape.setColor(mListPrcLstGrp.get(position).PrcLstColor);
            VHolder.txtPrcLstName.setTextColor(mListPrcLstGrp.get(position).PrcLstForeColor);
            VHolder.txtPrcLstName.setTag(mListPrcLstGrp.get(position));
        }

        VHolder.txtPrcLstName.setBackground(shape);

        convertView.setTag(VHolder);

        return convertView;

    }

    /**
     * In price list mode a click always opens a price list. In group mode a non-empty PrcLstGrp
     * opens that group, while an empty one falls back to opening the price list by MandantID and
     * PrcLstID.
     */
    private void OnClick( int iPosition ) {

        Log.i(TAG, "OnClick - " + iPosition );
        if ( mListPrcLst != null )
            ((Desktop)mActivity).OnClickPrcList( mListPrcLst.get(iPosition).MandantID, mListPrcLst.get(iPosition).PrcLstID );
        else {
            if ( !mListPrcLstGrp.get(iPosition).PrcLstGrp.isEmpty() )
                ((Desktop) mActivity).OnClickPrcListGrp(mListPrcLstGrp.get(iPosition).MandantID, mListPrcLstGrp.get(iPosition).PrcLstID, mListPrcLstGrp.get(iPosition).PrcLstGrp);
            else
                ((Desktop)mActivity).OnClickPrcList( mListPrcLstGrp.get(iPosition).MandantID, mListPrcLstGrp.get(iPosition).PrcLstID );
        }
    }

    /**
     * Returning false leaves the touch event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onFinishDialog(String inputText, Bundle B) { }

    /**
     * Holds the row layout and the name view so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout desk_prclst_view;
        public TextView     txtPrcLstName;
    }

}
