/*
 * Converts the RECON_DATA={...} block of a terminal result string into a fresh JSON string with
 * descriptive key names. parse isolates the block with a regex, loads it with org.json, rebuilds
 * each CBD entry into cardtypeData and copies the summary, trace, receipt range and currency keys.
 * int2float renders minor-unit amounts as two-decimal Floats. A missing marker, an unmatched block
 * or invalid JSON yields null.
 */
package at.elteren.smartpos.data;

import at.elteren.smartpos.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only classes in this package, such as Response, can call parse.
 */
class ReconciliationParser {
    /**
     * Parses a reconciliation result string.
     * Returns the reconciliation data as JSON String
     * (or null if parsing failed).
     *
     */
    static String parse(String reconciliationResult){
        Log.LOG().debug("Parsing 'reconciliation': " + reconciliationResult);

        // A null argument throws NullPointerException. Without the marker, the method returns
        // before compiling the pattern.
        if (!reconciliationResult.contains("RECON_DATA=")) {
            return null;
        }

        // Greedy .+ stops at the last } on the line, since . excludes line breaks, which keeps the
        // nested CBD braces in group 1. Example: RECON_DATA={"RTN":5,"CBD":[{"CC":1}]} captures
        // "RTN":5,"CBD":[{"CC":1}].
        Pattern pattern = Pattern.compile("RECON_DATA=\\{(.+)\\}");
        Matcher matcher = pattern.matcher(reconciliationResult);

        if (!matcher.find()) {
            return null;
        }

        String jsonString = matcher.group(1);
        if (jsonString == null || jsonString.isEmpty()){
            return null;
        }

        // Restores the outer braces that the capture group left out, so org.json receives a
        // complete object.
        jsonString = "{" + jsonString + "}";
        try {
            JSONObject reconciliationData = new JSONObject(jsonString);

            JSONObject returnJsonObject = new JSONObject();

            JSONArray cardtypeDataArray = new JSONArray();
            if (reconciliationData.has("CBD")) {
                JSONArray cardtypeData;
                // A CBD value that isn't an array throws JSONException, and the catch turns the
                // whole result into null.
                cardtypeData = reconciliationData.getJSONArray("CBD");
                for (int i = 0; i < cardtypeData.length(); i++) {
                    JSONObject cardData = (JSONObject) cardtypeData.get(i);
                    JSONObject returnCardData = new JSONObject();

                    if (cardData.has("CB")) {
                        // Trailing empty parts are dropped by split: "ABC:123" yields two parts,
                        // "ABC:" yields one and ":" yields none, hence the length check. The
                        // element itself and its CB value must be an object and a string, or the
                        // casts throw.
                        String[] cardName = ((String)cardData.get("CB")).split(":");
                        if (cardName.length > 0) {
                            returnCardData.put("cardProviderName", cardName[0]);
                        }
                        // Exactly two parts set cardAID. Any other count sets cardID to an empty
                        // string.
                        if (cardName.length == 2) {
                            returnCardData.put("cardAID", cardName[1]);
                        } else {
                            // there is no AID
                            returnCardData.put("cardID", "");
                        }
                    }

                    // These casts need org.json to hold each value as an Integer. Counts pass
                    // through unchanged and money keys go through int2float. Missing keys are
                    // omitted, not zeroed.
                    if (cardData.has("DC"))
                        returnCardData.put("numberOfDebit", ((Integer) cardData.get("DC")).intValue());
                    if (cardData.has("DA"))
                        returnCardData.put("debitAmount", int2float(((Integer) cardData.get("DA")).intValue()));
                    if (cardData.has("TA"))
                        returnCardData.put("tip", int2float(((Integer) cardData.get("TA")).intValue()));
                    if (cardData.has("DT"))
                        returnCardData.put("debitTotal", int2float(((Integer) cardData.get("DT")).intValue()));
                    if (cardData.has("CC"))
                        returnCardData.put("numberOfCredit", ((Integer) cardData.get("CC")).intValue());
                    if (cardData.has("CT"))
                        returnCardData.put("creditTotal", int2float(((Integer) cardData.get("CT")).intValue()));

                    // add to array
                    cardtypeDataArray.put(returnCardData);
                }
            }
            // cardtype data
            returnJsonObject.put("cardtypeData", cardtypeDataArray);

            // debit Sum
            if (reconciliationData.has("DCS"))
                returnJsonObject.put("numberOfDebitSum", ((Integer)reconciliationData.get("DCS")).intValue());
            // debit amount Sum
            if (reconciliationData.has("DAS"))
                returnJsonObject.put("debitAmountSum", int2float(((Integer) reconciliationData.get("DAS")).intValue()));
            // Tip Sum
            if (reconciliationData.has("TAS"))
                returnJsonObject.put("tipSum", int2float(((Integer) reconciliationData.get("TAS")).intValue()));
            // debit Total Sum
            if (reconciliationData.has("DTS"))
                returnJsonObject.put("debitSum", int2float(((Integer) reconciliationData.get("DTS")).intValue()));
            // credit Sum
            if (reconciliationData.has("CCS"))
                returnJsonObject.put("numberOfCreditSum", ((Integer) reconciliationData.get("CCS")).intValue());
            // credit Total Sum
            if (reconciliationData.has("CTS"))
                returnJsonObject.put("creditAmountSum", int2float(((Integer) reconciliationData.get("CTS")).intValue()));
            // reconciliationTraceNum
            if (reconciliationData.has("RTN"))
                returnJsonObject.put("reconciliationTraceNum", ((Integer) reconciliationData.get("RTN")).intValue());
            // fromReceiptNumber
            if (reconciliationData.has("FRN"))
                returnJsonObject.put("fromReceiptNumber", ((Integer) reconciliationData.get("FRN")).intValue());
            // toReceiptNumber
            if (reconciliationData.has("TRN"))
                returnJsonObject.put("toReceiptNumber", ((Integer) reconciliationData.get("TRN")).intValue());
            // currency
            if (reconciliationData.has("CUR"))
                returnJsonObject.put("currency", (String) reconciliationData.get("CUR"));

            // The result always contains cardtypeData, and every other key appears only if its
            // source key was present. RTN, FRN and TRN are copied as plain integers without
            // int2float, and CUR must be a string or its cast throws ClassCastException.
            return returnJsonObject.toString();
        } catch (JSONException e) {
            // Only JSONException is caught here, so a failed cast reaches the caller.
            return null;
        }
    }

    /**
     * transform integer amount to float (2 digit after decimal point)
     * example: 15799 -> 157.99
     */
    private static Float int2float(int amount) {
        // Amounts are in minor units. The sign is kept apart from the digits and added back at
        // the end, so -5 gives -0.05.
        String amountStr = Long.toString(Math.abs((long) amount));

        // The long cast before Math.abs keeps Integer.MIN_VALUE from staying negative. The final
        // two digits form the cents: 15799 gives "157.99", 5 gives "0.05" and 99 gives "0.99".
        String floatStr = (amountStr.length() == 0) ? "0.00" :
                (amountStr.length() == 1) ? "0.0" + amountStr :
                (amountStr.length() == 2) ? "0." + amountStr :
                amountStr.substring(0, amountStr.length() - 2) + "." + amountStr.substring(amountStr.length() - 2);

        // Float rounds to about seven significant digits: 123456789 becomes the text 1234567.89,
        // held as 1234567.875.
        return Float.valueOf((amount < 0 ? "-" : "") + floatStr);
    }
}
