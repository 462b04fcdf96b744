/*
 * Serves each loopback connection on its own daemon thread: readFrame reads a four-byte length and
 * that many body bytes, and serve answers every request with one frame whose type is the request's
 * plus 256. The card given to presentCard is held once for all connections and consumed by the
 * first open request that waits for it within its timeout, and printed text is collected for
 * getPrinted.
 */
package smartpos;

import at.elteren.ControlParser.Command;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card-reader and printer service of a SmartPOS terminal (a device), on loopback:
 * it answers the control frames of at.elteren.smartpos (ControlParser.Command). The card reader
 * reports the card laid on it with presentCard, once per open request; the printer keeps what it
 * printed. Start: main [port [card UID in hex]] (port 9991 as SmartPOSController uses it).
 */
public class SmartPOSService implements AutoCloseable {
    private static final short CARD_READER_OPEN = 1;
    private static final short CARD_READER_CLOSE = 6;
    private static final short PRINTER_OPEN = 17;
    private static final short PRINTER_CLOSE = 18;
    private static final short PRINTER_STATUS = 19;
    private static final short PRINTER_PRINT = 20;
    private static final short PRINTER_FEED_LINE = 21;
    private static final short REPLY = 256;

    private final ServerSocket serverSocket;
    private final List<String> printed = new ArrayList<>();
    private byte[] card;
    private byte cardType;

    public SmartPOSService(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::acceptLoop, "SmartPOSService");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Lays a card on the reader; the next open request reads it. */
    public synchronized void presentCard(byte cardType, byte[] serialNo) {
        this.cardType = cardType;
        this.card = serialNo;
        notifyAll();
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    private synchronized byte[] waitForCard(int timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (card == null && System.currentTimeMillis() < end)
            wait(Math.max(1, end - System.currentTimeMillis()));
        byte[] detected = card;
        card = null;
        return detected;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "SmartPOSService-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                Command request = readFrame(in);
                if (request == null)
                    return;
                Command reply = new Command((short) (request.messageType + REPLY));
                switch (request.messageType) {
                    case CARD_READER_OPEN:
                        int timeout = ByteBuffer.wrap(request.getParam(0)).getInt();
                        byte[] detected = waitForCard(timeout);
                        if (detected == null)
                            continue; // no card within the timeout: no answer, the reader times out
                        reply.addParam(new byte[]{0});
                        reply.addParam(new byte[]{cardType});
                        reply.addParam(detected);
                        break;
                    case PRINTER_PRINT:
                        synchronized (this) {
                            printed.add(new String(request.getParam(1), Charset.defaultCharset()));
                        }
                        reply.addParam(new byte[]{0});
                        break;
                    case CARD_READER_CLOSE:
                    case PRINTER_OPEN:
                    case PRINTER_CLOSE:
                    case PRINTER_STATUS:
                    case PRINTER_FEED_LINE:
                        reply.addParam(new byte[]{0});
                        break;
                    default:
                        reply.addParam(new byte[]{1});
                        break;
                }
                out.write(reply.toByteArray());
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // connection closed by the client
        }
    }

    private static Command readFrame(DataInputStream in) throws IOException {
        byte[] length = new byte[4];
        try {
            in.readFully(length);
        } catch (EOFException e) {
            return null;
        }
        byte[] body = new byte[ByteBuffer.wrap(length).getInt()];
        in.readFully(body);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(length);
        frame.write(body);
        return new Command(frame.toByteArray());
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9991;
        SmartPOSService service = new SmartPOSService(port);
        System.out.println("SmartPOS service stand-in on 127.0.0.1:" + port);
        if (args.length > 1) {
            byte[] uid = new byte[args[1].length() / 2];
            for (int i = 0; i < uid.length; i++)
                uid[i] = (byte) Integer.parseInt(args[1].substring(2 * i, 2 * i + 2), 16);
            while (true) {
                service.presentCard((byte) 1, uid);
                Thread.sleep(1000);
            }
        }
        Thread.currentThread().join();
    }
}
