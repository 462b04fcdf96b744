/*
 * Wraps a payment amount for the Renbeza client and, when that client reports success, copies the
 * transaction's details into the shared Common_PayData terminal record. The amount is fixed once
 * at construction from the shared gross and tip. onSuccess then fills the PTData fields and calls
 * setPay, while the final and failure callbacks fall through to the interfaces' default handling.
 */
package at.solsavio.payterminal.renbeza;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.singleton.Common_PayData;

import io.renbeza.client.Failure;
import io.renbeza.client.Manager;
import io.renbeza.client.Request;
import io.renbeza.client.RequestHandler;
import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.transaction.PaymentTransaction;

public class SoftPaymentTransaction implements PaymentTransaction, RequestHandler {

    /**
     * Whole cents in euros, set once and returned unchanged by getAmount.
     */
    private final Amount amount;

    public SoftPaymentTransaction(double Brutto, double Tip) {
        // Cents comes from the shared Common_PayData gross plus tip, rounded to the nearest cent:
        // 12.30 + 1.50 is 13.80, the product with 100 may land just off 1380, and Math.round
        // returns 1380.
        long Cents = Math.round((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip())  * 100);
        amount = new Amount(Cents, "EUR");
    }

    @Override
    public Amount getAmount() {
        return amount;
    }

    @Override
    public void onSuccess(Request request, Transaction transaction) {
        // Fields the Transaction does not supply are set to empty strings, so no value from an
        // earlier payment stays in the shared record.
        Common_PayData.getInstance().getPTData().TerminalID = transaction.getTerminalId();
        Common_PayData.getInstance().getPTData().ApplicationIdentifier = transaction.getScheme().getName();
        Common_PayData.getInstance().getPTData().SWVersion = "";
        Common_PayData.getInstance().getPTData().Reference = transaction.getBatchNumber();
        Common_PayData.getInstance().getPTData().CVM = "";
        Common_PayData.getInstance().getPTData().Brand = transaction.getAid().getName();
        Common_PayData.getInstance().getPTData().CardNumber = "";
        Common_PayData.getInstance().getPTData().VUNumber = "";
        Common_PayData.getInstance().getPTData().Expiry = "";
        Common_PayData.getInstance().getPTData().PAN = transaction.getPartialPan();
        // Stan receives the acquirer's numeric id as text.
        Common_PayData.getInstance().getPTData().Stan = String.valueOf(transaction.getAcquirer().getId());
        Common_PayData.getInstance().getPTData().ReceiptNo = transaction.getAuditNumber();
        Common_PayData.getInstance().getPTData().TransactionId = transaction.getRequestId();
        Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(transaction.getDate());
        Common_PayData.getInstance().getPTData().ZVTCardType = transaction.getAid().getScheme();
        Common_PayData.getInstance().getPTData().Currency = transaction.getAmount().getCurrency().getDisplayName();
        Common_PayData.getInstance().getPTData().Amount = transaction.getAmount().getValue();
        Common_PayData.getInstance().getPTData().MerchantReceipt = "";
        Common_PayData.getInstance().getPTData().CustomerReceipt = "";
        Common_PayData.getInstance().getPTData().Authnr = "";
        Common_PayData.getInstance().getPTData().Contactless = "";

        // The card scheme is passed as both arguments of setPay.
        Common_PayData.getInstance().setPay(transaction.getAid().getScheme(), transaction.getAid().getScheme());
    }

    @Override
    public void onFinal(Manager<?> manager, Long startTime, Request request, Object result) {
        // Both overrides only forward to the interface default implementations.
        RequestHandler.super.onFinal(manager, startTime, request, result);
    }

    @Override
    public void onFailure(Manager<?> manager, Request request, Failure failure) {
        PaymentTransaction.super.onFailure(manager, request, failure);
    }
}
