package standin.payapps;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Viva payment app (another app on the device, a host that is not rebuilt),
 * reached by a deep link. answer() takes the vivapayclient:// request that the POS started and
 * builds the callback Uri from it: the action, tip and clientTransactionId come back as sent, the
 * amount as the total charged (amount plus tip), with the order's codes and the card's AID; a
 * total charged in cents ending in 99 is declined (status fail).
 */
public class VivaApp {
    private static int transaction = 900;

    public static Uri answer(Intent request) {
        Uri in = request.getData();
        String amount = in.getQueryParameter("amount") != null ? in.getQueryParameter("amount") : "0";
        String tip = in.getQueryParameter("tipAmount") != null ? in.getQueryParameter("tipAmount") : "0";
        String charged = Long.toString(Long.parseLong(amount) + Long.parseLong(tip));
        boolean declined = charged.endsWith("99");
        transaction++;
        String orderCode = String.format("%016d", 7200000000000000L + transaction);
        Uri.Builder out = Uri.parse(in.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("status", declined ? "fail" : "success")
                .appendQueryParameter("message", declined ? "Transaction declined" : "Transaction approved")
                .appendQueryParameter("action", in.getQueryParameter("action"))
                .appendQueryParameter("amount", charged)
                .appendQueryParameter("tipAmount", tip)
                .appendQueryParameter("orderCode", orderCode)
                .appendQueryParameter("shortOrderCode", orderCode.substring(6))
                .appendQueryParameter("tid", "VIVA0001")
                .appendQueryParameter("aid", "A0000000031010")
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
