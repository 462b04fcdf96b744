/*
 * Terminal backends; helper.getType maps configured names onto these values.
 */
package at.solsavio.payterminal.payenums;

public enum PayType {
    None,
    ZVT,
    TECS,
    CardComplete,
    globalpayments,
    SumUp,
    Sandbox,
    POSit,
    TaponMobile,
    gpTom,
    VIVA,
    TaptoPay;

}
