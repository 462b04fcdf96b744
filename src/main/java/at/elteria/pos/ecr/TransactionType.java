/*
 * Enumerates terminal operation kinds, administrative ones first and payment ones after, mirroring
 * ECRBase's methods and ending with UNKNOWN.
 */
package at.elteria.pos.ecr;

public enum TransactionType {
	
	DIAGNOSIS,
	CLOSE_BATCH,
	BATCH_TOTALS,
	OPEN_COMMUNICATION,
	CLOSE_COMMUNICATION,
	LOGON,
	LOGOFF,
	OPEN_SYSTEM_MENU,
	RECEIPT_COPY,
	STATUS,
	RESTART_APPLICATION,
	CONNECTION_STATUS,
	RECONCILIATION,

	PURCHASE,
	MOTO,
	CANCEL,
	REFUND,
	PREAUTH,
	CAPTURE,
	PREAUTH_CANCEL,
	GRATUITY,
	ABORT,
	UNKNOWN

}
