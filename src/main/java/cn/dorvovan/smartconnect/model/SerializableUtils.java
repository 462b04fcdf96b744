/*
 * Stores a nullable Boolean as one Parcel int (-1 null, 1 true, 0 false); reading maps any other
 * int to false.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;

public class SerializableUtils {
    public static void writeNullableBoolean(Parcel out, Boolean val) {
        out.writeInt(val == null ? -1 : (val ? 1 : 0));
    }
    public static Boolean readNullableBoolean(Parcel in) {
        int i = in.readInt();
        return i == -1 ? null : (i == 1);
    }
}
