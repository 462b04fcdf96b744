package standin.payapps;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Viva payment app (another app on the device, a host that is not rebuilt),
 * reached by a deep link. answer() takes the vivapayclient:// request that the POS started and
 * builds the callback Uri from it: the action, amounts and clientTransactionId come back as sent,
 * an amount in cents ending in 99 is declined (status fail).
 */
public class VivaApp {
    private static int transaction = 900;

    public static Uri answer(Intent request) {
        Uri in = request.getData();
        String amount = in.getQueryParameter("amount") != null ? in.getQueryParameter("amount") : "0";
        boolean declined = amount.endsWith("99");
        transaction++;
        Uri.Builder out = Uri.parse(in.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("status", declined ? "fail" : "success")
                .appendQueryParameter("message", declined ? "Transaction declined" : "Transaction approved")
                .appendQueryParameter("action", in.getQueryParameter("action"))
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("tipAmount", in.getQueryParameter("tipAmount") != null ? in.getQueryParameter("tipAmount") : "0")
                .appendQueryParameter("tid", "VIVA0001")
                .appendQueryParameter("rrn", "R" + transaction)
                .appendQueryParameter("cardType", "VISA")
                .appendQueryParameter("accountNumber", "4111 11** **** 1111")
                .appendQueryParameter("referenceNumber", Integer.toString(transaction))
                .appendQueryParameter("authorisationCode", "654321")
                .appendQueryParameter("verificationMethod", "CONTACTLESS")
                .appendQueryParameter("transactionId", "T" + transaction)
                .appendQueryParameter("transactionDate", "2026-12-12T12:00:00");
        if (in.getQueryParameter("clientTransactionId") != null) {
            out.appendQueryParameter("clientTransactionId", in.getQueryParameter("clientTransactionId"));
        }
        return out.build();
    }
}
