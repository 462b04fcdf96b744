/*
 * Fixed set of five card entry kinds, ordered as declared below.
 */
package cn.dorvovan.smartconnect.model;

public enum CardEntryType {
    MANUAL,
    C,
    S,
    CL,
    CODE
}
