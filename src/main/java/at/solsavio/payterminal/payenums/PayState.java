/*
 * Lifecycle states of a payment run, stored in Core.payState.
 */
package at.solsavio.payterminal.payenums;

public enum PayState {
    None,
    Process,
    Finished,
    Failed
}
