/*
 * Receipt kinds, each with the two-digit hex code written into print blocks.
 */
package at.elteria.pos.ecr.zvt;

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
