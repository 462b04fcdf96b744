/*
 * Keeps a row's checkbox in the view tag so recycled rows skip findViewById.
 */
package at.solsavio.settings.root;

import android.widget.CheckBox;

//==========================================================================================================
//ViewHolder for FilterSettings_ViewAdapter
public class FilterSettings_ViewHolder {
    public CheckBox chkItem;
}
