package at.evronix.pos.ecr;

/**
 * Receipt header types.
 */
public enum ReceiptHeader {
	
	/**
	 * Receipt header of normal sales receipt
	 */
	SALES,
	
	/**
	 * Receipt header of customer receipt
	 */
	CUSTOMER

}
