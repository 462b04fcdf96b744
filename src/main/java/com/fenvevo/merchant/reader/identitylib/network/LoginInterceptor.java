/*
 * OkHttp interceptor that blocks the calling thread for ten seconds when the HTTP call fails, or
 * when a successful JSON body carries an error object with a particular code. intercept buffers
 * the whole body as a string, tries to pull the error code out of it, asks
 * shouldDelayErrorResponse whether to wait, and then returns a rebuilt response.
 */
package com.fenvevo.merchant.reader.identitylib.network;

import android.os.SystemClock;

import com.fenvevo.merchant.reader.network.parser.JsonHelperFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LoginInterceptor implements Interceptor {

    /**
     * Delay error time expressed in milliseconds
     */
    private static final int DELAY_LOGIN_ERROR_TIME_IN_MILLIS = 10000;
    public static final int CUBE_API_ERROR_CODE = -32003;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        String content = body != null ? body.string() : null;

        Integer errorCode = null;
        if (response.isSuccessful() && content != null) {
            try {
                JSONObject bodyObj = new JSONObject(content);
                if (bodyObj.has("error")) {
                    JSONObject errorObj = bodyObj.getJSONObject("error");
                    errorCode = JsonHelperFactory
                        .getParser()
                        .parse(errorObj, com.fenvevo.merchant.reader.serverdriven.model.Error.class)
                        .getCode();
                }
            } catch (Exception ignored) { }
        }

        boolean shouldDelay = shouldDelayErrorResponse(response.isSuccessful(), errorCode);
        if (shouldDelay) {
            SystemClock.sleep(DELAY_LOGIN_ERROR_TIME_IN_MILLIS);
        }

        // The ResponseBody can only be read once, so the response is rebuilt with the
        // content that was already read
        return response.newBuilder()
            .body(content != null ?
                ResponseBody.create(body.contentType(), content) : null)
            .build();
    }

    /**
     * For example, HTTP 200 with an error code of -32003 delays, while HTTP 200 with -32000 or
     * with no error object does not. Any non-successful status delays whatever the body holds, and
     * a null code never matches.
     */
    public boolean shouldDelayErrorResponse(boolean isSuccessful, Integer errorCode) {
        // Delay on a failed response or on the Cube API error code
        return !isSuccessful || (errorCode != null && errorCode == CUBE_API_ERROR_CODE);
    }
}
