/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.endpoints.typedmessages;

import eneter.messaging.diagnostic.EneterTrace;
import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelMessageEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.net.system.Event;
import eneter.net.system.EventHandler;

/**
 * Messages cross the channel only as their public non-static String fields, matched by name at the
 * other end, so fields of any other type keep their defaults on arrival, and the request type
 * given to the sender and the response type given to the receiver are ignored. In Eneter, the
 * factory instead serializes the whole message, by its declared type, with its serializer, which
 * is XML by default.
 */
public class DuplexTypedMessagesFactory implements IDuplexTypedMessagesFactory {

    @Override
    public <R, Q> IDuplexTypedMessageSender<R, Q> createDuplexTypedMessageSender(Class<R> responseType, Class<Q> requestType) {
        return new Sender<>(responseType);
    }

    @Override
    public <R, Q> IDuplexTypedMessageReceiver<R, Q> createDuplexTypedMessageReceiver(Class<R> responseType, Class<Q> requestType) {
        return new Receiver<>(requestType);
    }

    private static final class Sender<R, Q> implements IDuplexTypedMessageSender<R, Q> {
        private final Class<R> responseType;
        private final Event<TypedResponseReceivedEventArgs<R>> responseReceived = new Event<>();
        private final Event<DuplexChannelEventArgs> connectionClosed = new Event<>();
        private IDuplexOutputChannel channel;

        private final EventHandler<DuplexChannelMessageEventArgs> onResponse = (sender, e) -> {
            try {
                responseReceived.raise(this, new TypedResponseReceivedEventArgs<>(
                        TypedSerializer.deserialize(e.getMessage(), Sender.this.responseType), null));
            } catch (Exception ex) {
                EneterTrace.error("Response could not be read.", ex);
                responseReceived.raise(this, new TypedResponseReceivedEventArgs<>(null, ex));
            }
        };
        private final EventHandler<DuplexChannelEventArgs> onClosed = (sender, e) -> connectionClosed.raise(this, e);

        Sender(Class<R> responseType) {
            this.responseType = responseType;
        }

        @Override
        public Event<TypedResponseReceivedEventArgs<R>> responseReceived() {
            return responseReceived;
        }

        @Override
        public Event<DuplexChannelEventArgs> connectionClosed() {
            return connectionClosed;
        }

        /**
         * Attaching opens the connection.
         */
        @Override
        public synchronized void attachDuplexOutputChannel(IDuplexOutputChannel outputChannel) throws Exception {
            if (channel != null) {
                throw new IllegalStateException("An output channel is already attached.");
            }
            outputChannel.responseMessageReceived().subscribe(onResponse);
            outputChannel.connectionClosed().subscribe(onClosed);
            try {
                outputChannel.openConnection();
            } catch (Exception ex) {
                outputChannel.responseMessageReceived().unsubscribe(onResponse);
                outputChannel.connectionClosed().unsubscribe(onClosed);
                throw ex;
            }
            channel = outputChannel;
        }

        @Override
        public synchronized void detachDuplexOutputChannel() {
            if (channel != null) {
                channel.responseMessageReceived().unsubscribe(onResponse);
                channel.connectionClosed().unsubscribe(onClosed);
                channel.closeConnection();
                channel = null;
            }
        }

        @Override
        public void sendRequestMessage(Q message) throws Exception {
            IDuplexOutputChannel c;
            synchronized (this) {
                c = channel;
            }
            if (c == null) {
                throw new IllegalStateException("No output channel attached.");
            }
            c.sendMessage(TypedSerializer.serialize(message));
        }
    }

    private static final class Receiver<R, Q> implements IDuplexTypedMessageReceiver<R, Q> {
        private final Class<Q> requestType;
        private final Event<TypedRequestReceivedEventArgs<Q>> messageReceived = new Event<>();
        private IDuplexInputChannel channel;

        private final EventHandler<DuplexChannelMessageEventArgs> onRequest = (sender, e) -> {
            Q request = null;
            Exception error = null;
            try {
                request = TypedSerializer.deserialize(e.getMessage(), Receiver.this.requestType);
            } catch (Exception ex) {
                EneterTrace.error("Request could not be read.", ex);
                error = ex;
            }
            messageReceived.raise(this, new TypedRequestReceivedEventArgs<>(
                    e.getResponseReceiverId(), e.getSenderAddress(), request, error));
        };

        Receiver(Class<Q> requestType) {
            this.requestType = requestType;
        }

        @Override
        public Event<TypedRequestReceivedEventArgs<Q>> messageReceived() {
            return messageReceived;
        }

        /**
         * Attaching starts listening.
         */
        @Override
        public synchronized void attachDuplexInputChannel(IDuplexInputChannel inputChannel) throws Exception {
            if (channel != null) {
                throw new IllegalStateException("An input channel is already attached.");
            }
            inputChannel.messageReceived().subscribe(onRequest);
            try {
                inputChannel.startListening();
            } catch (Exception ex) {
                inputChannel.messageReceived().unsubscribe(onRequest);
                throw ex;
            }
            channel = inputChannel;
        }

        @Override
        public synchronized void detachDuplexInputChannel() {
            if (channel != null) {
                channel.messageReceived().unsubscribe(onRequest);
                channel.stopListening();
                channel = null;
            }
        }

        @Override
        public void sendResponseMessage(String responseReceiverId, R message) throws Exception {
            IDuplexInputChannel c;
            synchronized (this) {
                c = channel;
            }
            if (c == null) {
                throw new IllegalStateException("No input channel attached.");
            }
            c.sendResponseMessage(responseReceiverId, TypedSerializer.serialize(message));
        }
    }
}
