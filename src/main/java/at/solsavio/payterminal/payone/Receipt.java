/*
 * Wrapper Gson fills from the response's receipt object, holding formatted texts.
 */
package at.solsavio.payterminal.payone;

public class Receipt {
    public ReceiptFormatted formatted;
}
