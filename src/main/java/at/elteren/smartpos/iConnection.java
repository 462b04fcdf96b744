/*
 * Defines the byte transport Postman drives: connect and disconnect, raw reads and writes, a read
 * timeout and the remote host and port.
 */
package at.elteren.smartpos;

import java.io.IOException;

public interface iConnection {

    void connect() throws IOException;
    void disconnect() throws IOException;
    boolean write(byte[] data);
    int read(byte[] data) throws IOException;
    void setSoTimeout(int timeout);

    void setHostname(String hostname);
    String getHostname();
    void setPort(int value);
    int getPort();
}
