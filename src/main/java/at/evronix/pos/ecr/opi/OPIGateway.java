/*
 * Turns one request string into one response string: processInput parses the XML, saves the raw
 * text and the reply under data\opi\comm, and dispatches on the root element name to
 * processServiceRequest or processCardServiceRequest. Card requests go by their RequestType to
 * payment, preauth, refund or cancel, each of which reads fields with XPath and calls a TecsClient
 * configured from the properties file. When a purchase, refund or reversal comes back ok,
 * printReceipt builds a DeviceRequest, keeps a copy on disk and sends it with sendDeviceRequest
 * over a new socket. The files last_receipt.txt and last.txt are written here and read back by the
 * TicketReprint and RepeatLastMessage requests.
 */
package at.evronix.pos.ecr.opi;

import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.ecr.tecs.TecsClient;
import at.evronix.pos.gateway.GatewayProtocolBase;
import at.evronix.pos.gateway.ProtocolType;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <h1>A gateway for cashier-system which communicates using the OPI protocol.</h1><br>
 */
public class OPIGateway extends GatewayProtocolBase {
	ILogger log = LogManager.getLogger();

	/**
	 * One factory is configured once per instance and reused for every parse in processInput.
	 */
	DocumentBuilderFactory factory;
	
	// Config File Properties
	Properties configFile;

	{
		// Runs before the constructor body of every instance: it configures the parser factory
		// first and then loads the gateway properties.
		factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(true);

		// incoming requests must not resolve external entities or DTDs
		try {
			// Each setFeature call can throw; if one does, only a warning is logged and the
			// features after it in this block are not set.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			log.warn("XML parser does not support disabling external entities.");
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);

		try {
			// The Properties object exists before the stream is opened, so a missing file leaves
			// it empty and every getProperty returns null; the protocol type and directory steps
			// below are then skipped, because they follow the load.
			configFile = new Properties();
			FileInputStream fs = new FileInputStream(new File(
					"evronix.gateway.properties"));
			configFile.load(fs);
			
			setProtocolType(ProtocolType.LENGTH);
			
			
			// printReceipt writes one file per transaction reference into this directory.
			File log_directory = new File("data\\opi\\receipts");

			if (!log_directory.exists()) {
				log_directory.mkdirs();
				log.debug("Created log directory, because it didn't exist.");
			}
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}

	}

	/**
	 * All setup happens in the instance initializer, which Java runs before this body.
	 */
	public OPIGateway() {

	}

	/**
	 * Answers a ServiceRequest with a ServiceResponse that echoes RequestType; only Login gets a
	 * RequestID and OverallResult.
	 */
	private String processServiceRequest(Document input) {
		// initialize StreamWriter to produce string as output
		StringWriter stringWriter = new StringWriter();
		XMLStreamWriter xmlWriter;
		try {
			xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(
					stringWriter);

			
			xmlWriter.writeStartElement("ServiceResponse");

			// add Namespace for Response-Document
			xmlWriter.writeDefaultNamespace("http://www.nrf-arts.org/IXRetail/namespace");
			xmlWriter.writeNamespace("IFSF", "http://www.ifsf.org/");
			xmlWriter.writeNamespace("xs", "http://www.w3.org/2001/XMLSchema");
			xmlWriter.writeNamespace("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

			xmlWriter.writeAttribute("xsi:noNamespaceSchemaLocation",
					(configFile.getProperty("evronix.gateway.opi.xsd")));

			xmlWriter.writeAttribute("RequestType",
					input.getDocumentElement().getAttribute("RequestType"));

			// Other request types get a response with no OverallResult attribute.
			if (input.getDocumentElement().getAttribute("RequestType")
					.equals("Login")) {
				xmlWriter.writeAttribute("RequestID", "999999");
				xmlWriter.writeAttribute("OverallResult", "Success");
			}

			xmlWriter.writeEndElement();
			// write end document to close the startDocument
			xmlWriter.writeEndDocument();

			xmlWriter.flush();
			xmlWriter.close();

		} catch (XMLStreamException e) {
			e.printStackTrace();
		}

		// If the writer fails, whatever was written up to that point is returned.
		return stringWriter.toString();
		
	}
	
	/**
	 * Builds a DeviceRequest aimed at the cashier display and hands it to a SendDeviceRequest
	 * thread instead of sending it on this thread.
	 */
	private void sendDisplayMessage(String message) {
		// Parsed outside the try, so a missing or non-numeric port property throws
		// NumberFormatException to the caller.
		int port=	Integer.parseInt(configFile.getProperty("evronix.gateway.opi.device.port"));
		
		try {
			StringWriter stringWriter = new StringWriter();
			
			XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(stringWriter);
			
			xmlWriter.writeStartElement("DeviceRequest");
			
			// add Namespace for Response-Document
			xmlWriter.writeDefaultNamespace("http://www.nrf-arts.org/IXRetail/namespace");
			xmlWriter.writeNamespace("IFSF", "http://www.ifsf.org/");
			xmlWriter.writeNamespace("xs", "http://www.w3.org/2001/XMLSchema");
			xmlWriter.writeNamespace("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

			xmlWriter.writeAttribute("xsi:noNamespaceSchemaLocation",
					(configFile.getProperty("evronix.gateway.opi.xsd")));

			
			xmlWriter.writeAttribute("RequestType", "Output");
			xmlWriter.writeAttribute("WorkstationID", "OPI_AT");
			xmlWriter.writeAttribute("RequestID", "???");

			
			xmlWriter.writeStartElement("Output");
			xmlWriter.writeAttribute("OutDeviceTarget", "CashierDisplay");
			xmlWriter.writeEndElement();
	
			xmlWriter.writeEndElement();

			// The server argument is the remote socket address as text, not the bare host address
			// that sendDeviceRequest uses.
			SendDeviceRequest eftTrxClientThread = new SendDeviceRequest(
					getClientSocket().getRemoteSocketAddress().toString(), port,
					stringWriter.toString());
			eftTrxClientThread.start();

		} catch (XMLStreamException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Receipts printed without a type are treated as purchases.
	 */
	private boolean printReceipt(Response trxResponse) throws Exception {
		return printReceipt(TransactionType.PURCHASE, trxResponse);
	}
	
	
	/**
	 * Builds a PrinterReceipt DeviceRequest from the transaction, keeps two copies on disk, then
	 * sends it to the device port.
	 */
	private boolean printReceipt(TransactionType issubtype,Response trxResponse) throws Exception {

		try {
			log.debug(String.format("Generate %1s receipt request.", (trxResponse.isOk()?"positive":"negative")));
			StringWriter stringWriter = new StringWriter();
			XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance()
					.createXMLStreamWriter(stringWriter);

			xmlWriter.writeStartElement("DeviceRequest");

			// add Namespace for Response-Document

			xmlWriter
				.writeDefaultNamespace("http://www.nrf-arts.org/IXRetail/namespace");
			xmlWriter.writeNamespace("IFSF", "http://www.ifsf.org/");
			xmlWriter.writeNamespace("xs", "http://www.w3.org/2001/XMLSchema");
			xmlWriter.writeNamespace("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

			xmlWriter.writeAttribute("xsi:noNamespaceSchemaLocation",
					(configFile.getProperty("evronix.gateway.opi.xsd")));

			xmlWriter.writeAttribute("RequestType", "Output");
			xmlWriter.writeAttribute("WorkstationID", "OPI_AT");
			xmlWriter.writeAttribute("RequestID", Long.valueOf(trxResponse.getTransactionId())
					.toString());

			xmlWriter.writeStartElement("Output");
			xmlWriter.writeAttribute("OutDeviceTarget", "PrinterReceipt");

			// Each receipt line becomes its own TextLine; for example the text "TOTAL\nEUR 5.00"
			// yields two TextLine elements.
			for (String receiptLine : trxResponse.GenerateReceipt().split("\n")) {

				xmlWriter.writeStartElement("TextLine");
				xmlWriter.writeCharacters(receiptLine);
				xmlWriter.writeEndElement();

			}

			// An empty TextLine with PaperCut="1" is appended after the text lines.
			xmlWriter.writeStartElement("TextLine");
			xmlWriter.writeAttribute("PaperCut", "1");
			xmlWriter.writeEndElement();

			xmlWriter.writeEndElement();
	
			xmlWriter.writeEndElement();
			
			// Written before sending, so TicketReprint can resend this receipt even if the send
			// below fails.
			File file = new File("data\\opi\\last_receipt.txt");
			FileUtils.writeStringToFile(file, String.valueOf(stringWriter.toString()));

			
			// Also kept per transaction, named by the response's reference.
			File file2 = new File( String.format("data\\opi\\receipts\\%s.txt",trxResponse.getReference()));
			FileUtils.writeStringToFile(file2, String.valueOf(stringWriter.toString()));

			
			return sendDeviceRequest(stringWriter.toString());

		} catch (Exception e) {
			// Failures are logged and rethrown; payment, refund and cancel catch them so a
			// printing error never changes the transaction result.
			log.error("Error sending receipt to printer.", e.fillInStackTrace());
			throw e;
		}

	}

	/**
	 * Opens a fresh connection for each message, writes it, logs one reply line and closes; it
	 * returns true whenever no exception occurs.
	 */
	private boolean sendDeviceRequest(String msg) throws Exception {
		int port=	Integer.parseInt(configFile.getProperty("evronix.gateway.opi.device.port"));
		String server;
		try {
			// Throws when there is no client socket, for example; the request then goes to the
			// local host instead.
			server = (getClientSocket().getInetAddress().getHostAddress());
		} catch (Exception e) {
			log.warn("Can't find remote address. Using local 127.0.0.1.");
			server = "127.0.0.1";
		}
		
		log.debug(String.format("Sending DeviceRequest to %1s:%2d.", server,port));
		log.debug(String.format("[SND >>] %1s", msg));
		
		// Connection or write failures propagate to the caller as exceptions.
		Socket socket = new Socket(server, port);
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				socket.getInputStream()));
		// CR LF ends the request on every platform, as the device side reads up to CR LF.
		out.print(msg + "\r\n");
		out.flush();
		// readLine blocks until the device sends a line or closes the connection.
		log.debug(String.format("[RCV <<] %1s", in.readLine()));
		
		socket.close();
		
		log.info(String.format("DeviceRequest sent successful.", server,port));
		return true;
	}

	
	/**
	 * Builds a CardServiceResponse that echoes RequestType, WorkstationID and RequestID, runs the
	 * requested transaction and sets OverallResult from its outcome.
	 */
	private String processCardServiceRequest(Document input) {
		String response ="";
		
		// initialize StreamWriter to produce string as output
		Response trxResponse = null;
		StringWriter stringWriter = new StringWriter();
		XMLStreamWriter xmlWriter = null;
		XMLOutputFactory factory = XMLOutputFactory.newInstance();

		try {
			xmlWriter = factory.createXMLStreamWriter(stringWriter);
		} catch (XMLStreamException e1) {

			log.error("XML Error", e1.fillInStackTrace());
		}

		try {

			// XMLStreamWriter accepts attributes only before the element's first child, so
			// OverallResult must be written before Terminal, Tender or any other child.
			xmlWriter.writeStartElement("CardServiceResponse");

			// add Namespace for Response-Document
			xmlWriter
			.writeDefaultNamespace("http://www.nrf-arts.org/IXRetail/namespace");
			xmlWriter.writeNamespace("IFSF", "http://www.ifsf.org/");
			xmlWriter.writeNamespace("xs", "http://www.w3.org/2001/XMLSchema");
			xmlWriter.writeNamespace("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

			xmlWriter.writeAttribute("xsi:noNamespaceSchemaLocation",
					(configFile.getProperty("evronix.gateway.opi.xsd")));

			xmlWriter.writeAttribute("RequestType", input
					.getDocumentElement().getAttribute("RequestType"));

			xmlWriter.writeAttribute("WorkstationID", input
					.getDocumentElement().getAttribute("WorkstationID"));

			xmlWriter.writeAttribute("RequestID", input
					.getDocumentElement().getAttribute("RequestID"));

			log.debug("Processing Request " + input
					.getDocumentElement().getAttribute("RequestType"));
			
			log.debug("WorkstationID {" + input
					.getDocumentElement().getAttribute("WorkstationID") + "}");
			
			log.debug("RequestID {" + input
					.getDocumentElement().getAttribute("RequestID") + "}");


			//Payment
			if (input.getDocumentElement()
					.getAttribute("RequestType").equals("CardPayment")) {

				// Every helper returns null on failure, as does an unmatched or financial-advice
				// request, and the result section below turns null into Failure.
				trxResponse = payment(input);
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("CardPreAuthorisation")) {

				trxResponse = preauth(input);
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("CardFinancialAdvice")) {

				// financial advice is not handled
					
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("PaymentRefund")) {

				trxResponse = refund(input);
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("PaymentReversal")) {

				trxResponse = cancel(input);
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("TicketReprint")) {

				// Resends the last saved printer request unchanged and reports Success without any
				// transaction.
				response = FileUtils.readFileToString(new File("data\\opi\\last_receipt.txt"));
				sendDeviceRequest(response);
				xmlWriter.writeAttribute("OverallResult", "Success");
				xmlWriter.writeEndElement();

				return stringWriter.toString();			
			} else if (input.getDocumentElement()
					.getAttribute("RequestType").equals("RepeatLastMessage")) {

				// Returns the previous response exactly as processInput saved it, not a new
				// CardServiceResponse.
				response = FileUtils.readFileToString(new File("data\\opi\\last.txt"));
				return response;			
			}

		} catch (Exception e) {
			log.error("Error processing CardServiceRequest ",e.fillInStackTrace());
			try {
				// Any exception in dispatch, such as a failed reprint, ends the response here with
				// Failure.
				xmlWriter.writeAttribute("OverallResult", "Failure");
				xmlWriter.writeEndElement();

				response = stringWriter.toString();

				log.info("CardServiceRequest {"+input
						.getDocumentElement().getAttribute("RequestType") + "} not successful.");
				return stringWriter.toString();
			} catch (XMLStreamException e1) {
				
			}
		}

		try {

			// Three outcomes: null gives Failure with no children, ok gives Success with Terminal,
			// Tender and Authorisation, and a refused transaction gives PartialFailure with
			// Terminal only.
			if (trxResponse == null) {
				xmlWriter.writeAttribute("OverallResult", "Failure");
			} else if (trxResponse.isOk()) {
				log.debug("Positive transaction. Preparing response message.");
			
				xmlWriter.writeAttribute("OverallResult", "Success");

				xmlWriter.writeStartElement("Terminal");
				xmlWriter.writeAttribute("TerminalID", trxResponse.getTerminal());
				xmlWriter.writeEndElement();

				xmlWriter.writeStartElement("Tender");

				xmlWriter.writeStartElement("TotalAmount");
				// PaymentAmount, OriginalAmount and the element text all carry the same amount,
				// for example "12.5" for an amount of 12.5.
				xmlWriter.writeAttribute("PaymentAmount", String.valueOf(trxResponse.getAmount()));
				xmlWriter.writeAttribute("OriginalAmount", String.valueOf(trxResponse.getAmount()));
				xmlWriter.writeAttribute("Currency", trxResponse.getCurrency());
				xmlWriter.writeCharacters(String.valueOf(trxResponse.getAmount()));
				xmlWriter.writeEndElement();

				xmlWriter.writeStartElement("Authorisation");

				xmlWriter.writeAttribute("AcquirerID", "????");
				xmlWriter.writeAttribute("PANprint", trxResponse.getCardNumber());
				xmlWriter.writeAttribute("ExpiryDate", trxResponse.getExpiry());
				xmlWriter.writeAttribute("TimeStamp", trxResponse.getTransactionDate().toString());
				xmlWriter.writeAttribute("ReceiptNumber", trxResponse.getStan());
				xmlWriter.writeAttribute("CardCircuit", trxResponse.getBrand());

				xmlWriter.writeEndElement();

				xmlWriter.writeEndElement();
				
				log.info(String.format("Payment with TXID %1s successful completed.", trxResponse.getTransactionId()));

			} else {
				xmlWriter.writeAttribute("OverallResult", "PartialFailure");

				xmlWriter.writeStartElement("Terminal");
				xmlWriter.writeAttribute("TerminalID", trxResponse.getTerminal());
				xmlWriter.writeEndElement();
				
				log.info(String.format("Payment with TXID %1s failed.", trxResponse.getTransactionId()));

			} 

			xmlWriter.writeEndElement();

			// If writing fails, response stays "" and processInput will then leave last.txt
			// unchanged.
			response = stringWriter.toString();

		} catch (XMLStreamException e) {
			// the response stays as it was
		}
		
		log.info("CardServiceRequest "+input
				.getDocumentElement().getAttribute("RequestType") + " completed.");
		
		return response;
	
	}

	/**
	 * Reads RequestID, POPID, POSTimeStamp and TotalAmount from the request and runs a
	 * pre-authorisation on the TecsClient; unlike payment, it prints no receipt.
	 */
	private Response preauth(Document input) {

		try {
			XPath xPath = XPathFactory.newInstance().newXPath();

			// Printout Workstation
			log.debug("Starting payment for workstation " + input
					.getDocumentElement().getAttribute("WorkstationID"));

			// Read Request-Number
			String transactionId = input.getDocumentElement().getAttribute(
			"RequestID");
			log.debug("RequestID {" + transactionId + "}");
			
			// Read terminal ID (TID)
			String terminalId = input.getDocumentElement()
			.getAttribute("POPID");
			log.debug("TID {" +terminalId+ "}");
			
			// Read TransactionDate
			Date transactionDate = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss").parse(xPath.compile(
					"//CardServiceRequest/POSdata/POSTimeStamp/text()").evaluate(
							input));
			
			// The date is only logged, but a missing or differently formatted POSTimeStamp still
			// throws ParseException, which gives a null result.
			log.debug("Transaction Date {" + transactionDate + "}");

			// Get amount
			String amountText = xPath.compile(
			"//CardServiceRequest/TotalAmount/text()").evaluate(input);
			// TotalAmount text such as "12.50" parses to 12.5; an empty element throws
			// NumberFormatException and leads to a null result.
			double amount = Double.parseDouble(amountText);
			log.debug("Amount {" + amountText + "}");
			
			// Get currency
			String currency = xPath.compile(
			"//CardServiceRequest/TotalAmount/@Currency").evaluate(input);
			log.debug("Currency {" + currency + "}");

					
			// Terminal settings are looked up by POPID. For example, POPID "T1" reads the key
			// "evronix.terminal.T1". A key that is not present yields null.
			TecsClient eftClient = new TecsClient(terminalId, configFile
			.getProperty("evronix.terminal." + terminalId));

			// Passed unchanged to the client.
			int trxType = 1;

			// Pre-authorisation
			Response trxResponse = eftClient.preauth(String.valueOf(transactionId),
					currency, amount, transactionId, trxType);
			return trxResponse;
		} catch (Exception e) {
			

			// Any parsing or terminal error is logged and reported to the caller as a null result.
			log.error("Error processing pre-authorisation.", e);
			return null;
		}
	}

	/**
	 * Same field parsing as preauth, then a purchase; an ok result is printed as a purchase
	 * receipt before it is returned.
	 */
	private Response payment(Document input) {

		try {
			XPath xPath = XPathFactory.newInstance().newXPath();

			// Printout Workstation
			log.debug("Starting payment for workstation " + input
					.getDocumentElement().getAttribute("WorkstationID"));

			// Read Request-Number
			String transactionId = input.getDocumentElement().getAttribute(
			"RequestID");
			log.debug("RequestID {" + transactionId + "}");
			
			// Read terminal ID (TID)
			String terminalId = input.getDocumentElement()
			.getAttribute("POPID");
			log.debug("TID {" +terminalId+ "}");
			
			// Read TransactionDate
			Date transactionDate = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss").parse(xPath.compile(
					"//CardServiceRequest/POSdata/POSTimeStamp/text()").evaluate(
							input));
			
			log.debug("Transaction Date {" + transactionDate + "}");

			// Get amount
			String amountText = xPath.compile(
			"//CardServiceRequest/TotalAmount/text()").evaluate(input);
			double amount = Double.parseDouble(amountText);
			log.debug("Amount {" + amountText + "}");
			
			// Get currency
			String currency = xPath.compile(
			"//CardServiceRequest/TotalAmount/@Currency").evaluate(input);
			log.debug("Currency {" + currency + "}");

			log.debug("Sending processing message to merchant counter.");
			
			TecsClient eftClient = new TecsClient(terminalId, configFile
			.getProperty("evronix.terminal." + terminalId));

			int trxType = 1;

			// Payment
			Response trxResponse = eftClient.purchase(transactionId, currency,
					amount, transactionId, trxType);
			
			// A printing failure is only logged, so a paid transaction is still reported as
			// Success.
			try {
				if (trxResponse.isOk()) {
					log.debug("Try to print receipt as response is ok.");
					printReceipt(trxResponse);
					log.debug("Printout of receipt successful");
				}
			} catch (Exception e) {
				log.warn("Printing not possible, but receipt can be reprinted later.");
			}

			return trxResponse;
		} catch (Exception e) {
			log.error("Error processing payment.", e);

			return null;
		}

	}

	/**
	 * Reads POPID, TotalAmount, Currency and RequestID; no timestamp is parsed here, and an ok
	 * result is printed as a refund receipt.
	 */
	private Response refund(Document input) {
		try {
			log.debug("Starting refund for workstation " + input
					.getDocumentElement().getAttribute("WorkstationID"));

			XPath xPath = XPathFactory.newInstance().newXPath();
			
			String terminalId = input.getDocumentElement()
			.getAttribute("POPID");
			log.debug("TID {" +terminalId+ "}");

			String amountText = xPath.compile(
			"//CardServiceRequest/TotalAmount/text()").evaluate(input);
			double amount = Double.parseDouble(amountText);
			log.debug("Amount {" + amountText + "}");

			String transactionId = input.getDocumentElement().getAttribute("RequestID");

			log.debug("RequestID {" + transactionId + "}");
			
			// Get currency
			String currency = xPath.compile(
			"//CardServiceRequest/TotalAmount/@Currency").evaluate(input);
			log.debug("Currency {" + currency + "}");
			
			TecsClient eftClient = new TecsClient(terminalId, configFile
			.getProperty("evronix.terminal." + terminalId));

			// RequestID is the only reference passed.
			Response trxResponse = eftClient.refund(currency, amount, transactionId);
			
			try {
				if (trxResponse.isOk()) {
					log.debug("Try to print refund receipt as response is ok.");
					printReceipt(TransactionType.REFUND,trxResponse);
					log.debug("Printout of receipt successful");
				}
			} catch (Exception e) {
				log.warn("Error due printing receipt >> reprinted later manually." , e.fillInStackTrace());
			}

			return trxResponse;
		} catch (Exception e) {
			log.error("Error processing refund.", e);

			return null;

		}
		
	}

	/**
	 * Reverses an earlier transaction identified by the STAN attribute of OriginalTransaction and
	 * prints a cancel receipt when the reversal is ok.
	 */
	private Response cancel(Document input) {

		try {
			log.debug("Starting reversal for workstation " + input
					.getDocumentElement().getAttribute("WorkstationID"));

			// Read ID of terminal
			String terminalId = input.getDocumentElement()
			.getAttribute("POPID");
			log.debug("TID {" +terminalId+ "}");

			XPath xPath = XPathFactory.newInstance().newXPath();
			String amountText = xPath.compile(
			"//CardServiceRequest/TotalAmount/text()").evaluate(input);
			double amount = Double.parseDouble(amountText);
			log.debug("Amount {" + amountText + "}");

			// Reference to original transaction
			long stan = Long.parseLong(xPath.compile(
			"//CardServiceRequest/OriginalTransaction/@STAN").evaluate(input));
			log.debug("RequestID {" + stan + "}");

			TecsClient eftClient = new TecsClient(terminalId, configFile
			.getProperty("evronix.terminal." + terminalId));

			Response trxResponse = eftClient.cancel(amount, String.valueOf(stan));

			try {
				if (trxResponse.isOk()) {
					log.debug("Try to print cancel receipt as response is ok.");
					printReceipt(TransactionType.CANCEL,trxResponse);
					log.debug("Printout of receipt successful");
				}
			} catch (Exception e) {
				log.warn("Printing not possible, but receipt can be reprinted later.");
			}

			return trxResponse;
		} catch (Exception e) {

			// Unlike the other helpers, this failure path writes nothing to the log.
			return null;

		}
	
	}

	/**
	 * Entry point for one raw request string; returns the response text, or "" when the request
	 * could not be parsed or saved.
	 */
	@Override
	public String processInput(String test) {

		log.debug("[REQ >>] " + test);
		String response = "";
		// Parse the received string and extract the request id

		try {
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(test));

			Document doc = factory.newDocumentBuilder().parse(is);
			// RequestID must be a whole number; otherwise Long.parseLong throws
			// NumberFormatException, which none of the catch clauses below handle.
			long requestid = Long.parseLong(doc.getDocumentElement()
					.getAttribute("RequestID"));

			// The raw request is saved by RequestID before processing, so a repeated ID overwrites
			// the earlier file.
			File file = new File(String.format("data\\opi\\comm\\in\\%s.txt", requestid));
			FileUtils.writeStringToFile(file, String.valueOf(test));
			
			// Process request
			if (doc.getDocumentElement().getNodeName().equals("ServiceRequest")) {
				log.debug("New Service Request triggered");

				response = processServiceRequest(doc);
				
			} else if (doc.getDocumentElement().getNodeName()
					.equals("CardServiceRequest")) {
				log.debug("New CardServiceRequest triggered");

				response = processCardServiceRequest(doc);
				
			} else {
				// Any other root element gets a fixed error element.
				response = "<Error Number=\"-1\" Description=\"Invalid Request\"></Error>";
			}

			log.debug("[RES <<] " + response);

			// The response is saved under the same RequestID as its request.
			file = new File(String.format("data\\opi\\comm\\out\\%s.txt", requestid));
			FileUtils.writeStringToFile(file, String.valueOf(response));

			log.info(String.format("Request %d successful completed.", requestid));
			
		} catch (ParserConfigurationException e1) {
			// Parse and file errors are only logged; response then keeps its value at the point of
			// failure.
			log.error(e1.getMessage());
		} catch (SAXException e1) {
			log.error(e1.getMessage());
		} catch (IOException e1) {
			log.error(e1.getMessage());
		}
		
		// Only non-empty responses replace last.txt, which is what RepeatLastMessage returns.
		if (!response.equals("")) {
			File file;
			try {
				file = new File("data\\opi\\last.txt");
				
				FileUtils.writeStringToFile(file, String.valueOf(response));
			} catch (IOException e) {
				log.error("Error writing last message to file.", e.fillInStackTrace());
			}
		}
		
		return response;
	}

}
