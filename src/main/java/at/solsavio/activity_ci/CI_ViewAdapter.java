package at.solsavio.activity_ci;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

// =============================================================================================================
/**
 * CustomAdapter fuer die Common Items (CI = Common Items)
 * Verwaltet Daten in der ListView
 * <p>
 * android.widget.TextView
 * <p>
 * Quellen XML File:
 * layout/list_view.xml
 */
// =============================================================================================================
public class CI_ViewAdapter extends BaseAdapter {

    private final static String TAG = CI_ViewAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<CI_PointerDetail> mListCI;
    private int mBgColor;
    private int ListHeight, FontSize;

    // =============================================================================================================

    /**
     * View Adapter wird mit dieser Funktion initialisiert
     *
     * @param MASte  referenziertes Activity
     * @param CIs    entspricht die Anzahl der Text Boxen, die darzustellen sind (wird verwendet fuer: Text Boxen)
     * @param bgColor entspricht der Farbe von der Liste
     */
    public CI_ViewAdapter(Activity MASte, ArrayList<CI_PointerDetail> CIs, int bgColor) {

        Log.d(TAG, "CI_ViewAdapter");

        this.mActivity = MASte;
        this.mListCI = CIs;
        this.mBgColor = bgColor;

        // A stored height of 0 means unset; rows then fall back to 65 pixels.
        if (Common_Settings.getInstance().getPrcLst_Height() != 0)
            ListHeight = Common_Settings.getInstance().getPrcLst_Height();
        else
            ListHeight = 65;

        FontSize = Common_Settings.getInstance().getLstText_Size();

        this.notifyDataSetChanged();

    }

    // =============================================================================================================

    /**
     * Bei der ListView muss diese Funktion eingehaengt werden
     *
     * @return Wieviel Eintraege in der Liste stehen
     */
    @Override
    public int getCount() {
        return mListCI.size();
    }

    // =============================================================================================================

    /**
     * Bei der ListView muss diese Funktion eingehaengt werden
     *
     * @param position Getrieben von der Liste
     */
    @Override
    public Object getItem(int position) {
        return mListCI.get(position);
    }

    // =============================================================================================================

    /**
     * Bei der ListView muss diese Funktion eingehaengt werden
     *
     * @param position Getrieben von der Liste
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // =============================================================================================================

    /**
     * Durch diese Funktion wird ein einzelner Listeneintrag verwaltet
     *
     * @param position    Getrieben von der Liste
     * @param convertView um korrekt rendern zu koennen. Hier wird ein einzelner Punkt uebergeben, der Inhalt geaendert wird
     * @param parent      um korrekt rendern zu koennen
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        GradientDrawable shape  = (GradientDrawable) ContextCompat.getDrawable(mActivity, R.drawable.rounded_edges);

        final ViewHolder VHolder;

        if (convertView == null) {

            VHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view, parent, false);

            VHolder.txtCIName = convertView.findViewById(R.id.lv_pre_tx_Text);
            // The background colour is the same for every row, so it is set only when a row is
            // inflated and survives recycling.
            shape.setColor(mBgColor);
            VHolder.txtCIName.setBackground(shape);

            // The height is set on the TextView here, while the BA adapter sizes the enclosing
            // layout.
            VHolder.txtCIName.getLayoutParams().height = ListHeight;

            if (FontSize > 1) {
                // Example: a size of 24 gives an autosize range of 4 to 24 sp; any size below 10
                // gives a minimum of 1.
                VHolder.txtCIName.setAutoSizeTextTypeUniformWithConfiguration(Math.max(1, FontSize / 10 * 2), FontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                VHolder.txtCIName.setMaxLines(3);
            }

            // Set only on inflation, so on a recycled row the tag still points at the earlier
            // item.
            VHolder.txtCIName.setTag(mListCI.get(position));
            convertView.setTag(VHolder);

        } else {
            VHolder = (ViewHolder) convertView.getTag();
        }

        // Only the text depends on the position, so it is the one value refreshed for recycled
        // rows.
        VHolder.txtCIName.setText(mListCI.get(position).Text);

        return convertView;
    }

    public static class ViewHolder {

        private TextView txtCIName;

    }

}
