/*
 * Gives callers a card reader and a printer on one host, each over its own Postman to port 9991:
 * postman serves the card reader and postmanPrint the printer. Opening either is asynchronous:
 * connect runs on a background thread, and on success the open request is sent and a control
 * listen task waits for the open reply. That reply yields a CardControl or PrinterControl through
 * the caller's listener. Closing is synchronous and returns a code directly, the card reader
 * through a separate temporary connection and the printer through postmanPrint itself.
 */
package at.elteren.smartpos;

import at.elteren.ControlParser.Command;
import at.elteren.smartpos.connector.ConnectionListener;
import at.elteren.smartpos.connector.ControlListener;
import at.elteren.smartpos.data.PrinterReturnCode;
import at.elteren.smartpos.data.RFReturnCode;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class SmartPOSController implements Serializable {

   private final Postman postman;
   private final Postman postmanPrint;

    /**
     * The no-argument form points both connections at localhost; both constructors use port 9991.
     */
    public SmartPOSController() {
        postman = new Postman(new TCP());
        postman.setHostname("localhost");
        postman.setPort("9991");
        postmanPrint = new Postman(new TCP());
        postmanPrint.setHostname("localhost");
        postmanPrint.setPort("9991");

    }
    public SmartPOSController(String pinpadHost) {
        postman = new Postman(new TCP());
        postman.setHostname(pinpadHost);
        postman.setPort("9991");
        postmanPrint = new Postman(new TCP());
        postmanPrint.setHostname(pinpadHost);
        postmanPrint.setPort("9991");
    }

    /**
     * Does nothing and never calls the listener when the card reader connection is already up;
     * otherwise results, including connect failures, arrive through listener on background
     * threads.
     */
    public void openCardReader(final int timeout, final byte cardTypes, final OpenCardReaderListener listener){
        if (!postman.isConnected()){
            postman.connect(new ConnectionListener() {
                @Override
                public void onConnected() {
                    // card reader open request, answered with message type 257
                    Command command = new Command((short) 1);
                    // The timeout travels as a 4-byte big-endian int, so 30000 is sent as 00 00 75
                    // 30, followed by one byte of accepted card types; the same value also limits
                    // the listen task.
                    ByteBuffer b = ByteBuffer.allocate(4);
                    b.putInt(timeout); //big endian by default
                    byte[] result = b.array();
                    command.addParam(result);
                    command.addParam(new byte[]{cardTypes});
                    postman.sendData(command.toByteArray());

                    postman.startListening(timeout, new ControlListener() {
                        @Override
                        public void onReceivedCommand(Command command) {
                            // A 257 reply carrying SUCCESS plus a card type and serial passes on a
                            // CardControl that uses the same postman; otherwise the first
                            // parameter's code, if present, goes to onError. Replies of other
                            // types are ignored while listening goes on.
                            if (command.messageType == 257){
                                if (command.getParam(0)!=null && command.getParam(0)[0]==RFReturnCode.SUCCESS.value
                                        && command.getParam(1)!=null && command.getParam(2)!=null) {
                                    byte cardType = command.getParam(1)[0];
                                    byte[] cardSerialNo = command.getParam(2);
                                    CardControl cardControl = new CardControl(postman);
                                    listener.onDetected(cardControl, cardType, cardSerialNo);
                                }
                                else if (command.getParam(0)!=null) {
                                    listener.onError(RFReturnCode.getEnum(command.getParam(0)[0]));
                                }
                            }
                        }

                        @Override
                        public void onTimeout() {
                            listener.onError(RFReturnCode.TIMEOUT);
                        }

                        @Override
                        public void onError(RFReturnCode code) {
                            listener.onError(code);
                        }
                    });
                }

                @Override
                public void onUnknownHost(UnknownHostException exc) {
                    listener.onError(RFReturnCode.CONNECTION_FAILED);
                }


                @Override
                public void onSocketFail(IOException exc) {
                    listener.onError(RFReturnCode.CONNECTION_FAILED);
                }

            });

        }
    }

    public boolean isCardReaderConnected(){
        return postman.isConnected();
    }

    public boolean isPrinterConnected(){
        return postmanPrint.isConnected();
    }

    /**
     * Returns SUCCESS only when the reply has type 262 and a SUCCESS code, and only then closes
     * both the card reader's listening connection and the temporary one. Any other reply, a failed
     * read or a disconnect error gives INTERNAL_ERROR.
     */
    public RFReturnCode closeCardReader(){

        // Uses its own connection to the card reader's host and port 9991, so the request does not
        // go through the socket the card-reader listen thread is reading.
        Postman postman = new Postman(new TCP());
        postman.setHostname(this.postman.getHostname());
        postman.setPort("9991");
        postman.connect();
        // card reader close request, answered with message type 262
        postman.sendData(new Command((short) 6).toByteArray());
        try {
            Command command = postman.readCommand();
            if (command != null && command.messageType == 262) {
                if (command.getParam(0)!=null) {
                    if (command.getParam(0)[0]==RFReturnCode.SUCCESS.value){
                        this.postman.disconnect();
                        postman.disconnect();
                        return RFReturnCode.SUCCESS;
                    }
                }
            }
        }catch (IOException e){
            return RFReturnCode.INTERNAL_ERROR;
        }
        return RFReturnCode.INTERNAL_ERROR;
    }
    /**
     * Called from Postman's background threads, not from the thread that called openCardReader.
     */
    public interface OpenCardReaderListener {
        void onDetected(CardControl cardControl, int cardType, byte[] cardSerialNo);
        void onError(RFReturnCode errorCode);
    }

    /**
     * Like openCardReader, this does nothing if the printer connection is already up. The open
     * reply is awaited for at most 1000 ms, and a reply of another type, a timeout and a read
     * error all become FAILED.
     */
    public void openPrinter(final OpenPrinterListener listener){
        if (!postmanPrint.isConnected()){
            postmanPrint.connect(new ConnectionListener() {
                @Override
                public void onConnected() {
                    try {
                        // printer open request, answered with message type 273
                        Command command = new Command((short) 17);
                        postmanPrint.sendData(command.toByteArray());
                        postmanPrint.startListening(1000, new ControlListener() {
                            @Override
                            public void onReceivedCommand(Command command) {
                                if (command!=null && command.messageType == 273){
                                    if (command.getParam(0)!=null &&
                                            command.getParam(0)[0] == PrinterReturnCode.SUCCESS.value){
                                        // The PrinterControl sends its requests on this same
                                        // postmanPrint connection.
                                        PrinterControl printerControl = new PrinterControl(postmanPrint);
                                        listener.onOpened(printerControl);
                                    }
                                    else if (command.getParam(0)!=null) {
                                        PrinterReturnCode errorCode = PrinterReturnCode.getEnum(command.getParam(0)[0]);
                                        listener.onError(errorCode);
                                    }
                                }
                                else
                                    listener.onError(PrinterReturnCode.FAILED);
                            }

                            @Override
                            public void onTimeout() {
                                listener.onError(PrinterReturnCode.FAILED);
                            }

                            @Override
                            public void onError(RFReturnCode code) {
                                listener.onError(PrinterReturnCode.FAILED);
                            }
                        });
                    } catch (Exception e) {
                        listener.onError(PrinterReturnCode.FAILED);
                    }
                }

                @Override
                public void onUnknownHost(UnknownHostException exc) {
                    listener.onError(PrinterReturnCode.FAILED);
                }

                @Override
                public void onSocketFail(IOException exc) {
                    listener.onError(PrinterReturnCode.FAILED);
                }
            });
        }
    }

    /**
     * Same steps as PrinterControl.close, run on postmanPrint: connect if needed, send, read one
     * reply, disconnect, then map the code or return FAILED.
     */
    public PrinterReturnCode closePrinter(){

        if (!postmanPrint.isConnected())
            postmanPrint.connect();

        // printer close request, answered with message type 274
        Command command = new Command((short) 18);
        postmanPrint.sendData(command.toByteArray());
        try {
            Command response = postmanPrint.readCommand();
            postmanPrint.disconnect();
            if (response != null && response.messageType == 274) {
                if (response.getParam(0) != null)
                    return PrinterReturnCode.getEnum(response.getParam(0)[0]);
            }
        }catch (Exception e){
        }
        return PrinterReturnCode.FAILED;
    }

    /**
     * Like OpenCardReaderListener, called from background threads; every failure reaches it as a
     * PrinterReturnCode.
     */
    public interface OpenPrinterListener {
        void onOpened(PrinterControl printerControl);
        void onError(PrinterReturnCode errorCode);
    }
}
