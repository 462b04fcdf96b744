/*
 * Lists the two scanner choices that can be selected, REAR and FRONT.
 */
package sk.gp.paxsdk.scanning

enum class ScannerType {
    REAR,
    FRONT,
}
