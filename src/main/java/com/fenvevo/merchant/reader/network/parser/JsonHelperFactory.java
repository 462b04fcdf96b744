package com.fenvevo.merchant.reader.network.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/** The parser that turns back-end JSON into the reader's models. */
public final class JsonHelperFactory {

    /**
     * A single Gson for the whole app. Gson instances are thread-safe, so this parser can be
     * shared.
     */
    private static final JsonParser sParser = new JsonParser(new GsonBuilder()
            .setFieldNamingStrategy(new SumUpFieldNamingStrategy())
            .registerTypeAdapterFactory(new LowercaseEnumTypeAdapterFactory())
            .create());

    private JsonHelperFactory() {
    }

    public static JsonParser getParser() {
        return sParser;
    }

    /** Reads a JSON object into a model class. */
    public static final class JsonParser {

        private final Gson mGson;

        JsonParser(Gson gson) {
            mGson = gson;
        }

        public <T> T parse(JSONObject json, Class<T> type) {
            // Goes through the JSON text, so field names follow the naming strategy and enums are
            // read in any case.
            return mGson.fromJson(json.toString(), type);
        }
    }
}
