package standin.payapps;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment app behind the WPI intent API (another app on the device, a host that
 * is not rebuilt). answer() reads WPI_REQUEST of a payment or refund and returns the same service
 * type, version and session with a WPI_RESPONSE built from it: the requested amount is authorized,
 * an amount in cents ending in 99 is declined.
 */
public class WpiPaymentApp {
    private static int reference = 500;

    public static Intent answer(Intent request) {
        try {
            String service = request.getStringExtra("WPI_SERVICE_TYPE");
            JSONObject in = new JSONObject(request.getStringExtra("WPI_REQUEST"));
            long amount = in.optLong("requestedAmount") + in.optLong("tipAmount");
            boolean declined = amount % 100 == 99;
            reference++;

            JSONObject out = new JSONObject();
            out.put("errorCondition", declined ? "WPI_ERR_COND_HOST_REFUSAL" : "WPI_ERR_COND_NONE");
            out.put("result", declined ? "WPI_RESULT_FAILURE" : "WPI_RESULT_SUCCESS");
            out.put("remark", declined ? "Abgelehnt" : "Autorisiert");
            out.put("terminalIdentifier", "WPI00001");
            out.put("merchantIdentifier", "M000001");
            out.put("paymentSolutionReference", in.has("paymentSolutionReference") ? in.getString("paymentSolutionReference") : "PSR" + reference);
            out.put("reference", "R" + reference);
            out.put("cardholderVerificationMethod", "WPI_CVM_NO_CVM");
            out.put("applicationLabel", "Mastercard");
            out.put("applicationIdentifier", "A0000000041010");
            out.put("cardDataInput", "WPI_CARD_DATA_INPUT_PROXIMITY_ICC");
            out.put("authorizationCode", "123456");
            out.put("authorizedAmount", Long.toString(amount));
            out.put("currency", in.optString("currency", "EUR"));
            out.put("pan", "516844******1234");
            JSONObject formatted = new JSONObject();
            formatted.put("client", "KUNDENBELEG\n" + amount + " Cent\n");
            formatted.put("merchant", "HAENDLERBELEG\n" + amount + " Cent\n");
            JSONObject receipt = new JSONObject();
            receipt.put("formatted", formatted);
            out.put("receipt", receipt);

            Intent result = new Intent();
            result.putExtra("WPI_SERVICE_TYPE", service);
            result.putExtra("WPI_RESPONSE", out.toString());
            result.putExtra("WPI_VERSION", request.getStringExtra("WPI_VERSION"));
            result.putExtra("WPI_SESSION_ID", request.getStringExtra("WPI_SESSION_ID"));
            return result;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
