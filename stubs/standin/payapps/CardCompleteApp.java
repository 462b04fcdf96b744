package standin.payapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the CardComplete payment app (another app on the device, a host that is not
 * rebuilt). answer() takes the request Intent that the POS starts and builds the result Intent
 * from it: the amount comes back as sent, an amount in cents ending in 99 is declined.
 */
public class CardCompleteApp {
    public static final int DECLINED = 5;

    public static Intent answer(Intent request) {
        byte type = request.getByteExtra("TransactionType", (byte) 0);
        long amount = request.getLongExtra("Amount", 0);
        boolean declined = (type == 1 || type == 3) && amount % 100 == 99;

        Bundle card = new Bundle();
        card.putString("TerminalId", "CC000001");
        card.putString("ReceiptNumber", "0042");
        card.putString("Trace", "000123");
        card.putInt("SequenceNumber", 77);
        card.putInt("CurrencyCode", 978);
        card.putByte("ResultCode", (byte) (declined ? DECLINED : 0));
        card.putString("AdditionalText", declined ? "Abgelehnt" : "Autorisiert");
        if (type == 1 || type == 3) {
            card.putString("Pan", "5168 44## #### 1234");
            card.putString("CardName", "Mastercard");
            card.putLong("Amount", amount);
            card.putByte("CardHolderVerificationMethod", (byte) 0);
            card.putString("ApplicationId", "A0000000041010");
        }

        Intent result = new Intent();
        result.putExtra("TransactionResultCode", declined ? 1 : 0);
        result.putExtra("TerminalResultData", card);
        return result;
    }

    public static int resultCode(Intent answer) {
        return answer.getIntExtra("TransactionResultCode", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
