/*
 * Implements the ECRBase payment-terminal API over the TECS protocol. Each public operation fills
 * a fresh TecsECR request with the inherited terminal id, password, currency and language, plus
 * its own message type and amounts, and passes it to sendToTecs. sendToTecs opens a plain or TLS
 * socket, optionally tunnelled through an HTTPS proxy named in system properties. It writes the
 * generated request and keeps reading 4-digit length-prefixed messages until a final message type
 * arrives, then returns the last parsed TecsResponse. The calling operation stamps its transaction
 * type and language on that response. The last purchase request is kept in a field so abort can
 * rebuild it.
 */
package at.evronix.pos.ecr.tecs;

import at.evronix.helper.StringHelper;
import at.evronix.pos.ecr.ECRBase;
import at.evronix.pos.ecr.ECRCommunicationException;
import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * TECS implementation of ECR-API
 */
public class TecsClient extends ECRBase
{
	//error messages
	private static final String EXCEPTION_MESSAGE_PASSWORD_WRONG = "Password must not be 'null' and exactly 8 characters long!";
	private static final String EXCEPTION_MESSAGE_TID_WRONG = "TID must be 7 or 8 digit and matching the evronix requirements, please check!";

	/** last purchase, used by abort */
	private TecsECR lastPurchase;
	
	/**
	 * Takes every setting from the ECRBase no-argument constructor, which Java runs implicitly
	 * before this body. checkTid and checkPassword throw IllegalArgumentException here, so a bad
	 * configuration never yields a usable client.
	 */
	public TecsClient()
	{
		checkTid(tid);
		checkPassword(password);
		// Only this masked copy from StringHelper.maskString goes into the log line below; the raw
		// password is not logged.
		String maskedPassword = StringHelper.maskString(password, 0, 5, '*');
		
		// getImplementationVersion is inherited and may return null, for example when no version
		// is set for the package; the log then shows "V?".
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + tid + ", Password: " + maskedPassword + ", Host: " + host + ", Port: " + port + ", Timeout: " + timeout + ", SSL: "+ sslflag + ", Language: " + language);
	}
	
	/**
	 * Same validation and logging as the default constructor, but the terminal id and password
	 * come from the caller.
	 */
	public TecsClient(String tid, String password)
	{
		// The checks below read this.tid and this.password, the values ECRBase stored, rather than
		// the raw arguments.
		super(tid, password);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: "+ this.sslflag + ", Language: " + this.language);
	}
	
	/**
	 * Adds explicit host, port, socket timeout and TLS choice; sendToTecs later uses the timeout
	 * for setSoTimeout and the flag to choose between SSLSocket and Socket.
	 */
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag)
	{
		super(tid, password, host, port, timeout, sslflag);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: "+ this.sslflag + ", Language: " + this.language);
	}

	/**
	 * As the previous constructor, with a language that every operation copies into both the
	 * request and the response.
	 */
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language)
	{
		super(tid, password, host, port, timeout, sslflag, language);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: "+ this.sslflag + ", Language: " + this.language);
	}
	
	/**
	 * As the previous constructor, with a default currency that the status, menu, batch,
	 * reconciliation, diagnosis, restart and connection-status requests use.
	 */
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language, String currency)
	{
		super(tid, password, host, port, timeout, sslflag, language, currency);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: "+ this.sslflag + ", Language: " + this.language);
	}

	/**
	 * The only constructor that takes merchant header lines.
	 */
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language, String currency, String[] merchantHeader)
	{
		// The currency is forwarded to ECRBase, but the merchant header is not; it goes to the
		// static Response.setMerchantHeader instead of this instance.
		super(tid, password, host, port, timeout, sslflag, language, currency);
		
		Response.setMerchantHeader(merchantHeader);
		
		// mh exists only for the debug line. For {"A","B"} it becomes "{A,B,}", and for a null
		// array it stays "{".
		String mh = "{";
		if (merchantHeader != null )
		{
	       	for (String header:merchantHeader)
	       		mh += header + ",";
			mh += "}";
		}
		
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		
		String ver = getImplementationVersion();
		log.debug("Initializing TecsClient V" + (ver == null ? "?" : ver));
		log.debug("TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: "+ this.sslflag + ", Language: " + this.language + ", MerchantHeader: " + mh);
	}

	/**
	 * Start a Capture transaction
	 */
	@Override
	public Response capture(String captureCurrency, double captureAmount, String transactionId, String originalCaptureTransactionId, int client) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Capture settles an earlier transaction: originalCaptureTransactionId links the request
		// to it, and client becomes the request's source id.
		log.debug("Entering capture (currency: {" + captureCurrency + "}, amount: {" + captureAmount + "}, txId: {" + transactionId + "}, originalTxId: {" + originalCaptureTransactionId + "}, client: {" + client + "})");

		// This placeholder is replaced by sendToTecs's result. It is returned only if no exception
		// escapes the try block.
		Response response = new Response();

		try
		{
			TecsECR ecr = new TecsECR();
			ecr.setTransactionId(transactionId);
			ecr.setMsgType(TecsMessageType.CAPTURE);
			try {
				// Long.valueOf throws for a null or non-numeric tid. The failure becomes a plain
				// Exception so the outer catch wraps it into ECRException.
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			//set client pass
			ecr.setPassword(password);
			//capture does not have a receipt number set
			//capture does not have a payment reason set
			ecr.setPaymentReason("");
			//set original transaction id
			ecr.setOriginalTransactionId(originalCaptureTransactionId);
			//set currency
			ecr.setCurrency(captureCurrency);
			//tx origin identifier is eq CAPTURE
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.CAPTURE);
			//set amount
			ecr.setAmount(captureAmount);
			//src id is the client
			ecr.setSrcid(String.valueOf(client));

			//setLanguage
			ecr.setLanguage(language);

			//send and parse
			response = sendToTecs(ecr);
			((TecsResponse)response).setTransactionType(at.evronix.pos.ecr.TransactionType.CAPTURE);

			//debug
			if (response.isOk()) {
				log.info("Capture of " + captureAmount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Capture with TransactionID " + response.getTransactionId() + " not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			// Communication failures are rethrown unchanged so callers can tell an interrupted
			// exchange from a local error. Every other exception is wrapped into ECRException
			// below.
			throw ecce;
		} catch (Exception e) {
			log.error("Capture failed: " + e.getMessage());
			// This also covers a connect failure, because sendToTecs rethrows ConnectException
			// as-is and it does not match the ECRCommunicationException catch.
			throw new at.evronix.pos.ecr.ECRException(e);
		}

		log.debug("Leaving Capture with OK " + response.isOk());
		// Reached only when no exception was thrown. The inherited transactionId then holds the id
		// reported in the response, not the transactionId argument.
		this.transactionId = response.getTransactionId(); 		// keep the transactionId from the response

		return response;
	}

	/**
	 * Start a Purchase transaction
	 */
	@Override
	public Response purchase(String transactionId, String currency, double amount, double tip, String reference, final int client, final boolean moto) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Delegates with a null card token, so no card number is supplied from the caller.
		return purchase(transactionId, currency, amount, tip, reference, client, moto, null);
	}
	
	/**
	 * Start a Purchase transaction
	 */
	public Response purchase(String transactionId, String currency, double amount, double tip, String reference, final int client, final boolean moto, String cardToken) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{	
		// Full purchase path. The message type depends on the tip, MOTO changes the origin
		// identifier, and the built request is stored in lastPurchase before it is sent.
		log.debug("Entering purchase(txId: {" + transactionId + "}, currency: {" + currency + "}, amount: {" + amount+"}, tip: {" + tip+"}, Reference: {" + reference + "}, Client: {" + client +"}, CardToken: {" + cardToken + "})");
		
		// The reference is validated before any request is built or sent; a rejected reference
		// throws ECRException without touching the network.
		if (!StringHelper.checkReference(reference))
		{
			log.error("reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new at.evronix.pos.ecr.ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
		}
		
		// tipType is always empty here, so the log suffix below is either empty or " overridden by
		// ecr".
		String tipType = "";
		
		Response response = new Response(); 
		
		// The request object is created outside the try block but is assigned to lastPurchase
		// inside it, just before sending.
		TecsECR ecr = new TecsECR(); 
		try
		{		
			// in case we have a tip given the message type is different
			if (tip > 0)
				ecr.setMsgType(TecsMessageType.PURCHASE_WITH_TIP);
			else
				ecr.setMsgType(TecsMessageType.PURCHASE);
			
			//set transactionId
			ecr.setTransactionId(transactionId);
				
			//set the terminal id
			try {
				// Same tid conversion as in capture: a null or non-numeric tid ends in
				// ECRException.
				ecr.setTerminal (Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			//set Client ID
			ecr.setSrcid(String.valueOf(client));
			//set password
			ecr.setPassword(password);
			//set the receiptNumber
			ecr.setReceiptNumber(reference);
			//set payment reason
			ecr.setPaymentReason("");
			//set the payment currency
			ecr.setCurrency(currency);
			//set the card number (token)
			ecr.setCardNumber(cardToken);  
			//set the amount 
			ecr.setAmount(Math.abs(amount));
			//set tip
			ecr.setTip(Math.abs(tip));
			//setLanguage
			ecr.setLanguage(language);
			
			// When moto is false, no origin identifier is set on the request here.
			if (moto)
				ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
			
			// remembered for abort
			lastPurchase = ecr;
			
			//send to tecs, get and parse response
			response = sendToTecs(ecr);				
			
			// default to purchase if the response has no transaction type
			if (response.getTransactionType() == at.evronix.pos.ecr.TransactionType.UNKNOWN)
				((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.PURCHASE);
			
			// Example: with tip 0 and a response tip amount of 1.50, the suffix is " overridden by
			// ecr"; with tip 2.00, the suffix is empty.
			String tipOnEcr = (tip == 0 && response.getTipAmount() > 0 ? " overridden by ecr" : tipType);
			
			//debug
			if (response.isOk()) {
				// The log text labels the tip with "EUR" whatever currency was passed.
				log.info("Purchase of " + currency + " " + response.getAmount() + " (incl. EUR "+response.getTipAmount() + " TIP"+tipOnEcr+
							") successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Purchase of " + currency + " " + response.getAmount() + " (incl. EUR "+response.getTipAmount() + " TIP"+tipOnEcr+
						") with TransactionID " + response.getTransactionId() + " not successful. (" + response.getResponseCode() + ") " + response.getResponseText() + ".");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e) {
			log.error("Error in Purchase: " + e.getMessage());
			throw new at.evronix.pos.ecr.ECRException(e);
		}
			
		// As in capture, the stored transactionId is updated only after a response arrives without
		// an exception.
		this.transactionId = response.getTransactionId(); 		// keep the transactionId from the response
		log.debug("Leaving Purchase with OK " + response.isOk());
		
		return response;
	}
	
	/**
	 * Cancel a previous transaction
	 */
	@Override
	public Response cancel(String authCurrency, double authAmount, String transactionId, String originalAuthTransactionId, final int client) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{					
		// Cancels a transaction identified by originalAuthTransactionId; the amount and currency
		// are sent as given, without Math.abs.
		log.debug("Entering cancel(currency: {" + authCurrency + "}, amount: {" + authAmount + "}, txId: {" + transactionId + "}, originalTxId: {" + originalAuthTransactionId + "}, client: {" + client + "}");
		
		Response response = new Response(); 

		try
		{
			// A new request object is built; lastPurchase is neither read nor changed by cancel.
			TecsECR ecr = new TecsECR(); 
			ecr.setTransactionId(transactionId);
			// preauthCancel reuses this method, so anything changed here also affects
			// preauthorization cancels.
			ecr.setMsgType(TecsMessageType.CANCELLATION);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			//set client pass
			ecr.setPassword(password);
			//src id is the client
			ecr.setSrcid(String.valueOf(client));
			//set original transaction id
			ecr.setOriginalTransactionId(originalAuthTransactionId);
			//tx origin identifier is eq FACE2FACE
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.FACE2FACE);
			//set currency
			ecr.setCurrency(authCurrency);
			//set amount
			ecr.setAmount(authAmount);
			//setLanguage
			ecr.setLanguage(language);
			//send and parse
			response = sendToTecs(ecr);
			//set language
			response.setLanguage(language);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.CANCEL);
			//no signature
			response.setSignature(false);			
					
			//debug
			if (response.isOk()) {
				// The success log shows the requested amount, not the amount from the response.
				log.info("Cancel of " + authCurrency + " " + authAmount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Cancel of " + authCurrency + " " + authAmount + " with TransactionID " + response.getTransactionId() + " not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e) {
			throw new at.evronix.pos.ecr.ECRException(e);
		}

		this.transactionId = response.getTransactionId(); 		// keep the transactionId from the response
		log.debug("Leaving cancel with OK " + response.isOk());

		return response;
	}
	
	/**
	 * Start Refund transaction
	 */
	@Override
	public Response refund(String transactionId, String originalTransactionId, String currency, double amount, String reference, final int client) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Delegates with a null card token.
		return refund(transactionId, originalTransactionId, currency, amount, reference, client, null);
	}
	
	/**
	 * Start a Refund transaction
	 */
	public Response refund(String transactionId, String originalTransactionId, String currency, double amount, String reference, final int client, String cardToken) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{		
		// Refund sends a CREDIT_NOTE message linked to originalTransactionId. Unlike purchase, no
		// origin identifier is set.
		log.debug("Entering refund(txId: {" + transactionId + "}, originalTxId: {" + originalTransactionId + "}, currency: {" + currency + "}, amount: {" + amount+ "}, reference: {" + reference + "}, client: {" + client + "}, cardToken: {" + cardToken +"})");

		// Same reference check as purchase; it throws before anything is sent.
		if (!StringHelper.checkReference(reference))
		{
			log.error("reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new at.evronix.pos.ecr.ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\\\/=?:,;{[]}~<>|");
		}
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setMsgType(TecsMessageType.CREDIT_NOTE);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
			ecr.setTransactionId(transactionId);
			
			ecr.setOriginalTransactionId(originalTransactionId);
			ecr.setCurrency(currency);
			// The amount is passed unchanged, while purchase applies Math.abs. A negative refund
			// amount therefore reaches generate() as negative.
			ecr.setAmount(amount);
			ecr.setCardNumber(cardToken);
			ecr.setReceiptNumber(reference);		
			ecr.setSrcid(String.valueOf(client));
			//setLanguage
			ecr.setLanguage(language);
			
			//send and extract the response
			response = sendToTecs(ecr);	
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.REFUND);
			// The language is set after the transaction type; neither depends on the other.
			response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("Refund of " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Refund with TransactionID " + response.getTransactionId() + " not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e) {
			throw new at.evronix.pos.ecr.ECRException(e);
		}
		
		this.transactionId = response.getTransactionId(); 		// keep the transactionId from the response
		
		log.debug("Leaving refund with OK " + response.isOk());
		
		return response;
	}
		
	/**
	 * Sends the request to TECS and returns the last parsed response
	 */	
	private Response sendToTecs(TecsECR ecr) throws Exception
	{
		// Stays null if no message is parsed, for example when the first read returns empty data;
		// callers then receive null.
		TecsResponse response = null;
		
		//prepare send
		log.debug("Generate TECS-ECR Message");
		// The request string is generated before any socket is opened, so an error from generate()
		// leaves the network untouched.
		String request = ecr.generate();
	
		//send the request
		log.debug("Sending Message to host");

		//set socket variable
		Socket client = null;
		
		// Only the exception types listed below are converted to ECRCommunicationException. A
		// ConnectException is rethrown as-is, and anything else, such as a parse error, propagates
		// unchanged.
		try
		{				
			//start new connection
			if (sslflag)
			{
				log.debug("Open SSL connection to " + host + ":" + port);
				// getSSLSocketFactory and verifyHostname are inherited from ECRBase.
				SSLSocketFactory sslFactory = getSSLSocketFactory();
				//get the proxy config
				String proxyHost = System.getProperty("https.proxyHost");
				// The proxy is used only when both https.proxyHost and https.proxyPort system
				// properties are set.
				String proxyPort = System.getProperty("https.proxyPort");
				
				if (proxyHost != null && proxyPort != null)
				{
					log.debug("Using Proxy: " + proxyHost + ":" + proxyPort);
					// A non-numeric proxy port makes Integer.parseInt throw NumberFormatException.
					// It is not in the catch list below, so callers wrap it into ECRException.
					Socket tunnel = new Socket(proxyHost, Integer.parseInt(proxyPort));
					doTunnelHandshake(tunnel,host, port);
					// TLS is layered over the already-established tunnel. The autoClose flag true
					// means closing the SSL socket also closes the tunnel socket.
					client = (SSLSocket) sslFactory.createSocket(tunnel, host, port, true);
				} else {
					client = (SSLSocket) sslFactory.createSocket(host, port);
				}
				// The hostname is checked right after the TLS socket is created, before any
				// request data is written.
				verifyHostname((SSLSocket) client);
			}
			else
			{
				log.debug("Open Connection to " + host + ":" + port);
				// A plain Socket connects in its constructor, so a refused connection raises
				// ConnectException here.
				client = new Socket(host, port); 
			}
			
			// If this check fails, nothing is sent and the method returns the null response after
			// the socket is closed.
			if (client != null && client.isConnected()) 
			{
				log.debug("Host connected.");
				// The timeout applies to each blocking read, in milliseconds. A slow host raises
				// SocketTimeoutException, which becomes ECRCommunicationException.
				client.setSoTimeout(timeout);
	  
				//send request to server
				log.debug("[SEND >>] " + request);
				// The request is written as bytes in the platform default charset from
				// String.getBytes().
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				out.write(request.getBytes());
				out.flush();
				//receive output, in and extract
				String nextData = null;
				// One read batch may hold several messages, and the host may send intermediate
				// messages before the final one. Each message is parsed in order, and response
				// keeps only the last one parsed.
				do
				{
					// The socket's receive buffer size is used as the read chunk length.
					nextData = receiveResponse(client.getReceiveBufferSize(), in);
					
					log.debug("Parsing Response and convert to TecsResponse");
					// getMessages throws IllegalArgumentException on a malformed prefix. That
					// exception is not caught here and ends as ECRException in the caller.
					String[] messages = getMessages(nextData);
				
					// ecr.getResponse parses one length-prefixed message; the cast relies on it
					// returning a TecsResponse.
					for (String msgResp:messages)
						response = (TecsResponse) ecr.getResponse(msgResp);
				} while (nextData != null && !nextData.trim().isEmpty() && 
						!(response.getMessageType().equals(TecsMessageType.TRANSACTION_RESPONSE.getCode()) ||
						 response.getMessageType().equals(TecsMessageType.TERMINAL_STATUS.getCode()) ||
						 response.getMessageType().equals(TecsMessageType.CONNECTION_STATUS.getCode()) || 
						 response.getMessageType().equals(TecsMessageType.RECONCILIATION.getCode())));
				// loop until a transaction, terminal status, connection status or reconciliation response arrives
				
				log.debug("Closing in and out stream.");
				// Closing the streams here is followed by closing the socket in finally.
				out.close();
				in.close();
	  		}
		} catch (ConnectException ce) {
			// A ConnectException is also a SocketException, so this catch must come before the
			// SocketException catch to keep it unwrapped.
			log.debug("Can't connect to host.");
			throw ce;					
		} catch (SocketTimeoutException ste) {
			// Reached when a read waits longer than the timeout; the request may already have been
			// processed by the host.
			log.warn("Timeout is set to " + timeout + ". Probably too low! Need cleanup of transactions.");
			throw new ECRCommunicationException(ste);
		} catch (SocketException soce){
			// Any other socket error after connecting, such as a reset, is converted to
			// ECRCommunicationException.
			log.warn("Socket Exception. Need transaction cleanup. " + soce.getMessage());
			soce.printStackTrace();
			throw new ECRCommunicationException(soce);
		} catch (IOException ioe) {
			// This catch covers the remaining I/O errors, including those from the TLS handshake,
			// proxy tunnelling and hostname verification.
			log.warn("Connection lost. Need cleanup of transactions.");
			ioe.printStackTrace();
			throw new ECRCommunicationException(ioe);
		} finally {
			// The socket is closed on every path. Any Throwable from close is printed and
			// swallowed so it cannot replace the original exception or result.
			try {
				log.debug("Closing client socket.");
				client.close();
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
		}
		// Returns the last message parsed, which is a final type unless the stream ended or
		// returned empty data first.
		return response;
	}
	
	/**
	 * Receive output or response
	 * @throws IOException 
	 */
	private String receiveResponse(int length, InputStream in) throws IOException {

		// The buffer is sized to the socket's receive buffer. Reads are repeated until the data
		// holds only whole length-prefixed messages or the stream ends.
		byte[] bytes = new byte[length];
		// Bytes are accumulated raw and the whole buffer is decoded again after each read. This
		// way, a multi-byte UTF-8 character split across two reads is never decoded in halves.
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		String output = "";
		int n;
		// The loop ends when read returns -1 at end of stream, or 0. Data gathered so far is still
		// returned, and an empty string is returned if nothing arrived.
		while ((n = in.read(bytes, 0, length)) > 0)
		{
			received.write(bytes, 0, n);
			// NUL characters are stripped here. Otherwise they would end up in the last message
			// passed to getMessages.
			output = new String(received.toByteArray(), "UTF-8").replace("\0", ""); //remove 0x00 padding
			// The loop stops as soon as the decoded text ends on a message boundary, so the method
			// does not wait for the host to close the stream.
			if (isComplete(output))
				break;
		}

		log.debug("[RECV <<] " + output);

		// An empty result makes the read loop in sendToTecs stop.
		return output;
	}
		
	/**
	 * true if the data ends exactly at a message boundary or has an unparsable length prefix
	 */
	private boolean isComplete(String data)
	{
		// pos walks from one 4-digit length prefix to the next. Each length counts the whole
		// message, prefix included.
		int pos = 0;
		while (pos < data.length())
		{
			// Fewer than 4 characters left means the next prefix is still incomplete, so more data
			// is needed.
			if (data.length() - pos < 4)
				return false;
			int len;
			try {
				// Example: "0010abcdef0008abcd" gives 10, then 8, and pos reaches 18, which equals
				// the length, so the result is true. "0010abc" gives pos 10 against a length of 7,
				// so the result is false.
				len = Integer.parseInt(data.substring(pos, pos + 4));
			} catch (NumberFormatException e) {
				// Non-numeric prefix text ends reading; getMessages will then reject the data.
				return true;
			}
			// A zero or negative length would never advance pos, so reading ends here instead of
			// looping forever.
			if (len <= 0)
				return true;
			pos += len;
		}
		// False when the last message's declared length runs past the data received so far.
		return pos == data.length();
	}

	/** 
	 * return a list of received messages, each prefixed by its 4-digit length
	 */
	private String[] getMessages(String _response)
	{
		// Splits text already judged complete by isComplete; any leftover bytes make the parse
		// fail.
		int len = 0;
		String str = _response;
		ArrayList<String> list = new ArrayList<String>();

		try {
			// Empty input yields an empty array, which leaves response unchanged in sendToTecs.
			while (str.length() > 0) 
			{
				// Example: "0006ab0005c" gives len 6 and the message "0006ab", then len 5 and the
				// message "0005c". The length includes the prefix itself.
				len = Integer.parseInt(str.substring(0, 4)); //get first four digits (message-length)
				// A length longer than the remaining text makes substring throw, and the catch
				// turns that into IllegalArgumentException.
				list.add(str.substring(0, len));
				str = str.substring(len);
			}
		} catch (Exception e) {
			// The message carries the unparsed remainder, not the whole response.
			throw new IllegalArgumentException("Can't parse tecs response: " + str);
		} 
		
		// The messages keep their prefixes, since ecr.getResponse receives each one whole.
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Tunnel through proxy.
	 */ 
	private void doTunnelHandshake(Socket tunnel, String host, int port)  throws IOException 
	{
	    // Performs an HTTP CONNECT over the raw proxy socket; the caller layers TLS on the same
	    // socket only after this returns without throwing.
	    OutputStream out = tunnel.getOutputStream();
	    // The CONNECT line uses the client's host and port fields, while the error message below
	    // uses the parameters; sendToTecs passes the same values for both.
	    String msg = "CONNECT " + this.host + ":" + this.port + " HTTP/1.0\n"
			     + "User-Agent: "+ HttpURLConnection.userAgent
			     + "\r\n\r\n";
	    
	    byte b[];
	    try {
		/* We really do want ASCII7 -- the http protocol doesn't change
		 * with locale.
		 */
		b = msg.getBytes("ASCII7");
	    } catch (UnsupportedEncodingException ignored) {
		/* fall back to the default encoding */
		b = msg.getBytes();
	    }
	    // The request is written in full and flushed before any reply is read, because the proxy
	    // answers only after the blank line.
	    out.write(b);
	    out.flush();
    
	    /* We need to store the reply so we can create a detailed
	     * error message to the user.
	     */
	    byte reply[] = new byte[200];
	    // Only the status line is kept, capped at the 200-byte reply buffer; later header lines
	    // are read and dropped.
	    int replyLen = 0;
	    int newlinesSeen = 0;
	    boolean headerDone = false;     /* Done on first newline */
    
	    InputStream in = tunnel.getInputStream();
    
	    // The headers end at two newlines in a row. Example: "HTTP/1.1 200 OK\r\n\r\n" counts the
	    // first newline, ignores the CR, and stops at the second newline.
	    while (newlinesSeen < 2) {
			int i = in.read();
			if (i < 0) {
			    throw new IOException("Unexpected EOF from proxy");
			}
			// The first newline marks the status line as complete, so later bytes are no longer
			// stored.
			if (i == '\n') {
			    headerDone = true;
			    ++newlinesSeen;
			} else if (i == '\r') {
			    // ignore carriage return
			} else {
			    // Any other character resets the count, so only a blank line can end the loop.
			    newlinesSeen = 0;
			    // Bytes beyond 200 are dropped silently, and the status text is cut off.
			    if (!headerDone && replyLen < reply.length) {
				reply[replyLen++] = (byte) i;
			    }
			}
	    }
    
	    // The reply is decoded in the same named charset as the request, falling back to the
	    // default charset if that name is unavailable.
	    String replyStr;
	    try {
			replyStr = new String(reply, 0, replyLen, "ASCII7");
	    } catch (UnsupportedEncodingException ignored) {
			replyStr = new String(reply, 0, replyLen);
	    }
    
	    /* accept HTTP/1.0 and HTTP/1.1 success replies
	     */
	    boolean good = replyStr.startsWith("HTTP/1.0 200") || replyStr.startsWith("HTTP/1.1 200");
	    	    
		// Only a 200 status line for HTTP/1.0 or HTTP/1.1 counts as success; anything else throws
		// IOException, which sendToTecs turns into ECRCommunicationException.
		if (!good) 
			throw new IOException("Unable to tunnel through " + host + ":" + port
					+ ".  Proxy returns \"" + replyStr + "\"");
    }
	
	/**
	 * Start preauth transaction
	 * @throws ECRException 
	 * @throws ECRCommunicationException 
	 */
	@Override
	public Response preauth(String transactionId, String currency, double amount, String reference, int client) throws ECRCommunicationException, at.evronix.pos.ecr.ECRException
	{
		// Delegates with a null card token.
		return preauth(transactionId, currency, amount, reference, client, null);
	}
	
	/**
	 * Start preauth transaction
	 * @throws ECRException 
	 * @throws ECRCommunicationException 
	 */
	public Response preauth(String transactionId, String currency, double amount, String reference, int client, String cardToken) throws ECRCommunicationException, at.evronix.pos.ecr.ECRException
	{	
		// A preauthorization is sent as a PURCHASE message; what sets it apart is the
		// PRE_AUTHORIZATION origin identifier set below.
		log.debug("Entering preauth (txId: {" + transactionId + "}, currency: {" + currency + "}, amount: {" + amount + "}, reference: {" + reference + "}, Client: {" + client +"}, CardToken: {" + cardToken + "})");
		
		if (!StringHelper.checkReference(reference))
		{
			log.error("reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new at.evronix.pos.ecr.ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\\\/=?:,;{[]}~<>|");
		}
		
		Response response = new Response(); 

		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setTransactionId(transactionId);
			// The message type is the same as a plain purchase, but lastPurchase is not updated,
			// so abort still refers to the last real purchase.
			ecr.setMsgType(TecsMessageType.PURCHASE);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
			ecr.setReceiptNumber(reference);
			//preauth does not have a payment reason set
			ecr.setPaymentReason("");
			//set currency
			ecr.setCurrency(currency);
			//tx origin identifier is eq PRE_AUTHORIZATION
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.PRE_AUTHORIZATION);
			//set amount
			ecr.setAmount(amount);
			//card token
			ecr.setCardNumber(cardToken);
			//src id is the client
			ecr.setSrcid(String.valueOf(client));
			//setLanguage
			ecr.setLanguage(language);
			
			//send and parse
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.PREAUTH);
			//set language
			response.setLanguage(language);
					
			//debug
			if (response.isOk()) {
				log.info("PreAuthorization of " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("PreAuthorization with TransactionID " + response.getTransactionId() + " not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e) {
			log.error("PreAuthorization failed: " + e.getMessage());
			throw new at.evronix.pos.ecr.ECRException(e);
		}	
	
		// As in the other transactions, the stored id is updated only on success.
		this.transactionId = response.getTransactionId(); 		// keep the transactionId from the response
		log.debug("Leaving PreAuthorization with OK " + response.isOk());

		return response;
	}

	// cancel a preauthorization
	@Override
	public Response preauthCancel(String currency, double amount, String transactionId, String originalTransactionId, int client) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Runs the full cancel exchange, including its logging and transactionId update, then
		// relabels the result. Exceptions from cancel propagate unchanged.
		Response response = cancel(currency, amount, transactionId, originalTransactionId, client);
		((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.PREAUTH_CANCEL);
		//set language
		response.setLanguage(language);		
			
		// The CANCEL type that cancel set has been overwritten with PREAUTH_CANCEL at this point.
		return response;
	}

	/**
	 * Get the terminal status
	 */
	@Override
	public Response status() throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Queries the terminal status; unlike the transactions, this does not update the stored
		// transactionId.
		log.debug("Entering status()");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			// TERMINAL_STATUS is one of the message types that ends the read loop in sendToTecs.
			ecr.setMsgType(TecsMessageType.TERMINAL_STATUS);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);
			//setLanguage
			ecr.setLanguage(language);
		
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.STATUS);
			//set language
			response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				// Success is taken from response.isOk(); a status response with a failing code is
				// logged but still returned.
				log.info("Status successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Status not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		// No transaction id or client id is involved in this request.
		log.debug("Leaving status with OK " + response.isOk());
		
		return response;
	}
	
	/**
	 * Open the system menu of the terminal
	 */
	@Override
	public Response openSystemMenu() throws at.evronix.pos.ecr.ECRException, ECRCommunicationException
	{
		// Sends a request to open the terminal's system menu; the response is returned like the
		// status response.
		log.debug("Entering openSystemMenu()");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			// SYSTEM_MENU is not among the types that end the read loop, so the exchange finishes
			// only when a final type or empty data arrives.
			ecr.setMsgType(TecsMessageType.SYSTEM_MENU);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);
			//setLanguage
			ecr.setLanguage(language);
		
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.OPEN_SYSTEM_MENU);
			//set language
			response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("OpenSystemMenu successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("OpenSystemMenu not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving OpenSystemMenu with OK " + response.isOk());
		
		return response;
	}

	/*
	 * Abort the last purchase, using its data
	 */
	@Override
	public Response abort(String transactionId) throws at.evronix.pos.ecr.ECRException, ECRCommunicationException {

		// Rebuilds the last purchase as an ABORT message; only the transaction id comes from the
		// caller.
		log.debug("Entering abort() witch transaction id " + transactionId);
		
		// With no earlier purchase on this client, no request is sent and an empty Response is
		// returned. lastPurchase is never cleared, so repeated aborts reuse the same data.
		if (lastPurchase != null) {
		
			Response response = new Response(); 
			
			try
			{
				TecsECR ecr = new TecsECR(); 
				ecr.setMsgType(TecsMessageType.ABORT);
		
				ecr.setTransactionId(transactionId);
				// The date, source id, receipt number, reason, currency, amount and language all
				// come from the stored purchase, so the abort matches what was sent then.
				ecr.setTransactionDate(lastPurchase.getTransactionDate());
				ecr.setSrcid(lastPurchase.getSrcid());
				try {
					ecr.setTerminal(Long.valueOf(tid));
				} catch (Exception ex) {
					log.error("Mandatory property tid is empty!");
					throw new Exception("Mandatory property tid is empty!");
				}
				
				// The password comes from the stored request, whereas the terminal id above is
				// taken from the current tid field.
				ecr.setPassword(lastPurchase.getPassword());
				ecr.setReceiptNumber(lastPurchase.getReceiptNumber());
				ecr.setPaymentReason(lastPurchase.getPaymentReason());
				ecr.setCurrency(lastPurchase.getCurrency());
				ecr.setAmount(lastPurchase.getAmount());
				ecr.setLanguage(lastPurchase.getLanguage());
								
				//get and parser response
				response = sendToTecs(ecr);
				
				((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.ABORT);
				
				//set language
				response.setLanguage(language);
				
				//debug
				if (response.isOk()) {
					log.info("Abort of purchase successfully completed with TransactionID " + response.getTransactionId() + ".");
				} else {
					log.info("Abort of purchase was not successful with TransactionID " + response.getTransactionId() + " (" + response.getResponseCode() + ") " + response.getResponseText() + ".");
				}
			} catch (ECRCommunicationException ecce) {
				throw ecce;
			} catch (Exception e) {
				throw new at.evronix.pos.ecr.ECRException(e);
			}

			log.debug("Leaving Abort with OK " + response.isOk());
			
			return response;
		} else {
			log.info("No previous purchase available, can't start abort.");
			// This empty Response is returned without any exception, so callers must inspect it to
			// see that nothing was aborted.
			return new Response(); 
		}
	}
	
	/*
	 * Request the batch totals (close batch message with 'EOD=INFO;')
	 */
	@Override
	public Response batchTotals(int client) throws ECRException, ECRCommunicationException {
		
		// The client argument is only logged; it is not put on the request.
		log.debug("Entering batchTotals() witch client id " + client);
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setMsgType(TecsMessageType.CLOSE_BATCH);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			// The only difference from closeBatch: this ECR data asks for totals, while closeBatch
			// sends the same CLOSE_BATCH message without it.
			ecr.setEcrData("EOD=INFO;");
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.BATCH_TOTALS);
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("Batch totals  successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Batch totals not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving Batch totals with OK " + response.isOk());
		
		return response;
	}
	
	/*
	 * Close the batch
	 */
	@Override
	public Response closeBatch(int client) throws ECRException, ECRCommunicationException {
		// The client argument is only logged, as in batchTotals.
		log.debug("Entering closeBatch() witch client id " + client);
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			// Same message type as batchTotals but without the "EOD=INFO;" data.
			ecr.setMsgType(TecsMessageType.CLOSE_BATCH);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.CLOSE_BATCH);
			//set language
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("Close batch successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Close batch not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;			
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving Close batch with OK " + response.isOk());
		
		return response;
	}

	/*
	 * Reconciliation
	 */
	public Response reconciliation() throws ECRException, ECRCommunicationException {
		
		// Not an override of ECRBase, so it can be reached only through a TecsClient reference.
		log.debug("Entering reconciliation() witch client id ");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			// RECONCILIATION is one of the final message types in sendToTecs's read loop.
			ecr.setMsgType(TecsMessageType.RECONCILIATION);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.RECONCILIATION);
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("Reconciliation successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("Reconciliation not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving Reconciliation with OK " + response.isOk());
		
		return response;
	}
	/*
	 * Get information about the terminal
	 */
	@Override
	public Response diagnosis() throws ECRException, ECRCommunicationException {
		
		// Requests terminal diagnosis data; the result is returned with the DIAGNOSIS type.
		log.debug("Entering diagnosis()");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setMsgType(TecsMessageType.DIAGNOSIS);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.DIAGNOSIS);
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("diagnosis successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("diagnosis not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving diagnosis batch with OK " + response.isOk());
		
		return response;
	}
	
	/*
	 * Kill and restart payment application
	 */
	@Override
	public Response restartPaymentApplication() throws ECRException, ECRCommunicationException {
		
		// Sends KILL_APPLICATION; the response is labelled RESTART_APPLICATION.
		log.debug("Entering restart payment application");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setMsgType(TecsMessageType.KILL_APPLICATION);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.RESTART_APPLICATION);
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("restart payment application successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("restart payment application not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving restart payment application batch with OK " + response.isOk());
		
		return response;
	}
	
	/*
	 * Get the connection status of the terminal
	 */
	@Override
	public Response connectionStatus() throws ECRException, ECRCommunicationException {
		
		// Queries the terminal's connection status; CONNECTION_STATUS is another final type in the
		// read loop.
		log.debug("Entering connectionStatus()");
		
		Response response = new Response(); 
		
		try
		{
			TecsECR ecr = new TecsECR(); 
			ecr.setMsgType(TecsMessageType.CONNECTION_STATUS);
			try {
				ecr.setTerminal(Long.valueOf(tid));
			} catch (Exception ex) {
				log.error("Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(password);
				
			//set the currency
			ecr.setCurrency(currency);	
			//setLanguage
			ecr.setLanguage(language);
			
			//get and parser response
			response = sendToTecs(ecr);
			((TecsResponse) response).setTransactionType(at.evronix.pos.ecr.TransactionType.CONNECTION_STATUS);
            response.setLanguage(language);
			
			//debug
			if (response.isOk()) {
				log.info("connectionStatus successfully completed with TransactionID " + response.getTransactionId() + ".");
			} else {
				log.info("connectionStatus not successful.");
			}
		} catch (ECRCommunicationException ecce) {
			throw ecce;
		} catch (Exception e){
			throw new at.evronix.pos.ecr.ECRException(e);
		}
	
		log.debug("Leaving connectionStatus batch with OK " + response.isOk());
		
		return response;
	}
	
	/**
	 * Check the integrity of the TID
	 * The TID must be a number; "00000000" is accepted,
	 * otherwise it must lie within one of the allowed ranges
	 */
	private void checkTid(final String _tid)
	{
		// A null or non-numeric tid makes parseLong throw, which becomes
		// IllegalArgumentException("TID must be a number!").
		long valTid = 0;
		try
		{
			valTid = Long.parseLong(_tid);
		} catch (Exception e) {
			log.error("TID must be a number!");
			throw new IllegalArgumentException("TID must be a number!");
		}
		
		// Accepts exactly "00000000", or a value inside either range. Example: "3600000" passes,
		// "1234567" fails, and "0000000" (seven zeros) fails because only the eight-zero string is
		// exempt.
		if (!_tid.equals("00000000") &&
			(valTid < 3510000 || valTid > 3699999) &&	// 7 digits: 3510000 to 3699999
			(valTid < 88090000 || valTid > 99099999))	// 8 digits: 88090000 to 99099999
		{
			log.error(EXCEPTION_MESSAGE_TID_WRONG);
			throw new IllegalArgumentException(EXCEPTION_MESSAGE_TID_WRONG);
		}
	}
	
	/**
	 * Check the integrity of the key
	 * Password must be 8 chars (an empty password is accepted)
	 */
	private void checkPassword(final String password)
	{
		// Null fails, an empty string passes, and any non-empty password must have exactly 8
		// characters. Example: "abc" fails and "abcdefgh" passes.
		if ( password == null || (password.length() > 0 && password.length() != 8 ))
		{
			log.error(EXCEPTION_MESSAGE_PASSWORD_WRONG);
			throw new IllegalArgumentException(EXCEPTION_MESSAGE_PASSWORD_WRONG);
		}
	}
}
