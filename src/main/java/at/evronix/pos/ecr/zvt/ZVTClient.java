package at.evronix.pos.ecr.zvt;

import at.evronix.helper.StringHelper;
import at.evronix.pos.ecr.ECRBase;
import at.evronix.pos.ecr.ECRCommunicationException;
import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * ZVT client to a payment terminal over TCP/IP or a serial port. Every command overwrites
 * lastTransaction and returns that same object.
 */
public class ZVTClient extends ECRBase {

	// last transaction response - for internal query
	private ZVTResponse lastTransaction;

	// listener
	private List<IntermediateStatusInformationListener> listeners = new ArrayList<>();

	// transport layer (tcp / serial)
	private TransportLayer transportLayer;

	// force registration before query like status, diagnosis and transactions
	private boolean forceRegistration;

	/**
	 * Constructor using the settings of the evronix.properties file. A host containing "COM" selects the
	 * serial port transport layer, otherwise the socket transport layer is used.
	 */
	public ZVTClient() {
		String version = ECRBase.getImplementationVersion();
		log.debug("Initializing ZVT Client V" + (version != null ? version : "?") + " (from property file)");

		// The default config byte is set before the property file is read, so it is already in
		// place when that file is parsed.
		ConfigByte.setConfigByte("BE");

		configFile = new Properties();

		// These stay unassigned until the try block runs. The catch always throws, so they are
		// definitely assigned when the transport layer is built.
		int timeout3;
		int timeout4;
		int baudRate;
		int stopBits;
		int delayBetweenCommands;

		try {
			InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("evronix.properties");
			configFile.load(resourceAsStream);

			// Boolean.valueOf gives false for a missing or non-"true" value, so forceRegistration
			// needs no default.
			forceRegistration = Boolean.valueOf(configFile.getProperty("forceRegistration"));
			ConfigByte.setConfigByte(configFile.getProperty("configByte"));
			timeout3 = Integer.valueOf(configFile.getProperty("timeout3"));
			timeout4 = Integer.valueOf(configFile.getProperty("com.timeout"));
			baudRate = Integer.valueOf(configFile.getProperty("baudRate"));
			stopBits = Integer.valueOf(configFile.getProperty("stopBits"));
			delayBetweenCommands = Integer.valueOf(configFile.getProperty("delayBetweenCommands"));
		} catch (Exception e) {
			log.fatal("evronix.properties file not found!");
			throw new IllegalArgumentException("evronix.properties file not found!");
		}

		// host comes from the base class here. The match is case-insensitive and on a substring,
		// so "com3" or "/dev/COM1" both select the serial layer.
		if (host != null && host.toUpperCase().contains("COM")) {
			// This layer gets the listeners list object itself, so listeners added later through
			// addListener are passed the same list.
			transportLayer = new SerialTransportLayer(listeners, host, baudRate, stopBits, timeout3, timeout4, delayBetweenCommands);

			log.debug("Port: " + host + ", Baud: " + baudRate +
				" Stopbits: " + stopBits + ", Timeout3: " + timeout3 + ", Timeout4: " + timeout4 +
				", Config-Byte: " + ConfigByte.getConfigByte() + ", Force registration: " + forceRegistration +
				", Delay between commands: " + delayBetweenCommands);
		} else {
			transportLayer = new TcpIPTransportLayer(listeners, host, port, timeout3, timeout4, delayBetweenCommands);

			log.debug("IP: " + host + ":" + port + ", Timeout3: " + timeout3 + ", Timeout4: " + timeout4 +
				", Config-Byte: " + ConfigByte.getConfigByte() + ", Force registration: " + forceRegistration +
				", Delay between commands: " + delayBetweenCommands);
		}

		// Registration runs only after transportLayer is assigned, because it sends through it. A
		// failure here is only logged, so construction still succeeds.
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
			}
		}
	}

	/**
	 * Constructor using the Socket
	 *
	 * @param host hostname or ip address
	 * @param port port number
	 */
	public ZVTClient(String host, int port) {
		// Defaults are 5000 ms receive timeout and 3 * 60 * 1000 = 180000 ms total timeout.
		this(host, port, 5000, 3 * 60 * 1000);
	}

	/**
	 * Constructor using the Socket
	 *
	 * @param host    hostname or ip address
	 * @param port    port number
	 * @param recvTmo timeout receive in ms
	 * @param execTmo timeout total in ms
	 */
	public ZVTClient(String host, int port, int recvTmo, int execTmo) {
		// "BE" is the same default config byte that the property-file constructor starts from.
		this(host, port, recvTmo, execTmo, "BE");
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host      hostname or ip address
	 * @param port      port number
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configStr config string in hex format, e.g. "BE"
	 */
	public ZVTClient(String host, int port, int recvTmo, int execTmo, String configStr) {
		this(host, port, recvTmo, execTmo, configStr, false);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configStr config string in hex format, e.g. "00"
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, String configStr) {
		this(host, bautRate, stopBit, recvTmo, execTmo, configStr, false);
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host          hostname or ip address
	 * @param port          port number
	 * @param recvTmo       timeout receive in ms
	 * @param execTmo       timeout total in ms
	 * @param configStr     config string in hex format, e.g. "00"
	 * @param forceRegistration force registration
	 */
	public ZVTClient(String host, int port, int recvTmo, int execTmo, String configStr, boolean forceRegistration) {
		// A delay of 0 means no pause after each exchange with the terminal.
		this(host, port, recvTmo, execTmo, configStr, forceRegistration, 0);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configStr config string in hex format, e.g. "00"
	 * @param forceRegistration force registration
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, String configStr, boolean forceRegistration) {
		this(host, bautRate, stopBit, recvTmo, execTmo, configStr, forceRegistration, 0);
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host          hostname or ip address
	 * @param port          port number
	 * @param recTmo        timeout receive in ms
	 * @param exTmo         timeout total in ms
	 * @param configStr     config string in hex format, e.g. "00"
	 * @param forceRegistration force registration
	 * @param delayBetweenCommands sleep in ms after communication with ECR
	 */
	public ZVTClient(String host, int port, int recTmo, int exTmo, String configStr, boolean forceRegistration, int delayBetweenCommands) {
		// Port and total timeout are passed to the base class, so this.host and this.port below
		// come from there.
		super("", "", host, port, exTmo, false, "EN", "EUR");

		String version = ECRBase.getImplementationVersion();
		log.debug("Initializing ZVT Client V" + (version != null ? version : "?") + " (TCP/IP)");

		// The config byte is set through the class rather than on this instance, so constructing
		// another client changes the value this one registers with.
		ConfigByte.setConfigByte(configStr);

		this.forceRegistration = forceRegistration;

		transportLayer = new TcpIPTransportLayer(listeners, this.host, this.port, recTmo, exTmo, delayBetweenCommands);

		log.debug("IP: " + this.host + ":" + this.port + ", Timeout3: " + recTmo + ", Timeout4: " + exTmo +
			", Config-Byte: " + ConfigByte.getConfigByte() + ", Force registration: " + this.forceRegistration +
			", Delay between commands: " + delayBetweenCommands);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1 (only logged, the transport layer uses 2)
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configStr config string in hex format, e.g. "00"
	 * @param forceRegistration force registration
	 * @param delayBetweenCommands sleep in ms after communication with ECR
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, String configStr, boolean forceRegistration, int delayBetweenCommands) {
		// Serial mode has no port, so 0 is passed to the base class.
		super("", "", host, 0, execTmo, false, "EN", "EUR");

		String version = ECRBase.getImplementationVersion();
		log.debug("Initializing ZVT Client V" + (version != null ? version : "?") + " (RS232)");

		ConfigByte.setConfigByte(configStr);

		this.forceRegistration = forceRegistration;

		transportLayer = new SerialTransportLayer(listeners, this.host, bautRate, 2, recvTmo, execTmo, delayBetweenCommands);

		log.debug("Port: " + this.host + ", Baud: " + bautRate +
			" Stopbits: " + stopBit + ", Timeout3: " + recvTmo + ", Timeout4: " + execTmo +
			", Config-Byte: " + ConfigByte.getConfigByte() + ", Force registration: " + this.forceRegistration +
			", Delay between commands: " + delayBetweenCommands);
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host   hostname or ip address
	 * @param port   port number
	 * @param recTmo timeout receive in ms
	 * @param exTmo  timeout total in ms
	 * @param configByte config byte
	 */
	public ZVTClient(String host, int port, int recTmo, int exTmo, byte configByte) {
		// %02X on a byte prints two hex digits, and a negative byte is printed as its unsigned
		// value, e.g. (byte) 0xBE gives "BE".
		this(host, port, recTmo, exTmo, String.format("%02X", configByte), false);
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host   hostname or ip address
	 * @param port   port number
	 * @param recTmo timeout receive in ms
	 * @param exTmo  timeout total in ms
	 * @param configByte config byte
	 * @param forceRegistration force registration before communication with ECR
	 */
	public ZVTClient(String host, int port, int recTmo, int exTmo, byte configByte, boolean forceRegistration) {
		this(host, port, recTmo, exTmo, String.format("%02X", configByte), forceRegistration);
	}

	/**
	 * Constructor using the Socket transport layer
	 *
	 * @param host   hostname or ip address
	 * @param port   port number
	 * @param recTmo timeout receive in ms
	 * @param exTmo  timeout total in ms
	 * @param configByte config byte
	 * @param forceRegistration force registration before communication with ECR
	 * @param delayBetweenCommands sleep in ms after communication with ECR
	 */
	public ZVTClient(String host, int port, int recTmo, int exTmo, byte configByte, boolean forceRegistration, int delayBetweenCommands) {
		this(host, port, recTmo, exTmo, String.format("%02X", configByte), forceRegistration, delayBetweenCommands);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configByte config byte
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, byte configByte) {
		this(host, bautRate, stopBit, recvTmo, execTmo, String.format("%02X", configByte), false);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configByte config byte
	 * @param forceRegistration force registration
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, byte configByte, boolean forceRegistration) {
		this(host, bautRate, stopBit, recvTmo, execTmo, String.format("%02X", configByte), forceRegistration);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 * @param configByte config byte
	 * @param forceRegistration force registration
	 * @param delayBetweenCommands sleep in ms after communication with ECR
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo, byte configByte, boolean forceRegistration, int delayBetweenCommands) {
		this(host, bautRate, stopBit, recvTmo, execTmo, String.format("%02X", configByte), forceRegistration, delayBetweenCommands);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host     COM port name, eg. COM1
	 */
	public ZVTClient(String host) {
		// Defaults are 9600 baud and 2 stop bits.
		this(host, 9600, 2);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 */
	public ZVTClient(String host, int bautRate, int stopBit) {
		this(host, bautRate, stopBit, 5000, 3 * 60 * 1000);
	}

	/**
	 * Constructor using the Serial port transport layer
	 *
	 * @param host      COM port name, eg. COM1
	 * @param bautRate  baud rate for COM port, e.g. 19200
	 * @param stopBit   stop bit for COM port, e.g. 1
	 * @param recvTmo   timeout receive in ms
	 * @param execTmo   timeout total in ms
	 */
	public ZVTClient(String host, int bautRate, int stopBit, int recvTmo, int execTmo) {
		this(host, bautRate, stopBit, recvTmo, execTmo, "BE");
	}

	/**
	 * Add listener for notifications, e.g. indication to display "insert card", "enter pin"
	 */
	public void addListener(IntermediateStatusInformationListener iisl) {
		// The list is not synchronized, so adding or removing during a running command is not
		// coordinated with the transport layer.
		listeners.add(iisl);
	}

	/**
	 * Remove listener
	 * @param iisl listener to remove
	 */
	public void removeListener(IntermediateStatusInformationListener iisl) {
		listeners.remove(iisl);
	}

	/**
	 * Perform ZVT registration using the configuration parameters
	 *
	 * @return registration response, may be null or invalid (return code) in case the terminal is not reachable
	 * @throws ECRException in case timeout receive
	 */
	private ZVTResponse registration() throws ECRException {
		// Registers with whatever config byte is currently stored in ConfigByte.
		return registration(ConfigByte.getConfigByte());
	}

	/**
	 * Perform ZVT registration using default configuration parameters and allows to override the config byte.
	 *
	 * @return registration response, may be null or invalid (return code) in case the terminal is not reachable
	 * @throws ECRException in case timeout receive
	 */
	private ZVTResponse registration(int configByte) throws ECRException {
		// Stores the given byte first, so the registration and all later registrations use it.
		ConfigByte.setConfigByte(configByte);
		return registration(ConfigByte.getConfigByte());
	}

	/**
	 * Perform ZVT registration using the configuration parameters
	 *
	 * @return registration response, may be null or invalid (return code) in case the terminal is not reachable
	 * @throws ECRException in case timeout receive
	 */
	private ZVTResponse registration(String configByte) throws ECRException {
	    // The configByte argument is not read here; logon takes the config byte from ConfigByte.
	    // If logon fails, null is returned.
	    logon();
	    return lastTransaction;
	}
	
	/**
	 * Registers a POS terminal. Before an application command may be performed, a client-POS communication
	 * needs to be established. This is done here.
	 * 
	 * @return registration response, may be null or invalid (return code) in case the terminal is not reachable
	 */
	@Override
	public Response logon() {
    	log.info("########## Start registration command " + ControlField.REGISTRATION + " ##########");

    	String apdu = ApplicationLayer.getRegistrationAPDU();
        log.debug("APDU: " + apdu);

        try {
		    // If execute throws, lastTransaction is cleared and null is returned.
		    lastTransaction = transportLayer.execute(apdu);
		    lastTransaction.setTransactionType(TransactionType.OPEN_COMMUNICATION);
		    lastTransaction.setLanguage(language);

		    // The pause happens only in forced-registration mode, where another command usually
		    // follows right away. It gives the terminal time between the registration and that
		    // command.
		    if (forceRegistration) {
		    	log.debug("Sleep for 500ms");
		    	Thread.sleep(500);
		    }

		    // A completion message carries no response code of its own, so it is normalized to
		    // "00"/"OK" for callers.
		    if (lastTransaction.isCompletionMessage()) {
		    	lastTransaction.setOk(true);
				lastTransaction.setResponseCode("00");
				lastTransaction.setResponseText("OK");
			}
        }
        catch (ECRException e)
        {
            log.warn(e.getMessage());
            lastTransaction = null;
        } catch (InterruptedException e) {
			log.warn(e.getMessage());
			Thread.currentThread().interrupt();
		}

    	log.info("########## End command " + " ##########");

		return lastTransaction;
	}

	@Override
	@Deprecated
	public void openCommunication() {
		logon();
	}


	/**
	 * This method logs off the POS terminal. In that way, the client-POS communication is terminated.
	 */
	@Override
	public Response logoff() {
    	log.info("########## Start logoff command " + ControlField.LOGOFF + " ##########");

    	String apdu = ApplicationLayer.getLogOffAPDU();
        log.debug("APDU: " + apdu);

        try {
		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.CLOSE_COMMUNICATION);
		lastTransaction.setLanguage(language);
        // When the terminal answered, logoff reports "00"/"OK" regardless of the
        // terminal's answer.
        lastTransaction.setOk(true);
		lastTransaction.setResponseCode("00");
		lastTransaction.setResponseText("OK");
        }
        catch (ECRException e)
        {
            log.warn(e.getMessage());
            lastTransaction = null;
        }

    	log.info("########## End command ##########");

		return lastTransaction;
	}

	@Override
	@Deprecated
	public void closeCommunication() {
		logoff();
	}

	@Override
	public Response abort() throws ECRException {
		// Always throws, so callers cannot abort a running command through this client.
		log.warn("Abort is not implemented yet!");
		throw new ECRException("Abort is not implemented yet!");
	}

	/**
	 * Overrides the method from ECR Base class, it performs an optional registration and afterwards the 
	 * status enquiry.
	 *
	 * @return Status Information after command was executed
	 * @throws ECRException in case timeout receive
	 */
	@Override
	public ZVTResponse status() throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			// A failed forced registration is only logged, and the status enquiry is still sent.
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}

    	log.info("########## Start status enquiry " + ControlField.STATUS_ENQUIRY + " ##########");
		
        String apdu = ApplicationLayer.getStatusEnquiryAPDU();
        log.debug("APDU: " + apdu);

		// Unlike logon, errors from execute are not caught here and propagate to the caller.
		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.STATUS);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}
	
	@Override
	public ZVTResponse diagnosis() throws ECRException {

		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start diagnosis " + ControlField.DIAGNOSIS + " ##########");
		
        String apdu = ApplicationLayer.getDiagnosisAPDU();
        log.debug("APDU: " + apdu);
		
		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.DIAGNOSIS);
		lastTransaction.setLanguage(language);
		
		// Like logon, a plain completion message is turned into a successful "00" result.
		if (lastTransaction.isCompletionMessage()) {
			lastTransaction.setOk(true);
			lastTransaction.setResponseCode("00");
			lastTransaction.setResponseText("OK");
		}
		
    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}
	
	@Override
	public ZVTResponse repeatReceipt() throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start repeat receipt " + ControlField.REPEAT_RECEIPT + " ##########");
		
        String apdu = ApplicationLayer.getRepeatReceiptAPDU();
        log.debug("APDU: " + apdu);
		
		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.RECEIPT_COPY);
		lastTransaction.setLanguage(language);
		
    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}
	
	/**
	 * Method to close the batch (end of day) over the ZVT protocol
	 * 
	 * @param timeout not used
	 * @return end of day response
	 * @throws ECRException in case timeout receive
	 */
	@Override
	public ZVTResponse closeBatch(int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start close batch/end of day " + ControlField.END_OF_DAY + " ##########");
		
        String apdu = ApplicationLayer.getEndOfDayAPDU();
        log.debug("APDU: " + apdu);

		// The timeout argument is ignored; only the timeouts given to the transport layer apply.
		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.CLOSE_BATCH);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}
	
	/**
	 * Method to query the batch totals (turnover totals) over the ZVT protocol
	 * 
	 * @param timeout not used
	 * @return turnover totals response
	 * @throws ECRException in case timeout receive
	 */
	@Override
	public ZVTResponse batchTotals(int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start batch totals/turnover totals " + ControlField.TURNOVER_TOTALS + " ##########");
		
        String apdu = ApplicationLayer.getTurnoverTotalsAPDU();
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.BATCH_TOTALS);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	@Override
	public Response cancel(double amount, String reference) throws ECRException, ECRCommunicationException {
		// The timeout of 1 reaches no shown timing code, because the full cancel ignores timeout.
		return cancel(currency, amount, reference, 1);
	}

	@Override
	public Response cancel(double amount, String reference, int timeout) throws ECRException, ECRCommunicationException {
		return cancel(currency, amount, reference, timeout);
	}

	@Override
	public Response cancel(String currency, double amount, String reference) throws ECRException, ECRCommunicationException {
		return cancel(currency, amount, reference, 1);
	}

	@Override
	public Response cancel(String currency, double amount, String reference, int timeout) throws ECRException, ECRCommunicationException {
		return cancel(currency, amount, "", reference, 1);
	}

	/**
	 * Cancellation/Reversal of an existing transaction, identified by the reference.
	 * 
	 * @param currency not used
	 * @param amount not used
	 * @param note not used
	 * @param reference reference of the transaction to be reversed
	 * 
	 * @return reversal response
	 */
	@Override
	public ZVTResponse cancel(String currency, double amount, String note, String reference, int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start cancel/reversal " + ControlField.REVERSAL + " ##########");
		
        String apdu = ApplicationLayer.getReversalAPDU(reference);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		lastTransaction.setTransactionType(TransactionType.CANCEL);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	@Override
	public ZVTResponse purchase(String currency, String terminalId, double amount, double tipAmount, String receiptNo, int timeout, boolean printReceipt) throws ECRException {
		// currency, terminalId, timeout and printReceipt are ignored. receiptNo is sent as the
		// transaction reference.
		return authorization(amount, tipAmount, receiptNo);
	}

	private ZVTResponse authorization(double amount, double tipAmount, String reference) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}

		log.info("########## Start purchase/authorization command " + ControlField.AUTHORIZATION + " ##########");

		// The reference is checked only after the optional registration, so a rejected reference
		// still causes a registration exchange.
		if (!StringHelper.checkReference(reference)) {
			log.error("reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\/=?:,;{[]}~<>|");
			throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\\\/=?:,;{[]}~<>|");
		}
		
		// amount is sum of goods value plus tip amount
        double totalAmount = new BigDecimal(amount).add(new BigDecimal(tipAmount)).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		
        String apdu = ApplicationLayer.getAuthorizatonAPDU(totalAmount, reference);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		
		// The response is stamped with the caller's reference and tip after execute, so these
		// reflect the request and not the terminal's data.
		lastTransaction.setReference(reference);
		lastTransaction.setTransactionType(TransactionType.PURCHASE);
		lastTransaction.setLanguage(language);
		lastTransaction.setTipAmount(tipAmount);
		
		// a successful card payment on a terminal of another provider is replaced by an empty response
		if (!lastTransaction.isEvronixTerminal() && lastTransaction.isOk() && lastTransaction.getPAN().length() > 0) {
		    // The caller then gets a fresh ZVTResponse with its default values, and none of the
		    // fields set above.
		    lastTransaction  = new ZVTResponse();
		    log.error("This API may be used exclusively with acme terminals, it is not allowed to use terminals of other providers! For further information, please contact www.acme.example or call + 430000000-0");
		}

		log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	@Override
	public ZVTResponse refund(String currency, String terminalId, String receiptNo, double amount, String note, int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}

		log.info("########## Start refund command " + ControlField.REFUND + " ##########");

		// For refunds, the note field is the value validated and sent as the reference.
		if (!StringHelper.checkReference(note)) {
			log.error("reference: " + note + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\/=?:,;{[]}~<>|");
			throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%&!\"$%&\\\\/=?:,;{[]}~<>|");
		}

        // The amount is sent as given, without the 2-decimal rounding that authorization applies.
        String apdu = ApplicationLayer.getRefundAPDU(amount, note);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		
		lastTransaction.setReference(note);
		lastTransaction.setTransactionType(TransactionType.REFUND);
		lastTransaction.setLanguage(language);

		log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	/**
	 * A pre-authorisation is defined as an amount which is reserved at an acquirer for a later charging.
	 * 
	 * @param amount 	The amount to be reserved
	 * @param receiptNo not used
	 */
	@Override
	public ZVTResponse preauth(String currency, String terminalId, double amount, String receiptNo, int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start pre-authorisation command " + ControlField.PRE_AUTHORISATION + " ##########");
		
        String apdu = ApplicationLayer.getPreAuthorisationAPDU(amount);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		
		// Pre-authorisation responses always carry an empty reference. Callers must take the
		// reference needed for capture or reversal from the terminal's data.
		lastTransaction.setReference("");
		lastTransaction.setTransactionType(TransactionType.PREAUTH);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	/**
	 * With this command a pre-authorisation is booked (book total).
	 * 
	 * @param currency not used
	 * @param amount The amount to be booked
	 * @param reference transaction reference of the pre-authorisation
	 * 
	 * @return ZVTResponse object
	 */
	@Override
	public ZVTResponse capture(String currency, double amount, String reference, int timeout) throws ECRException {
		return capture(currency, amount, "", reference, timeout);
	}

	/**
	 * With this command a pre-authorisation is booked (book total).
	 * 
	 * @param currency not used
	 * @param amount The amount to be booked
	 * @param note not used
	 * @param reference transaction reference of the pre-authorisation
	 * 
	 * @return ZVTResponse object
	 */
	@Override
	public ZVTResponse capture(String currency, double amount, String note, String reference, int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start capture/book total command " + ControlField.PRE_AUTHORISATION + " ##########");
		
        // Only amount and reference reach the request; currency and note are dropped.
        String apdu = ApplicationLayer.getBookTotalAPDU(amount, reference);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		
		// The reference passed in is not copied into the response, which gets an empty one.
		lastTransaction.setReference("");
		lastTransaction.setTransactionType(TransactionType.CAPTURE);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}

	/**
	 * Reversal of a pre-authorisation.
	 * 
	 * @param currency not used
	 * @param amount The amount of the pre-authorisation to be cancelled
	 * @param reference transaction reference of the pre-authorisation
	 * 
	 * @return ZVTResponse object
	 */
	@Override
	public ZVTResponse preauthCancel(String currency, double amount, String reference, int timeout) throws ECRException {
		return preauthCancel(currency, amount, "", reference, timeout);
	}

	/**
	 * Reversal of a pre-authorisation.
	 * 
	 * @param currency not used
	 * @param amount The amount of the pre-authorisation to be cancelled
	 * @param note not used
	 * @param reference transaction reference of the pre-authorisation
	 * 
	 * @return ZVTResponse object 
	 */
	@Override
	public ZVTResponse preauthCancel(String currency, double amount, String note, String reference, int timeout) throws ECRException {
		
		// perform an optional registration first
		if (forceRegistration) {
			try {
				registration();
			} catch (ECRException e) {
				log.warn("Can't perform force registration! " + e.getMessage());
            }
		}
		
		log.info("########## Start pre-authorisation cancel total command " + ControlField.PRE_AUTHORISATION_REVERSAL + " ##########");
		
        // The amount and the pre-authorisation reference both go into the reversal request.
        String apdu = ApplicationLayer.getPreAutorisationReversalAPDU(amount, reference);
        log.debug("APDU: " + apdu);

		lastTransaction = transportLayer.execute(apdu);
		
		lastTransaction.setReference("");
		lastTransaction.setTransactionType(TransactionType.PREAUTH_CANCEL);
		lastTransaction.setLanguage(language);

    	log.info("########## End command with RC: " + lastTransaction.getResponseCode() + "-" + lastTransaction.getResponseText() + " ##########");

		return lastTransaction;
	}
	
}
