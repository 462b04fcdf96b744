/*
 * Two-digit codes written into the print block to mark the receipt's kind.
 */
package at.evronix.pos.ecr.zvt;

enum ReceiptType {

    MERCHANT("01"),
    CUSTOMER("02"),
    ADMINISTRATIVE("03");

    private String type;

    ReceiptType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
