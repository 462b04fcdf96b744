/*
 * Represents a simulated diagnosis, batch close or batch totals transaction. The parent receives
 * null card, amount, reference and currency. When a turnover list is given, the constructor sets
 * the amount to the list's net sum. getReceipts rebuilds the receipt lists on every call and adds
 * one administrative receipt only when the ECR receipt flags and receiptByInitalTx allow it.
 */
package at.elteria.pos.ecr.zvt;

import at.elteria.helper.ResponseCodes;
import at.elteria.pos.ecr.TransactionType;

import java.util.LinkedList;
import java.util.List;

class ZVTSimulatorAdministrativeTransaction extends ZVTSimulatorTransaction {

	private List<ZVTSimulatorTransaction> turnOver;

	public ZVTSimulatorAdministrativeTransaction(TransactionType adminType, int traceNumberFormat, ResponseCodes rc,
			int receiptNo) {
		this(adminType, traceNumberFormat, rc, receiptNo, null);
	}

	public ZVTSimulatorAdministrativeTransaction(TransactionType adminType, int traceNumberFormat, ResponseCodes rc,
			int receiptNo, List<ZVTSimulatorTransaction> turnOver) {
		super(adminType, null, null, null, traceNumberFormat, rc, receiptNo);
		this.turnOver = turnOver;
		if (turnOver != null) {
			Double amount = 0.0;
			// Refunds count as negative, so purchases of 10.0 and 5.0 plus a refund of 3.0 give an
			// amount of 12.0.
			for (ZVTSimulatorTransaction transaction : turnOver) {
				Double tmp = transaction.getAmount();
				if (transaction.getTransactionType() == TransactionType.REFUND) {
					tmp = tmp * -1;
				}
				amount += tmp;
			}
			this.setAmount(amount);
		}
	}

	@Override
	public List<String> getReceipts() {
		// Both lists are replaced on each call, so receipts from earlier calls are dropped.
		this.receipts = new LinkedList<>();
		this.receiptCopy = new LinkedList<>();
		if (getTransactionType() == null)
			return receipts;
		if (ConfigByte.isEcrRequestsReceipt() && receiptByInitalTx) {
			switch (this.getTransactionType()) {
			case DIAGNOSIS:
			case CLOSE_BATCH:
			case BATCH_TOTALS:
				if (ConfigByte.isEcrPrintsAdministrativeReceipt()) {
					this.receipts.add(ReceiptGenerator.getAdministrativeReceipt(this, this.turnOver));
					// Inside this branch ECR receipts are requested, so getReceiptCopy returns the
					// fresh receiptCopy list and the copy is stored.
					this.getReceiptCopy().add(ReceiptGenerator.getReceiptCopy());
				}
				break;
			default:
				break;
			}
		}
		return this.receipts;
	}

}
