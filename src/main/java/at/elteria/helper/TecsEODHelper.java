/*
 * Parses an end-of-day summary string into one DetailedEODData per card record, reading fields by
 * two-letter key. The text is unescaped and stripped of quotes, checked for the "{CBD:" prefix,
 * cut down to the record list and split into records on "},{". Each record is then split into
 * key:value pairs. Input without the prefix yields an empty list. So does any exception while
 * parsing, which discards records already built.
 */
package at.elteria.helper;

import at.elteria.pos.ecr.tecs.DetailedEODData;
import at.elteria.pos.ecr.zvt.Helper;

import java.util.ArrayList;
import java.util.List;

public class TecsEODHelper {

    public static List<DetailedEODData> parseDetailedTecsEODJson(String json) {
        List<DetailedEODData> result = new ArrayList<>();

        // All quotes are removed after unescaping, so the prefix check sees {CBD: directly; a null
        // json throws NullPointerException here, outside the try.
        json = json.replace("&quot;", "\"");
        json = json.replace("\"", "");
        json = json.trim();

        try {
            if (json.startsWith("{CBD:") && json.length() > 13) {
                // Drops seven leading characters, the five of "{CBD:" plus two more, and three
                // trailing ones, so the first and last records lose their outer brackets before
                // the split.
                json = json.substring(7, (json.length() - 3));
                String newJsonToParse = json.substring(0, json.length());
                newJsonToParse = newJsonToParse
                    .replace("(?m)^[ \t]*\r?\n", "");

                String[] cardResponse = newJsonToParse.split("},\\{");
                for (String card : cardResponse) {
                    DetailedEODData detailedEODData = new DetailedEODData();
                    String[] cards = card.split(",");
                    for (String c : cards) {
                        String[] attributes = c.split(":");
                        // Keys are trimmed and case-insensitive; DC, DA and DT fill the credit
                        // fields, CC and CT the debit fields, and unknown keys are skipped. A
                        // known key with no value, or a count that is not an integer, throws and
                        // empties the whole result.
                        switch (attributes[0].trim().toUpperCase()) {
                            case "CB":
                                detailedEODData.setCardBrand(attributes[1]);
                                break;
                            case "DC":
                                detailedEODData.setCreditCount(Integer.parseInt(attributes[1]));
                                break;
                            case "DA":
                                detailedEODData.setCreditAmount(Helper.BCDAmountToDouble(attributes[1]));
                                break;
                            case "DT":
                                detailedEODData.setCreditTotal(Helper.BCDAmountToDouble(attributes[1]));
                                break;
                            case "CC":
                                detailedEODData.setDebitCount(Integer.parseInt(attributes[1]));
                                break;
                            case "CT":
                                detailedEODData.setDebitTotal(Helper.BCDAmountToDouble(attributes[1]));
                                break;
                            case "TA":
                                detailedEODData.setTipAmount(Helper.BCDAmountToDouble(attributes[1]));
                                break;
                        }
                    }

                    result.add(detailedEODData);
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }

        return result;
    }
}
