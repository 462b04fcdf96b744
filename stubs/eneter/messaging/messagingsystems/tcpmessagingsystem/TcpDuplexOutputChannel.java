/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelMessageEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.net.system.Event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URI;

/**
 * Client connection: a reader thread raises each frame from the server; when the server or the
 * network ends the connection, connectionClosed is raised (not for closeConnection()).
 */
class TcpDuplexOutputChannel implements IDuplexOutputChannel {
    private final String channelId;
    private final IClientSecurityFactory security;
    private final Event<DuplexChannelMessageEventArgs> responseMessageReceived = new Event<>();
    private final Event<DuplexChannelEventArgs> connectionClosed = new Event<>();

    private volatile Socket socket;
    private volatile DataOutputStream out;

    TcpDuplexOutputChannel(String channelId, IClientSecurityFactory security) {
        this.channelId = channelId;
        this.security = security;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public synchronized void openConnection() throws Exception {
        if (isConnected()) {
            throw new IllegalStateException("Connection already open: " + channelId);
        }
        URI uri = Frames.address(channelId);
        final Socket s = security.createClientSocket(uri.getHost(), uri.getPort());
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        socket = s;
        final String receiverId = s.getLocalSocketAddress().toString();
        Thread reader = new Thread(() -> {
            try {
                byte[] frame;
                while ((frame = Frames.read(in)) != null) {
                    responseMessageReceived.raise(this, new DuplexChannelMessageEventArgs(receiverId, channelId, frame));
                }
            } catch (Exception ex) {
                // ends the connection below
            }
            boolean wasOpen = closeSocket(s);
            if (wasOpen) {
                connectionClosed.raise(this, new DuplexChannelEventArgs(channelId, receiverId));
            }
        }, "eneter-out " + channelId);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * True when this call closed the socket (it was still the open one).
     */
    private synchronized boolean closeSocket(Socket s) {
        boolean wasOpen = socket == s;
        if (wasOpen) {
            socket = null;
            out = null;
        }
        try {
            s.close();
        } catch (Exception ex) {
            // already closed
        }
        return wasOpen;
    }

    @Override
    public synchronized void closeConnection() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ex) {
                // already closed
            }
        }
    }

    @Override
    public boolean isConnected() {
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    @Override
    public void sendMessage(byte[] message) throws Exception {
        DataOutputStream o = out;
        if (o == null) {
            throw new IllegalStateException("Connection is not open: " + channelId);
        }
        Frames.write(o, message);
    }

    @Override
    public Event<DuplexChannelMessageEventArgs> responseMessageReceived() {
        return responseMessageReceived;
    }

    @Override
    public Event<DuplexChannelEventArgs> connectionClosed() {
        return connectionClosed;
    }
}
