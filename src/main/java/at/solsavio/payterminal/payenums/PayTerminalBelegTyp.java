/*
 * Enumerates the receipt types Customer, Merchant and Storno for terminal receipts.
 */
package at.solsavio.payterminal.payenums;

public enum PayTerminalBelegTyp {
    Customer,
    Merchant,
    Storno
}
