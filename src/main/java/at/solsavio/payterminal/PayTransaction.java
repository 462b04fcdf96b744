/*
 * Operations a payment terminal run can perform, starting with a None entry.
 */
package at.solsavio.payterminal;

/**
 * Payterminal Transaction
 *
 */

public enum PayTransaction {
	None,
	Login,
	Logout,
	Pay,
	Storno,
	Balance,
	LastReceipt
}
