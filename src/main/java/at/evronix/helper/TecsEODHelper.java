/*
 * Parses a quoted, brace-wrapped end-of-day text into one DetailedEODData per card group. Quote
 * entities and quote marks are stripped first; the text must then start with {CBD: and be longer
 * than 13 characters, or an empty list results. Each group splits into KEY:VALUE pairs whose keys
 * select a setter: amounts go through Helper.BCDAmountToDouble and counts through
 * Integer.parseInt. Any exception during parsing discards every group and yields an empty list.
 */
package at.evronix.helper;

import at.evronix.pos.ecr.tecs.DetailedEODData;
import at.evronix.pos.ecr.zvt.Helper;

import java.util.ArrayList;
import java.util.List;

public class TecsEODHelper {

    public static List<DetailedEODData> parseDetailedTecsEODJson(final String input) {
        DetailedEODData eodData;
        List<DetailedEODData> detailedEODDataList = new ArrayList<>();
        // This runs before the try block, so a null input throws NullPointerException instead of
        // producing an empty list.
        final String json = input.replace("&quot;", "\"").replace("\"", "").trim();
        try {
            if (json.startsWith("{CBD:")) {
                // Shorter text, such as the bare prefix with an empty group list, yields an empty
                // list.
                if (json.length() > 13) {
                    // strip the leading 7 and trailing 3 wrapper characters
                    final String detailedDataAsString = json.substring(7, json.length() - 3);

                    // split single card data packages
                    final String[] singleEODData = detailedDataAsString.substring(0, detailedDataAsString.length())
                            .replaceAll("(?m)^[ \t]*\r?\n", "").split("},\\{");

                    // For {CBD:[{CB:X,DC:1},{CB:Y,DC:2}]}, the stripped body is
                    // CB:X,DC:1},{CB:Y,DC:2, which splits into two groups and so two records.
                    for (String singleEODDataSet : singleEODData) {
                        eodData = new DetailedEODData();

                        // split with comma
                        final String[] detailedSingleEODSet = singleEODDataSet.split(",");
                        // BE:3000,DA:4941,CB:BC2,MT:0,DC:11,DT:4947,CC:1,CT:0

                        for (String eodSegment : detailedSingleEODSet) {
                            // [BE, 3000]
                            final String[] eodSegmentSplit = eodSegment.split(":");

                            // Keys are trimmed and uppercased but values are not, so a space
                            // before a count makes parseInt fail and empties the whole result.
                            // Keys without a case, such as BE or MT, are ignored; a listed key
                            // with no value after the colon throws ArrayIndexOutOfBoundsException,
                            // with the same effect. DC feeds the credit count and CC the debit
                            // count.
                            switch (eodSegmentSplit[0].trim().toUpperCase()) {
                                case "CB":
                                    eodData.setCardBrand(eodSegmentSplit[1]);
                                    break;
                                case "DC":
                                    eodData.setCreditCount(Integer.parseInt(eodSegmentSplit[1]));
                                    break;
                                case "DA":
                                    eodData.setCreditAmount(Helper.BCDAmountToDouble(eodSegmentSplit[1]));
                                    break;
                                case "DT":
                                    eodData.setCreditTotal(Helper.BCDAmountToDouble(eodSegmentSplit[1]));
                                    break;
                                case "TA":
                                    eodData.setTipAmount(Helper.BCDAmountToDouble(eodSegmentSplit[1]));
                                    break;
                                case "CC":
                                    eodData.setDebitCount(Integer.parseInt(eodSegmentSplit[1]));
                                    break;
                                case "CT":
                                    eodData.setDebitTotal(Helper.BCDAmountToDouble(eodSegmentSplit[1]));
                                    break;
                            }
                        }
                        // A group with no listed keys still adds a record holding only what its
                        // constructor set.
                        detailedEODDataList.add(eodData);
                    }
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return detailedEODDataList;
    }
}
