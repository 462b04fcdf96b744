/*
 * Terminal operations, from login to last receipt; None means no operation.
 */
package at.solsavio.payterminal.payenums;

public enum PayTransaction {
    None,
    Login,
    Logout,
    Pay,
    Storno,
    Balance,
    LastReceipt
}
