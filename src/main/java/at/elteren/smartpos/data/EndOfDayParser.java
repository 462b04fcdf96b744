/*
 * Turns the EOD_DATA={...} block of a terminal result string into a new JSON string with
 * descriptive key names. parse cuts the block out with a regex and reads it with org.json. It
 * rebuilds each entry of the CBD array as an object in cardtypeData and copies the known summary
 * keys beside it. int2float turns the money values from minor units into decimal Floats. A missing
 * marker, an unmatched block or a JSON syntax error ends in null rather than an exception.
 */
package at.elteren.smartpos.data;

import at.elteren.smartpos.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndOfDayParser {
    /**
     * Parses an end of day result string.
     * Returns the end of day data as JSON String
     * (or null if parsing failed).
     *
     */
    static String parse(String reconciliationResult){
        Log.LOG().debug("Parsing 'end of day': " + reconciliationResult);

        // A null input throws NullPointerException here. The contains check returns before any
        // pattern is compiled when the marker is absent.
        if (!reconciliationResult.contains("EOD_DATA=")) {
            return null;
        }

        // The greedy .+ runs to the last } on the same line, because . doesn't match line breaks,
        // so the braces of nested CBD objects stay inside the capture. Example:
        // EOD_DATA={"DCS":2,"CBD":[{"DC":1}]} captures "DCS":2,"CBD":[{"DC":1}].
        Pattern pattern = Pattern.compile("EOD_DATA=\\{(.+)\\}");
        Matcher matcher = pattern.matcher(reconciliationResult);

        if (!matcher.find()) {
            return null;
        }

        String jsonString = matcher.group(1);
        if (jsonString == null || jsonString.isEmpty()){
            return null;
        }

        // The capture lacks the outer braces, so they are added back to give org.json a whole
        // object.
        jsonString = "{" + jsonString + "}";
        try {
            JSONObject endOfDayData = new JSONObject(jsonString);

            JSONObject returnJsonObject = new JSONObject();

            JSONArray cardtypeDataArray = new JSONArray();
            if (endOfDayData.has("CBD")) {
                JSONArray cardtypeData;
                // getJSONArray throws JSONException when CBD holds something other than an array,
                // so the whole parse returns null.
                cardtypeData = endOfDayData.getJSONArray("CBD");
                for (int i = 0; i < cardtypeData.length(); i++) {
                    JSONObject cardData = (JSONObject) cardtypeData.get(i);
                    JSONObject returnCardData = new JSONObject();

                    if (cardData.has("CB")) {
                        // split drops trailing empty parts: "ABC:123" gives two parts, "ABC:"
                        // gives one and ":" gives none, which the length check guards against. A
                        // CB value that isn't a string makes the cast throw.
                        String[] cardName = ((String)cardData.get("CB")).split(":");
                        if (cardName.length > 0) {
                            returnCardData.put("cardProviderName", cardName[0]);
                        }
                        // Only an exact two-part split writes cardAID. One part, or three or more,
                        // writes cardID as an empty string instead.
                        if (cardName.length == 2) {
                            returnCardData.put("cardAID", cardName[1]);
                        } else {
                            // there is no AID
                            returnCardData.put("cardID", "");
                        }
                    }

                    // Counts are copied as ints and money keys go through int2float, and each
                    // value must be held by org.json as an Integer for these casts. An absent key
                    // is left out, and an entry with none of these keys is still added as an empty
                    // object.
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
            if (endOfDayData.has("DCS"))
                returnJsonObject.put("numberOfDebitSum", ((Integer) endOfDayData.get("DCS")).intValue());
            // debit amount Sum
            if (endOfDayData.has("DAS"))
                returnJsonObject.put("debitAmountSum", int2float(((Integer) endOfDayData.get("DAS")).intValue()));
            // Tip Sum
            if (endOfDayData.has("TAS"))
                returnJsonObject.put("tipSum", int2float(((Integer) endOfDayData.get("TAS")).intValue()));
            // debit Total Sum
            if (endOfDayData.has("DTS"))
                returnJsonObject.put("debitSum", int2float(((Integer) endOfDayData.get("DTS")).intValue()));
            // credit Sum
            if (endOfDayData.has("CCS"))
                returnJsonObject.put("numberOfCreditSum", ((Integer) endOfDayData.get("CCS")).intValue());
            // credit Total Sum
            if (endOfDayData.has("CTS"))
                returnJsonObject.put("creditAmountSum", int2float(((Integer) endOfDayData.get("CTS")).intValue()));

            return returnJsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * transform integer amount to float (2 digit after decimal point)
     * example: 15799 -> 157.99
     */
    private static Float int2float(int amount) {
        // The amount is in minor units. The sign is kept apart from the digits and added back at
        // the end, so -5 gives -0.05.
        String amountStr = Long.toString(Math.abs((long) amount));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The last two digits
        // become the fraction: 15799 gives "157.99", 42 gives "0.42", 7 gives "0.07" and 0 gives
        // "0.00".
        String floatStr = (amountStr.length() == 0) ? "0.00" :
                (amountStr.length() == 1) ? "0.0" + amountStr :
                (amountStr.length() == 2) ? "0." + amountStr :
                amountStr.substring(0, amountStr.length() - 2) + "." + amountStr.substring(amountStr.length() - 2);

        // Float keeps about seven significant digits, so 123456789 gives the text 1234567.89 but
        // is stored as 1234567.875.
        return Float.valueOf((amount < 0 ? "-" : "") + floatStr);
    }
}
