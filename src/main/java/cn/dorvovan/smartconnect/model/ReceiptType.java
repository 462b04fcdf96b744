/*
 * Four receipt delivery choices: email, phone, QR code or print.
 */
package cn.dorvovan.smartconnect.model;

public enum ReceiptType {
    EMAIL,
    PHONE,
    QR,
    PRINT
}
