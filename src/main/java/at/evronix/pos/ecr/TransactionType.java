package at.evronix.pos.ecr;

/**
 * Enumeration of transaction types
 */
public enum TransactionType {
	
	/**
	 * Diagnosis transaction
	 */
	DIAGNOSIS,
	
	/**
	 * Transaction for closing batch/provider file
	 */
	CLOSE_BATCH,
	
	/**
	 * Transaction for print batch/provider totals
	 */
	BATCH_TOTALS,
	
	/**
	 * Transaction for opening a communication channel
	 */
	OPEN_COMMUNICATION,

	/**
	 * Transaction for closing a communication channel
	 */
	CLOSE_COMMUNICATION,
	
	/**
	 * Logon transaction
	 */
	LOGON,
	
	/**
	 * Logoff transaction
	 */
	LOGOFF,
	
	/**
	 * Transaction for opening the terminal settings menu
	 */
	OPEN_SYSTEM_MENU,
	
	/**
	 * Transaction for requesting a receipt copy
	 */
	RECEIPT_COPY,
	
	/**
	 * Transaction for requesting terminal status
	 */
	STATUS,
	
	/**
	 * Transaction for restarting the terminal application
	 */
	RESTART_APPLICATION,
	
	/**
	 * Transaction for requesting the terminal connection status
	 */
	CONNECTION_STATUS,
	
	
	/**
	 * Reconciliation transaction
	 */
	RECONCILIATION,
	
	/**
	 * Purchase transaction
	 */
	PURCHASE,

	/**
	 * Transaction for a mail- and phone order
	 */
	MOTO,
	
	/**
	 * Cancel/void transaction
	 */
	CANCEL,
	
	/**
	 * Refund transaction
	 */
	REFUND,
	
	/**
	 * Pre-authorization transaction
	 */
	PREAUTH,

	/**
	 * Capture transaction
	 */
	CAPTURE,
	
	/**
	 * Transaction for cancel pre-authorization
	 */
	PREAUTH_CANCEL,

	/**
	 * Transaction for gratuity/tip
	 */
	GRATUITY,

	/**
	 * Transaction for aborting a running transaction
	 */
	ABORT,
	
	/**
	 * Used when a transaction type cannot be mapped to any of the values above; keep it last when
	 * adding new types so ordinals of existing constants do not shift.
	 */
	UNKNOWN;
	
}
