/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelMessageEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.ResponseReceiverEventArgs;
import eneter.net.system.Event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listening end: one thread accepts, one reader thread per client raises its frames with the
 * client's response-receiver id, which sendResponseMessage takes to answer that client.
 */
class TcpDuplexInputChannel implements IDuplexInputChannel {
    private final String channelId;
    private final Event<DuplexChannelMessageEventArgs> messageReceived = new Event<>();
    private final Event<ResponseReceiverEventArgs> responseReceiverConnected = new Event<>();
    private final Event<ResponseReceiverEventArgs> responseReceiverDisconnected = new Event<>();
    private final Map<String, Socket> clients = new ConcurrentHashMap<>();
    private final Map<String, DataOutputStream> outputs = new ConcurrentHashMap<>();

    private volatile ServerSocket serverSocket;

    TcpDuplexInputChannel(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public synchronized void startListening() throws Exception {
        if (isListening()) {
            throw new IllegalStateException("Already listening: " + channelId);
        }
        URI uri = Frames.address(channelId);
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()));
        serverSocket = ss;
        Thread acceptor = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    serve(ss.accept());
                } catch (Exception ex) {
                    // closed by stopListening
                }
            }
        }, "eneter-in " + channelId);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(final Socket client) throws Exception {
        client.setTcpNoDelay(true);
        // The response-receiver id here is a random UUID made by the listener for each accepted
        // socket, unlike Eneter, where the connecting output channel supplies its own id when it
        // opens the connection.
        final String receiverId = UUID.randomUUID().toString();
        final String senderAddress = client.getInetAddress().getHostAddress() + ":" + client.getPort();
        final DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
        clients.put(receiverId, client);
        outputs.put(receiverId, new DataOutputStream(new BufferedOutputStream(client.getOutputStream())));
        responseReceiverConnected.raise(this, new ResponseReceiverEventArgs(receiverId, senderAddress));
        Thread reader = new Thread(() -> {
            try {
                byte[] frame;
                while ((frame = Frames.read(in)) != null) {
                    messageReceived.raise(this, new DuplexChannelMessageEventArgs(receiverId, senderAddress, frame));
                }
            } catch (Exception ex) {
                // ends the connection below
            }
            disconnect(receiverId);
            responseReceiverDisconnected.raise(this, new ResponseReceiverEventArgs(receiverId, senderAddress));
        }, "eneter-client " + senderAddress);
        reader.setDaemon(true);
        reader.start();
    }

    private void disconnect(String receiverId) {
        outputs.remove(receiverId);
        Socket s = clients.remove(receiverId);
        if (s != null) {
            try {
                s.close();
            } catch (Exception ex) {
                // already closed
            }
        }
    }

    @Override
    public synchronized void stopListening() {
        ServerSocket ss = serverSocket;
        serverSocket = null;
        if (ss != null) {
            try {
                ss.close();
            } catch (Exception ex) {
                // already closed
            }
        }
        for (String receiverId : clients.keySet()) {
            disconnect(receiverId);
        }
    }

    @Override
    public boolean isListening() {
        ServerSocket ss = serverSocket;
        return ss != null && !ss.isClosed();
    }

    @Override
    public void sendResponseMessage(String responseReceiverId, byte[] message) throws Exception {
        DataOutputStream out = outputs.get(responseReceiverId);
        if (out == null) {
            throw new IllegalStateException("No connected client " + responseReceiverId);
        }
        Frames.write(out, message);
    }

    @Override
    public Event<DuplexChannelMessageEventArgs> messageReceived() {
        return messageReceived;
    }

    @Override
    public Event<ResponseReceiverEventArgs> responseReceiverConnected() {
        return responseReceiverConnected;
    }

    @Override
    public Event<ResponseReceiverEventArgs> responseReceiverDisconnected() {
        return responseReceiverDisconnected;
    }
}
