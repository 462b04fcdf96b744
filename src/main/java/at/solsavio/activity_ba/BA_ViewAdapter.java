package at.solsavio.activity_ba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

// =============================================================================================================
/**
 * CustomAdapter fuer die Betriebsarten (BA = Betriebsarten)
 * Verwaltet Daten in der ListView
 *
 *                android.widget.TextView
 *                android.widget.LinearLayout
 *
 * Quellen XML File:
 *                  layout/list_view.xml
 *
 */
                                       // =============================================================================================================
public class BA_ViewAdapter extends BaseAdapter {

    private final Activity          mActivity;
    /**
     * The list is held by reference; changes made by the caller only appear after
     * notifyDataSetChanged.
     */
    private ArrayList<PrcLstDetailRoot> mListBA;
    private int ListHeight, FontSize;
    private final static String TAG = BA_ViewAdapter.class.getSimpleName();

    // =============================================================================================================
    /**
     *   View Adapter wird mit dieser Funktion initialisiert
     * @param MASte  referenziertes Activity
     * @param BAs entspricht die Anzahl der Text Boxen, die darzustellen sind (wird verwendet fuer: Text Boxen)
     */
    public BA_ViewAdapter(Activity MASte, ArrayList<PrcLstDetailRoot> BAs) {

        Log.d(TAG, "BA_ViewAdapter");

        this.mActivity = MASte;
        this.mListBA = BAs;

        // A stored height of 0 means unset, so rows fall back to 65 pixels; layout params take
        // pixels, not dp.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;

        // A font size of 0 leaves the layout's own text size in place, see getView.
        FontSize = Common_Settings.getInstance().getLstText_Size();

        this.notifyDataSetChanged();

    }

    // =============================================================================================================
    /**
     *
     * Bei der ListView muss diese Funktion eingehaengt werden
     * @return Wieviel Eintraege in der Liste stehen
     */
    @Override
    public int getCount() {
        return mListBA.size();
    }

    // =============================================================================================================
    /**
     *
     * Bei der ListView muss diese Funktion eingehaengt werden
     * @param position Getrieben von der Liste
     */
    @Override
    public Object getItem(int position) {
        return mListBA.get(position);
    }

    // =============================================================================================================
    /**
     *
     * Bei der ListView muss diese Funktion eingehaengt werden
     * @param position Getrieben von der Liste
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    // =============================================================================================================
    /**
     * Durch diese Funktion wird ein einzelner Listeneintrag verwaltet
     * @param position Getrieben von der Liste
     * @param convertView um korrekt rendern zu koennen. Hier wird ein einzelner Punkt uebergeben, der Inhalt geaendert wird
     * @param parent um korrekt rendern zu koennen
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A drawable fetched from resources may share its state with other users of the same
        // resource, so mutate() gives each row its own copy before setColor.
        GradientDrawable shape  = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges).mutate();

        final ViewHolder VHolder;

        if (convertView == null) {

            VHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view, parent, false);
            VHolder.lay_view   = convertView.findViewById(R.id.lv_lay_view);
            VHolder.txtBAName   = convertView.findViewById(R.id.lv_pre_tx_Text);
            VHolder.txtBAName.setTag(mListBA.get(position));

            // Height, autosize and tag are set only when a row is first inflated, so a recycled
            // row keeps the tag of the item it was created for.
            VHolder.lay_view.getLayoutParams().height = ListHeight;

            if (FontSize != 0) {
                // Autosize runs from a fifth of the configured size up to the full size in steps
                // of 1 sp; integer division floors first, so 24 gives 24 / 10 * 2 = 4, and any
                // size below 10 gives a minimum of 1, with the maximum kept above the minimum.
                VHolder.txtBAName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), Math.max(2, FontSize), 1, TypedValue.COMPLEX_UNIT_SP);
                VHolder.txtBAName.setMaxLines(3);
            }

            convertView.setTag(VHolder);

        }
        else {
            VHolder = (ViewHolder) convertView.getTag();
        }


        // Colours and text are reapplied on every call because convertView may be a recycled row
        // showing a different item.
        int iForeColor = mListBA.get(position).PrcLstForeColor;
        VHolder.txtBAName.setTextColor(iForeColor);

        int iColor = mListBA.get(position).PrcLstColor;
        shape.setColor(iColor);
        VHolder.txtBAName.setBackground(shape);

        // Example: name "Bar" and type 2 show as "Bar - [2]".
        String sNew = mListBA.get(position).PrcLstName + " - [" + mListBA.get(position).Type + ']';
        VHolder.txtBAName.setText(sNew);


        return convertView;
    }

    public static class ViewHolder {

        private TextView    txtBAName;
        private LinearLayout lay_view;

    }

}
