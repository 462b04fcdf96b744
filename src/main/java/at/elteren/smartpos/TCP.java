/*
 * Implements iConnection over a plain TCP socket. connect resolves the stored host name, opens a
 * socket to the stored port and keeps its streams, and read, write and the timeout setting then
 * act on that socket. Host and port are read only at connect time, so changes apply from the next
 * connect.
 */
package at.elteren.smartpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TCP implements iConnection {
    private String hostname = "localhost";
    private String port = "9990";
    private volatile Socket socket;
    private volatile OutputStream output;
    private volatile InputStream input;

    @Override
    public void connect() throws IOException {
        InetAddress addr = InetAddress.getByName(hostname);
        socket = new Socket(addr, Integer.parseInt(port));
        socket.setKeepAlive(true);
        socket.setReuseAddress(true);

        output = socket.getOutputStream();
        input = socket.getInputStream();
    }

    @Override
    public void disconnect() throws IOException {
        if (socket != null)
            socket.close();
        if (output != null)
            output.close();
        if (input != null)
            input.close();
    }

    /**
     * Sends and flushes at once; returns false instead of throwing when there is no stream yet or
     * the write fails.
     */
    @Override
    public boolean write(byte[] data) {
        if (output != null){
            try {
                output.write(data);
                output.flush();
                return true;
            }catch (IOException e){
                return false;
            }

        }
        return false;
    }

    /**
     * Only valid after connect has set input; returns the number of bytes read, or -1 at end of
     * stream.
     */
    @Override
    public int read(byte[] data) throws IOException {
        return input.read(data);
    }

    /**
     * Wraps SocketException in an unchecked exception because iConnection declares no checked
     * exception here.
     */
    @Override
    public void setSoTimeout(int timeout) {
        try {
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public String getHostname() {
        return hostname;
    }

    @Override
    public void setPort(int value) {
        this.port = String.valueOf(value);
    }

    @Override
    public int getPort() {
        return Integer.parseInt(port);
    }
}
