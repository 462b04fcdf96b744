/*
 * Models an administrative transaction in the simulator that carries no card data and can hold a
 * turnover list of earlier transactions. It builds its receipts afresh on each getReceipts call
 * from ConfigByte settings through ReceiptGenerator.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.helper.ResponseCodes;
import at.evronix.pos.ecr.TransactionType;

import java.util.LinkedList;
import java.util.List;

/**
 * Simulated administrative transaction. If a turnover is given, its amount is
 * the sum of the turnover's amounts, refunds counted negative.
 */
class ZVTSimulatorAdministrativeTransaction extends ZVTSimulatorTransaction {

	private List<ZVTSimulatorTransaction> turnOver;

	public ZVTSimulatorAdministrativeTransaction(TransactionType transactionType, final int batchNumber,
			final ResponseCodes responseCode, final int traceNumber) {
		this(transactionType, batchNumber, responseCode, traceNumber, null);
	}

	public ZVTSimulatorAdministrativeTransaction(TransactionType transactionType, final int batchNumber,
			final ResponseCodes responseCode, final int traceNumber, final List<ZVTSimulatorTransaction> turnOver) {
		super(transactionType, null, null, null, batchNumber, responseCode, traceNumber);
		this.turnOver = turnOver;
		// A null turnover leaves the amount as the superclass set it; e.g. a sale of 10.0 and a
		// refund of 4.0 give 6.0.
		if (turnOver != null) {
			double sum = 0.0;
			for (ZVTSimulatorTransaction uo : turnOver) {
				Double am = uo.getAmount();
				double a;
				if (uo.getTransactionType() == TransactionType.REFUND) {
					a = am * -1.0;
				} else {
					a = am;
				}
				sum += a;
			}
			setAmount(sum);
		}
	}

	@Override
	public List<String> getReceipts() {
		// Both lists are replaced on every call, so a repeat call discards earlier results.
		receipts = new LinkedList<String>();
		receiptCopy = new LinkedList<String>();

		// A receipt is built only for diagnosis, close batch and batch totals, and only when the
		// ECR requests receipts, receiptByInitalTx is set and the ECR prints administrative
		// receipts; otherwise the list is returned empty.
		if ((getTransactionType() != null) && ConfigByte.isEcrRequestsReceipt() && receiptByInitalTx) {

			switch (getTransactionType()) {
			case DIAGNOSIS:
			case CLOSE_BATCH:
			case BATCH_TOTALS:
				if (ConfigByte.isEcrPrintsAdministrativeReceipt()) {
					receipts.add(ReceiptGenerator.getAdministrativeReceipt(this, turnOver));
					getReceiptCopy().add(ReceiptGenerator.getReceiptCopy());
				}
				break;


			default:
				// Intentionally empty 
			}
		}

		return receipts;
	}

}
