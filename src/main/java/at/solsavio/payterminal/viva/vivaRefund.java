/*
 * Holds what is needed to cancel a stored Viva payment; getAdd packs the three text ids into one
 * pipe-separated string, and the three-argument constructor unpacks it.
 */
package at.solsavio.payterminal.viva;

public class vivaRefund {
    public long Amount;
    public String ClientTransactionId;
    public String ReferenceNumber;
    public String OrderCode;
    public String SourceCode;

    public vivaRefund( long Amount, String ReferenceNumber, String ClientTransactionId, String OrderCode, String SourceCode) {
        this.Amount = Amount;
        this.ReferenceNumber = ReferenceNumber;
        this.ClientTransactionId = ClientTransactionId;
        this.OrderCode = OrderCode;
        this.SourceCode = SourceCode;
    }

    public vivaRefund( long Amount, String ReferenceNumber, String Add) {
        // The -1 limit keeps trailing empty fields, so 'abc|def|' still yields three parts and
        // Teil[2] exists; a string with fewer than two pipes throws.
        String[] Teil = Add.split("\\|", -1);

        this.Amount = Amount;
        this.ReferenceNumber = ReferenceNumber;
        this.ClientTransactionId = Teil[0];
        this.OrderCode = Teil[1];
        this.SourceCode = Teil[2];
    }

    public String getAdd() {
        return ClientTransactionId + "|" + OrderCode + "|" + SourceCode;
    }
}
