/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import java.net.Socket;

/**
 * Makes the client sockets, with their timeouts in milliseconds.
 */
public interface IClientSecurityFactory {
    void setConnectionTimeout(int milliseconds);

    void setSendTimeout(int milliseconds);

    void setReceiveTimeout(int milliseconds);

    Socket createClientSocket(String host, int port) throws Exception;
}
