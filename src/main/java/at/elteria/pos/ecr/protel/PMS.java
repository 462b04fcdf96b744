/*
 * Parses each incoming message as XML, picks a handler by its root element name and returns the
 * reply text, where an empty string means nothing is sent. The constructor sets up the shared
 * DocumentBuilderFactory, reads the gateway properties to choose the alive timeout and the
 * terminal data source, then starts the alive timer. Every well-formed message restarts that timer
 * through setAliveTimer, which resets lastAlive and replaces the pending AliveTask; if the task
 * fires first, it closes the client socket. Payment messages pick an ECR client by TerminalID, run
 * the transaction and turn failures into fault elements through generateError.
 */
package at.elteria.pos.ecr.protel;

import android.util.Log;

import at.elteria.pos.ecr.ECRBase;
import at.elteria.pos.ecr.ECRCommunicationException;
import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.data.InterfaceTerminal;
import at.elteria.pos.ecr.data.TerminalProperties;
import at.elteria.pos.ecr.tecs.TecsClient;
import at.elteria.pos.gateway.GatewayProtocolBase;
import at.elteria.pos.logger.ConsoleLogger;
import at.elteria.pos.logger.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.util.Properties;
import java.util.Scanner;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements the interface for comming and sending Protel-Messages. 
 * 
 * Starts after receiving a valid message and finishes after processing the command.
 * Depending on the message right now NO messages are send..
 *
 */
public class PMS extends GatewayProtocolBase {
	private static final String LOGTAG = PMS.class.getSimpleName();	

	/**
	 * Object for processing and generating messages for a Protel Property Management System.
	 * Handles incoming Protel-Message, writes data into the response stream and finishes.
	 */
	public PMS() {
		factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setExpandEntityReferences(false);
		// If the parser does not support this feature, setFeature throws, only a warning is
		// logged, and parsing goes on with DOCTYPE declarations still accepted.
		try {
			/* reject DOCTYPE declarations to keep external entities out */
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Log.w(LOGTAG, "Parser does not support disabling DOCTYPE declarations.");
		}
		
		// The checked failures caught below are only logged, so dataInterface can stay null;
		// processPayment then hits a NullPointerException in getPassword and answers with an
		// Invalid Configuration fault.
		try {
			this.configFile = new Properties();
			FileInputStream is;
			is = new FileInputStream(new File("evronix.gateway.properties"));
			this.configFile.load(is);			
			// Without evronix.gateway.pms.alive the 60000 ms default is kept.
			String aliveProperty = this.configFile.getProperty("evronix.gateway.pms.alive");
			// The value is in milliseconds, e.g. "30000" gives a 30-second timeout, and is used
			// both as the AliveTask timeout and as its scheduling delay.
			if (aliveProperty != null)
				this.alive = Integer.valueOf(aliveProperty);

			/* Create Database account-handling or properties-handling */
			String className		= this.configFile.getProperty("evronix.gateway.data.class");
			// Without evronix.gateway.data.class the terminal data comes from the same gateway
			// properties file.
			if (className == null) {
				/* Default TID password method */
				dataInterface = new TerminalProperties("evronix.gateway.properties");
			}else{
				/* load class to create dataInterface from properties-file */
				Class<?> partypes[] = new Class[1];
				partypes[0] = String.class;
				Constructor<?> ct = Class.forName(className).getConstructor(partypes);
				Object arglist[] = new Object[1];
				arglist[0] = "evronix.gateway.properties";
				this.dataInterface = (InterfaceTerminal) ct.newInstance(arglist);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(LOGTAG, "Invalid configuration file.", e);
		} catch (IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.e(LOGTAG, "Invalid Class file.", e);
		} catch (NoSuchMethodException | InvocationTargetException e) {
			e.printStackTrace();
		}
		// Runs even when loading the configuration failed, using whatever alive value was set by
		// then.
		setAliveTimer();
	}
	
	/**
	 * One zero byte, handed out through getDelimiter as the packet separator.
	 */
	byte[] packageDelimiter = {0};
	Timer aliveTimer;
	int alive = 60000;
	ILogger log = new ConsoleLogger();
	ECRBase ecr;
	/**
	 * java.sql.Date extends java.util.Date, so AliveTask can pass it directly to Calendar.setTime.
	 */
	Date lastAlive;
	DocumentBuilderFactory factory;
	InterfaceTerminal dataInterface;
	Properties configFile;
	
	
	@Override
	public byte[] getDelimiter() {
		return packageDelimiter;
	}

	/**
	 * Cancelling the old Timer drops its pending task, so at most one AliveTask waits at a time.
	 * The task runs once, after alive ms: with alive 60000 set at t0, it runs at about t0+60000,
	 * finds the deadline t0+60000 before now and closes the socket, unless a newer message
	 * replaced the timer first.
	 */
	private void setAliveTimer() {
		// AliveTask measures its timeout from this moment.
		lastAlive = new Date(System.currentTimeMillis());
		Log.v(LOGTAG, "Starting Alive Timer "+alive/1000+"sec");
		if (this.aliveTimer != null) this.aliveTimer.cancel();
		this.aliveTimer = new Timer();
		this.aliveTimer.schedule(new AliveTask(this, this.alive), this.alive);
	}

	/**
	 * Gets the ZVT Brands number for the brandname based on the brands properties file
	 * @param brandname
	 * @return zvtbrand
	 */
	public String getPMSCardType(String brandname) {
		// Each line of evronix.brands.properties is read as "regex;value", and the first regex
		// found anywhere in brandname wins. For example, the line "VISA;10" with brandname "VISA
		// Debit" returns "10". A missing file or no matching line gives "".
		Pattern pattern;
		Matcher matcher;
	
		try {
				Scanner sc = new Scanner(new FileReader("evronix.brands.properties"));							
				while (sc.hasNextLine()) {
					String line = sc.nextLine();
					String[] pair = line.split(";");
					pattern = Pattern.compile(pair[0]);
					matcher = pattern.matcher(brandname);
					if (matcher.find()){
						return pair[1];
					}
				}
			} catch (FileNotFoundException e) {
				Log.e(LOGTAG, e.getMessage());
				return "";
			}
			Log.w(LOGTAG, "Can't find ZVT mapping for brand {"+brandname+"} in evronix.brands.properties");
			return "";
	}

	@SuppressWarnings("unused")
	private String processAuthorisation(Document doc){
		// Routed to processPayment, where the Authorisation root name selects ecr.preauth.
		return processPayment(doc);
	}

	@SuppressWarnings("unused")
	private String processTopUp(Document doc){
		// Answered with fault code 1 "Not Supported". The attributes are echoed back, and DOM
		// getAttribute returns "" for any that are absent.
		return generateError(doc.getDocumentElement().getNodeName(), "1", "Not Supported", doc.getDocumentElement().getAttribute("TerminalID"), doc.getDocumentElement().getAttribute("Sequence"), doc.getDocumentElement().getAttribute("ChainSequence"));
	}
	
	@SuppressWarnings("unused")
	private String processCancel(Document doc){
		return generateError(doc.getDocumentElement().getNodeName(), "1", "Not Supported", doc.getDocumentElement().getAttribute("TerminalID"), doc.getDocumentElement().getAttribute("Sequence"), doc.getDocumentElement().getAttribute("ChainSequence"));
	}

	/* Handles Debit, Authorisation, Completion, Void and Credit messages */
	private String processPayment(Document doc){
		// An absent TerminalID also reads as "", so it selects the shared client from ECRBase; any
		// other value builds a new TecsClient per request.
		String tid = doc.getDocumentElement().getAttribute("TerminalID");
		if (tid.equals(""))
			ecr = ECRBase.getTecsClient();
		else{ 
			String ZVTpass = "";
			try {
				// Both shown implementations can return null for an unknown TID, and that null is
				// passed on to TecsClient. Any exception here becomes an Invalid Configuration
				// fault before a transaction starts.
				ZVTpass = this.dataInterface.getPassword(tid);
				Log.d(LOGTAG, "Using password for terminal "+ tid);
			} catch (Exception e) {
				return generateError(doc.getDocumentElement().getNodeName(), "1", "Invalid Configuration", tid, doc.getDocumentElement().getAttribute("Sequence"), doc.getDocumentElement().getAttribute("ChainSequence"));
			}

			ecr = new TecsClient(tid, ZVTpass);
		}
		
		Writer stringWriter =  new StringWriter();	
		
		/* convert values */
		String Amount = doc.getDocumentElement().getAttribute("Amount");
		String Sequence = doc.getDocumentElement().getAttribute("Sequence");
		String ChainSequence = doc.getDocumentElement().getAttribute("ChainSequence");

		try	{
			/* Execute command, based on Message Type */
			
			String element = doc.getDocumentElement().getNodeName();
			// The root names are distinct, so at most one branch runs. The amount is parsed as a
			// double, e.g. "12.50" becomes 12.5, while a missing Amount ("") throws
			// NumberFormatException and yields an Invalid Amount fault.
			if (element.equals("Debit")){
				ecr.purchase(ChainSequence, ecr.getCurrency(), Double.parseDouble(Amount), Sequence, 1);
			}
			if (element.equals("Authorisation")){
				ecr.preauth(ChainSequence, ecr.getCurrency(), Double.parseDouble(Amount), Sequence, 1);				
			}
			if (element.equals("Completion")) {
				ecr.capture(Double.parseDouble(Amount), ChainSequence);
			}
			if (element.equals("Void")) {
				ecr.cancel(Double.parseDouble(Amount), ChainSequence);
			}
			if (element.equals("Credit")){
				ecr.refund(ChainSequence, ecr.getCurrency(), Double.parseDouble(Amount),Sequence);			
			}

			// Headers are fetched only after the transaction and only logged. A null return from
			// TerminalDatabase makes headers.length throw, which is caught and logged without
			// failing the transaction.
			String[] headers;
			try {
				headers = this.dataInterface.getHeaders(tid);
				for (int i = 0; i < headers.length; i++) {
					Log.d(LOGTAG, "Header: "+headers[i]);
				}
			} catch (Exception e) {
				Log.e(LOGTAG, "Can't retrieve merchant headers from " + (dataInterface == null ? "null" : dataInterface.getClass().getName()));
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return generateError(doc.getDocumentElement().getNodeName(), "1", "Invalid Amount", tid, Sequence, ChainSequence);
		} catch (ECRException e) {
			e.printStackTrace();
			return generateError(doc.getDocumentElement().getNodeName(), "1", "Transaction Failed", tid, Sequence, ChainSequence);
		} catch (ECRCommunicationException e) {
			e.printStackTrace();
			return generateError(doc.getDocumentElement().getNodeName(), "1", "Communication Error", tid, Sequence, ChainSequence);
		}

		String xml = stringWriter.toString();			
		xml = xml.replace("&amp;", "&");		
		
		// A successful transaction yields the empty string, which processInput returns as no
		// packet to send.
		return "";
	}

	@SuppressWarnings("unused")
	private String processVoid(Document doc){
		return processPayment(doc);
	}

	@SuppressWarnings("unused")
	private String processCredit(Document doc){
		return processPayment(doc);
	}

	@SuppressWarnings("unused")
	private String processDebit(Document doc){
		return processPayment(doc);
	}
	
	@SuppressWarnings("unused")
	private String processCompletion(Document doc){
		return processPayment(doc);
	}
	
    /**
     * For example, ("Debit","1","Invalid Amount","T1","5","4") gives <Debit FaultCode="1"
     * FaultText="Invalid Amount" TerminalID="T1" Sequence="5" ChainSequence="4" />. command is a
     * parsed element name, which XML forbids from holding these special characters, so it goes in
     * unescaped. A null argument is escaped to null, which String.format prints as "null".
     */
    private String generateError(String command, String errorcode, String message, String tid, String sequence, String chainsequence) {
	    return String.format("<%1$s FaultCode=\"%2$s\" FaultText=\"%3$s\" TerminalID=\"%4$s\" Sequence=\"%5$s\" ChainSequence=\"%6$s\" />",
	    		command, escapeAttribute(errorcode), escapeAttribute(message), escapeAttribute(tid), escapeAttribute(sequence), escapeAttribute(chainsequence)); 
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. a"b&c becomes a&quot;b&amp;c.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) return null;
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
	 * The timer was already reset in processInput, and this handler resets it again before
	 * answering with <Alive />.
	 */
	private String processAlive(Document doc){
		setAliveTimer();
		return "<Alive />";
	}

	private String processGreeting(Document doc) throws ParserConfigurationException{
		String version = this.getClass().getPackage().getImplementationVersion();
		
		Writer stringWriter =  new StringWriter();	
		return "";
	}

	/**
	 * Processes a message received from protel [pms]
	 * and returns a result string if some packages need to be sent
	 * @param request
	 * @return result (empty: no packet, otherwise the protel xml to send)
	 */
	@Override
	public String processInput(String request) {
		Log.e(LOGTAG, "[REQ >>] "+request);
		String result = "";
		 
 	    Document doc;
 	    InputSource data;
 	    DocumentBuilder builder;
		try {
			data = new InputSource();
			data.setCharacterStream(new StringReader(request));
 	 		// A fresh builder is created for each message from the factory configured in the
 	 		// constructor.
 	 		builder = factory.newDocumentBuilder();
			doc = builder.parse(data);
	 	    Log.d(LOGTAG, "Processing PMS Message ["+doc.getDocumentElement().getNodeName()+"]");
			// The reset happens for every message that parses, whatever its type, before dispatch;
			// input that fails to parse throws first and leaves the timer running.
			setAliveTimer();
	 	    
	 	    // An unknown root name leaves result as "", and the parse errors caught below also
	 	    // return "", so in those cases nothing is sent.
	 	    if (doc.getDocumentElement().getNodeName().equals("Greeting")) result = processGreeting(doc); 	
	 	    if (doc.getDocumentElement().getNodeName().equals("Alive")) result = processAlive(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("Debit")) result = processDebit(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("Completion")) result = processCompletion(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("Authorisation")) result = processAuthorisation(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("TopUp")) result = processTopUp(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("Void")) result = processVoid(doc); 
	 	    if (doc.getDocumentElement().getNodeName().equals("Credit")) result = processCredit(doc);
	 	    if (doc.getDocumentElement().getNodeName().equals("Cancel")) result = processCancel(doc);
	 	    
		}catch (ParserConfigurationException e) {
			Log.e(LOGTAG, "ParserConfigurationException: " + e.getMessage());
		}catch (SAXException e) {
			Log.e(LOGTAG, "SAXException: " + e.getMessage());
		}catch (IOException e) {
			Log.e(LOGTAG, "IOException: " + e.getMessage());
		}
		Log.e(LOGTAG, "[RES <<] "+result);
		return result;
	}

}
