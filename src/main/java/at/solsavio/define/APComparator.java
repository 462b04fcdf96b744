/*
 * Orders access points by BSSID in String natural order; both BSSIDs must be non-null.
 */
package at.solsavio.define;

import java.util.Comparator;

public class APComparator implements Comparator<AP>{
    @Override
    public int compare(AP ap1, AP ap2) {
            return ap1.BSSID.compareTo(ap2.BSSID);
    }
}
