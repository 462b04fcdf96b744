/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

public interface IDuplexTypedMessagesFactory {
    <R, Q> IDuplexTypedMessageSender<R, Q> createDuplexTypedMessageSender(Class<R> responseType, Class<Q> requestType);

    <R, Q> IDuplexTypedMessageReceiver<R, Q> createDuplexTypedMessageReceiver(Class<R> responseType, Class<Q> requestType);
}
