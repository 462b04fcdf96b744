/*
 * Holds process-wide flags for which receipts and functions the cash register takes over, and
 * packs them into or unpacks them from one config byte. getConfigByte adds one power of two per
 * set flag and returns two hex digits, which ApplicationLayer puts in the registration request.
 * setConfigByte reads the same bit positions back, so a value made by getConfigByte restores the
 * same flags. All state is in static fields, so every caller shares one configuration.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.util.BitSet;

public class ConfigByte {

    private static ILogger log = LogManager.getLogger();

    private ConfigByte() {

    }

    /**
     * Bits 1 to 5 and bit 7 map to the flags, and bits 0 and 6 are never set. With the defaults
     * the sum is 2+8+16+32+128 = 186, returned as "BA".
     */
    public static String getConfigByte() {

        int byteValue = 0;

        if (ecrPrintsPaymentReceipt) {
            byteValue += 2;
        }

        if (ecrPrintsAdministrativeReceipt) {
            byteValue += 4;
        }

        if (ecrRequiredStatusInformation) {
            byteValue += 8;
        }

        if (ecrControlsPaymentFunctions) {
            byteValue += 16;
        }

        if (ecrControlsAdministrativeFunctions) {
            byteValue += 32;
        }


        if (ecrRequestsReceipt) {
            byteValue += 128;
        }

        return String.format("%02X", byteValue);
    }

    /**
     * Parses the text as hex, so "BA" gives 186; text that is not hex is logged and leaves all
     * flags unchanged.
     */
    public static void setConfigByte(String hex) {
        try {
            int value = Integer.parseInt(hex, 16);
            setConfigByte(value);
        } catch (NumberFormatException ex) {
            log.warn("Can't set ConfigByte with value: " + hex);
        }
    }

    /**
     * Only the low 8 bits count, because the cast to byte drops the rest, so 442 (0x1BA) acts like
     * 0xBA. BitSet numbers bits from the least significant, so bit 1 is the value 2, and bits 0
     * and 6 are ignored.
     */
    public static void setConfigByte(int value) {

        java.util.BitSet bits = BitSet.valueOf(new byte[]{(byte) value});
        ecrPrintsPaymentReceipt = bits.get(1);
        ecrPrintsAdministrativeReceipt = bits.get(2);
        ecrRequiredStatusInformation = bits.get(3);
        ecrControlsPaymentFunctions = bits.get(4);
        ecrControlsAdministrativeFunctions = bits.get(5);
        ecrRequestsReceipt = bits.get(7);
    }

    public static boolean isEcrPrintsPaymentReceipt() {
        return ecrPrintsPaymentReceipt;
    }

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

    /**
     * These defaults apply until a setter changes them.
     */
    private static boolean ecrPrintsPaymentReceipt = true;
    private static boolean ecrPrintsAdministrativeReceipt = false;
    private static boolean ecrRequiredStatusInformation = true;
    private static boolean ecrControlsPaymentFunctions = true;
    private static boolean ecrControlsAdministrativeFunctions = true;
    private static boolean ecrRequestsReceipt = true;
}
