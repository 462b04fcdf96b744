/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Length-prefixed frames and "tcp://host:port/" addresses.
 */
final class Frames {
    private static final int MAX_FRAME = 64 * 1024 * 1024;

    private Frames() {
    }

    static void write(DataOutputStream out, byte[] message) throws IOException {
        synchronized (out) {
            out.writeInt(message.length);
            out.write(message);
            out.flush();
        }
    }

    /**
     * The next frame, or null when the other side closed the connection.
     */
    static byte[] read(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException eof) {
            return null;
        }
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("Bad frame length " + length);
        }
        byte[] message = new byte[length];
        in.readFully(message);
        return message;
    }

    static URI address(String channelId) {
        URI uri = URI.create(channelId.trim());
        if (!"tcp".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
            throw new IllegalArgumentException("Not a tcp://host:port/ address: " + channelId);
        }
        return uri;
    }
}
