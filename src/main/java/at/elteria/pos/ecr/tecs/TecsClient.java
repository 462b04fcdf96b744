/*
 * Drives a payment terminal over the TECS ECR protocol for the POS. Each command method fills a
 * TecsECR message with the terminal ID, password and its own fields, then hands it to sendToTecs.
 * sendToTecs opens a new plain or SSL socket for that one command, going through an HTTP CONNECT
 * proxy when the https proxy system properties are set. It writes the generated message and
 * reassembles length-prefixed replies until a final message type arrives. The caller labels the
 * reply with a TransactionType and the language, and the payment commands copy its transaction ID
 * into the inherited transactionId field. Socket failures after connecting surface as
 * ECRCommunicationException and other command failures as ECRException.
 */
package at.elteria.pos.ecr.tecs;

import android.util.Log;

import at.elteria.helper.StringHelper;
import at.elteria.pos.ecr.ECRBase;
import at.elteria.pos.ecr.ECRCommunicationException;
import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.Response;
import at.elteria.pos.ecr.TransactionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TecsClient extends ECRBase
{
	
	private static final String	LOGTAG										= ECRBase.class.getSimpleName();
	
	private static final String	EXCEPTION_MESSAGE_TID_WRONG			= "TID must be 7 or 8 digit and matching the evronix requirements, please check!";
	private static final String	EXCEPTION_MESSAGE_PASSWORD_WRONG	= "Password must not be 'null' and exactly 8 characters long!";
	
	/**
	 * Message of the most recent purchase sent through this instance, which abort copies its
	 * fields from. It is assigned before the send, so it is already in place when that purchase
	 * times out and abort follows. Being an instance field, it is empty on a newly built client,
	 * and abort then returns an empty Response.
	 */
	private TecsECR				lastPurchase;
	
	/**
	 * The answer to the last purchase or refund, for {@link #repeatReceipt()}: the POS builds a new
	 * client for each job, so it is kept for all of them.
	 */
	private static Response		lastReceipt;
	
	/**
	 * super() fills tid and password from the base class defaults. Both are validated straight
	 * away, so a bad configuration fails here with IllegalArgumentException and not at the first
	 * command. The password passes through StringHelper.maskString before it reaches the debug
	 * log.
	 */
	public TecsClient()
	{
		super();
		checkTid(tid);
		checkPassword(password);
		String maskedPassword = StringHelper.maskString(password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + tid + ", Password: " + maskedPassword + ", Host: " + host + ", Port: " + port + ", Timeout: " + timeout + ", SSL: " + sslflag + ", Language: " + language);
	}
	
	
	public TecsClient(String tid, String password)
	{
		super(tid, password);
		// The checks read this.tid and this.password, the fields the base constructor stored, so
		// the values validated are exactly the ones every command later sends.
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + host + ", Port: " + port + ", Timeout: " + timeout + ", SSL: " + sslflag + ", Language: " + language);
	}
	
	
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag)
	{
		// Host, port, timeout and the SSL flag come from the arguments here, so the log line reads
		// them from the fields after super has stored them.
		super(tid, password, host, port, timeout, sslflag);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: " + this.sslflag + ", Language: " + language);
	}
	
	
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language)
	{
		// Same validation and logging as the shorter constructors, with the language passed
		// through to the base class and later copied into every message and reply.
		super(tid, password, host, port, timeout, sslflag, language);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: " + this.sslflag + ", Language: " + this.language);
	}
	
	
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language, String currency)
	{
		// The currency stored by the base class is the one used by status, menu, batch and
		// diagnosis commands, which take no currency argument of their own.
		super(tid, password, host, port, timeout, sslflag, language, currency);
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: " + this.sslflag + ", Language: " + this.language);
	}
	
	
	/**
	 * Creates a client that applies a list of merchant specific values to every receipt.
	 * 
	 * @param merchantHeader	merchant specific values that are handed to {@link Response#setMerchantHeader(String[])}.
	 */
	public TecsClient(String tid, String password, String host, int port, int timeout, boolean sslflag, String language, String currency, String[] merchantHeader)
	{
		// Merchant header variant: the base class receives everything except the header list.
		super(tid, password, host, port, timeout, sslflag, language, currency);
		// Response.setMerchantHeader is static, so the header affects every Response made
		// afterwards, not just this client's. It runs before the TID and password checks, so it
		// stays set even when those checks throw.
		Response.setMerchantHeader(merchantHeader);
		
		// Builds a text form of the header only for the log line below; for {"A", "B"} it becomes
		// "{A,B,}".
		String merchantHeaderString = "{";
		if (merchantHeader != null)
		{
			for (String header : merchantHeader)
				merchantHeaderString += header + ",";
			merchantHeaderString += "}";
		}
		
		// Validation comes after the header is applied, unlike in the other constructors where it
		// follows super directly.
		checkTid(this.tid);
		checkPassword(this.password);
		String maskedPassword = StringHelper.maskString(this.password, 0, 5, '*');
		String implementationVersion = getImplementationVersion();
		Log.v(LOGTAG, "Initializing TecsClient V" + (implementationVersion != null ? implementationVersion : "?"));
		Log.d(LOGTAG, "TID: " + this.tid + ", Password: " + maskedPassword + ", Host: " + this.host + ", Port: " + this.port + ", Timeout: " + this.timeout + ", SSL: " + this.sslflag + ", Language: " + this.language + ", MerchantHeader: " + merchantHeaderString);
	}
	
	
	@Override
	public Response capture(String currency, double amount, String transactionID, String originalTransactionId, int clientId) throws ECRException, ECRCommunicationException
	{
		// Capture of an earlier transaction: originalTransactionId names the transaction being
		// captured and transactionId the new one.
		Log.v(LOGTAG, "Entering capture (currency: {" + currency + "}, amount: {" + amount + "}, txId: {" + transactionID + "}, originalTxId: {" + originalTransactionId + "}, client: {" + clientId + "})");
		Response response = new Response();
		try
		{
			TecsECR ecr = new TecsECR();
			
			ecr.setTransactionId(transactionID);
			ecr.setMsgType(TecsMessageType.CAPTURE);
			try
			{
				// Long.valueOf throws on a null or non-numeric TID. The plain Exception thrown
				// below is then wrapped into ECRException by the outer catch, so callers see a
				// missing TID as an ordinary command error.
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setPaymentReason("");
			ecr.setOriginalTransactionId(originalTransactionId);
			ecr.setCurrency(currency);
			// The CAPTURE origin identifier is set together with the CAPTURE message type.
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.CAPTURE);
			// The amount is sent as given; purchase sends the absolute value instead.
			ecr.setAmount(amount);
			ecr.setSrcid(String.valueOf(clientId));
			ecr.setLanguage(language);
			
			// Blocks until a final reply arrives, the stream ends or the socket timeout fires.
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.CAPTURE);
			
			if (response.isOk())
				Log.d(LOGTAG, "Capture of " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Capture with TransactionID " + response.getTransactionId() + " not successful.");
			
		}
		catch (ECRCommunicationException e)
		{
			// Rethrown unchanged so it is not caught by the generic handler below and wrapped into
			// ECRException.
			throw e;
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Capture failed: " + e.getMessage());
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving Capture with OK " + response.isOk());
		// Only reached after a reply, so a failed capture leaves the inherited transactionId
		// unchanged.
		transactionId = response.getTransactionId();
		return response;
	}
	
	
	@Override
	public Response purchase(String transactionId, String currency, double amount, double tip, String reference, int clientId, boolean moto) throws ECRException, ECRCommunicationException
	{
		// Purchase without a card token: the terminal reads the card itself.
		return purchase(transactionId, currency, amount, tip, reference, clientId, moto, null);
	}
	
	public Response purchase(String transactionId, String currency, double amount, double tip, String reference, int clientId, boolean moto, String cardToken) throws ECRException, ECRCommunicationException
	{
		// The card token is logged only as "****" or "null", never its value.
		Log.d(LOGTAG, "Entering purchase(txId: {" + transactionId + "}, currency: {" + currency + "}, amount: {" + amount + "}, tip: {" + tip + "}, Reference: {" + reference + "}, Client: {" + clientId + "}, CardToken: {" + (cardToken != null ? "****" : "null") + "})");
		
		// The reference is validated before any message is built or socket opened, so a bad
		// reference costs no terminal round trip.
		if (!StringHelper.checkReference(reference))
		{
			Log.w(LOGTAG, "reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
		}
		
		Response response = new Response();
		TecsECR ecr = new TecsECR();
		
		try
		{
			// The tip decides the message type. A tip of 1.50 selects PURCHASE_WITH_TIP, while 0
			// selects PURCHASE with a tip of 0.
			if (tip > 0)
				ecr.setMsgType(TecsMessageType.PURCHASE_WITH_TIP);
			else
				ecr.setMsgType(TecsMessageType.PURCHASE);
			
			ecr.setTransactionId(transactionId);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setSrcid(String.valueOf(clientId));
			ecr.setPassword(this.password);
			ecr.setReceiptNumber(reference);
			ecr.setPaymentReason("");
			ecr.setCurrency(currency);
			ecr.setCardNumber(cardToken);
			// Amount and tip are sent as absolute values, so an amount of -10 goes out as 10.
			ecr.setAmount(Math.abs(amount));
			ecr.setTip(Math.abs(tip));
			ecr.setLanguage(language);
			
			/*
			 * If moto is set to true to indicate a Mail Order / Telephone Order usage
			 * to ECR Client. Otherwise do nothing.
			 */
			if (moto)
				ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
			
			// Stored before sendToTecs so that abort can rebuild this purchase even when the send
			// throws.
			lastPurchase = ecr;
			response = sendToTecs(ecr);
			// Kept for repeatReceipt whether the purchase succeeded or not. A send that throws
			// leaves the previous receipt in place.
			lastReceipt = response;
			
			// A type the reply already carries is kept; PURCHASE is only applied when the reply
			// left it UNKNOWN.
			if (response.getTransactionType() == TransactionType.UNKNOWN)
				((TecsResponse) response).setTransactionType(TransactionType.PURCHASE);
			
			// The "overridden by ecr" note appears when no tip was requested but the reply reports
			// one, e.g. tip 0 with a reply tip of 2.00.
			if (response.isOk())
				Log.d(LOGTAG, "Purchase of " + currency + " " + response.getAmount() + " (incl. EUR " + response.getTipAmount() + " TIP" + (tip == 0 && response.getTipAmount() > 0 ? " overridden by ecr" : "") + ") successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Purchase of " + currency + " " + response.getAmount() + " (incl. EUR " + response.getTipAmount() + " TIP" + (tip == 0 && response.getTipAmount() > 0 ? " overridden by ecr" : "") + ") with TransactionID " + response.getTransactionId() + " not successful. (" + response.getResponseCode() + ") " + response.getResponseText() + ".");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error in Purchase: " + e.getMessage());
			throw new ECRException(e);
		}
		
		// Reached only on a reply, so the inherited transactionId follows the last answered
		// purchase.
		this.transactionId = response.getTransactionId();
		
		Log.d(LOGTAG, "Leaving Purchase with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response cancel(String currency, double amount, String transactionId, String originalTransactionId, int clientId) throws ECRException, ECRCommunicationException
	{
		// Cancellation of an earlier transaction named by originalTransactionId, also used by
		// preauthCancel.
		Log.d(LOGTAG, "Entering cancel(currency: {" + currency + "}, amount: {" + amount + "}, txId: {" + transactionId + "}, originalTxId: {" + originalTransactionId + "}, client: {" + clientId + "}");
		
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			ecr.setTransactionId(transactionId);
			ecr.setMsgType(TecsMessageType.CANCELLATION);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setSrcid(String.valueOf(clientId));
			ecr.setOriginalTransactionId(originalTransactionId);
			// The FACE2FACE origin identifier marks the cancellation.
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.FACE2FACE);
			ecr.setCurrency(currency);
			ecr.setAmount(amount);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			// The reply gets the client's language, the CANCEL type and no signature requirement
			// before it is returned.
			response.setLanguage(language);
			((TecsResponse) response).setTransactionType(TransactionType.CANCEL);
			// Signature is cleared for every cancellation reply, whatever the terminal sent.
			response.setSignature(false);
			if (response.isOk())
				Log.d(LOGTAG, "Cancel of " + currency + " " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Cancel of " + currency + " " + amount + " with TransactionID " + response.getTransactionId() + " not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		// As in purchase, only an answered cancellation updates transactionId.
		this.transactionId = response.getTransactionId();
		
		Log.d(LOGTAG, "Leaving cancel with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response refund(String transactionId, String originalTransactionId, String currency, double amount, String reference, int clientId) throws ECRException, ECRCommunicationException
	{
		// Refund without a card token.
		return refund(transactionId, originalTransactionId, currency, amount, reference, clientId, null);
	}
	
	public Response refund(String transactionId, String originalTransactionId, String currency, double amount, String reference, int clientId, String cardToken) throws ECRException, ECRCommunicationException
	{
		Log.d(LOGTAG, "Entering refund(txId: {" + transactionId + "}, originalTxId: {" + originalTransactionId + "}, currency: {" + currency + "}, amount: {" + amount + "}, reference: {" + reference + "}, client: {" + clientId + "}, cardToken: {" + (cardToken != null ? "****" : "null") + "})");
		
		// Same reference rule as purchase, checked before any connection.
		if (!StringHelper.checkReference(reference))
		{
			Log.e(LOGTAG, "reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\\\/=?:,;{[]}~<>|");
		}
		
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// A refund goes out as a CREDIT_NOTE message, linked to the earlier sale through
			// originalTransactionId.
			ecr.setMsgType(TecsMessageType.CREDIT_NOTE);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setTransactionId(transactionId);
			ecr.setOriginalTransactionId(originalTransactionId);
			ecr.setCurrency(currency);
			// The amount is sent unchanged, not as its absolute value.
			ecr.setAmount(amount);
			ecr.setCardNumber(cardToken);
			ecr.setReceiptNumber(reference);
			ecr.setSrcid(String.valueOf(clientId));
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			// Stored before the type is set, but it is the same object, so the kept receipt also
			// carries the REFUND type set below.
			lastReceipt = response;
			
			((TecsResponse) response).setTransactionType(TransactionType.REFUND);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "Refund of " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Refund with TransactionID " + response.getTransactionId() + " not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		this.transactionId = response.getTransactionId();
		
		Log.d(LOGTAG, "Leaving refund with OK " + response.isOk());
		return response;
	}
	
	
	/**
	 * Open communication channel and send {@link TecsECR}.
	 * @param ecr message to the terminal.
	 * @return the last {@link TecsResponse} received.
	 * @throws Exception
	 */
	private Response sendToTecs(TecsECR ecr) throws Exception
	{
		Log.v(LOGTAG, "Generate TECS-ECR Message");
		// The message is generated before any socket exists, so a message that cannot be generated
		// fails without a connection.
		String str = ecr.generate();
		TecsResponse response = null;
		Socket nsocket = null;
		
		Log.v(LOGTAG, "Sending Message to host");
		try
		{
			// SSL path: the socket comes from getSSLSocketFactory, either directly or layered over
			// a proxy tunnel.
			if (sslflag)
			{
				Log.d(LOGTAG, "Open SSL connection to " + host + ":" + port);
				SSLSocketFactory f = getSSLSocketFactory();
				// The standard https proxy system properties switch on tunnelling; both must be
				// set, and a non-numeric port throws NumberFormatException.
				String proxyHost = System.getProperty("https.proxyHost");
				String proxyPort = System.getProperty("https.proxyPort");
				if (proxyHost != null && proxyPort != null)
				{
					Log.d(LOGTAG, "Using Proxy: " + proxyHost + ":" + proxyPort);
					// The plain proxy socket gets the CONNECT handshake first. createSocket then
					// layers TLS over it with autoClose true, so closing the SSL socket also
					// closes the tunnel.
					Socket tunnel = new Socket(proxyHost, Integer.parseInt(proxyPort));
					this.doTunnelHandshake(tunnel, host, port);
					nsocket = f.createSocket(tunnel, host, port, true);
				}
				else
				{
					nsocket = f.createSocket(host, port);
				}
				// verifyHostname runs on the direct and the tunnelled SSL socket before anything
				// is written.
				verifyHostname((SSLSocket) nsocket, host);
			}
			else
			{
				Log.d(LOGTAG, "Open Connection to " + host + ":" + port);
				// The plain path connects directly, with no proxy handling.
				nsocket = new Socket(host, port);
			}
			// If the socket were not connected, the exchange would be skipped and null returned.
			if (nsocket.isConnected())
			{
				Log.d(LOGTAG, "Host connected.");
				
				/*
				 * Socket based timeout - use the same value for sending and receiving
				 */
				nsocket.setSoTimeout(timeout);
				
				Log.d(LOGTAG, "[SEND >>] " + str.length() + " characters");
				
				// setSoTimeout above bounds each single read in milliseconds, not the whole
				// exchange. A terminal that keeps sending non-final messages can therefore hold
				// the call open longer than timeout.
				InputStream nis = nsocket.getInputStream();
				OutputStream nos = nsocket.getOutputStream();
				
				// The request is encoded with the platform default charset, while receiveResponse
				// decodes replies as UTF-8.
				nos.write(str.getBytes());
				nos.flush();
				
				String resp;
				// Each pass collects one batch of replies. A single read returns whatever has
				// arrived, so further reads are appended until isComplete finds the last
				// length-prefixed message whole, or a read returns nothing. The outer loop repeats
				// until the batch is empty or its last message is a transaction response, terminal
				// status, connection status or reconciliation message. If the very first read is
				// empty, the empty check ends the loop before response is touched, and null is
				// returned.
				do
				{
					resp = receiveResponse(nsocket.getReceiveBufferSize(), nis);
					while (!resp.trim().isEmpty() && !isComplete(resp))
					{
						String more = receiveResponse(nsocket.getReceiveBufferSize(), nis);
						if (more.isEmpty())
							break;
						resp += more;
					}
					Log.d(LOGTAG, "Parsing Response and convert to TecsResponse");
					// Every message is parsed, but only the last is kept. A batch of some other
					// message type followed by a TRANSACTION_RESPONSE ends the loop, while a batch
					// holding only the other type makes it read again.
					String[] messages = this.getMessages(resp);
					for (String message : messages)
					{
						response = (TecsResponse) ecr.getResponse(message);
					}
					// keep reading until a final message type arrives
				} while (resp != null && !resp.trim().isEmpty() && (!response.getMessageType().equals(TecsMessageType.TRANSACTION_RESPONSE.getCode())) && (!response.getMessageType().equals(TecsMessageType.TERMINAL_STATUS.getCode())) && (!response.getMessageType().equals(TecsMessageType.CONNECTION_STATUS.getCode())) && (!response.getMessageType().equals(TecsMessageType.RECONCILIATION.getCode())));
				
				Log.d(LOGTAG, "Closing in and out stream.");
				// Streams are closed only on this success path; the finally block closes the
				// socket on every path.
				nos.close();
				nis.close();
			}
		}
		catch (ConnectException e)
		{
			// ConnectException is a SocketException, so it must be caught first. It is rethrown
			// unwrapped, and the calling command's generic handler turns it into ECRException. A
			// refused connection is therefore an ordinary error, while timeouts, socket errors and
			// I/O errors become ECRCommunicationException.
			Log.d(LOGTAG, "Can't connect to host.");
			throw e;
		}
		catch (java.net.SocketTimeoutException e)
		{
			// A read exceeding the socket timeout lands here, whether the request was already
			// accepted or not.
			Log.e(LOGTAG, "Timeout is set to " + timeout + ". Probably too low! Need cleanup of transactions.");
			throw new ECRCommunicationException(e);
		}
		catch (java.net.SocketException e)
		{
			Log.e(LOGTAG, "Socket Exception. Need transaction cleanup. " + e.getMessage());
			e.printStackTrace();
			throw new ECRCommunicationException(e);
		}
		catch (IOException e)
		{
			// Covers the remaining I/O failures, including a proxy that rejects the CONNECT
			// request in doTunnelHandshake.
			Log.e(LOGTAG, "Connection lost. Need cleanup of transactions.");
			e.printStackTrace();
			throw new ECRCommunicationException(e);
		}
		finally
		{
			try
			{
				Log.d(LOGTAG, "Closing client socket.");
				// Runs on every path. If the socket was never created, nsocket is null, and the
				// resulting NullPointerException is swallowed by the Throwable catch like any
				// close failure.
				nsocket.close();
			}
			catch (Throwable e1)
			{
				e1.printStackTrace();
			}
		}
		
		return response;
	}
	
	
	private String receiveResponse(int size, InputStream nis) throws IOException
	{
		// A new buffer of the socket's receive buffer size is allocated per call, so one call
		// returns at most that many bytes.
		byte[] buf = new byte[size];
		
		// Blocks until data arrives, the stream ends (-1) or the socket timeout throws
		// SocketTimeoutException.
		int read = nis.read(buf, 0, size);
		// Copies read + 1 bytes. The extra byte is always zero, either a never-written slot or
		// padding added by copyOfRange, and the replace below removes it. At end of stream read is
		// -1, the copy is empty and an empty string is returned, which both callers treat as the
		// end.
		buf = Arrays.copyOfRange(buf, 0, read + 1);
		// Removes every NUL character, the trailing zero as well as any inside the received data.
		String resp = new String(buf, "UTF-8").replace("\0", "");
		Log.d(LOGTAG, "[RECV <<] " + resp.length() + " characters");
		return resp;
	}
	
	
	/**
	 * Returns false while the last length-prefixed message in the text is not yet fully received.
	 */
	private boolean isComplete(String s)
	{
		// Walks the 4-digit length prefixes; each length counts its own prefix. For "0010abcdef",
		// pos jumps from 0 to 10, equal to the length, so the text is complete. For "0012abcdef",
		// pos becomes 12, past the end, so more must be read.
		int pos = 0;
		while (pos < s.length())
		{
			// A prefix cut off by the chunk boundary means more data is needed.
			if (s.length() - pos < 4)
				return false;
			int len;
			try
			{
				len = Integer.parseInt(s.substring(pos, pos + 4));
			}
			catch (NumberFormatException e)
			{
				// A non-numeric prefix returns true so the read loop stops and getMessages reports
				// the malformed text.
				return true;
			}
			// A length below 4 would not move past its own prefix, so it ends the scan here
			// instead of looping forever.
			if (len < 4)
				return true;
			pos += len;
		}
		return pos == s.length();
	}
	
	
	private String[] getMessages(String s)
	{
		ArrayList<String> messages = new ArrayList<String>();
		
		String concat = s;
		
		try
		{
			/* Each message starts with its 4-digit length; split them apart */
			while (concat.length() > 0)
			{
				// Splits on the same length prefixes: "0006AB0005C" yields "0006AB" and "0005C".
				// The prefix stays part of each message handed to ecr.getResponse.
				int len = Integer.parseInt(concat.substring(0, 4));
				messages.add(concat.substring(0, len));
				concat = concat.substring(len);
			}
		}
		catch (Exception e)
		{
			// A short or non-numeric prefix, or a length past the end, becomes
			// IllegalArgumentException carrying the raw text. The calling command wraps it into
			// ECRException.
			throw new IllegalArgumentException("Can't parse tecs response: " + s);
		}
		
		return messages.toArray(new String[messages.size()]);
	}
	
	
	/**
	 * Sends the HTTP CONNECT request to create a tunnel.
	 *
	 * @param tunnel The tunnel socket to use.
	 * @param targetHost The name of the destination host, used in the error message.
	 * @param targetPort The port of the destination, used in the error message.
	 *
	 * @exception IOException if an error occurred while making
	 * the HTTP CONNECT request.
	 */
	private void doTunnelHandshake(Socket tunnel, String targetHost, int targetPort) throws IOException
	{
		OutputStream out = tunnel.getOutputStream();
		// The CONNECT target is built from this.host and this.port; the parameters only feed the
		// error message. The trailing empty line ends the request header the proxy waits for.
		String request = "CONNECT " + this.host + ":" + this.port + " HTTP/1.0\nUser-Agent: " + "\r\n\r\n";
		byte[] b;
		try
		{
			// If the named charset is not supported, the platform default encoding is used
			// instead.
			b = request.getBytes("ASCII7");
		}
		catch (UnsupportedEncodingException ignore)
		{
			b = request.getBytes();
		}
		out.write(b);
		out.flush();
		
		// Only the first 200 bytes of the proxy's status line are kept for the check below.
		byte reply[] = new byte[200];
		int replyLen = 0;
		int newlinesSeen = 0;
		boolean headerDone = false; /* Done on first newline */
		
		InputStream in = tunnel.getInputStream();
		boolean error = false;
		
		// Consumes the proxy's whole reply header up to the empty line. A '\n' counts, '\r' is
		// ignored and any other byte resets the count, so "HTTP/1.0 200 OK\r\n\r\n" stops after
		// its second '\n'. Nothing past that point is read, leaving the tunnel's data for the TLS
		// layer.
		while (newlinesSeen < 2)
		{
			int i = in.read();
			if (i < 0)
			{
				// A proxy that closes before the empty line gives IOException, reported by
				// sendToTecs as ECRCommunicationException.
				throw new IOException("Unexpected EOF from proxy");
			}
			if (i == '\n')
			{
				// The first newline ends the status line; later header lines are read but not
				// stored.
				headerDone = true;
				++newlinesSeen;
			}
			else if (i != '\r')
			{
				newlinesSeen = 0;
				if (!headerDone && replyLen < reply.length)
				{
					reply[replyLen++] = (byte) i;
				}
			}
		}
		
		String replyStr;
		try
		{
			replyStr = new String(reply, 0, replyLen, "ASCII7");
		}
		catch (UnsupportedEncodingException ignore)
		{
			replyStr = new String(reply, 0, replyLen);
		}
		
		/*
		 * Accept a 200 status from both HTTP/1.0 and HTTP/1.1 proxies
		 */
		if (replyStr.startsWith("HTTP/1.0 200") || replyStr.startsWith("HTTP/1.1 200"))
		{
		}
		else
		{
			error = true;
		}
		// Any status other than 200, such as "HTTP/1.1 407 ...", throws IOException with the
		// status line. sendToTecs reports it as ECRCommunicationException.
		if (error)
			throw new IOException("Unable to tunnel through " + targetHost + ":" + targetPort + ".  Proxy returns \"" + replyStr + "\"");
	}
	
	
	@Override
	public Response preauth(String transactionId, String currency, double amount, String reference, int clientId) throws ECRCommunicationException, ECRException
	{
		// Pre-authorisation without a card token.
		return preauth(transactionId, currency, amount, reference, clientId, null);
	}
	
	public Response preauth(String transactionId, String currency, double amount, String reference, int clientId, String cardToken) throws ECRCommunicationException, ECRException
	{
		Log.d(LOGTAG, "Entering preauth (txId: {" + transactionId + "}, currency: {" + currency + "}, amount: {" + amount + "}, reference: {" + reference + "}, Client: {" + clientId + "}, CardToken: {" + (cardToken != null ? "****" : "null") + "})");
		// Same reference rule as purchase and refund, checked before any connection.
		if (!StringHelper.checkReference(reference))
		{
			Log.e(LOGTAG, "reference: " + reference + " A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\/=?:,;{[]}~<>|");
			throw new ECRException("A maximum of 20 alphanumeric characters with the following special characters are allowed for the reference! -_+*#.()/%!\"$%\\\\/=?:,;{[]}~<>|");
		}
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			
			ecr.setTransactionId(transactionId);
			// Sent as a PURCHASE message. The PRE_AUTHORIZATION origin identifier set below is
			// what sets it apart from an ordinary purchase.
			ecr.setMsgType(TecsMessageType.PURCHASE);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setReceiptNumber(reference);
			ecr.setPaymentReason("");
			ecr.setCurrency(currency);
			ecr.setTxOriginIdentifier(TecsTxOriginIdentifier.PRE_AUTHORIZATION);
			// The amount is sent unchanged, unlike purchase's absolute value.
			ecr.setAmount(amount);
			ecr.setCardNumber(cardToken);
			ecr.setSrcid(String.valueOf(clientId));
			ecr.setLanguage(language);
			
			// Unlike purchase, neither lastPurchase nor lastReceipt is set, so a pre-authorisation
			// can be neither aborted nor repeated.
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.PREAUTH);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "PreAuthorization of " + amount + " successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "PreAuthorization with TransactionID " + response.getTransactionId() + " not successful.");
			
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "PreAuthorization failed: " + e.getMessage());
			throw new ECRException(e);
		}
		
		this.transactionId = response.getTransactionId();
		
		Log.d(LOGTAG, "Leaving PreAuthorization with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response preauthCancel(String currency, double amount, String transactionId, String originalTransactionId, int clientId) throws ECRException, ECRCommunicationException
	{
		// Sends an ordinary cancellation (FACE2FACE origin, no signature) and only relabels the
		// reply, so the terminal sees the same request as from cancel. transactionId has already
		// been updated inside cancel.
		Response response = cancel(currency, amount, transactionId, originalTransactionId, clientId);
		((TecsResponse) response).setTransactionType(TransactionType.PREAUTH_CANCEL);
		response.setLanguage(language);
		
		return response;
	}
	
	
	@Override
	public Response status() throws ECRException, ECRCommunicationException
	{
		Log.d(LOGTAG, "Entering status()");
		
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Status query carrying only terminal, password, currency and language; it leaves the
			// inherited transactionId untouched.
			ecr.setMsgType(TecsMessageType.TERMINAL_STATUS);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			// A TERMINAL_STATUS reply is one of the final types, so sendToTecs normally returns
			// after the first complete batch.
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.STATUS);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "Status successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Status not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving status with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response openSystemMenu() throws ECRException, ECRCommunicationException
	{
		Log.d(LOGTAG, "Entering openSystemMenu()");
		
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Asks the terminal to open its system menu. The read loop ends on the type of the
			// terminal's reply, not on the type of this request.
			ecr.setMsgType(TecsMessageType.SYSTEM_MENU);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.OPEN_SYSTEM_MENU);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "OpenSystemMenu successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "OpenSystemMenu not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving OpenSystemMenu with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response abort(String last_transactionId) throws ECRException, ECRCommunicationException
	{
		// The local variable hides the inherited transactionId field, so abort never updates that
		// field.
		String transactionId = last_transactionId;
		Log.d(LOGTAG, "Entering abort() witch transaction id " + transactionId);
		
		// Only a purchase sent through this same instance can be aborted. Otherwise an empty
		// Response is returned without contacting the terminal.
		if (lastPurchase != null)
		{
			Response response = new Response();
			
			try
			{
				TecsECR ecr = new TecsECR();
				ecr.setMsgType(TecsMessageType.ABORT);
				ecr.setTransactionId(transactionId);
				// Date, source id, password, receipt number, payment reason, currency, amount and
				// language are copied from the stored purchase. The terminal number comes from the
				// current TID.
				ecr.setTransactionDate(lastPurchase.getTransactionDate());
				ecr.setSrcid(lastPurchase.getSrcid());
				try
				{
					ecr.setTerminal(Long.valueOf(this.tid));
				}
				catch (Exception e)
				{
					Log.e(LOGTAG, "Mandatory property tid is empty!");
					throw new Exception("Mandatory property tid is empty!");
				}
				// The password is the one the purchase was sent with, not read again from
				// this.password.
				ecr.setPassword(lastPurchase.getPassword());
				ecr.setReceiptNumber(lastPurchase.getReceiptNumber());
				ecr.setPaymentReason(lastPurchase.getPaymentReason());
				ecr.setCurrency(lastPurchase.getCurrency());
				ecr.setAmount(lastPurchase.getAmount());
				ecr.setLanguage(lastPurchase.getLanguage());
				
				response = sendToTecs(ecr);
				
				((TecsResponse) response).setTransactionType(TransactionType.ABORT);
				response.setLanguage(language);
				
				if (response.isOk())
					Log.d(LOGTAG, "Abort of purchase successfully completed with TransactionID " + response.getTransactionId() + ".");
				else
					Log.d(LOGTAG, "Abort of purchase was not successful with TransactionID " + response.getTransactionId() + " (" + response.getResponseCode() + ") " + response.getResponseText() + ".");
			}
			catch (ECRCommunicationException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new ECRException(e);
			}
			
			Log.d(LOGTAG, "Leaving Abort with OK " + response.isOk());
			return response;
		}
		
		Log.d(LOGTAG, "No previous purchase available, can't start abort.");
		return new Response();
		
	}
	
	
	@Override
	public Response batchTotals(int clientId) throws ECRException, ECRCommunicationException
	{
		// clientId appears only in this log line and is not put into the message.
		Log.d(LOGTAG, "Entering batchTotals() witch client id " + clientId);
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Same CLOSE_BATCH type as closeBatch; the ecrData entry below is the only difference
			// in the request.
			ecr.setMsgType(TecsMessageType.CLOSE_BATCH);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			// closeBatch sends no ecrData, so this entry alone tells the terminal to report the
			// totals.
			ecr.setEcrData("EOD=INFO;");
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.BATCH_TOTALS);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "Batch totals  successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Batch totals not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving Batch totals with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response closeBatch(int clientId) throws ECRException, ECRCommunicationException
	{
		Log.d(LOGTAG, "Entering closeBatch() witch client id " + clientId);
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Same request as batchTotals minus its ecrData entry.
			ecr.setMsgType(TecsMessageType.CLOSE_BATCH);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.CLOSE_BATCH);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "Close batch successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Close batch not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving Close batch with OK " + response.isOk());
		return response;
	}
	
	
	public Response reconciliation() throws ECRException, ECRCommunicationException
	{
		Log.d(LOGTAG, "Entering reconciliation() witch client id ");
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// RECONCILIATION is also one of the reply types that end the read loop in sendToTecs.
			ecr.setMsgType(TecsMessageType.RECONCILIATION);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.RECONCILIATION);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "Reconciliation successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "Reconciliation not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving Reconciliation with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response diagnosis() throws ECRException, ECRCommunicationException
	{
		Log.v(LOGTAG, "Entering diagnosis()");
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Diagnosis request; like the other commands it waits in sendToTecs for one of the
			// final reply types.
			ecr.setMsgType(TecsMessageType.DIAGNOSIS);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.DIAGNOSIS);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "diagnosis successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "diagnosis not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving diagnosis batch with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response restartPaymentApplication() throws ECRException, ECRCommunicationException
	{
		Log.v(LOGTAG, "Entering restart payment application");
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// Restart of the payment application goes out as the KILL_APPLICATION message type.
			ecr.setMsgType(TecsMessageType.KILL_APPLICATION);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.RESTART_APPLICATION);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "restart payment application successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "restart payment application not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving restart payment application batch with OK " + response.isOk());
		return response;
	}
	
	
	@Override
	public Response connectionStatus() throws ECRException, ECRCommunicationException
	{
		Log.v(LOGTAG, "Entering connectionStatus()");
		Response response = new Response();
		
		try
		{
			TecsECR ecr = new TecsECR();
			// CONNECTION_STATUS is also one of the reply types that end the read loop in
			// sendToTecs.
			ecr.setMsgType(TecsMessageType.CONNECTION_STATUS);
			try
			{
				ecr.setTerminal(Long.valueOf(this.tid));
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Mandatory property tid is empty!");
				throw new Exception("Mandatory property tid is empty!");
			}
			ecr.setPassword(this.password);
			ecr.setCurrency(currency);
			ecr.setLanguage(language);
			
			response = sendToTecs(ecr);
			
			((TecsResponse) response).setTransactionType(TransactionType.CONNECTION_STATUS);
			response.setLanguage(language);
			
			if (response.isOk())
				Log.d(LOGTAG, "connectionStatus successfully completed with TransactionID " + response.getTransactionId() + ".");
			else
				Log.d(LOGTAG, "connectionStatus not successful.");
		}
		catch (ECRCommunicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ECRException(e);
		}
		
		Log.d(LOGTAG, "Leaving connectionStatus batch with OK " + response.isOk());
		return response;
	}
	
	
	/**
	 * TECS has no log-on: every message carries TID and password over its own connection. Logging on
	 * asks the terminal for its status (TERMINAL_STATUS); as with the ZVT log-on, a failure is
	 * logged and the next command reports it.
	 */
	@Override
	public Response logon()
	{
		try
		{
			// A successful logon returns the status reply itself, labelled STATUS.
			return status();
		}
		catch (ECRException | ECRCommunicationException e)
		{
			Log.w(LOGTAG, "Terminal status before the command failed: " + e.getMessage());
			// An empty Response stands in for the failure so that logon never throws.
			return new Response();
		}
	}
	
	
	/**
	 * TECS has no log-off message: each command closes its own connection.
	 */
	@Override
	public Response logoff()
	{
		// closeCommunication is inherited; no message is sent to the terminal.
		closeCommunication();
		return new Response();
	}
	
	
	/**
	 * TECS has no receipt-copy message: the receipt of the last purchase or refund answered to this
	 * POS is handed out again.
	 */
	@Override
	public Response repeatReceipt() throws ECRException, ECRCommunicationException
	{
		// The stored receipt is static, so a reply stored by an earlier client instance is found
		// here too. Only a purchase or refund that got a reply stores one.
		if (lastReceipt == null)
			throw new ECRException("No previous transaction available, no receipt to repeat.");
		Log.d(LOGTAG, "Repeat receipt of TransactionID " + lastReceipt.getTransactionId());
		// Returns the stored object, not a copy, so it carries whatever was set on it after
		// storing, including a failed result.
		return lastReceipt;
	}
	
	
	private void checkTid(String tid)
	{
		
		long tidLong = 0;
		try
		{
			// A null or non-numeric TID fails here with IllegalArgumentException before the range
			// test.
			tidLong = Long.parseLong(tid);
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "TID must be a number!");
			throw new IllegalArgumentException("TID must be a number!");
		}
		// "00000000" is accepted by its exact text; every other value must fall in one of the two
		// ranges. 3600123 passes through the first range and 90000000 through the second. 3509999
		// and 4000000 fail, and so does "0", because only the exact text "00000000" is exempt.
		if (!tid.equals("00000000") && (tidLong < 3510000 || tidLong > 3699999) && (tidLong < 88090000 || tidLong > 99099999))
		{
			Log.e(LOGTAG, EXCEPTION_MESSAGE_TID_WRONG);
			throw new IllegalArgumentException(EXCEPTION_MESSAGE_TID_WRONG);
		}
	}
	
	
	private void checkPassword(String password)
	{
		// null is rejected, an empty password passes, and any other password must be exactly 8
		// characters: "abcd1234" passes, "abc" fails.
		if (password == null || (password.length() > 0 && password.length() != 8))
		{
			Log.e(LOGTAG, EXCEPTION_MESSAGE_PASSWORD_WRONG);
			throw new IllegalArgumentException(EXCEPTION_MESSAGE_PASSWORD_WRONG);
		}
	}
	
}
