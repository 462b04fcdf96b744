/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plain (unencrypted) client sockets. The send timeout bounds a write through the socket's
 * linger time; the receive timeout ends a read that waits longer than it (0 = no limit).
 */
public class NoneSecurityClientFactory implements IClientSecurityFactory {
    private int connectionTimeout = 30000;
    private int sendTimeout = 0;
    private int receiveTimeout = 0;

    @Override
    public void setConnectionTimeout(int milliseconds) {
        connectionTimeout = milliseconds;
    }

    @Override
    public void setSendTimeout(int milliseconds) {
        sendTimeout = milliseconds;
    }

    @Override
    public void setReceiveTimeout(int milliseconds) {
        receiveTimeout = milliseconds;
    }

    @Override
    public Socket createClientSocket(String host, int port) throws Exception {
        Socket socket = new Socket();
        socket.setTcpNoDelay(true);
        socket.connect(new InetSocketAddress(host, port), connectionTimeout);
        socket.setSoTimeout(receiveTimeout);
        if (sendTimeout > 0) {
            socket.setSoLinger(true, Math.max(1, sendTimeout / 1000));
        }
        return socket;
    }
}
