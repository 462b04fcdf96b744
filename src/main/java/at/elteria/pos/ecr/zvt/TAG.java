/*
 * Lists tag numbers; toString renders each one as uppercase hex with at least two digits, so
 * two-byte tags print as four digits.
 */
package at.elteria.pos.ecr.zvt;

enum TAG {
	TEXT_LINES(0x07),
	RECEIPT_END(0x09),
	PRINT_TEXTS(0x25),
	RECEIPT_TYPE(0x1F07),
	CARDHOLDER_AUTHENTICATION(0x1F10),
	CARD_TECHNOLOGY(0x1F12),
	REFERENCE(0x1F24),
	TRACE_NUMBER_LONG(0x1F2B),
	APPLICATION(0x60),
	APPLICATION_ID(0x43),
	APPLICATION_PREFFERED_NAME(0x44),
	PAYMENT_TYPE(0x2F);
	
	protected final int TAG;
	private TAG(int tag) {
		this.TAG = tag;
	}
	
	@Override
	public String toString() {
		return String.format("%02X", TAG);
	}
}
