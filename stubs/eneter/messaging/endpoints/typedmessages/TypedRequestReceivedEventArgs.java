/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

public class TypedRequestReceivedEventArgs<Q> {
    private final String responseReceiverId;
    private final String senderAddress;
    private final Q requestMessage;
    private final Exception receivingError;

    public TypedRequestReceivedEventArgs(String responseReceiverId, String senderAddress, Q requestMessage,
                                         Exception receivingError) {
        this.responseReceiverId = responseReceiverId;
        this.senderAddress = senderAddress;
        this.requestMessage = requestMessage;
        this.receivingError = receivingError;
    }

    public String getResponseReceiverId() {
        return responseReceiverId;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public Q getRequestMessage() {
        return requestMessage;
    }

    public Exception getReceivingError() {
        return receivingError;
    }
}
