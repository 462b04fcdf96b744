/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.messagingsystembase;

import eneter.net.system.Event;

/**
 * Server end: listens, receives frames from each client and answers one client by its id.
 */
public interface IDuplexInputChannel {
    String getChannelId();

    void startListening() throws Exception;

    void stopListening();

    boolean isListening();

    void sendResponseMessage(String responseReceiverId, byte[] message) throws Exception;

    Event<DuplexChannelMessageEventArgs> messageReceived();

    Event<ResponseReceiverEventArgs> responseReceiverConnected();

    Event<ResponseReceiverEventArgs> responseReceiverDisconnected();
}
