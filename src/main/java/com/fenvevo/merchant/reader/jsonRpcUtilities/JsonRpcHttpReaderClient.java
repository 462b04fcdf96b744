/*
 * Sends JSON-RPC calls as HTTP POST requests through OkHttp and returns the parsed JSON reply. The
 * constructor builds one base client from the injected one, adding an HTTP proxy in proxy mode.
 * Each doJSONRequest call derives its own client from that base, with a read timeout chosen by
 * URL, service and method, plus interceptors. Requests carry device, client and locale headers, an
 * optional Authorization token and the current order's transaction id. Replies that fail to parse,
 * carry an invalid result or return status 515 become a JsonRpcException, and outcomes are
 * reported to JsonRpcLogger before the method returns or throws.
 */
package com.fenvevo.merchant.reader.jsonRpcUtilities;

import android.os.Build;
import android.text.TextUtils;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.identitylib.network.LoginInterceptor;
import com.fenvevo.merchant.reader.models.OrderModel;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.network.ScreenAndReaderCommandsInterceptor;
import com.fenvevo.merchant.reader.tracking.AppMonitoringTracking;
import com.fenvevo.merchant.reader.util.StringUtils;
import com.fenvevo.merchant.reader.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcHttpReaderClient extends JsonRpcReaderClient {

  private static final String AUTHORIZATION_KEY = "Authorization";
  private static final MediaType MEDIA_TYPE_JSON =
      MediaType.parse("application/json; charset=utf-8");
  private static final int TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT = 10000;
  /**
   * Built once when the class loads, so the SDK flag read here stays fixed for the life of the
   * process; the Android release version is appended at the end.
   */
  private static final String USER_AGENT_NAME =
      (ReaderModuleCoreState.Instance().isSDK() ? "sumupsdk" : "sumup") + "/5.0.1 android/" +
          Build.VERSION.RELEASE;
  private static final String CONTENT_TYPE_JSON = "application/json";
  private static final int JSON_INDENTATION_SPACES = 3;

  private final Analytics mAnalyticsTracker;
  private final JsonRpcLogger mJsonRpcLogger;
  private final DeviceInformation mDeviceInformation;

  /**
   * Base client configured once in the constructor; doJSONRequest never changes it and only
   * derives per-call builders from it.
   */
  private final OkHttpClient mHttpClient;
  private final EnvironmentHandler mEnvironmentHandler;
  private final ReaderObservabilityAdapterApi mObservabilityAdapter;


  @Inject
  public JsonRpcHttpReaderClient(Analytics analyticsTracker,
      ReaderObservabilityAdapterApi observabilityAdapter,
      JsonRpcLogger jsonRpcLogger,
      OkHttpClient okHttpClient,
      DeviceInformation deviceInfo,
      EnvironmentHandler environmentHandler) {
    mAnalyticsTracker = analyticsTracker;
    mObservabilityAdapter = observabilityAdapter;
    mJsonRpcLogger = jsonRpcLogger;
    mDeviceInformation = deviceInfo;

    mEnvironmentHandler = environmentHandler;

    final OkHttpClient.Builder httpClientBuilder = okHttpClient.newBuilder();

    // In proxy mode, traffic from the base client goes through an HTTP proxy, and so does traffic
    // from every per-call client derived from it; the port comes from Utils.asInt.
    if (ReaderModuleCoreState.isProxyMode()) {
      final int port = Utils.asInt(StringUtils.getAltString("", "8888"));
      httpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", port)));
    }

    mHttpClient = httpClientBuilder.build();
  }

  /**
   * Accepts a reply whose result field parses as a JSON object or array, equals ok in any letter
   * case, or is read as a boolean by jsonUtil.getBool. For example, a result of [1,2] passes at
   * the array step and OK passes the text check. Otherwise the method returns false when getBool
   * yields null or throws ClassCastException.
   */
  public static boolean resultIsValidJSON(JSONObject json) {
    final String result = jsonUtil.getString(json, "result");


    // check if the result field contains a JSON object OR array
    try {
      new JSONObject(result);
    } catch (JSONException notAnObject) {
      try {
        new JSONArray(result);
      } catch (JSONException notAnArray) {
        if (result.equalsIgnoreCase("ok")) {
          return true;
        }

        // check if the result field is a boolean value, which is OK for JSON
        try {
          return jsonUtil.getBool(json, "result", null) != null;
        } catch (ClassCastException notABoolean) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Posts jsonObject to url + serviceName and returns the parsed reply. The two are joined with no
   * separator, so url must end where the service path begins. method is never sent; it only picks
   * the timeout and decides whether the login interceptor is added. A null jsonWebToken means no
   * Authorization header.
   */
  @Override
  public JSONObject doJSONRequest(final JSONObject jsonObject, final String serviceName,
      String method,
      String url, final String jsonWebToken) throws JsonRpcException {
    JSONObject jsonObj = null;
    Response response = null;
    int errorCode = -1;
    Request.Builder request_builder;

    // Per-call builder copied from the shared client, so the timeout and interceptors set below
    // apply only to this request and don't pile up on mHttpClient.
    final OkHttpClient.Builder httpClientBuilder = mHttpClient.newBuilder();

    request_builder = new Request.Builder()
        .url(url + serviceName)
        .addHeader("Content-Type", CONTENT_TYPE_JSON)
        .addHeader("Accept", CONTENT_TYPE_JSON)
            .addHeader("User-Agent", USER_AGENT_NAME)
        .addHeader("x-sumup-device-id", mDeviceInformation.getDeviceId())
        .addHeader("x-sumup-device-model", mDeviceInformation.getDeviceModel())
        .addHeader("x-sumup-device-manufacturer", mDeviceInformation.getDeviceManufacturer())
        .addHeader("x-sumup-device-system-name", mDeviceInformation.getDeviceName())
        .addHeader("x-sumup-device-system-version", mDeviceInformation.getSystemVersion())
        .addHeader("x-sumup-client-id",
            ReaderModuleCoreState.Instance().isSDK() ? "com.fenvevo.merchant.reader.sdk" :
                mDeviceInformation
                    .getBundleIdentifier())
            .addHeader("x-sumup-client-version-code", Integer.toString(mDeviceInformation.getAppVersionCode()))
            .addHeader("x-sumup-client-version-name",
            ReaderModuleCoreState.Instance().isSDK() ?
                "5.0.1" : mDeviceInformation
                    .getAppVersionName())
        .addHeader("Accept-Language", Locale.getDefault().toString())
        ;

    // The token is sent as the raw header value; nothing is put in front of it here.
    if (jsonWebToken != null) {
      request_builder = request_builder.addHeader(AUTHORIZATION_KEY, jsonWebToken);
    }


    // Ties the call to the order in progress; the header is skipped when the id is null or empty.
    final String transactionId = OrderModel.Instance().getClientUniqueTransactionId();
    if (!TextUtils.isEmpty(transactionId)) {
      request_builder = request_builder.addHeader("X-Transaction-Id", transactionId);
    }

    // Branch order matters: a hardware URL wins over service and method, so a payment call sent to
    // the hardware host gets 60 s, not 160 s. Anything unmatched gets the 10000 ms default.
    if (url.contains(mEnvironmentHandler.getHardwareUrl())) {
      httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        } else if(serviceName.equals("payment") || method.equals("checkout")) {
      httpClientBuilder
                .readTimeout(160L, TimeUnit.SECONDS);
        } else if(serviceName.equals("auth")) {
      httpClientBuilder
                .readTimeout(20L, TimeUnit.SECONDS);
    } else {
      httpClientBuilder.readTimeout(TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT, TimeUnit.MILLISECONDS);
    }

    // Added on every call and handed the hardware URL.
    httpClientBuilder.addInterceptor(new ScreenAndReaderCommandsInterceptor(
        mObservabilityAdapter, mEnvironmentHandler.getHardwareUrl()));

    // Only calls whose method is exactly login get the login interceptor.
    if (method.equals("login")) {
      httpClientBuilder.addInterceptor(new LoginInterceptor());
    }

    final OkHttpClient httpClient = httpClientBuilder.build();

    String json = jsonObject.toString();
    request_builder.post(RequestBody.create(MEDIA_TYPE_JSON, json));

    Request request = request_builder.build();
    try {
      // Synchronous call: it blocks the current thread until the reply arrives or the read timeout
      // expires.
      response = httpClient.newCall(request).execute();

      // 515 signals server maintenance
      if (response.code() == 515) {
        JsonRpcException toThrow = new JsonRpcException("Server Maintenance");
        // The 515 code is set on the exception so callers can detect maintenance; it is logged
        // here before the throw.
        toThrow.setErrorCode(515);
        mJsonRpcLogger
            .logCubeResult(url, response.code(), jsonObject, null, toThrow.getErrorCode());
        throw toThrow;
      }
      String strResponse = response.body().string();
      Exception exception = null;
      try {
        // test if valid json
        jsonObj = new JSONObject(strResponse);
      } catch (Exception e) {
        // Kept so the log can record which exception made parsing fail.
        exception = e;
      }

      // Reads as null OR (has result AND result invalid). A parsed reply with no result field,
      // such as one carrying only an error object, is returned to the caller unchanged. When
      // parsing succeeded but the result was rejected, JSONException is logged as the cause.
      if (jsonObj == null || jsonObj.has("result") && !resultIsValidJSON(jsonObj)) {
        errorCode = response.code();
        mJsonRpcLogger.logCubeResultFromJsonResponse(url, errorCode, jsonObject,
            exception == null ? JSONException.class : exception.getClass(), jsonObj);
        throw new JsonRpcException(Utils.getString(R.string.sumup_error_unexpected_response));
      }
      mJsonRpcLogger.logCubeResultFromJsonResponse(url, response.code(), jsonObject, null,
          jsonObj);
      return jsonObj;
    } catch (IOException e) {
      // Treated as a certificate failure when the IOException wraps a CertificateException or is
      // itself an SSLException. It is tracked in analytics with class name and message, then
      // rethrown with the certificate error text.
      if (e.getCause() instanceof CertificateException || e instanceof SSLException) {
        Log.e("Certificate exception!", e.getClass().getSimpleName());
        String errorMessage = e.getClass().getSimpleName() + ": " + e.getMessage();
        AppMonitoringTracking.trackCertificateExceptionCaught(mAnalyticsTracker, errorMessage);
        JsonRpcException toThrow =
            new JsonRpcException(Utils.getString(R.string.sumup_app_certificate_error), e);
        mJsonRpcLogger
            .logCubeResult(url, null, jsonObject, e.getClass(), toThrow.getErrorCode());
        throw toThrow;
      }

      JsonRpcException toThrow = new JsonRpcException(Utils.getString(R.string.sumup_error_io), e);
      // Marks the failure as a transport error, so callers can tell it apart from a bad reply.
      toThrow.setIOException(true);
      mJsonRpcLogger.logCubeResult(url, null, jsonObject, IOException.class, null);
      throw toThrow;
    } catch (Exception e) {
      // A JsonRpcException reaching here is rethrown as it is, keeping its message and error code,
      // with no second log entry.
      if (e instanceof JsonRpcException) {
        throw (JsonRpcException) e;
      }
      // Any other failure, for example a runtime exception while reading the reply, is logged by
      // its class and wrapped with the unexpected-response message.
      mJsonRpcLogger.logCubeResult(url, null, jsonObject, e.getClass(), null);
      throw new JsonRpcException(
          Utils.getString(R.string.sumup_error_unexpected_response), e);
    }
  }
}
