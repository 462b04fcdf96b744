/*
 * Shared static helpers for list layouts: the tallest item height of a ListView, and breaking long
 * list text onto two lines.
 */
package at.solsavio.define;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

@SuppressWarnings("unused")
public class Global {

    private static String DataCommonVersion = "1";

    public static int swap_add = 20;
    public static int swap_sub = -20;
    public static int swap_next = 20;
    public static int swap_prev = -20;
    public static int New_LinePos = 12;

    public static String getDataCommonVersion() {
        return DataCommonVersion;
    }

    /**
     * Returns the height of the tallest item, not the sum, by inflating and measuring every row;
     * returns 0 when no adapter is set.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int NeuHeight = 0;
        if (listAdapter == null) {
            return NeuHeight;
        } else {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(listView.getMeasuredWidth(), listView.getMeasuredHeight());
                int iHeight = listItem.getMeasuredHeight();
                if (iHeight > NeuHeight)
                    NeuHeight = iHeight;
            }

            return NeuHeight;
        }
    }

    /**
     * Breaks at the first space at or after index 12, or otherwise at the first space anywhere.
     * For example, "Schweinsbraten mit Knödel" becomes "Schweinsbraten" over "mit Knödel", and
     * "Kaffee Melange" breaks after "Kaffee". Texts of 12 characters or fewer are returned
     * unchanged.
     */
    public static String getListText(String Txt) {
        String sRet = Txt;
        if (Txt.length() > New_LinePos) {
            int iPosSpace = Txt.indexOf(" ", New_LinePos);
            if (iPosSpace != -1)
                sRet = Txt.substring(0, iPosSpace) + "\n" + Txt.substring(iPosSpace + 1);
            else {
                iPosSpace = Txt.indexOf(" ");
                if (iPosSpace != -1)
                    sRet = Txt.substring(0, iPosSpace) + "\n" + Txt.substring(iPosSpace + 1);
            }
        }
        return sRet;
    }


}
