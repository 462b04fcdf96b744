/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

/**
 * One frame that came in on a channel, with the connection it came from.
 */
public class DuplexChannelMessageEventArgs {
    private final String responseReceiverId;
    private final String senderAddress;
    private final byte[] message;

    public DuplexChannelMessageEventArgs(String responseReceiverId, String senderAddress, byte[] message) {
        this.responseReceiverId = responseReceiverId;
        this.senderAddress = senderAddress;
        this.message = message;
    }

    public String getResponseReceiverId() {
        return responseReceiverId;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public byte[] getMessage() {
        return message;
    }
}
