/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

public class DuplexChannelEventArgs {
    private final String channelId;
    private final String responseReceiverId;

    public DuplexChannelEventArgs(String channelId, String responseReceiverId) {
        this.channelId = channelId;
        this.responseReceiverId = responseReceiverId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponseReceiverId() {
        return responseReceiverId;
    }
}
