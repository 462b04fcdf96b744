package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.helper.StringHelper;
import at.elteria.pos.ecr.ECRBase;
import at.elteria.pos.ecr.ECRCommunicationException;
import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.Response;
import at.elteria.pos.ecr.TransactionType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ZVTClient extends ECRBase {

    private static final String LOGTAG = ZVTClient.class.getSimpleName();
    private TransportLayer transportLayer;
    /**
     * This same list instance is handed to the transport layer in every constructor. Listeners
     * added or removed later go into that shared list.
     */
    private List<IntermediateStatusInformationListener> listeners = new ArrayList<IntermediateStatusInformationListener>();
    /**
     * Holds the response of the most recent command, including registrations. registration() and
     * logoff() return it instead of a fresh object, and it stays null until the first command
     * finishes.
     */
    private ZVTResponse lastTransaction;
    // when set, a registration is sent before every command
    private boolean forceRegistration = false;

    /**
     * ZVT client configured from the evronix.properties resource.
     */
    public ZVTClient() {
        String implementationVersion = getImplementationVersion();
        Log.d(LOGTAG, "Initializing ZVT Client V"+ ((implementationVersion == null) ? "?" : implementationVersion) +" (from property file)");

        // This default holds only until the properties are loaded. The configByte key then
        // replaces it, and if loading fails the constructor throws anyway.
        ConfigByte.setConfigByte("8E");

        configFile = new Properties();
        int timeout3;
        int timeout4;
        int baudRate;
        int stopBits;
        int delayBetweenCommands;
        // Any failure in this block is reported as "file not found" and aborts construction. That
        // includes a missing resource, a missing numeric key (Integer.valueOf(null) throws
        // NumberFormatException) and a non-numeric value. A missing forceRegistration key is not a
        // failure, because Boolean.valueOf(null) yields false.
        try {
            InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("evronix.properties");
            configFile.load(resourceAsStream);

            forceRegistration = Boolean.valueOf(configFile.getProperty("forceRegistration"));
            ConfigByte.setConfigByte(configFile.getProperty("configByte"));
            timeout3 = Integer.valueOf(configFile.getProperty("timeout3"));
            timeout4 = Integer.valueOf(configFile.getProperty("com.timeout"));
            baudRate = Integer.valueOf(configFile.getProperty("baudRate"));
            stopBits = Integer.valueOf(configFile.getProperty("stopBits"));
            delayBetweenCommands = Integer.valueOf(configFile.getProperty("delayBetweenCommands"));
        } catch (Exception e) {
            Log.e(LOGTAG, "evronix.properties file not found!");
            throw new IllegalArgumentException("evronix.properties file not found!");
        }
        // A null host or any host without "COM" in it (case-insensitive, so "com3" counts as
        // serial) selects TCP/IP. Both transports use the inherited host and port fields.
        if (host == null || !host.toUpperCase().contains("COM")) {
            transportLayer = new TcpIPTransportLayer(listeners, host, port, timeout3, timeout4, delayBetweenCommands);
            Log.d(LOGTAG,"IP: " + host + ":" + port +", Timeout3: "+ timeout3 +", Timeout4: " + timeout4 + ", Config-Byte: " + ConfigByte.getConfigByte()+ ", Force registration: " + forceRegistration + ", Delay between commands: " + delayBetweenCommands);
        } else {
            transportLayer = new SerialTransportLayer(listeners, host,  baudRate, stopBits, timeout3, timeout4, delayBetweenCommands);
            Log.d(LOGTAG, "Port: " + host + ", Baud: " + baudRate +" Stopbits: " + stopBits+", Timeout3: "+ timeout3 +", Timeout4: " + timeout4 + ", Config-Byte: " + ConfigByte.getConfigByte()+ ", Force registration: " + forceRegistration + ", Delay between commands: " + delayBetweenCommands);
        }

        // A failed registration at start-up is only logged, so the client is still built and
        // usable. The next command retries the registration, because forceRegistration stays set.
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.e(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
    }


    /**
     * ZVT client based on the RS232 communication protocol.
     * The serial transport layer is always created with 2 stop bits.
     *
     * @param port
     * @param baudRate
     * @param timeout3  in milliseconds
     * @param timeout4  in milliseconds
     * @param configByte
     * @param forceRegistration send a registration before every command
     * @param delayBetweenCommands
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, String configByte, boolean forceRegistration,int delayBetweenCommands) {
        // The serial port name is passed in the host slot of the base class, and the base port is
        // 0. The serial transport below reads it back through the inherited host field.
        super("", "", port, 0, timeout4, false, "EN", "EUR");
        String implementationVersion = getImplementationVersion();
        Log.v(LOGTAG, "Initializing ZVT Client V"+ ((implementationVersion == null) ? "?" : implementationVersion) +" (RS232)");

        ConfigByte.setConfigByte(configByte);
        this.forceRegistration = forceRegistration;

        // The stopBits argument is logged below, but this call always passes 2.
        transportLayer = new SerialTransportLayer(listeners, host, baudRate, 2, timeout3, timeout4, delayBetweenCommands);

        Log.d(LOGTAG, "Port: " + host + ", Baud: " + baudRate +" Stopbits: " + stopBits+", Timeout3: "+ timeout3 +", Timeout4: " + timeout4+ ", Config-Byte: " + ConfigByte.getConfigByte()+ ", Force registration: " + this.forceRegistration + ", Delay between commands: " + delayBetweenCommands);
    }

    /**
     * ZVT client based on the TCP/IP communication protocol.
     *
     * @param host address of the device
     * @param port port of the device
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte
     * @param forceRegistration send a registration before every command
     * @param delayBetweenCommands
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, String configByte, boolean forceRegistration,int delayBetweenCommands) {
        super("", "", host, port, timeout4, false, "EN", "EUR");
        String implementationVersion = getImplementationVersion();
        Log.d(LOGTAG, "Initializing ZVT Client V"+ ((implementationVersion == null) ? "?" : implementationVersion) +" (TCP/IP)");

        ConfigByte.setConfigByte(configByte);
        this.forceRegistration = forceRegistration;

        // Uses the fields stored by the base constructor rather than the parameters, so the
        // transport sees whatever the base class kept.
        transportLayer = new TcpIPTransportLayer(listeners, this.host, this.port ,timeout3, timeout4, delayBetweenCommands);
        Log.d(LOGTAG,"IP: " + this.host + ":" + this.port +", Timeout3: "+ timeout3 +", Timeout4: " + timeout4 + ", Config-Byte: " + ConfigByte.getConfigByte()+ ", Force registration: " + this.forceRegistration + ", Delay between commands: " + delayBetweenCommands);
    }


    /**
     * With default timeout-values.<br />
     * timeout3 = 5000<br />
     * timeout4 = 180000<br />
     *
     * @param host address of the device
     * @param port port of the device
     */
    public ZVTClient(String host, int port) {
        this(host, port, 5000, 180000);
    }


    /**
     * With default configByte = "BE".
     *
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4) {
        this(host, port, timeout3, timeout4, "BE");
    }

    /**
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     * @param configByte configuration byte
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, byte configByte) {
        this(host, port, timeout3, timeout4, String.format("%02X", configByte), false);
    }

    /**
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     * @param configByte configuration byte
     * @param forceRegistration send a registration before every command
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, byte configByte, boolean forceRegistration) {
        this(host, port, timeout3, timeout4, String.format("%02X", configByte), forceRegistration);
    }
    /**
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     * @param configByte configuration byte
     * @param forceRegistration send a registration before every command
     * @param delayBetweenCommands
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, byte configByte, boolean forceRegistration, int delayBetweenCommands) {
        this(host, port, timeout3, timeout4, String.format("%02X", configByte),  forceRegistration,delayBetweenCommands);
    }

    /**
     * For Example: BE
     *
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     * @param configByte configuration byte as hex string
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, String configByte) {
        this(host, port, timeout3, timeout4, configByte, false);
    }

    /**
     * For Example: BE
     *
     * @param host address of the device
     * @param port port of the device
     * @param timeout3   in milliseconds
     * @param timeout4   in milliseconds
     * @param configByte configuration byte as hex string
     * @param forceRegistration send a registration before every command
     */
    public ZVTClient(String host, int port, int timeout3, int timeout4, String configByte, boolean forceRegistration) {
        this(host, port, timeout3, timeout4, configByte, forceRegistration,0);
    }

    /**
     * With default stopBits = 2,
     * default baudRate = 9600
     * default timeout-values<br />
     * * With default configByte = "BE"<br />
     * timeout3 = 5000ms = 5s<br />
     * timeout4 = 180000ms = 180s = 3min<br />
     *
     * @param port port e. g. COM1, COM2, ...
     */
    public ZVTClient(String port) {
        this(port, 9600, 2);
    }

    /**
     * Default timeout-values.<br />
     * With default configByte = "BE"<br />
     * timeout3 = 5000ms = 5s<br />
     * timeout4 = 180000ms = 180s = 3min<br />
     *
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     */
    public ZVTClient(String port, int baudRate, int stopBits) {
        this(port, baudRate, stopBits, 5000, 180000);
    }


    /**
     * With default configByte = "BE"<br />
     *
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4) {
        this(port, baudRate, stopBits, timeout3, timeout4, "BE");
    }

    /**
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte configuration byte
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, byte configByte) {
        this(port, baudRate, stopBits, timeout3, timeout4, String.format("%02X", configByte), false);
    }

    /**
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte configuration byte
     * @param forceRegistration send a registration before every command
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, byte configByte, boolean forceRegistration) {
        this(port, baudRate, stopBits, timeout3, timeout4, String.format("%02X", configByte), forceRegistration);
    }
    /**
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte configuration byte
     * @param forceRegistration send a registration before every command
     * @param delayBetweenCommands
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, byte configByte, boolean forceRegistration,int delayBetweenCommands) {
        this(port, baudRate, stopBits, timeout3, timeout4, String.format("%02X", configByte), forceRegistration,delayBetweenCommands);
    }


    /**
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte configuration byte as hex string. For example: BE
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, String configByte) {
        this(port, baudRate, stopBits, timeout3, timeout4, configByte, false);
    }

    /**
     * @param port     port e. g. COM1, COM2, ...
     * @param baudRate baud rate e. g. 9600
     * @param stopBits stop bits e. g. 2
     * @param timeout3 in milliseconds
     * @param timeout4 in milliseconds
     * @param configByte configuration byte as hex string. For example: BE
     * @param forceRegistration send a registration before every command
     */
    public ZVTClient(String port, int baudRate, int stopBits, int timeout3, int timeout4, String configByte, boolean forceRegistration) {
        this(port, baudRate, stopBits, timeout3, timeout4, configByte, forceRegistration,0);
    }

    /**
     * Add a listener that wants to receive intermediate status information codes.
     *
     * @param listener Object that wants to receive intermediate status information codes
     */
    public void addListener(IntermediateStatusInformationListener listener) {
        listeners.add(listener);
    }


    /**
     * Remove a listener that no longer wants to receive intermediate status information codes.
     *
     * @param listener Object that no longer wants to receive intermediate status information codes
     */
    public void removeListener(IntermediateStatusInformationListener listener) {
        listeners.remove(listener);
    }


    /**
     * Registration with the current config byte.
     */
    private ZVTResponse registration() throws ECRException {

        return registration(ConfigByte.getConfigByte());
    }
    /**
     * Sets the config byte and performs a registration.
     *
     * @param configByte configuration of the device
     */
    private ZVTResponse registration(int configByte) throws ECRException {
        // The value is stored first and then read back as a string. This way the registration
        // always uses the form ConfigByte keeps, not the raw int.
        ConfigByte.setConfigByte(configByte);
        return registration(ConfigByte.getConfigByte());
    }


    /**
     * Performs a registration; the parameter is not used, the registration APDU is built from the stored config byte.
     *
     * @param configByte configuration of the device
     */
    private ZVTResponse registration(String configByte) throws ECRException {

        // logon() swallows command errors and leaves lastTransaction null on a failed exchange, so
        // the failure is raised here.
        logon();
        if (lastTransaction == null) {
            throw new ECRException("Registration failed!");
        }
        return lastTransaction;
    }


    /**
     * Registration with the payment terminal.
     */
    @Override
    public Response logon() {
        String APDU;
        Log.v(LOGTAG, "########## Start registration command " + ControlField.REGISTRATION + " ##########");
        APDU = ApplicationLayer.getRegistrationAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        try {
            // Unlike the other commands, errors here are caught and logged, not propagated.
            // Callers must check the returned response, which is null if the exchange failed.
            lastTransaction = transportLayer.execute(APDU);
            lastTransaction.setTransactionType(TransactionType.OPEN_COMMUNICATION);
            lastTransaction.setLanguage(language);
            // The 500 ms pause runs only in force-registration mode. There, a registration
            // directly precedes every command, and the pause keeps it apart from that command.
            if(forceRegistration) {
                Log.d(LOGTAG, "Sleep for 500ms");
                Thread.sleep(500);
            }
            // A completion message from the terminal is mapped to success with code "00". Any
            // other reply keeps the code and text set by the transport layer.
            if(lastTransaction.isCompletionMessage()) {
                lastTransaction.setOk(true);
                lastTransaction.setResponseCode("00");
                lastTransaction.setResponseText("OK");
            }
        } catch (ECRException e) {
            Log.e(LOGTAG, e.getMessage());
            lastTransaction = null;
        } catch (InterruptedException e) {
            Log.e(LOGTAG, e.getMessage());
            Thread.currentThread().interrupt();
        }
        Log.d(LOGTAG,"########## End command  ##########");
        return lastTransaction;
    }


    /**
     * Registration with the payment terminal.
     */
    @Override
    @Deprecated
    public void openCommunication() {
        logon();
    }

    /**
     * Close TCP -or serial- connection with the payment terminal.<br />
     *
     */
    @Override
    public Response logoff() {
        Log.v(LOGTAG, "########## Start logoff command " + ControlField.LOGOFF + " ##########");
        // The connection is closed before the response fields are set. The status returned is
        // always "00"/OK and is written onto the previous command's response object, if any.
        transportLayer.closeConnection();
        if (lastTransaction != null) {
            lastTransaction.setOk(true);
            lastTransaction.setResponseCode("00");
            lastTransaction.setResponseText("OK");
        }
        Log.d(LOGTAG,"########## End command ##########");

        return lastTransaction;
    }

    /**
     * Close TCP -or serial- connection with the payment terminal.<br />
     *
     */
    @Override
    @Deprecated
    public void closeCommunication() {
        logoff();
    }


    /**
     * Not implemented; always throws.
     */
    @Override
    public Response abort() throws ECRException {
        Log.w(LOGTAG, "Abort is not implemented yet!");
        throw new ECRException("Abort is not implemented yet!");
    }


    /**
     * The status enquiry command demands the status information from the PT.<br />
     *
     * @return terminal status information
     * @throws ECRException
     */
    @Override
    public ZVTResponse status() throws ECRException {
        String APDU;

        // Every command below follows the same order: optional registration, then the command
        // itself. A registration failure is only logged and the command still runs, but errors
        // from the command's own execute() propagate to the caller.
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.e(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }

        Log.v(LOGTAG, "########## Start status enquiry " + ControlField.STATUS_ENQUIRY + " ##########");
        APDU = ApplicationLayer.getStatusEnquiryAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.STATUS);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");
        return lastTransaction;
    }

    /**
     * This command initiates protocol diagnosis.<br />
     *
     * @return diagnosis result
     * @throws ECRException
     */
    @Override
    public ZVTResponse diagnosis() throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start diagnosis " + ControlField.DIAGNOSIS + " ##########");
        APDU = ApplicationLayer.getDiagnosisAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.DIAGNOSIS);
        lastTransaction.setLanguage(language);
        // As in logon(), only a completion message is turned into an explicit "00"/OK. Otherwise
        // the result from the transport layer stands.
        if(lastTransaction.isCompletionMessage()) {
            lastTransaction.setOk(true);
            lastTransaction.setResponseCode("00");
            lastTransaction.setResponseText("OK");
        }
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    /**
     * Prints an already printed receipt again.<br />
     *
     * @throws ECRException
     */
    @Override
    public ZVTResponse repeatReceipt() throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start repeat receipt " + ControlField.REPEAT_RECEIPT + " ##########");
        APDU = ApplicationLayer.getRepeatReceiptAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.RECEIPT_COPY);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    /**
     * Executes an end of day / close batch on the payment terminal.<br />
     * Before executing it is advisable to check sums with {@link #batchTotals(int)}.<br />
     *
     * @throws ECRException
     */
    @Override
    public ZVTResponse closeBatch(int number) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start close batch/end of day " + ControlField.END_OF_DAY + " ##########");
        APDU = ApplicationLayer.getEndOfDayAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.CLOSE_BATCH);
        lastTransaction.setLanguage(language);

        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    /**
     * Requests the turnover totals of the terminal.<br />
     *
     * @throws ECRException
     */
    @Override
    public ZVTResponse batchTotals(int number) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start batch totals/turnover totals " + ControlField.TURNOVER_TOTALS + " ##########");
        APDU = ApplicationLayer.getTurnoverTotalsAPDU();
        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.BATCH_TOTALS);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    @Override
    public Response cancel(double amount, String reference) throws ECRException, ECRCommunicationException {
        // Cancels without a tax type default to 1, using the inherited currency.
        return cancel(currency, amount, reference, 1);
    }

    @Override
    public Response cancel(double amount, String reference, int taxType) throws ECRException, ECRCommunicationException {
        return cancel(currency, amount, reference, taxType);
    }

    @Override
    public Response cancel(String currency, double amount, String reference) throws ECRException, ECRCommunicationException {
        return cancel(currency, amount, reference, 1);
    }

    @Override
    public Response cancel(String currency, double amount, String reference, int taxType) throws ECRException, ECRCommunicationException {
        // Delegates with an empty prefix and a cancel type of 1. The reversal APDU itself uses
        // only the reference.
        return cancel(currency,amount, "", reference, 1);
    }

    /**
     * Reverses a transaction by reference.<br />
     *
     * @param currency "EUR"
     * @param amount     in euros
     * @param prefix     optional prefix
     * @param reference  reference of the transaction to reverse
     * @param cancelType not used
     * @throws ECRException
     */
    @Override
    public ZVTResponse cancel(String currency, double amount, String prefix, String reference, int cancelType) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start cancel/reversal " + ControlField.REVERSAL + " ##########");
        // Only the reference goes into the reversal APDU. Currency, amount and prefix do not
        // affect the request.
        APDU = ApplicationLayer.getReversalAPDU(reference);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setTransactionType(TransactionType.CANCEL);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }

    @Override
    public ZVTResponse purchase(String currency, String merchant, double amount, double tipToMerchant, String reference, int taxType, boolean printOnPos) throws ECRException {
        // Currency, merchant, tax type and printOnPos are not passed on. Only amount, tip and
        // reference reach the authorization.
        return authorization(amount, tipToMerchant, reference);
    }

    /**
     * Method to execute the payment process.
     *
     * @param amount      positive value in euros
     * @param tipToMerchant tip amount, added to the amount
     * @param reference   a unique reference number
     * @throws ECRException
     */
    private ZVTResponse authorization(double amount, double tipToMerchant, String reference) throws ECRException {
        String APDU;


        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start purchase/authorization command " + ControlField.AUTHORIZATION + " ##########");
        // The reference is validated before any APDU is built or sent. An invalid reference
        // therefore throws after the optional registration, but without contacting the terminal
        // for the payment.
        if(!StringHelper.checkReference(reference)) {
            Log.e(LOGTAG, "reference: "+reference+" A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\/=?:,;{[]}~<>|");
            throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\\\/=?:,;{[]}~<>|");
        }
        // Amount and tip are summed as BigDecimal and rounded to cents with HALF_EVEN before the
        // APDU is built. new BigDecimal(double) keeps the exact binary value, so 10.10 + 0.20
        // carries a long binary tail that setScale(2) cuts back to 10.30.
        APDU = ApplicationLayer.getAuthorizatonAPDU(new BigDecimal(amount).add(new BigDecimal(tipToMerchant)).setScale(2, RoundingMode.HALF_EVEN).doubleValue(), reference);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        // The reference and tip are copied onto the response after execute(). They reflect the
        // request, not anything parsed from the terminal reply.
        lastTransaction.setReference(reference);
        lastTransaction.setTransactionType(TransactionType.PURCHASE);
        lastTransaction.setLanguage(language);
        lastTransaction.setTipAmount(tipToMerchant);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    /**
     * Refunds an amount; the additional information is used as reference.<br />
     *
     * @param currency "EUR"
     * @param amount    positive value in euros
     * @throws ECRException
     */
    @Override
    public ZVTResponse refund(String currency, String merchant, String reference, double amount, String additionalInformation, int taxType) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start refund command " + ControlField.REFUND + " ##########");
        // additionalInformation serves as the reference here, so it must pass the same
        // 20-character check as a purchase reference. The reference parameter is not used.
        if(!StringHelper.checkReference(additionalInformation)) {
            Log.e(LOGTAG, "reference: "+additionalInformation+" A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\/=?:,;{[]}~<>|");
            throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\\\/=?:,;{[]}~<>|");
        }
        // Unlike a purchase, the refund amount is passed as given, without cent rounding.
        APDU = ApplicationLayer.getRefundAPDU(amount, additionalInformation);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setReference(additionalInformation);
        lastTransaction.setTransactionType(TransactionType.REFUND);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    @Override
    public ZVTResponse preauth(String currency, String merchant, double amount, String additionalInformation, int taxType) throws ECRException {
        String APDU;

        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start pre-authorisation command " + ControlField.PRE_AUTHORISATION + " ##########");

        // Only the amount is sent. The reference on the response is therefore set to empty.
        APDU = ApplicationLayer.getPreAuthorisationAPDU(amount);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setReference("");
        lastTransaction.setTransactionType(TransactionType.PREAUTH);
        lastTransaction.setLanguage(language);

        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    @Override
    public ZVTResponse capture(String currency, double amount, String reference, int taxType) throws ECRException {
        // Delegates with an empty prefix, passing the tax type into the cancel-type position.
        return capture(currency, amount, "", reference, taxType);
    }

    @Override
    public ZVTResponse capture(String currency, double amount, String prefix, String reference, int cancelType) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start capture/book total command " + ControlField.PRE_AUTHORISATION + " ##########");


        // Amount and reference are sent to the terminal. The response reference is still cleared
        // to empty afterwards.
        APDU = ApplicationLayer.getBookTotalAPDU(amount, reference);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setReference("");
        lastTransaction.setTransactionType(TransactionType.CAPTURE);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }


    @Override
    public ZVTResponse preauthCancel(String currency, double amount, String reference, int taxType) throws ECRException {
        // Delegates with an empty prefix, passing the tax type into the cancel-type position.
        return preauthCancel(currency, amount, "", reference, taxType);
    }


    @Override
    public ZVTResponse preauthCancel(String currency, double amount, String prefix, String reference, int cancelType) throws ECRException {
        String APDU;
        if(forceRegistration) {
            try {
                registration();
            } catch (ECRException e) {
                Log.w(LOGTAG, "Can't perform force registration! " + e.getMessage());
            }
        }
        Log.v(LOGTAG, "########## Start pre-authorisation cancel total command " + ControlField.PRE_AUTHORISATION_REVERSAL + " ##########");

        // Amount and reference are sent. The prefix and cancel type do not affect the request.
        APDU = ApplicationLayer.getPreAutorisationReversalAPDU(amount, reference);

        Log.d(LOGTAG,"APDU: " + APDU);
        lastTransaction = transportLayer.execute(APDU);
        lastTransaction.setReference("");
        lastTransaction.setTransactionType(TransactionType.PREAUTH_CANCEL);
        lastTransaction.setLanguage(language);
        Log.d(LOGTAG,"########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

        return lastTransaction;
    }
}
