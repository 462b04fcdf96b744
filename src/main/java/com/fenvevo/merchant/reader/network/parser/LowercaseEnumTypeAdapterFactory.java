/*
 * A Gson type adapter factory for enums: writes each constant's name in lower case and reads a
 * name in any case, such as "ON", "on" or "On", back to the same constant.
 */
package com.fenvevo.merchant.reader.network.parser;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Writes enum constants in lower case and reads them in any case, as the back end sends them. */
public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            // Null tells Gson to try its other factories for non-enum types.
            return null;
        }
        // Maps lower-cased names to constants, e.g. "reader_payment" to READER_PAYMENT; constants
        // differing only by case share a key, and the last one wins.
        final Map<String, T> constants = new HashMap<>();
        for (Object constant : rawType.getEnumConstants()) {
            // Locale.US keeps the lower-casing independent of the device language.
            constants.put(((Enum) constant).name().toLowerCase(Locale.US), (T) constant);
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(((Enum) value).name().toLowerCase(Locale.US));
                }
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                // A name with no matching constant yields null rather than an exception.
                return constants.get(reader.nextString().toLowerCase(Locale.US));
            }
        };
    }
}
