package at.solsavio.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * Number conversions for texts from the server, the settings and the payment terminals.
 */
public class NumTools {

    private NumTools() {
    }

    public static boolean Int2Boolean(int value) {
        return value != 0;
    }

    /**
     * Reads a decimal with "." or "," as separator; an empty or unreadable text gives 0.
     */
    public static double getDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(",", "."));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Reads an integer; an empty or unreadable text gives 0.
     */
    public static int getInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return (int) getDouble(value);
        }
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * ISO 4217 letter code of a numeric currency code (978 gives "EUR"); unknown codes give "".
     */
    public static String getCurrency(int numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numericCode) {
                return currency.getCurrencyCode();
            }
        }
        return "";
    }

    public static String getCurrency(String numericCode) {
        return getCurrency(getInt(numericCode));
    }
}
