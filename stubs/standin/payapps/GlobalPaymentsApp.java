package standin.payapps;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Stand-in for the globalpayments POS-emulator app (another app on the device, a host that is not
 * rebuilt). answer() reads the JSON request in POS_EMULATOR_EXTRA and puts a JSON answer built
 * from it into POS_EMULATOR_RESULT: payments (CP), refunds (CR) and cancels (CU) come back
 * authorized for the amount sent, an amount ending in ,99 is declined (Result "05"); totals (CT)
 * and subtotals (CS) come back with a merchant receipt.
 */
public class GlobalPaymentsApp {
    private static int sequence = 100;

    public static Intent answer(Intent request) {
        try {
            JSONObject in = new JSONObject(request.getStringExtra("POS_EMULATOR_EXTRA"));
            String operation = in.optString("Operation");
            JSONObject out = new JSONObject();
            out.put("TransactionID", in.optString("TransactionID"));
            if (operation.equals("CT") || operation.equals("CS")) {
                out.put("Result", "0");
                out.put("MerchantReceipt", (operation.equals("CT") ? "TAGESABSCHLUSS" : "ZWISCHENSUMME") + "\nGP000001\n");
                out.put("terminalCounters", new JSONArray());
                out.put("hostCounters", new JSONArray());
            } else {
                String amount = in.optString("Amount", "0");
                boolean declined = amount.endsWith("99");
                sequence++;
                out.put("Result", declined ? "05" : "0");
                out.put("RespMessage", declined ? "Abgelehnt" : "Autorisiert");
                out.put("TerminalID", "GP000001");
                out.put("CardBrand", "VISA");
                out.put("BIN", "411111");
                out.put("MaskedPAN", "411111******1111");
                out.put("PINindicator", "N");
                out.put("Signature", "N");
                out.put("AID", "A0000000031010");
                out.put("CurrencyCode", "978");
                out.put("HostRC", "00");
                out.put("SequenceNumber", String.format(Locale.ROOT, "%06d", sequence));
                out.put("AuthCode", "A1B2C3");
                out.put("HostTransID", "H" + sequence);
                out.put("AmountAuthorized", amount);
                out.put("CustomerReceipt", "KUNDENBELEG\nVISA\n" + amount + " EUR\n");
                out.put("MerchantReceipt", "HAENDLERBELEG\nVISA\n" + amount + " EUR\n");
            }
            Intent result = new Intent();
            result.putExtra("POS_EMULATOR_RESULT", out.toString());
            return result;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
