/*
 * Gives the installation one random UUID that lasts across launches: the first DeviceUuidFactory
 * builds it and saves it to a private preferences file, and later ones read that value back, so
 * instances agree.
 */
package com.fenvevo.merchant.reader.identitylib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;

/** Small helpers of the identity part. */
public final class Utils {

    private Utils() {
    }

    /** Gives this installation a random id, made once and kept in SharedPreferences. */
    public static class DeviceUuidFactory {

        private static final String PREFS_FILE = "device_id";
        private static final String KEY_DEVICE_ID = "device_id";

        private final UUID mUuid;

        @Inject
        public DeviceUuidFactory(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_DEVICE_ID, null);
            // Absent on the first run, or after the app's data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            // A stored value that isn't UUID text makes fromString throw here.
            mUuid = UUID.fromString(id);
        }

        public UUID getDeviceUuid() {
            return mUuid;
        }
    }
}
