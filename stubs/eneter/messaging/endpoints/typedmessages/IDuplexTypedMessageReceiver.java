/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.net.system.Event;

/**
 * Receives requests of type Q through an input channel and answers a client with type R.
 */
public interface IDuplexTypedMessageReceiver<R, Q> {
    Event<TypedRequestReceivedEventArgs<Q>> messageReceived();

    void attachDuplexInputChannel(IDuplexInputChannel channel) throws Exception;

    void detachDuplexInputChannel();

    void sendResponseMessage(String responseReceiverId, R message) throws Exception;
}
