/*
 * Holds the register's configuration flags as static state shared across the process and converts
 * them to and from one byte. getConfigByte packs the flags into two hex digits, which the
 * registration message in ApplicationLayer embeds. The setters, including the hex and int forms of
 * setConfigByte, change what the next registration sends. Bits 0 and 6 have no flag: getConfigByte
 * never sets them and setConfigByte ignores them.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import java.util.BitSet;

public class ConfigByte {

    private final static String LOGTAG = ConfigByte.class.getSimpleName();

    private static boolean ecrPrintsPaymentReceipt = true; // bit 1
    /**
     * Unlike the other flags this one defaults to false, which is why bit 2 is clear in the
     * default byte.
     */
    private static boolean ecrPrintsAdministrativeReceipt; // bit 2
    private static boolean ecrRequiredStatusInformation = true; // bit 3
    private static boolean ecrControlsPaymentFunctions = true; // bit 4
    private static boolean ecrControlsAdministrativeFunctions = true; // bit 5
    private static boolean ecrRequestsReceipt = true; // bit 7

    public static String getConfigByte() {
        int configByte = 0;
        // Each bit is set when its flag is true, so the output round-trips through setConfigByte.
        // With the defaults, bits 1, 3, 4, 5 and 7 are set, giving 0xBA.
        if (ecrPrintsPaymentReceipt) {
            configByte += 2; // 1<<1
        }
        if (ecrPrintsAdministrativeReceipt) {
            configByte += 4; // 1<<2
        }
        if (ecrRequiredStatusInformation) {
            configByte += 8; // 1<<3
        }
        if (ecrControlsPaymentFunctions) {
            configByte += 16; // 1<<4
        }
        if (ecrControlsAdministrativeFunctions) {
            configByte += 32; // 1<<5
        }
        if (ecrRequestsReceipt) {
            configByte += 128; // 1<<7
        }

        // This logs the decimal value, for example 186 for "BA".
        Log.d(LOGTAG, "getConfigByte ====  " + configByte);

        // %02X always gives two digits here, because the sum is at most 2+4+8+16+32+128 = 190.
        return String.format("%02X", configByte);
    }

    public static void setConfigByte(String hexString) {
        // The text is parsed as hex, so "BA" becomes 186. For invalid text such as "ZZ" the method
        // only writes a log line, and every flag keeps its value.
        int config = 0;
        try {
            config = Integer.parseInt(hexString, 16);
            setConfigByte(config);
        } catch (NumberFormatException e) {
            Log.e(LOGTAG, "Can't set ConfigByte with value: " + hexString);
        }
    }

    public static void setConfigByte(int config) {
        // The cast keeps only the low 8 bits, so 0x1BA acts like 0xBA. BitSet.valueOf numbers bits
        // from the least significant end, so bitSet.get(n) tests 1<<n, matching the values added
        // in getConfigByte.
        BitSet bitSet = BitSet.valueOf(new byte[]{(byte) config});
        // This reads each bit directly into its flag, as getConfigByte writes them.
        ecrPrintsPaymentReceipt = bitSet.get(1);
        ecrPrintsAdministrativeReceipt = bitSet.get(2);
        ecrRequiredStatusInformation = bitSet.get(3);
        ecrControlsPaymentFunctions = bitSet.get(4);
        ecrControlsAdministrativeFunctions = bitSet.get(5);
        // Bits 0 and 6 of the input are dropped, so setConfigByte(0xFF) followed by getConfigByte
        // returns "BE".
        ecrRequestsReceipt = bitSet.get(7);
    }

    public static boolean isEcrPrintsPaymentReceipt() {
        return ecrPrintsPaymentReceipt;
    }

    /**
     * Each setter takes effect on the next getConfigByte call, because the byte is rebuilt from
     * the flags every time.
     */
    public static void setEcrPrintsPaymentReceipt(boolean ecrPrintsPaymentReceipt) {
        ConfigByte.ecrPrintsPaymentReceipt = ecrPrintsPaymentReceipt;
    }

    public static boolean isEcrPrintsAdministrativeReceipt() {
        return ecrPrintsAdministrativeReceipt;
    }

    public static void setEcrPrintsAdministrativeReceipt(boolean ecrPrintsAdministrativeReceipt) {
        ConfigByte.ecrPrintsAdministrativeReceipt = ecrPrintsAdministrativeReceipt;
    }

    public static boolean isEcrRequiredStatusInformation() {
        return ecrRequiredStatusInformation;
    }

    public static void setEcrRequiredStatusInformation(boolean ecrRequiredStatusInformation) {
        ConfigByte.ecrRequiredStatusInformation = ecrRequiredStatusInformation;
    }

    public static boolean isEcrControlsAdministrativeFunctions() {
        return ecrControlsAdministrativeFunctions;
    }

    public static void setEcrControlsAdministrativeFunctions(boolean ecrControlsAdministrativeFunctions) {
        ConfigByte.ecrControlsAdministrativeFunctions = ecrControlsAdministrativeFunctions;
    }

    public static boolean isEcrRequestsReceipt() {
        return ecrRequestsReceipt;
    }

    public static void setEcrRequestsReceipt(boolean ecrRequestsReceipt) {
        ConfigByte.ecrRequestsReceipt = ecrRequestsReceipt;
    }

    public static boolean isEcrControlsPaymentFunctions() {
        return ecrControlsPaymentFunctions;
    }

    public static void setEcrControlsPaymentFunctions(boolean ecrControlsPaymentFunctions) {
        ConfigByte.ecrControlsPaymentFunctions = ecrControlsPaymentFunctions;
    }
}
