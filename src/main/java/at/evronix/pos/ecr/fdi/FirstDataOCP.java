package at.evronix.pos.ecr.fdi;

import at.evronix.pos.ecr.ECRBase;
import at.evronix.pos.ecr.ECRCommunicationException;
import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives a payment terminal over a serial port; each transaction opens the port, sends an init,
 * exchanges the request with ACKs, then sends EOT and closes the port.
 */
public class FirstDataOCP extends ECRBase {

    ILogger log = LogManager.getLogger();

    int inputBufferSize = 250;            // define your own size
    /**
     * Receive timeout in milliseconds for each blocking read on the port.
     */
    int receiveTimeout = 150000;           // 150 s
    int baudrate = 9600;                  // baudrate of the ECR interface (keep in mind to use the same baudrate as your terminal is configured to)
    int dataBits = SerialPort.DATABITS_8; // usually 8
    int stopBits = SerialPort.STOPBITS_1; // usually 1
    int parity = SerialPort.PARITY_NONE;

    private int deviceId;
    private final byte ENQ = 0x05;
    private final byte ACK = 0x06;
    private final byte ETX = 0x03;
    private final byte STX = 0x02;
    private boolean ECRPrinting;
    Boolean serialPortOpened = false;

    Enumeration enumComm;
    CommPortIdentifier serialPortId;
    SerialPort comm;
    InputStream in;
    OutputStream out;

    Timer timer;
    TimerTask timerElapsed;


    /**
     * Initialization
     */
    public FirstDataOCP() {
        super("","");
        this.setDeviceId(1);
        this.setECRPrinting(false);
        // Opens COM1 immediately; if the port is not found the instance stays unopened and later
        // sends are dropped.
        initSerialPort("COM1");
    }

    /**
     * Initialization
     * 		Get serial Port from evronix.properties
     * @param deviceId ID of Terminal
     */
    public FirstDataOCP(int deviceId) {
        super("","");
        this.setDeviceId(deviceId);
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream(new File("evronix.properties")));
            // A missing key becomes the string "null", which matches no port name.
            initSerialPort(String.valueOf(prop.getProperty("evronix.gateway.com.port")));
        }catch (FileNotFoundException fnfe){
            fnfe.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Initialization with custom serial port
     * @param portId serial port
     */
    public FirstDataOCP(String portId, int deviceId) {
        super("","");
        log.debug("Init without TID, it's not used for FDI");
        this.setDeviceId(deviceId);
        initSerialPort(portId);
    }

    /**
     * Set ECR's device ID
     * @param _deviceId Terminal's device id
     */
    public void setDeviceId(int _deviceId) {
        this.deviceId = _deviceId;
    }

    /**
     * Returns the terminal's device id
     * @return connected terminal's device id
     */
    public int getDeviceId() {
        return this.deviceId;
    }

    /**
     * Set ECR Printing
     * @param eCRPrinting True to send receipts to ECR
     */
    public void setECRPrinting(boolean eCRPrinting) {
        this.ECRPrinting = eCRPrinting;
    }

    /**
     * Get ECRPrinting
     * @return bool true if ECRPrinting activated
     */
    public boolean getECRPrinting()
    {
        return this.ECRPrinting;
    }

    @Override
    public Response purchase(String tid, String currency, double amount, double baseAmount, String reference, int clientId, boolean isDcc) throws ECRException, ECRCommunicationException {
        OpenProtResponse oresponse = new OpenProtResponse();
        try
        {
            // validate client id
            if (clientId > 1)
                throw new Exception("Invalid clientID. Value must be 1.");

            log.debug("Purchase with txId: " + tid + ", Currency: " + currency + ", Amount: " + amount + ", Reference: " + reference + ", Client: " + clientId);

            // build request
            log.debug("Prepare and send purchase message, wait for ACK");
            // The sign of the amount is dropped; the message type alone decides purchase or
            // refund.
            oresponse = doTransaction(OpenProt.GetPurchaseMessage(Math.abs(amount), this.ECRPrinting, String.valueOf(reference)));
            oresponse.setReference(reference); //overwrite ReferenceId
            oresponse.setClientId(""); //overwrite ClientId. OCP uses the reference instead

            if (oresponse.isOk()) {
                log.debug("Purchase of " +  currency + ' ' + amount + " successful.");
            }
            else {
                log.debug("Purchase of " +  currency + ' ' + amount + " failed with RC " + oresponse.getResponseCode() + ".");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ECRException(e);
        }

        return oresponse;
    }

    @Override
    public Response refund(String tid, String originalTxId, String currency, double amount, String reference, int clientId) throws ECRException, ECRCommunicationException {
        OpenProtResponse oresponse=new OpenProtResponse();
        try
        {
            log.debug("Purchase with txId: " + tid + ", Currency: " + currency + ", Amount: " + amount + ", Reference: " + reference + ", Client: " + clientId);
            log.debug("Prepare and send refund message.");
            oresponse = doTransaction(OpenProt.GetRefundMessage(Math.abs(amount), this.ECRPrinting, String.valueOf(reference)));
            oresponse.setSignature(true);
            oresponse.setClientId(""); //overwrite ClientId. OCP uses the reference instead

            if (oresponse.isOk())
                log.debug("Refund of " +  currency + ' ' + amount + " successful.");
            else
                log.debug("Refund of " +  currency + ' ' + amount + " failed with RC " + oresponse.getResponseCode() + ".");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ECRException(e);
        }

        return oresponse;
    }

    @Override
    public Response cancel(String currency, double amount, String tid, String originalTxId, int clientId) throws ECRException, ECRCommunicationException {
        OpenProtResponse oresponse=new OpenProtResponse();
        try
        {
            log.debug("Purchase with originalTxId: " + originalTxId + ", Currency: " + currency + ", Amount: " + amount + ", Client: " + clientId);
            log.debug("Prepare and send cancel message.");
            // No reference is passed; the void message always carries reference "1".
            oresponse = doTransaction(OpenProt.GetVoidMessage(Math.abs(amount), this.ECRPrinting));
            oresponse.setSignature(false);
            oresponse.setClientId(""); //overwrite ClientId. OCP uses the reference instead

            if (oresponse.isOk())
                log.debug("Refund of " +  currency + ' ' + amount + " successful.");
            else
                log.debug("Refund of " +  currency + ' ' + amount + " failed with RC " + oresponse.getResponseCode() + ".");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ECRException(e);
        }
        return oresponse;
    }

    /**
     * Open serial port and send ENQ to terminal
     */
    public void initTerminal() throws Exception
    {
        // initialize serial port
        if (!serialPortOpened) openSerialPort();

        log.debug(String.valueOf("DeviceId: " + this.deviceId));
        Send(OpenProt.GetInitMessage(String.valueOf(this.deviceId)));                          //send Init message
        log.debug("Waiting for ENQ...");
        // The terminal must answer the init message with ENQ before a request is sent.
        byte enq = readByte();
        log.debug("...checking ENQ in Response...");

        if (enq != ENQ)                   //Check for a received ENQ
            throw new Exception("...terminal not ready for listening. ENQ failed.");
        else
            log.debug("...terminal on port " + serialPortId.getName() + " is ready.");
    }

    /**
     * Send an administrative request and acknowledge the terminal's messages
     */
    public void doAdministrativeTransaction(byte[] request) throws Exception
    {
        // initialize response
        Response response = new Response();

        // initialize terminal connection
        initTerminal();

        // send request message
        if (sendACK(request))
        {
            log.debug("Transaction in progress...");
            byte[] recvBuffer = receiveUntil(ETX);  //look for ETX
            // The LRC byte is read and discarded, not checked against the frame.
            readByte();                                             //read LRC
            Send(OpenProt.GetAcknowledgeMessage());           //sends ACK to terminal after reception of LRC

            String resultMsg = new String(recvBuffer);
            // Keeps acknowledging intermediate messages while the 3-character type after STX is
            // MES, or RS2 with 'N' at index 28; index 28 needs at least 29 bytes, which the
            // fixed-size buffer supplies.
            while (resultMsg.substring(1,4).equals("MES") || (resultMsg.substring(1,4).equals("RS2") && resultMsg.substring(28,29).equals("N")))
            {
                recvBuffer = receiveUntil(ETX);
                readByte();                                             //read LRC
                Send(OpenProt.GetAcknowledgeMessage());           //sends ACK to terminal after reception of LRC
                resultMsg = new String(recvBuffer);
            }
        } //end if sendACK
    }


    // Start timer for connectionclose
    public void startTimer() {
        log.debug("Timeout of " + 150000 + " ms has started...");
    }

    /**
     * End timer for connectionclose
     */
    public void cancelTimer()
    {
        log.debug("...timer was cancelled.");
    }


    /**
     * Sends a byte[] to terminal and checks ACK
     * @param requestMsg byte[] to send
     * @return OpenProtResponse the terminal's response
     */
    public OpenProtResponse doTransaction(byte[] requestMsg) throws Exception
    {
        // initialize response
        OpenProtResponse oresponse = new OpenProtResponse();

        // initialize terminal connection
        initTerminal();

        // start timer for timeout
        startTimer();

        // send request message
        if (sendACK(requestMsg))
        {
            log.debug("Transaction in progress...");
            byte[] recvBuffer = receiveUntil(ETX);  //look for ETX
            readByte();                                             //read LRC
            Send(OpenProt.GetAcknowledgeMessage());           //sends ACK to terminal after reception of LRC

            oresponse = new OpenProtResponse(recvBuffer);
            // A response code of "*" marks an intermediate status message; each one is
            // acknowledged and the next frame read.
            while (oresponse.getResponseCode().equals("*"))
            {
                log.debug(oresponse.getResponseText());
                recvBuffer = receiveUntil(ETX);
                readByte();                                             //read LRC
                Send(OpenProt.GetAcknowledgeMessage());           //sends ACK to terminal after reception of LRC
                oresponse = new OpenProtResponse(recvBuffer);
            }
            log.debug("Got Transaction response.");
        }
        else
        {
            // Without ACK no response is read, and the returned response is the empty default.
            log.debug("Message corruption detected.");
        }

        // End connection
        cancelTimer();
        // Sends EOT and closes the port on every path that reaches here, so the next call must
        // reopen it.
        close();

        return oresponse;
    }

    /**
     * Initialize COM port
     * @param port serial port
     */
    protected void initSerialPort(String port)
    {
        // initialize interface
        Boolean portFound = false;

        // Returns early so an open port is not searched for or opened again.
        if (serialPortOpened)
        {
            log.debug("Serial port already initialized.");
            return;
        }

        log.debug("Initializing serial port " + port + "...");
        enumComm = CommPortIdentifier.getPortIdentifiers();

        while(enumComm.hasMoreElements())
        {
            // serialPortId keeps the last enumerated port even if none matched.
            serialPortId = (CommPortIdentifier) enumComm.nextElement();
            if (port.equals(serialPortId.getName()))
            {
                log.debug("...done.");
                portFound = true;
                break;
            }
        }

        if (!portFound)
        {
            log.debug("...serial port " + port + " not found.");
            return;
        }

        openSerialPort();
    }

    /**
     * Open serial port: in / out streams, open port, set params, timeout
     */
    protected void openSerialPort()
    {
        try{
            // open port
            comm = (SerialPort) serialPortId.open("FirstDataOCP", 500);
            in = comm.getInputStream();
            out = comm.getOutputStream();

            // disable rts
            comm.setRTS(false);

            // set the serial params
            comm.setSerialPortParams(baudrate, dataBits, stopBits, parity);
            // set timeout
            comm.setInputBufferSize( inputBufferSize );
            comm.enableReceiveTimeout(receiveTimeout);
            final boolean receiveTimeout = comm.isReceiveTimeoutEnabled();
            log.debug("Receive timeout" + (receiveTimeout ? " is enabled." : " is disabled"));
        }
        catch ( PortInUseException e )
        {
            // On a busy port the code still continues and marks the port opened, with comm
            // possibly null.
            log.debug("Port in use.");
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            // An I/O error on stream setup closes the port again and leaves it unopened.
            comm.close();
            return;
        }
        catch (gnu.io.UnsupportedCommOperationException e2)
        {
            System.out.println("Error while setting interface parameters.");
        }

        log.debug("Serial port " + serialPortId.getName() + " opened.");

        serialPortOpened = true; // set opened Serial port

    }


    /**
     * Close serial port
     */
    protected void closeSerialPort()
    {
        if (serialPortOpened) {
            log.debug("Close serial port");
            comm.close();
            serialPortOpened = false; // set opened Serial port
        }
        else
            log.debug("Serial port already closed.");
    }

    /**
     * Send message of bytes
     * @param message byte[] to write
     */
    protected void sendSerialPort(byte[] message)
    {
        // Sending on a closed port silently does nothing.
        if (!serialPortOpened) return;

        try
        {
            log.debug("Writing message to output stream...");
            out.write(message);
            log.debug("...done.");
        }
        catch (IOException ioe)
        {
            System.out.println("Error while sending");
        }
    }

    /**
     * Close serial port and socket
     */
    public void close()
    {
        // write to console
        log.debug("Sending close message...");
        Send(OpenProt.GetClosingMessage());

        log.debug("Closing connection");
        // close socket
        closeSerialPort();
    }

    /**
     * After send wait for ACK
     * @param requestMsg byte[] to send
     * @return bool true if ACK was received
     */
    public boolean sendACK(byte[] requestMsg)
    {
        // send message
        Send(requestMsg);

        // wait for ACK
        log.debug("Send message and wait for ACK...");
        // The reply to any request must be a single ACK byte; anything else, including a timeout,
        // counts as failure.
        byte ack = readByte();

        if (ack == ACK)
        {
            log.debug("...ACK received.");
            return true;
        }
        else
            return false;
    }

    /**
     * Send byte[]
     * @param message Bytes to send
     */
    public void Send(byte[] message)
    {
        // write to console
        Charset US_ASCII = Charset.forName("US-ASCII");
        log.debug("[SND - ASC] >> " + new String(message, US_ASCII));
        log.debug("[SND - HEX] >> " + byteArrayToHex(message));
        log.debug("[SND - DEC] >> " + byteArrayToDec(message));

        sendSerialPort(message);
    }

    /**
     * Returns the whole fixed buffer, not just the bytes read; unused tail bytes stay 0 and the
     * end byte itself is not stored.
     */
    public byte[] receiveUntil(byte endByte) {
        // initialize
        byte[] buffer = new byte[this.inputBufferSize]; // buffer store for the stream

        // receive data
        log.debug("Reading data...");
        byte c = readByte();
        int i = 0;
        while(c!=endByte) {
            // Stops on end of stream; a byte value of 0xFF also reads as -1 and ends the loop
            // early.
            if(c == -1) break;
            // More bytes than inputBufferSize before the end byte throw
            // ArrayIndexOutOfBoundsException.
            buffer[i] = c;
            c=readByte();
            i++;
        }
        log.debug("...done");

        // write to console
        Charset US_ASCII = Charset.forName("US-ASCII");
        log.debug("[RCV - ASC] << " + new String(buffer, US_ASCII));
        log.debug("[RCV - HEX] << " + byteArrayToHex(buffer));
        log.debug("[RCV - DEC] << " + byteArrayToDec(buffer));
        return buffer;
    }

    /**
     * Read byte from InputStream
     * @return byte
     */
    protected byte readByte()
    {
        // Stays 0 when the port is closed, so reads on a closed port return 0 rather than -1.
        int b=0;
        try
        {
            if(serialPortOpened)
            {
                b = in.read();
                log.debug(b);
                // End of stream closes the port, after which every read returns 0.
                if(b==-1) //RD -1 == Socket closed
                {
                    closeSerialPort();                                 //close socket
                    log.debug("Client closed socket");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (byte) b;
    }

    protected String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for(byte b: a)
            sb.append("0x").append(String.format("%02x", b & 0xff)).append(", ");
        return sb.toString();
    }

    protected String byteArrayToDec(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for(byte b: a)
            sb.append("0d").append(String.format("%02d", b)).append(", ");
        return sb.toString();
    }
}
