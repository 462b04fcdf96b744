/*
 * Fixed set of fourteen card product constants, including UNKNOW and NONE.
 */
package cn.dorvovan.smartconnect.model;

public enum CardProduct {
    UNKNOW,
    VISA,
    MASTER,
    CUP,
    JCB,
    AMEX,
    DISCOVERY,
    Maestro,
    NONE,
    JCBANDVISA,
    TROY,
    UNIONPAY,
    RUPAY,
    PURE
}
