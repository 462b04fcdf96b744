/*
 * Lists the two receipt header kinds, sales and customer.
 */
package at.elteria.pos.ecr;

public enum ReceiptHeader {
	SALES,
	CUSTOMER
}
