/*
 * Logs an observability event for each call whose URL starts with the hardware URL, tagging the
 * encoded path and then either the HTTP status or the exception's class name. Other calls pass
 * through with no event. The interceptor never changes the request or response; an IOException is
 * logged and rethrown unchanged.
 */
package com.fenvevo.merchant.reader.network;

import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each call to the hardware back end (the screens and reader commands it answers with) to
 * the reader's observability: its path and HTTP status, or the failure.
 */
public class ScreenAndReaderCommandsInterceptor implements Interceptor {

    private final ReaderObservabilityAdapterApi mObservabilityAdapter;

    private final String mHardwareUrl;

    public ScreenAndReaderCommandsInterceptor(ReaderObservabilityAdapterApi observabilityAdapter,
            String hardwareUrl) {
        mObservabilityAdapter = observabilityAdapter;
        mHardwareUrl = hardwareUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A plain string-prefix match against the full URL, query included.
        if (!request.url().toString().startsWith(mHardwareUrl)) {
            return chain.proceed(request);
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("path", request.url().encodedPath());
        try {
            Response response = chain.proceed(request);
            tags.put("http_status_code", Integer.toString(response.code()));
            mObservabilityAdapter.logEvent("screen_and_reader_commands", tags);
            return response;
        } catch (IOException e) {
            tags.put("error", e.getClass().getSimpleName());
            mObservabilityAdapter.logEvent("screen_and_reader_commands", tags);
            // Rethrown so the caller still sees the failure.
            throw e;
        }
    }
}
