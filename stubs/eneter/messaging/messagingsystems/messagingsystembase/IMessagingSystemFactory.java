/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

public interface IMessagingSystemFactory {
    IDuplexOutputChannel createDuplexOutputChannel(String channelId) throws Exception;

    IDuplexInputChannel createDuplexInputChannel(String channelId) throws Exception;
}
