/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.net.system.Event;

/**
 * Sends requests of type Q through an output channel and raises the responses of type R.
 */
public interface IDuplexTypedMessageSender<R, Q> {
    Event<TypedResponseReceivedEventArgs<R>> responseReceived();

    Event<DuplexChannelEventArgs> connectionClosed();

    void attachDuplexOutputChannel(IDuplexOutputChannel channel) throws Exception;

    void detachDuplexOutputChannel();

    void sendRequestMessage(Q message) throws Exception;
}
