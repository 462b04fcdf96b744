/*
 * Keeps the payment of the current transaction as a singleton: one Payment object whose ID, name,
 * gross amount and tip are read and written through this class. Next to it is a PayTerminalData
 * record that getPTData creates on first use. Clear resets both; ClearPayID resets only the
 * payment. getPayTerminalData_OLd turns the terminal data into one marker-framed string of receipt
 * lines separated by "<BR>".
 */
package at.solsavio.singleton;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.PayTerminalData;
import at.solsavio.define.Payment;
import at.solsavio.db.StringFormat;

public class Common_PayData {
    private static Common_PayData mInstance;

    /**
     * Created with the field and cleared again in the constructor; every payment method works on
     * this same instance.
     */
    private Payment payment = new Payment();

    public static synchronized Common_PayData getInstance() {
        if (mInstance == null) {
            mInstance = new Common_PayData();
        }
        return mInstance;
    }

    private Common_PayData() {
        payment.clear();
    }

    /**
     * Returns the live Payment object, so changes made by the caller are seen by the other
     * getters.
     */
    public Payment getPayment_XX() {
        return payment;
    }

    public String getPayID() {
        return payment.PayID;
    }

    public String getPayName() {
        return payment.PayName;
    }

    public void setPay(String iPayID, String iPayName) {
        payment.PayID = iPayID;
        payment.PayName = iPayName;
    }

    public void setPayBrutto(double pBrutto) {
        payment.PayBrutto = pBrutto;
    }

    public double getPayBrutto() {
        return payment.PayBrutto;
    }

    public void setPayTip(double pPayTip) {
        payment.PayTip = pPayTip;
    }

    public double getPayTip() {
        return payment.PayTip;
    }

    private PayTerminalData mPayTerminalData;

    /**
     * After clearPTData the next call creates a new record, so this never returns null.
     */
    public PayTerminalData getPTData() {
        if (mPayTerminalData == null) {
            mPayTerminalData = new PayTerminalData();
        }
        return mPayTerminalData;
    }

    public void clearPTData() {
        mPayTerminalData = null;
    }

    public void Clear() {
        payment.clear();
        clearPTData();
    }

    public void ClearPayID() {
        payment.clear();
    }

    /**
     * Returns "*" alone when there is no terminal record or its Brand is null or "". Otherwise the
     * text starts with "PAYTERMINAL|Stan&TerminalID|" and ends with "*". The amount is formatted
     * with two decimals right-aligned in 21 characters, so 12.5 becomes "12.50" with 16 leading
     * spaces. Any '*' in the card number is replaced by '#'.
     */
    public String getPayTerminalData_OLd() {
        String jsonResult = "*";
        if (mPayTerminalData == null || mPayTerminalData.Brand == null || mPayTerminalData.Brand.equals("")) {
            return jsonResult;
        }
        jsonResult = "PAYTERMINAL|" +
                mPayTerminalData.Stan + "&" + mPayTerminalData.TerminalID + "|" +
                "KUNDENBELEG<BR>" +
                "=================================<BR>" +
                DateDataFormat.getDateTimeFormatted(mPayTerminalData.TransactionDate) + "     " +
                "T-ID:" + StringFormat.getFillStringPre(mPayTerminalData.TerminalID, 11) + "<BR>" +
                "TA-Nr: " + StringFormat.getFillStringPre(mPayTerminalData.TransactionId, 8) + "   " +
                "Beleg-Nr. : " + StringFormat.getFillStringPre(mPayTerminalData.Stan, 10) + "<BR>" +
                "" + mPayTerminalData.Brand + "<BR>" +
                "Betrag: " + String.format("%21.2f", mPayTerminalData.Amount) + StringFormat.getFillStringPre(mPayTerminalData.Currency, 4) + "<BR>" +
                "AID: " + StringFormat.getFillStringPre(mPayTerminalData.ApplicationIdentifier, 35) + "<BR>" +
                "Kartennr.: " + StringFormat.getFillStringPre(mPayTerminalData.CardNumber.replace("*", "#"), 29) + "<BR>" +
                "Autorisierungsnummer: " + StringFormat.getFillStringPre(mPayTerminalData.Authnr, 18) + "<BR>";
        // At this point mPayTerminalData is non-null, so getPTData returns the same record; the VU
        // line is only added when its number is not "".
        if (!getInstance().getPTData().VUNumber.equals("")) {
            jsonResult += "VU-Nummer: " + StringFormat.getFillStringPre(mPayTerminalData.VUNumber, 29) + "<BR>";
        }
        if (!mPayTerminalData.Contactless.isEmpty()) {
            jsonResult += mPayTerminalData.Contactless + "<BR>";
        }

        jsonResult += "*";

        return jsonResult;

    }
}
