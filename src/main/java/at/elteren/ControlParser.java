package at.elteren;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the SmartPOS control channel (card reader and printer). A frame is a 4-byte big-endian
 * length, then the body of that length: the 2-byte message type, then each parameter as a 4-byte
 * big-endian length and its bytes. A reply has the message type of its request plus 256.
 */
public class ControlParser {

    /**
     * A message of the control channel: built from messageType and addParam to be sent, or parsed
     * from a received frame.
     */
    public static class Command {
        public final short messageType;
        private final List<byte[]> params = new ArrayList<>();

        public Command(short messageType) {
            this.messageType = messageType;
        }

        /**
         * Parses a whole frame, length prefix included, as Postman.readCommand hands it on.
         */
        public Command(byte[] frame) {
            // A frame shorter than 4 bytes throws BufferUnderflowException here, before the length
            // check.
            ByteBuffer buffer = ByteBuffer.wrap(frame);
            int length = buffer.getInt();
            // At least 2 for the message type; bytes after the declared body are allowed and
            // ignored by the limit below.
            if (length < 2 || length > frame.length - 4)
                throw new IllegalArgumentException("Invalid frame length: " + length);
            buffer.limit(4 + length);
            messageType = buffer.getShort();
            // One to three bytes left after the last parameter are dropped without error.
            while (buffer.remaining() >= 4) {
                int paramLength = buffer.getInt();
                if (paramLength < 0 || paramLength > buffer.remaining())
                    throw new IllegalArgumentException("Invalid parameter length: " + paramLength);
                byte[] param = new byte[paramLength];
                buffer.get(param);
                params.add(param);
            }
        }

        /**
         * The array is stored as given, not copied.
         */
        public void addParam(byte[] param) {
            params.add(param);
        }

        /**
         * Returns null when the frame has no parameter at that index.
         */
        public byte[] getParam(int index) {
            if (index < 0 || index >= params.size())
                return null;
            return params.get(index);
        }

        /**
         * E.g. type 0x0101 with one parameter {0xAA} gives 00 00 00 07 01 01 00 00 00 01 AA; the
         * body length is 7 = 2 + 4 + 1.
         */
        public byte[] toByteArray() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(messageType >> 8);
            body.write(messageType);
            for (byte[] param : params) {
                body.writeBytes(ByteBuffer.allocate(4).putInt(param.length).array());
                body.writeBytes(param);
            }
            return ByteBuffer.allocate(4 + body.size()).putInt(body.size()).put(body.toByteArray()).array();
        }
    }
}
