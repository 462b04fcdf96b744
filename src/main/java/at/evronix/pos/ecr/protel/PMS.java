package at.evronix.pos.ecr.protel;

import at.evronix.pos.ecr.ECRBase;
import at.evronix.pos.ecr.ECRCommunicationException;
import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.ecr.data.InterfaceTerminal;
import at.evronix.pos.ecr.data.TerminalProperties;
import at.evronix.pos.ecr.tecs.TecsClient;
import at.evronix.pos.gateway.GatewayProtocolBase;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Scanner;
import java.util.Timer;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * HPG ECR Protel PMS Protocol Implementation
 *
 */
public class PMS extends GatewayProtocolBase {

	/** Timer for connection alive */
	Timer aliveTimer;
	
	/** ECR Reference */
	ECRBase ecr;
	
	/** Date of last data package send */
	Date lastAlive;
	
	/** Delimiter of each package = 0x00 */
	byte[] packageDelimiter = new byte[] { (byte)0x00 };
	
	/** Receive Timeout for a tcp connection without alive signal in ms */
	int alive = 60000;
	
	/** HPG - Main Logger */
	ILogger log = LogManager.getLogger();
	
	DocumentBuilderFactory factory;
	
	Properties configFile;
	
	InterfaceTerminal dataInterface;
	
	/**
	 * Creates a new Instance of PMS Protocol
	 */
	public PMS() {
			
		factory = DocumentBuilderFactory.newInstance(); 
		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(true);
		// reject DOCTYPE declarations to prevent external entity resolution
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			this.log.warn("Can't disable DOCTYPE declarations: " + e.getMessage());
		}
		
		try {
			configFile = new Properties();
			File propertyFile = new File("evronix.gateway.properties");
			InputStream is = new FileInputStream(propertyFile);
			configFile.load(is);
			// Overrides the 60000 ms default. If the property is absent, the default is kept.
			String aliveProperty = configFile.getProperty("evronix.gateway.pms.alive");
			if (aliveProperty != null) {
				alive = Integer.valueOf(aliveProperty);
			}
			String className = configFile.getProperty("evronix.gateway.data.class");
			// Without evronix.gateway.data.class, terminal passwords and headers come from
			// TerminalProperties. Otherwise the named class must implement InterfaceTerminal and
			// have a public constructor taking the properties file name.
			if (className == null) {
				dataInterface = new TerminalProperties("evronix.gateway.properties");
			} else {
			Class<?> classDefinition = Class.forName(className);
			@SuppressWarnings("unchecked")
			Constructor<InterfaceTerminal> constructor = (Constructor<InterfaceTerminal>) classDefinition.getConstructor(String.class);
					dataInterface = constructor.newInstance("evronix.gateway.properties");
			}
		} catch (FileNotFoundException e) {
			this.log.error("Configuration file not found.", e);
		} catch (IOException e) {
			this.log.error("Invalid configuration file.", e);
		} catch (InstantiationException | IllegalAccessException e) {
			this.log.error("Can't create data class.", e);
		} catch (ClassNotFoundException e) {
			this.log.error("Invalid Class file.", e);
		} catch (NoSuchMethodException | InvocationTargetException e) {
			this.log.error("Can't create data class.", e);
		}
		// The first alive timer starts here, so a connection that never sends anything is closed
		// after alive milliseconds.
		setAliveTimer();
	}
	
	/** 
	 * Get data package delimiter 
	 * @return Data package delimiter
	 */
	public byte[] getDelimiter() {
		return packageDelimiter;
	}
	
	/** 
	 * Sets alive timer. 
	 */
	private void setAliveTimer() {
		// Resetting lastAlive here is what AliveTask compares against. Every received message
		// counts as a sign of life because processInput calls this method.
		lastAlive = new Date();
		this.log.debug("Starting Alive Timer " + alive/1000 + "sec");
		
		// stop timer
		if (aliveTimer != null) {
			// The old Timer is cancelled before a new one is created, so each connection keeps
			// only one pending AliveTask.
			aliveTimer.cancel();
		}
		
		// restart new timer
		aliveTimer = new Timer();
		// This is a single-shot schedule with delay equal to the timeout. Keeping it alive
		// therefore depends on setAliveTimer being called again for each message.
		aliveTimer.schedule(new AliveTask(this, this.alive), this.alive);	
	}
	
	/**
	 * Get PMS Card Type
	 */
	public String getPMSCardType(String sCardType)
	{
		String mappfile = "evronix.brands.properties";		

		try {
			// Each line of evronix.brands.properties is "regex;PMS card type". The first line whose
			// regex is found anywhere in the brand wins, so line order decides overlapping
			// matches.
			Scanner scanner = new Scanner( new FileReader(mappfile)); 
			while( scanner.hasNextLine() ) {
				String[] values = scanner.nextLine().split(";");
		       // A line without ';' makes values[1] throw ArrayIndexOutOfBoundsException once its
		       // pattern matches. An invalid regex throws PatternSyntaxException.
		       if (Pattern.compile(values[0]).matcher(sCardType).find()) {
		    	   return values[1];
		       }
		    }
			
		} catch (FileNotFoundException e) {
			this.log.warn(e);
			return "";
		}
	
		this.log.warn("Can't find ZVT mapping for brand {" + sCardType + "} in " + mappfile);
		
		// An unmapped brand, or a missing mapping file, yields an empty CardType rather than an
		// error.
		return "";
	}
	
	/**
	 * Process Authorization command
	 * @return XML response
	 */
	private String processAuthorisation(Document request) {
		return processPayment(request);
	}
	
	/**
	 * Process TopUp Command
	 * @return XML response
	 */
	private String processTopUp(Document request) {
		return generateError(
				request.getDocumentElement().getNodeName(),
				"1",
				"Not Supported", 
				request.getDocumentElement().getAttribute("TerminalID"),
				request.getDocumentElement().getAttribute("Sequence"),
				request.getDocumentElement().getAttribute("ChainSequence"));
	}
	
	/**
	 * Process Cancel Command
	 * @return XML response
	 */
	private String processCancel(Document request) {
		return generateError(
				request.getDocumentElement().getNodeName(),
				"1",
				"Not Supported", 
				request.getDocumentElement().getAttribute("TerminalID"),
				request.getDocumentElement().getAttribute("Sequence"),
				request.getDocumentElement().getAttribute("ChainSequence"));
	}
	
	/**
	 * Process Payment (Auth, Comp, Void, Debit, Refund)
	 * @param request
	 * @return XML response
	 */
	private String processPayment(Document request) {
		
		String terminalID = request.getDocumentElement().getAttribute("TerminalID");
		// An empty TerminalID selects the default TECS client. Any other ID needs a password from
		// dataInterface, and a failed lookup is answered with an "Invalid Configuration" error.
		if (terminalID.equals("")) {
			ecr = ECRBase.getTecsClient();
		} else {
			String pw;
			try {
				pw = dataInterface.getPassword(terminalID);
				this.log.debug("Using configured password for terminal " + terminalID);
			} catch (Exception e) {
				return generateError(
						request.getDocumentElement().getNodeName(),
						"1",
						"Invalid Configuration", 
						terminalID,
						request.getDocumentElement().getAttribute("Sequence"),
						request.getDocumentElement().getAttribute("ChainSequence"));
			}
			ecr = new TecsClient(terminalID, pw);
		}
		
		StringWriter answer = new StringWriter();
		String amount = request.getDocumentElement().getAttribute("Amount");
		String sequence = request.getDocumentElement().getAttribute("Sequence");
		String chainSequence = request.getDocumentElement().getAttribute("ChainSequence");
		
		try {
			String command = request.getDocumentElement().getNodeName();
			// Debit
			Response ecrResponse = null;
			if (command.equals("Debit")) {
				// Only these five command names reach the ECR. For any other name ecrResponse
				// stays null.
				ecrResponse = ecr.purchase(chainSequence, ecr.getCurrency(), Double.parseDouble(amount), sequence, 1);
			}
			// Auth
			if (command.equals("Authorisation")) {
				ecrResponse = ecr.preauth(chainSequence, ecr.getCurrency(), Double.parseDouble(amount), sequence, 1);
			}
			// Comp
			if (command.equals("Completion")) {
				ecrResponse = ecr.capture(Double.parseDouble(amount), chainSequence);
			}
			// Void
			if (command.equals("Void")) {
				ecrResponse = ecr.cancel(Double.parseDouble(amount), chainSequence);
			}
			// Credit
			if (command.equals("Credit")) {
				ecrResponse = ecr.refund(chainSequence, ecr.getCurrency(), Double.parseDouble(amount), sequence);
			}
			String[] header = null;
			
			try {
				// Headers are optional. On failure header stays null and the receipts are
				// generated with a null header array.
				header = dataInterface.getHeaders(terminalID);
				for (int i=0; i<header.length; i++) {
					this.log.debug("Header: " + header[i]);
				}
			} catch (Exception e) {
				this.log.warn("Can't retrieve merchant headers from " + (dataInterface == null ? "null" : dataInterface.getClass().getName()));
			}
			
			
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(answer); 
			
			if (ecrResponse.isOk()) {
				xml.writeStartElement(request.getDocumentElement().getNodeName());
				xml.writeAttribute("Sequence", sequence);
				xml.writeAttribute("TerminalID", ecrResponse.getTerminal());
				xml.writeAttribute("ChainSequence", chainSequence);
				xml.writeAttribute("CardEncrypted", "NoCardData");
				xml.writeAttribute("CardMasked", ecrResponse.getCardNumber());
				
				// with proper expiration format
				try {
					// Expiry arrives as "MM/YY" by position: MM is characters 0-1 and YY is
					// characters 3-4. For example "07/25" becomes 2025-07-01. Adding one month and
					// subtracting one day gives the last day of the month, "20250731".
					java.sql.Date expiry = java.sql.Date.valueOf(String.format("20%1$2s-%2$2s-01", 
							ecrResponse.getExpiry().substring(3,5), ecrResponse.getExpiry().substring(0,2)));
					Calendar temp = Calendar.getInstance();
					temp.setTime(expiry);
					temp.add(Calendar.MONTH, 1);
					temp.add(Calendar.DATE, -1);
					SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyyMMdd");
					xml.writeAttribute("Expiry", targetDateFormat.format(temp.getTime()));
				} catch (Exception e) {
					// Any malformed or missing expiry still produces the attribute, written as an
					// empty value.
					xml.writeAttribute("Expiry", "");
				}
				xml.writeAttribute("CardType", getPMSCardType(ecrResponse.getBrand()));
				
				TransactionType type = null;
				if (command.equals("Debit"))          { type = TransactionType.PURCHASE; }
				if (command.equals("Void"))           { type = TransactionType.CANCEL; }
				if (command.equals("Credit"))         { type = TransactionType.REFUND; }
				if (command.equals("Authorisation"))  { type = TransactionType.PREAUTH; }
				if (command.equals("Completion"))     { type = TransactionType.CAPTURE; }
				
				// Both receipt elements are written only for the five payment commands. Both use
				// the SALES header.
				if (command.equals("Debit") || command.equals("Void") || command.equals("Credit") || command.equals("Authorisation") || command.equals("Completion")) {
					
					// Merchant receipt 
					this.log.debug("Generate receipt for merchant");
					xml.writeStartElement("HotelReceipt");
					String receipt = ecrResponse.GenerateReceipt(ReceiptHeader.SALES, header);
					
					// Line breaks are replaced by a character reference text. writeCharacters
					// escapes the '&', and the final replace of "&amp;#13;" restores "&#13;" in the
					// output.
					receipt = receipt.replace("\n", "&#13;");
					xml.writeCharacters(receipt);
					xml.writeEndElement();				
					
					// Guest receipt
					this.log.debug("Generate receipt for guest");
					xml.writeStartElement("GuestReceipt");
					receipt = ecrResponse.GenerateReceipt(ReceiptHeader.SALES, header);
					
					receipt = receipt.replace("\n", "&#13;");
					xml.writeCharacters(receipt);
					xml.writeEndElement();
				}
				
				xml.writeEndElement();
				
				this.log.info("[" + command + "] successful completed.");
			} else {
				xml.writeStartElement("Error");
				if (!terminalID.equals("")) {
					xml.writeAttribute("TerminalID", ecrResponse.getTerminal());
				} else {
					xml.writeAttribute("TerminalID", terminalID);
				}
				xml.writeAttribute("ChainSequence", chainSequence);
				xml.writeAttribute("Sequence", sequence);
				xml.writeAttribute("FaultCode", ecrResponse.getResponseCode());
				xml.writeAttribute("FaultText", ecrResponse.getResponseText());
				xml.writeEndElement();
				
				this.log.info("[" + command + "] not successful. Sending error [" + ecrResponse.getResponseCode() + "] "+ ecrResponse.getResponseText());
			}

			xml.flush();
			xml.close();
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return generateError(request.getDocumentElement().getNodeName(), "1", "Invalid Amount", terminalID, sequence, chainSequence);
		} catch (ECRException e) {
			e.printStackTrace();
			return generateError(request.getDocumentElement().getNodeName(), "1", "ECR Error", terminalID, sequence, chainSequence);
		} catch (ECRCommunicationException e) {
			e.printStackTrace();
			return generateError(request.getDocumentElement().getNodeName(), "1", "Communication Error", terminalID, sequence, chainSequence);
		} catch (XMLStreamException e) {
			e.printStackTrace();
			return generateError(request.getDocumentElement().getNodeName(), "1", "Internal Error", terminalID, sequence, chainSequence);
		}
		
		// Undoes escaping only for the receipt line breaks.
		// If an exception occurred, an error element has already been returned above.
		return answer.toString().replace("&amp;#13;", "&#13;");
	}
	
	/**
	 * Process VOID Command
	 * @return XML response
	 */
	private String processVoid(Document request) {
		return processPayment(request);
	}
	
	/**
	 * Process CREDIT command
	 * @return XML response
	 */
	private String processCredit(Document request) {
		return processPayment(request);
	}

	/**
	 * Process DEBIT command
	 * @return XML response
	 */
	private String processDebit(Document request) {
		return processPayment(request);
	}
	
	/**
	 * Process COMPLETION command
	 * @return XML response
	 */
	private String processCompletion(Document request) {
		return processPayment(request);
	}
	
	/**
	 * Generate Error XML Code
	 * @param command Command name
	 * @param code Error code
	 * @param description Error description
	 * @param terminal Terminal ID
	 * @param sequence Sequence
	 * @param chainSequence Chain sequence
	 * @return XML response
	 */
	private String generateError(String command, String code, String description, String terminal, String sequence, String chainSequence) {
		// The command name is placed unescaped as the element name. Only the attribute values go
		// through escapeAttribute.
		String template = "<%1$s FaultCode=\"%2$s\" FaultText=\"%3$s\" TerminalID=\"%4$s\" Sequence=\"%5$s\" ChainSequence=\"%6$s\" />";
		return String.format(template, command, escapeAttribute(code), escapeAttribute(description),
				escapeAttribute(terminal), escapeAttribute(sequence), escapeAttribute(chainSequence));
	}
	
	/**
	 * Escapes a value for use inside a double quoted XML attribute
	 * @param value Attribute value
	 * @return Escaped attribute value
	 */
	private static String escapeAttribute(String value) {
		// A null value becomes an empty attribute, so the error template always receives six
		// strings.
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Generate Alive Signal
	 * @return Alive Signal in XML Format
	 */
	private String processAlive(Document request) {
		// setAliveTimer has already been called in processInput before dispatch, so an Alive
		// message restarts the timer twice.
		setAliveTimer();
		
		return "<Alive />";
	}
	
	/**
	 * Generate Greeting Message
	 * @return XML Response
	 * @throws ParserConfigurationException
	 * @throws XMLStreamException
	 */
	private String processGreeting(Document request) throws ParserConfigurationException, XMLStreamException {
		
		// The implementation version comes from the package manifest. It is null when running
		// outside a jar that declares it, so an empty string is used instead.
		String version = this.getClass().getPackage().getImplementationVersion();
		if (version == null) {
			version = "";
		}
		StringWriter answer = new StringWriter();
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(answer); 
		xml.writeStartElement(request.getDocumentElement().getNodeName());
		xml.writeAttribute("Name", "HPG ECR-API");
		xml.writeAttribute("VersionPrimary", version);
		xml.writeAttribute("VersionSecondary", version);
		// If evronix.gateway.timeout is not configured, an empty value is passed as the Timeout
		// attribute.
		xml.writeAttribute("Timeout", configFile.getProperty("evronix.gateway.timeout", ""));
		xml.writeEndElement();
		xml.flush();
		xml.close();
		
		return answer.toString();
	}
	
	/**
	 * Process and getResponse message. 
	 * @param message Message properties
	 * @return Message properties
	 */
	public String processInput(String message) {
		this.log.debug("[REQ >>] "+ message);
		String response = "";
		
		// create instance of DOM
		try {
			InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(message));
		    
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document xml = builder.parse(is);
		    
		    this.log.info("Processing PMS Message [" +xml.getDocumentElement().getNodeName() + "]");
		    
		    // The timer is restarted after a successful parse and before dispatch. Malformed XML
		    // therefore does not count as a sign of life.
		    setAliveTimer();
		    
		    // Process Greeting Messages
			if (xml.getDocumentElement().getNodeName().equals("Greeting")) {
				response = processGreeting(xml);
			}
			
			// Process Alive Messages
			if (xml.getDocumentElement().getNodeName().equals("Alive")) {
				response = processAlive(xml);
			}
			
			// Process Debit Messages
			if (xml.getDocumentElement().getNodeName().equals("Debit")) {
				response = processDebit(xml);
			}
			
			// Process Completion Messages
			if (xml.getDocumentElement().getNodeName().equals("Completion")) {
				response = processCompletion(xml);
			}
			
			// Process Authorisation Messages
			if (xml.getDocumentElement().getNodeName().equals("Authorisation")) {
				response = processAuthorisation(xml);
			}
			
			// Process TopUp Messages
			if (xml.getDocumentElement().getNodeName().equals("TopUp")) {
				response = processTopUp(xml);
			}
			
			// Process Void Messages
			if (xml.getDocumentElement().getNodeName().equals("Void")) {
				response = processVoid(xml);
			}
			
			// Process Credit Messages
			if (xml.getDocumentElement().getNodeName().equals("Credit")) {
				response = processCredit(xml);
			}
			
			// Process Cancel Messages
			if (xml.getDocumentElement().getNodeName().equals("Cancel")) {
				response = processCancel(xml);
			}
			
		} catch (ParserConfigurationException e) {
			// Parse and writer errors are only logged, and the caller receives an empty response.
			this.log.error("ParserConfigurationException: " + e.getMessage());
		} catch (SAXException e) {
			this.log.error("SAXException: " + e.getMessage());
		} catch (IOException e) {
			this.log.error("IOException: " + e.getMessage());
		} catch (XMLStreamException e) {
			this.log.error("XMLStreamException: " + e.getMessage());
		}
		
		this.log.debug("[RES <<] " + response);
		return response;
	}
}
