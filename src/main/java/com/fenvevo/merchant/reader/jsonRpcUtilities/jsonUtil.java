package com.fenvevo.merchant.reader.jsonRpcUtilities;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/** Reads fields of JSON-RPC answers. */
public final class jsonUtil {

    private jsonUtil() {
    }

    /** The field as text ("" when absent or null); objects and arrays as their JSON text. */
    public static String getString(JSONObject json, String name) {
        // A null object and a field holding JSON null both give "".
        if (json == null || json.isNull(name)) {
            return "";
        }
        // Other values go through String.valueOf, so a number comes back as text, e.g. 12.5 as
        // "12.5".
        return String.valueOf(json.opt(name));
    }

    /**
     * The field as a Boolean, {@code defaultValue} when absent or null.
     *
     * @throws ClassCastException when the field holds something other than a boolean
     */
    @Nullable
    public static Boolean getBool(JSONObject json, String name, @Nullable Boolean defaultValue) {
        if (json == null || json.isNull(name)) {
            return defaultValue;
        }
        return (Boolean) json.opt(name);
    }
}
