/*
 * Customer and merchant receipt texts; either may be null after parsing.
 */
package at.solsavio.payterminal.payone;

public class ReceiptFormatted {
    public String client;
    public String merchant;
}
