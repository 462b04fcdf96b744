/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

public class TypedResponseReceivedEventArgs<R> {
    private final R responseMessage;
    private final Exception receivingError;

    public TypedResponseReceivedEventArgs(R responseMessage, Exception receivingError) {
        this.responseMessage = responseMessage;
        this.receivingError = receivingError;
    }

    public R getResponseMessage() {
        return responseMessage;
    }

    public Exception getReceivingError() {
        return receivingError;
    }
}
