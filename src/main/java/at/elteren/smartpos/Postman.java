/*
 * Frames and carries messages over an iConnection for the card reader and printer code. A
 * connection is opened either inline or on a background thread that reports through a
 * ConnectionListener. Requests go out as raw bytes, and replies are read either once with
 * readCommand or continuously by one of two listen tasks on their own thread. Binary replies start
 * with a 4-byte big-endian length, while the ECR task reads a 4-character decimal length; both
 * pass on the length prefix plus body as one array. The connected flag is shared by the caller and
 * the background threads, is cleared when a read or connect fails, and disconnect stops the
 * current listen task before closing.
 */
package at.elteren.smartpos;

import at.elteren.ControlParser.Command;
import at.elteren.smartpos.connector.ConnectionListener;
import at.elteren.smartpos.connector.ControlListener;
import at.elteren.smartpos.connector.MessageBuilder;
import at.elteren.smartpos.connector.ResponseListener;
import at.elteren.smartpos.data.RFReturnCode;
import at.elteren.smartpos.log.Log;
import at.elteren.smartpos.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Holds one connection plus the threads working on it; the threads and the listen task are
 * transient, so a deserialized instance starts without them.
 */
class Postman implements Serializable{
    /**
     * Upper bound on each buffer readBody allocates, so a large announced length is read in pieces
     * rather than allocated up front.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    private final iConnection connection;
    /**
     * Used only in the connect log line; setHostname and setPort write these and the connection's
     * own settings together, and the getters read the connection.
     */
    private String hostname = "localhost";
    private String port = "9990";
    /**
     * Written by the caller and by the connect, send and listen threads, and read through
     * isConnected.
     */
    private boolean connected = false;

    private transient Thread connectThread;
    private transient Thread listenThread;
    /**
     * The task behind listenThread; disconnect calls its terminate so its loop stops after the
     * current pass.
     */
    private transient ListenTask listenTask;


    public Postman(iConnection connection){
        this.connection = connection;
    }

    /**
     * Returns at once: the blocking connect runs in a new ConnectTask thread and the outcome
     * reaches listener from there.
     */
    public void connect(final ConnectionListener listener) {
        Log.LOG().info("Connect to "+ hostname +":"+ port +" with connection listener");

        // An earlier connect attempt that is still running is handled by disconnecting first; if
        // that fails the listener hears onSocketFail, yet a new attempt is still started below.
        if (connectThread != null && connectThread.isAlive()){
            Log.LOG().debug("Connection thread already running - disconnecting");
            try {
                disconnect();
            } catch (IOException exc) {
                Log.LOG().error("Disconnect failed: "+ exc);
                listener.onSocketFail(exc);
            }
        }
        connectThread = new Thread(new ConnectTask(listener));
        connectThread.setName("ConnectTask");
        connectThread.start();
    }
    /**
     * Sets the listen task's stop flag before closing the connection, then marks it disconnected.
     */
    public void disconnect() throws IOException {
        if (connection != null){
            Log.LOG().info("Disconnecting from "+ connection.getHostname() +":"+ connection.getPort());
            if (listenTask!=null) listenTask.terminate();
            connection.disconnect();
            connected=false;
        }
    }

    /**
     * Synchronous connect for request and reply use; a failure is only logged and leaves connected
     * false, so callers see it through isConnected or a null from readCommand.
     */
    public void connect(){
        try {
            Log.LOG().info("Connect to "+ connection.getHostname() +":"+ connection.getPort());
            connection.connect();
            connected=true;
        }catch (IOException e){
            Log.LOG().error("Connecting failed: "+e);
            connected = false;
        }
    }

    public void setSoTimeout(int timeout) throws SocketException {
        connection.setSoTimeout(timeout);
    }

    public String getHostname() {
        return connection.getHostname();
    }
    public String getPort() {
        return String.valueOf(connection.getPort());
    }

    /**
     * Writes on a new thread, so the call returns before the bytes are sent; the write's success
     * result becomes the connected flag.
     */
    public void sendMessage(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection!=null) {
                    Log.LOG().debug("Sending message: "+msg);
                    connected = connection.write(msg.getBytes());
                }else{
                    Log.LOG().error("Failed to send message: "+msg);
                }
            }
        }).start();
    }
    /**
     * Writes on the caller's thread; unlike sendMessage, the write's result is ignored and
     * connected is left unchanged.
     */
    public void sendData(final byte[] data) {
        if (connection!=null) {
            Log.LOG().debug("Sending data: "+ ByteUtil.bytes2HexStr_2(data));
            connection.write(data);
        }else{
            Log.LOG().error("Failed to send data: "+ByteUtil.bytes2HexStr_2(data));
        }
    }

    /**
     * Reads one length-prefixed binary message synchronously. Example: prefix 00 00 00 05 gives
     * length 5, five more bytes are read, and Command receives the 9-byte array of prefix plus
     * body. Returns null when not connected, when the stream ends early, when the length is zero,
     * or on any exception, which is logged rather than thrown.
     */
    public Command readCommand(){
        if (connection != null) {
            try {
                if (!isConnected()) {
                    Log.LOG().error("Failed to read command (not connected)");
                    return null;
                }
                byte[] len = readBody(4);
                int ret = len == null ? -1 : len.length;
                if (ret > 0) {
                    int length = ByteBuffer.wrap(len).getInt();
                    byte[] cmd = readBody(length);
                    ret = cmd == null ? -1 : cmd.length;
                    if (ret > 0) {
                        if (length > 0) {
                            byte[] fullCmd = new byte[cmd.length + len.length];
                            System.arraycopy(len, 0, fullCmd, 0, len.length);
                            System.arraycopy(cmd, 0, fullCmd, len.length, cmd.length);

                            Log.LOG().debug("Received command: " + ByteUtil.bytes2HexStr_2(fullCmd));
                            return new Command(fullCmd);
                        }
                    }
                }

                return null;
            }catch (Exception e){
                Log.LOG().error("Failed to read command: "+e);
            }
        }else{
            Log.LOG().error("Failed to read command (connection not made)");
        }
        return null;
    }

    /**
     * Reads exactly length bytes, looping because one read may return fewer. Example: length 20000
     * reads into the 8192-byte chunk twice, then into a fresh 3616-byte array for the rest.
     * Returns null if the stream ends first and an empty array for zero, and throws for a negative
     * length.
     */
    private byte[] readBody(int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid length: " + length);
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
        while (body.size() < length) {
            int want = Math.min(chunk.length, length - body.size());
            // The shared chunk is reused while a full chunk is wanted; the smaller tail array
            // keeps read from taking bytes past the end of this message.
            byte[] buf = want == chunk.length ? chunk : new byte[want];
            int n = connection.read(buf);
            if (n < 0)
                return null;
            body.write(buf, 0, n);
        }
        return body.toByteArray();
    }
    /**
     * The new task replaces listenTask, so a later disconnect stops only this one.
     */
    public void startListening(ResponseListener listener){
        listenTask = new ECRListenTask(listener);
        listenThread = new Thread((Runnable) listenTask);
        listenThread.setName("ECR-ListenThread");
        listenThread.start();
    }
    /**
     * Sets the read timeout before the thread starts, so each read in the task waits at most that
     * long; the same value also caps the task's total running time.
     */
    public void startListening(int timeout, ControlListener listener){
        connection.setSoTimeout(timeout);

        listenTask = new ControlListenTask(timeout, listener);
        listenThread = new Thread((Runnable) listenTask);
        listenThread.setName("Control-ListenThread");
        listenThread.start();
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
        connection.setHostname(hostname);
    }
    public void setPort(String port) {
        this.port = port;
        // Integer.parseInt throws NumberFormatException if port is not a decimal integer.
        connection.setPort(Integer.parseInt(port));
    }
    public boolean isConnected() {
        if (connection == null)
            return false;
        return connected;
    }

    /**
     * Runs the blocking connect off the caller's thread and reports the result through the
     * listener.
     */
    private class ConnectTask implements Runnable {
        private final ConnectionListener listener;

        public ConnectTask(ConnectionListener listener) {
            this.listener = listener;
        }

        public void run() {
            Log.LOG().debug("Started thread: " + Thread.currentThread().getName());
            // An unresolved name is caught before the general IOException, its superclass, so it
            // gets onUnknownHost rather than onSocketFail.
            try {
                connection.connect();
                connected = true;
                if (isConnected())
                    listener.onConnected();
            }catch(UnknownHostException e) {
                Log.LOG().error("ConnectTask failed: "+e);
                connected = false;
                listener.onUnknownHost(e);
            } catch (IOException e) {
                Log.LOG().error("ConnectTask failed: "+e);
                connected = false;
                listener.onSocketFail(e);
            }
            Log.LOG().debug("Finishing thread: " + Thread.currentThread().getName());
        }
    }

    /**
     * Reads binary length-prefixed commands until stopped, passing each to the listener, and gives
     * up once the time since start reaches timeout. Each failure path calls terminate before
     * notifying, so the loop exits after that callback.
     */
    private class ControlListenTask implements Runnable, ListenTask {
        private final ControlListener listener;
        private volatile boolean alive = true;
        private final int timeout;

        public ControlListenTask(int timeout, ControlListener listener) {
            this.listener = listener;
            this.timeout = timeout;
        }

        public void terminate() {
            Log.LOG().debug("Terminating thread: " + Thread.currentThread().getName());
            alive = false;
        }

        public void run() {
            // now is taken once, so elapsed is the time since the task began, not since the last
            // command; it is refreshed only after a pass that did not fail.
            long elapsed = 0;
            long now = System.currentTimeMillis();
            alive = true;
            while (alive) {
                Log.LOG().debug("Started thread: " + Thread.currentThread().getName());

                if (connection != null) {
                    try {
                        // Example with timeout 5000: a pass ending 5200 ms after start leaves
                        // elapsed at 5200, so the next pass reports onTimeout and disconnects
                        // instead of reading again.
                        if (!isConnected() || elapsed >= timeout){
                            Log.LOG().error("ControlListenTask read failed (timeout or disconnected)");
                            terminate();
                            listener.onTimeout();
                            disconnect();
                            continue;
                        }
                        byte[] len = new byte[4];
                        int ret = connection.read(len);
                        if (ret > 0) {
                            // The prefix is decoded big-endian as in readCommand; a zero-length
                            // body sets ret to 0, which neither delivers a command nor counts as a
                            // failure.
                            int length = ByteBuffer.wrap(len).getInt();
                            byte[] cmd = readBody(length);
                            ret = cmd == null ? -1 : cmd.length;
                            if (ret > 0) {
                                byte[] fullCmd = new byte[cmd.length + len.length];
                                System.arraycopy(len, 0, fullCmd, 0, len.length);
                                System.arraycopy(cmd, 0, fullCmd, len.length, cmd.length);
                                listener.onReceivedCommand(new Command(fullCmd));
                            }
                        }
                        // A negative ret means the stream ended during the prefix or the body; it
                        // is reported as DISCONNECTED and the connection is closed.
                        if (ret < 0){
                            Log.LOG().error("ControlListenTask read failed ("+ret+")");
                            terminate();
                            listener.onError(RFReturnCode.DISCONNECTED);
                            disconnect();
                            continue;
                        }
                        elapsed = System.currentTimeMillis() - now;
                    }
                    catch (SocketTimeoutException e) {
                        // A read that waits past the socket timeout ends the task as a timeout;
                        // unlike the elapsed check, this path clears connected without closing the
                        // connection.
                        Log.LOG().error("ControlListenTask failed: "+e);
                        terminate();
                        connected = false;
                        listener.onTimeout();
                    }catch (Exception e) {
                        // Any other exception, such as the IOException readBody throws for a
                        // negative length, ends the task as DISCONNECTED.
                        Log.LOG().error("ControlListenTask failed: "+e);
                        terminate();
                        connected = false;
                        listener.onError(RFReturnCode.DISCONNECTED);
                    }
                }else {
                    Log.LOG().debug("ControlListenTask connection not made");
                    terminate();
                    connected = false;
                }
            }
            Log.LOG().debug("Finishing thread: " + Thread.currentThread().getName());
        }
    }
    /**
     * Same loop as ControlListenTask, but the 4-byte prefix is decimal text, the prefix plus body
     * is turned into a String and parsed by MessageBuilder, and there is no overall timeout. For
     * example the prefix "0042" gives length 42.
     */
    private class ECRListenTask implements Runnable, ListenTask {
        private final ResponseListener listener;
        private volatile boolean alive = true;

        public ECRListenTask(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void terminate() {
            Log.LOG().debug("Terminating thread: " + Thread.currentThread().getName());
            alive = false;
        }

        public void run() {
            Log.LOG().debug("Started thread: " + Thread.currentThread().getName());
            alive = true;
            while (alive) {
                if (connection != null) {
                    try {
                        // Stops without any callback once another thread has cleared connected.
                        if (!isConnected()) {
                            alive = false;
                            Log.LOG().debug("ECRListenTask not alive anymore");
                            continue;
                        }
                        byte[] len = new byte[4];
                        int ret = connection.read(len);
                        if (ret > 0) {
                            // A prefix that is not decimal text throws NumberFormatException; a
                            // negative value is sent to the same handler, so both end in
                            // onReadFailed.
                            int length = Integer.parseInt(new String(len));
                            if (length < 0)
                                throw new NumberFormatException("Invalid length: " + length);
                            byte[] cmd = readBody(length);
                            ret = cmd == null ? -1 : cmd.length;
                            if (ret > 0) {
                                byte[] fullCmd = new byte[cmd.length + len.length];
                                System.arraycopy(len, 0, fullCmd, 0, len.length);
                                System.arraycopy(cmd, 0, fullCmd, len.length, cmd.length);
                                listener.onResponseReceived(MessageBuilder.readMessage(new String(fullCmd)));
                            }
                        }
                        // On end of stream the connection is closed and onReadFailed is called,
                        // whereas an IOException leads to onDisconnected instead.
                        if (ret < 0){
                            Log.LOG().error("ECRListenTask read failed ("+ret+")");
                            terminate();
                            connected=false;
                            disconnect();
                            listener.onReadFailed();
                            continue;
                        }
                    }  catch (IOException e) {
                        Log.LOG().error("ECRListenTask failed: "+e);
                        terminate();
                        connected=false;
                        listener.onDisconnected();
                    }catch (NumberFormatException e) {
                        Log.LOG().error("ECRListenTask failed: "+e);
                        terminate();
                        listener.onReadFailed();
                    }catch (OutOfMemoryError e) {
                        Log.LOG().error("ECRListenTask failed: "+e);
                        terminate();
                        listener.onReadFailed();
                    }
                }else {
                    Log.LOG().debug("ECRListenTask connection not made");
                    terminate();
                    connected = false;
                }
            }
            Log.LOG().debug("Finishing thread: " + Thread.currentThread().getName());
        }
    }
    /**
     * Lets disconnect stop whichever listen task is current without knowing its type.
     */
    interface ListenTask {
        void terminate();
    }
}
