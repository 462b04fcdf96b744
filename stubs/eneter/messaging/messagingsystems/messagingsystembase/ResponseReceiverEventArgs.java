/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

public class ResponseReceiverEventArgs {
    private final String responseReceiverId;
    private final String senderAddress;

    public ResponseReceiverEventArgs(String responseReceiverId, String senderAddress) {
        this.responseReceiverId = responseReceiverId;
        this.senderAddress = senderAddress;
    }

    public String getResponseReceiverId() {
        return responseReceiverId;
    }

    public String getSenderAddress() {
        return senderAddress;
    }
}
