/*
 * Holds a fixed set of card records, one enum constant per card. Each carries a card number
 * string, expiry, type id, brand, application id and preferred name, a credit flag, a reference,
 * and the leading and trailing digits. The constructor only stores its ten arguments, and every
 * accessor returns a field unchanged, so entries never change after class loading. The enum is
 * package-private, so only code in this package can reach it.
 */
package at.evronix.helper;

enum CardData {
    MAESTRO("0EEEEEEEEEEEEEEE5401", "9999", "2E", "MAESTRO", "A0000000043060", "MAESTRO", false, "REF89909565123098043146", "670127", "5401"),
    MASTERCARD("EEEEEEEEEEEE1227", "9999", "06", "MASTERCARD", "A0000000041010", "RAIFFEISEN CARD", true, "REF95288956288758987523", "546995", "1227"),
    MASTERCARD_DEBIT("EEEEEEEEEEEE5057", "9999", "06", "MASTERCARD", "A0000000041010", "Debit Mastercard", true, "REF65498962321549826336", "535815", "5057"),
    VISA("EEEEEEEEEEEE9846", "9999", "0A", "VISA", "A0000000031010", "Visa Credit", true, "REF78989894618895436200", "458521", "9846"),
    /**
     * Application id and preferred name are empty strings here, not null as in SVK_PREAUTH.
     */
    VISA_PREPAID("EEEEEEEEEEEE6952", "9999", "0A", "VISA", "", "", true, "REF12698850007789565121", "459089", "6952"),
    VISA_PLATINUM("EEEEEEEEEEEE2312", "9999", "0A", "VISA", "A0000000031010", "Visa Platinum", true, "REF60988755132294984651", "422211", "2312"),
    /**
     * Unlike the other entries, this one passes null for the type id, application id and preferred
     * name, and empty strings for the reference and both digit fields, so callers must handle null
     * from those getters.
     */
    SVK_PREAUTH("EEEEEEEEEEEE3239", "9999", null, "SVK", null, null, false, "", "", "");

    private String pan;
    private String exp;
    private String ZVTcardTypeID;
    private String brand;
    private String appID;
    private String prefAppName;
    private boolean isCreditCard;
    private String cardReference;
    private String firstSixDigits;
    /**
     * In every entry except SVK_PREAUTH, lastFourDigits repeats the final four characters of pan,
     * for example 1227 for MASTERCARD.
     */
    private String lastFourDigits;

    CardData(String pan, String exp, String ZVTcardTypeID, String brand, String appID, String prefAppName, boolean isCreditCard, String cardReference, String firstSixDigits, String lastFourDigits) {
        this.pan = pan;
        this.exp = exp;
        this.ZVTcardTypeID = ZVTcardTypeID;
        this.brand = brand;
        this.appID = appID;
        this.prefAppName = prefAppName;
        this.isCreditCard = isCreditCard;
        this.cardReference = cardReference;
        this.firstSixDigits = firstSixDigits;
        this.lastFourDigits = lastFourDigits;
    }

    public String getPan() {

        return pan;
    }

    public String getExp() {
        return exp;
    }

    public String getZVTcardTypeID() {
        return ZVTcardTypeID;
    }

    public String getBrand() {
        return brand;
    }

    public String getAppID() {
        return appID;
    }

    public String getPrefAppName() {
        return prefAppName;
    }

    public boolean isCreditCard() {
        return isCreditCard;
    }

    public String getCardReference() {
        return cardReference;
    }

    public String getFirstSixDigits() {
        return firstSixDigits;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

}
