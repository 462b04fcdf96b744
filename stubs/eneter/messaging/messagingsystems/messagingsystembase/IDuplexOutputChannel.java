/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

import eneter.net.system.Event;

/**
 * Client end of a connection: sends frames and receives the server's frames.
 */
public interface IDuplexOutputChannel {
    String getChannelId();

    void openConnection() throws Exception;

    void closeConnection();

    boolean isConnected();

    void sendMessage(byte[] message) throws Exception;

    Event<DuplexChannelMessageEventArgs> responseMessageReceived();

    Event<DuplexChannelEventArgs> connectionClosed();
}
