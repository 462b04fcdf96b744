/*
 * Abstract client base for a payment terminal that keeps the connection settings (host, port,
 * timeout, SSL flag, tid, password, currency, language) and the socket used to reach it. Settings
 * come from evronix.properties on the classpath and can then be overridden by constructor
 * arguments. Many convenience overloads fill in defaults (configured currency, empty ecrRef, one
 * receipt, zero tip, a new transaction id) and funnel into a few full-signature methods, which
 * subclasses implement or which throw UnsupportedOperationException. newTransactionId stores each
 * id it makes in shared state so that abort() can reuse it. send opens one plain or SSL socket per
 * request, writes it, reads a single response line and always closes the socket.
 */
package at.elteria.pos.ecr;

import android.util.Log;

import at.elteria.pos.ecr.tecs.TecsClient;
import at.elteria.pos.ecr.zvt.ZVTClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Subclasses must implement the full cancel and purchase signatures; the other full signatures
 * throw UnsupportedOperationException until a subclass overrides them.
 */
@SuppressWarnings("all")
public abstract class ECRBase {

    private static final String LOGTAG = ECRBase.class.getSimpleName();

    /**
     * Milliseconds, passed to setSoTimeout in send, so 180000 lets a single read wait up to three
     * minutes.
     */
    protected int timeout = 180000;
    protected String host = "127.0.0.1";
    protected int port = 9900;
    /**
     * Last id made by newTransactionId; it stays empty until that is first called, and abort()
     * reads it.
     */
    protected String transactionId = "";
    protected String password = "";
    /**
     * Chooses between an SSLSocket from sslSocketFactory and a plain Socket in send.
     */
    protected boolean sslflag = true;
    protected String ssl_cert = "";
    protected String ssl_password = "";
    protected String currency = "EUR";
    protected String language = "DE";
    /**
     * Socket of the current or most recent send; each send replaces it, and closeCommunication
     * closes it from outside that call.
     */
    Socket socket = null;
    protected Properties configFile;
    protected String tid;
    /**
     * Platform default factory, which setSSLSocketFactory can replace before the next send.
     */
    private SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    /**
     * Loads evronix.properties from the classpath, overriding the field defaults.
     * IllegalArgumentException, which includes NumberFormatException from a bad timeout or port,
     * is rethrown; any other failure, including a missing file, is only logged, and the defaults
     * and any values already read stay in place.
     */
    public ECRBase() {
        configFile = new Properties();
        
        try {
        	// A missing resource yields a null stream, which load rejects with a
        	// NullPointerException that the generic catch below only logs.
        	InputStream is = getClass().getClassLoader().getResourceAsStream("evronix.properties");
            configFile.load(is);

            tid = configFile.getProperty("tid");
            // Fields are read in this order, so a failure here leaves every later field at its
            // default; Integer.decode also accepts 0x-prefixed hex, and a missing key throws
            // NullPointerException, which is only logged.
            timeout = Integer.decode(configFile.getProperty("com.timeout"));
            // A missing key returns null and overwrites the default here and in the other plain
            // string assignments.
            host = configFile.getProperty("com.host");
            // A missing or non-numeric port makes Integer.valueOf throw NumberFormatException,
            // which the IllegalArgumentException branch rethrows.
            port = Integer.valueOf(configFile.getProperty("com.port"));
            // Boolean.valueOf is true only for "true" in any case; a missing or other value turns
            // SSL off.
            sslflag = Boolean.valueOf(configFile.getProperty("com.ssl"));
            ssl_cert = configFile.getProperty("com.ssl.keyStore");
            ssl_password = configFile.getProperty("com.ssl.password");
            password = configFile.getProperty("password");
            currency = configFile.getProperty("currency");
            try {
            // A missing key makes toUpperCase throw; the catch keeps whatever language value was
            // already set.
            language = configFile.getProperty("language").toUpperCase();}
            catch (NullPointerException npe) {
            	Log.w(LOGTAG, "Can't parse language property, using EN as default!");
            }

        } catch (IllegalArgumentException e) {
            // Rethrown here because the catch below would otherwise swallow it as a missing file.
            throw e;
        } catch (Exception e) {
            Log.e(LOGTAG, "evronix.properties file not found!");
        }

    }

    /**
     * Loads the properties first and then overrides them; a null or empty language becomes EN, any
     * other value is uppercased.
     */
    public ECRBase(final String tid, final String password, final String host, final int port, int
            timeout, final boolean sslFlag, final String language) {
        this();
        this.tid = tid;

        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslFlag;
        this.timeout = timeout;
        if (language == null || language.isEmpty()) {
        	this.language = "EN";}
        else this.language = language.toUpperCase();
    }
    
    /**
     * Has no this() call, so evronix.properties is not read, configFile stays null, and fields not
     * passed here keep their declared defaults.
     */
    public ECRBase(final String tid, final String password, final String host, final int port, int
            timeout, final boolean sslFlag, final String language, final String currency) {
        this.tid = tid;

        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslFlag;
        this.timeout = timeout;
        if (language == null || language.isEmpty()) {
        	this.language = "EN";}
        else this.language = language.toUpperCase();
        this.currency = currency;
    }
    
    /**
     * Properties are loaded first; the arguments win for these fields, and the file's values
     * remain for currency, language and SSL settings.
     */
    public ECRBase(final String tid, final String password, final String host,
			final int port, final int timeout, final boolean sslFlag) {
		this();
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslFlag;
        this.timeout = timeout;
	}

    public ECRBase(final String tid, final String password, final String host,
			final int port) {
		this();
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
	}

    public ECRBase(final String tid, final String password) {
		this();
        this.tid = tid;
        this.password = password;
	}
    
    /**
     * Each call returns a fresh client, whose settings come from whatever constructor that class
     * uses.
     */
    public static ECRBase getTecsClient() {
        return new TecsClient();
    }

    public static ECRBase getZVTClient() {
        return new ZVTClient();
    }
    
    protected static String getImplementationVersion() {
		return "1.6.8";
	}

    public Response logoff() {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }
    
    /**
     * Can be called with no socket or an already closed one; every exception during closing is
     * swallowed.
     */
    public void closeCommunication() {
        try {
            if (socket != null)
                if (!socket.isClosed()) {
                    Log.d(LOGTAG, "Closing socket forced by operations.");
                    // Only plain sockets are half-closed first, because SSLSocket does not support
                    // shutdownOutput or shutdownInput.
                    if (!(socket instanceof SSLSocket)) {
                        socket.shutdownOutput();
                        socket.shutdownInput();
                    }
                    socket.close();
                    Log.d(LOGTAG, "Socket closed!");
                }
        } catch (Exception e) {
        }
    }

    public void openCommunication() {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response logon() {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * SS prints milliseconds with at least two digits, so 7 ms gives "07" and 123 ms gives "123",
     * making ids 20 or 21 characters; two calls within one millisecond give the same id.
     */
    public String newTransactionId() {
        // Four leading zeros followed by the current date and time
        SimpleDateFormat formatter = new SimpleDateFormat("0000yyyyMMddHHmmssSS");
        Date now = new Date();
        transactionId = formatter.format(now);
        Log.v(LOGTAG, "Generated new transactionId {"+transactionId+"}");
        return transactionId;
    }

    public String getLastTransactionId() {
        return transactionId;
    }

    /**
     * Same rule as the constructors: null or empty becomes EN, anything else is uppercased.
     */
    public void setLanguage(String language) {
        if (language == null || language.isEmpty()) {
        	this.language = "EN";}
        else this.language = language.toUpperCase();
    }
    
    /**
     * Capture overloads default to the configured currency and one receipt, then reach the
     * four-argument form, which adds a new transaction id.
     */
    public final Response capture(double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
		return capture(currency, amount, ecrRef);
	}

    public final Response capture(String currency, double amount, String ecrRef) throws ECRException,
            ECRCommunicationException {
        return capture(currency, amount, ecrRef, 1);
    }

    public final Response capture(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return capture(currency, amount, ecrRef, numReceipts);
	}

    /**
     * Full capture signature that every other capture overload ends in; it throws unless a
     * subclass overrides it.
     */
    public Response capture(String currency, double amount, String transactionId, String ecrRef,
            int numReceipts) throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }
    
    /**
     * A new id is made on every call and is also stored for getLastTransactionId.
     */
    public Response capture(String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
    	ECRCommunicationException {
      return capture(currency, amount, newTransactionId(), ecrRef, numReceipts);
    }

    public Response status() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response openSystemMenu() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response connectionStatus() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response restartPaymentApplication() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response diagnosis() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    /**
     * Defaults to one receipt; the int overload throws unless overridden.
     */
    public final Response closeBatch() throws ECRException, ECRCommunicationException {
        return closeBatch(1);
    }

    public Response closeBatch(int numReceipts) throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public final Response batchTotals() throws ECRException, ECRCommunicationException {
        return batchTotals(1);
    }

    public Response batchTotals(int numReceipts) throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public Response repeatReceipt() throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    /**
     * Each cancel overload fills in the configured currency or one receipt and reaches this
     * method, which adds a new transaction id before calling the abstract form.
     */
    public Response cancel(String currency, double amount, String ecrRef, int numReceipts)
            throws ECRException, ECRCommunicationException {
        return cancel(currency, amount, newTransactionId(), ecrRef, numReceipts);
    }
    
    public abstract Response cancel(String currency, double amount, String transactionId, String ecrRef,
			int numReceipts) throws ECRException, ECRCommunicationException;


    public Response cancel(double amount, String ecrRef) throws ECRException,
            ECRCommunicationException {
        return cancel(currency, amount, ecrRef, 1);
    }

    public Response cancel(double amount, String ecrRef, int numReceipts) throws ECRException,
    ECRCommunicationException {
    	return cancel(currency, amount, ecrRef, numReceipts);
    }
    
	public Response cancel(String currency, double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
        return cancel(currency, amount, ecrRef, 1);
	}
    
    /**
     * Refund overloads without an id make one with newTransactionId and all pass an empty
     * contractId into the six-argument form, which throws unless overridden; this one also uses an
     * empty ecrRef.
     */
    public final Response refund(double amount) throws ECRException,
    ECRCommunicationException {
return refund(currency, amount, "");
}

  public final Response refund(double amount, String ecrRef) throws ECRException,
  ECRCommunicationException {
return refund(currency, amount, ecrRef);
}
    
    /**
     * Skips the four-argument overload so the caller's receipt count reaches the full form instead
     * of the default one.
     */
    public final Response refund(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
    	return refund(newTransactionId(), "", currency, amount, ecrRef, numReceipts);
	}

	public final Response refund(String currency, double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
		return refund(newTransactionId(), currency, amount, ecrRef);
	}    

    public final Response refund(String transactionId, String currency, double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
    	return refund(transactionId, "", currency, amount, ecrRef, 1);
	}  
    
    public Response refund (String transactionId, String contractId, String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
    	throw new UnsupportedOperationException("Not implemented/supported!");
    }
    
    /**
     * Every preauth overload ends in the five-argument form with a new id, filling in the
     * configured currency, an empty ecrRef or one receipt where not given.
     */
    public final Response preauth(double amount) throws ECRException, ECRCommunicationException {
		return preauth(newTransactionId(), currency, amount, "", 1);
	}
    
    public final Response preauth(String currency, double amount, String ecrRef) throws ECRException, ECRCommunicationException {
		return preauth(newTransactionId(), currency, amount, ecrRef, 1);
	}
    
    public Response preauth(String transactionId, String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
    	throw new UnsupportedOperationException("Not implemented/supported!");
    }
    
    public final Response preauth(double amount, String ecrRef) throws ECRException, ECRCommunicationException {
		return preauth(currency, amount, ecrRef);
	}

    public final Response preauth(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
    	return preauth(newTransactionId(), currency, amount, ecrRef, numReceipts);
	}

    /**
     * Works like the cancel chain: a new id is added here, and the five-argument form throws
     * unless overridden.
     */
    public Response preauthCancel(String currency, double amount, String ecrRef,
            int numReceipts) throws ECRException, ECRCommunicationException {
        return preauthCancel(currency, amount, newTransactionId(), ecrRef, numReceipts);
    }
    
    public Response preauthCancel(String currency, double amount, String transactionId, String ecrRef,
            int numReceipts) throws ECRException, ECRCommunicationException {
        throw new UnsupportedOperationException("Not implemented/supported!");
    }

    public final Response preauthCancel(double amount, String ecrRef) throws ECRException,
            ECRCommunicationException {
        return preauthCancel(currency, amount, ecrRef, 1);
    }

    public final Response preauthCancel(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
    	return preauthCancel(currency, amount, ecrRef, numReceipts);
	}
    
	public final Response preauthCancel(String currency, double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
        return preauthCancel(currency, amount, ecrRef, 1);
	}

	/**
	 * MOTO is a purchase with skipReceiptSelection true and no tip; each overload fills in an
	 * empty ecrRef, the configured currency, one receipt and a new id as needed.
	 */
	public final Response moto(double amount) throws ECRException,
			ECRCommunicationException {
		return moto(amount, "");
	}
    
	public final Response moto(String transactionId, double amount) throws ECRException,
			ECRCommunicationException {
		return moto(transactionId, currency, amount, "", 1);
	}
	   
	public final Response moto(double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
		return moto(currency, amount, ecrRef);
	}

	public final Response moto(String currency, double amount, String ecrRef) throws ECRException,
			ECRCommunicationException {
		return moto(currency, amount, ecrRef, 1);
	}
	
	public final Response moto(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return moto(currency, amount, ecrRef, numReceipts);
	}

	public final Response moto(String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return moto(newTransactionId(), currency, amount, ecrRef, numReceipts);
	}
	
	/**
	 * Enters the purchase path at the overload that adds a zero tip, so MOTO never carries a tip
	 * amount.
	 */
	public final Response moto(String transactionId, String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return purchase(transactionId, currency, amount, ecrRef, numReceipts, true);
	}
	
    /**
     * Purchase overloads default to a zero tip, empty ecrRef, configured currency, one receipt and
     * a new id, and all end in the abstract form with skipReceiptSelection false.
     */
    public final Response purchase(double amount) throws ECRException,
			ECRCommunicationException {
			return purchase(amount, 0.00);
	}
	   
	public final Response purchase(double amount, double tipAmount) throws ECRException,
			ECRCommunicationException {
			return purchase(amount, tipAmount, "");
	}          

	public final Response purchase(String transactionId, double amount) throws ECRException,
    	ECRCommunicationException {
		return purchase(transactionId, currency, amount, "", 1);
    }

	public final Response purchase(String transactionId, double amount, double tipAmount) throws ECRException,
	ECRCommunicationException {
		return purchase(transactionId, currency, amount, tipAmount, "", 1);
	}  
    
    public final Response purchase(double amount, String ecrRef) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, ecrRef);
	}
    
    public final Response purchase(double amount, double tipAmount, String ecrRef) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, tipAmount, ecrRef);
	}
    
	public final Response purchase(String currency, double amount, String ecrRef) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, ecrRef, 1);
	}

	public final Response purchase(String currency, double amount, double tipAmount, String ecrRef) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, tipAmount, ecrRef, 1);
	}
	
	public final Response purchase(double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return purchase(currency, amount, ecrRef, numReceipts);
	}
	
	public final Response purchase(double amount, double tipAmount, String ecrRef, int numReceipts) throws ECRException,
	ECRCommunicationException {
return purchase(currency, amount, tipAmount, ecrRef, numReceipts);
}

	public final Response purchase(String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return purchase(newTransactionId(), currency, amount, ecrRef, numReceipts);
	}
	
	public final Response purchase(String currency, double amount, double tipAmount, String ecrRef, int numReceipts) throws ECRException,
	ECRCommunicationException {
return purchase(newTransactionId(), currency, amount, tipAmount, ecrRef, numReceipts);
}

	public final Response purchase(String transactionId, String currency, double amount, String ecrRef, int numReceipts) throws ECRException,
			ECRCommunicationException {
		return purchase(transactionId, currency, amount, ecrRef, numReceipts, false);
	}
	
	public final Response purchase(String transactionId, String currency, double amount, double tipAmount, String ecrRef, int numReceipts) throws ECRException,
	ECRCommunicationException {
return purchase(transactionId, currency, amount, tipAmount, ecrRef, numReceipts, false);
}

	/**
	 * Adds a 0.00 tip and passes the flag through, so both the plain purchase chain and MOTO reach
	 * the abstract form here.
	 */
	public Response purchase(String transactionId, String currency, double amount, String ecrRef, int numReceipts, boolean skipReceiptSelection) throws ECRException,
			ECRCommunicationException {
		return purchase(transactionId, currency, amount, 0.00, ecrRef, numReceipts , skipReceiptSelection);
	}
    
    public abstract Response purchase(String transactionId, String currency, double amount, double tipAmount, 
    		String ecrRef, int numReceipts, boolean skipReceiptSelection) throws ECRException, ECRCommunicationException;

	/**
	 * Throws unless the certificate of the SSL connection was issued for host.
	 */
	protected static void verifyHostname(SSLSocket socket, String host) throws SSLPeerUnverifiedException {
		// getSession runs the TLS handshake if it has not run yet; the platform default verifier
		// then checks host against the peer certificate.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
			throw new SSLPeerUnverifiedException("Hostname verification failed for " + host);
		}
	}

    /**
     * Uses the configured host and port; subclasses can call the three-argument form to reach
     * another endpoint.
     */
    protected String send(String request) throws UnknownHostException, IOException, ECRCommunicationException{
    	return ECRBase.this.send(request, this.host, this.port);
    }

    public void startCTLSCardRead(int timeout) {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}
	
	public void startCTLSCardRead(int timeout, byte[] aip, byte capexp) {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}

	public void stopCTLSCardRead() {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}

    /**
     * Uses the last generated id, which is empty if newTransactionId has never run; the
     * one-argument form logs and throws unless overridden.
     */
    public Response abort() throws ECRException, ECRCommunicationException {
    	return abort(getLastTransactionId());
    }
    
	public Response abort(String transactionId) throws ECRException, ECRCommunicationException {
		Log.e(LOGTAG, "Abort is not implemented/supported!");
        throw new UnsupportedOperationException("Not implemented/supported!");
	}

	/**
	 * Central send method: sends the request to the given host and port and reads one response line.
	 * 
	 * @param request binary data or Tecs request
	 * 
	 * @return response string
	 * @throws IOException 
	 * @throws UnknownHostException 
	 * @throws ECRCommunicationException 
	 */
	protected String send(String request, String host, int port) throws UnknownHostException, IOException, ECRCommunicationException {
		// Returned unchanged if the socket reports it is not connected, so callers can get an
		// empty string instead of an exception.
		String response = new String();

		// Try to establish socket connection, send request, read result and disconnect, even if any uncaught exception occurs
		try {
			
			if (sslflag) {
				Log.d(LOGTAG, "Open SSL connection to " + host + ":"
                        + port);
				SSLSocket sslSocket = (SSLSocket) getSSLSocketFactory().createSocket(host, port);
				// Stored before hostname verification so the finally block closes this socket if
				// verification throws; SSLPeerUnverifiedException is an IOException and ends up
				// wrapped as ECRCommunicationException.
				socket = sslSocket;
				verifyHostname(sslSocket, host);
			} else {
                Log.d(LOGTAG, "Open Connection to " + host + ":"
                        + port);
				// The constructor connects immediately; a refused connection is rethrown as
				// ConnectException, while UnknownHostException reaches the IOException branch and
				// is wrapped.
				socket = new Socket(host, port);
			}

			if (socket.isConnected()) {
                Log.d(LOGTAG, "Host connected.");

                // Set after connecting, so it bounds each read but not the connect; a slow reply
                // ends as SocketTimeoutException, which is wrapped.
                socket.setSoTimeout(timeout);

				Log.d(LOGTAG, "[SEND >>] " + request);

				BufferedReader inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				OutputStream outToServer = socket.getOutputStream();
				// The request is sent as is with the platform default charset, and no line
				// terminator is added here.
				outToServer.write(request.getBytes());
				outToServer.flush();

				// Reads up to the first newline or carriage return and drops it; data after that
				// line is not read.
				response = inFromServer.readLine();
				Log.d(LOGTAG, "[RECV <<] " + response);

				// Null means the stream ended before any character arrived; this IOException is
				// caught below and wrapped.
				if (response == null) {
					throw new IOException("Invalid response or connection lost.");
				}
				
				outToServer.close();
				inFromServer.close();
			}

        } catch (ConnectException c) {
            Log.e(LOGTAG, "Can't connect to host.");
            throw c;
		} catch (SocketTimeoutException ste) {
         Log.e(LOGTAG, "Timeout is set to " + timeout
             + ". Probably too low! Need cleanup of transactions.");
         throw new ECRCommunicationException(ste);
		} catch (SocketException se) {
			Log.e(LOGTAG, "Socket Exception. Need transaction cleanup. " + se.getMessage());
            se.printStackTrace();
			throw new ECRCommunicationException(se);
		} catch (IOException e) {
            Log.e(LOGTAG, "Connection lost. Need cleanup of transactions.");
            e.printStackTrace();
            throw new ECRCommunicationException(e);
        } finally {
			try {
				Log.d(LOGTAG, "Closing client socket.");
				// If the socket could not be created in this call, the field still holds the
				// previous socket or null; any error from close, including a null socket, is only
				// printed.
				socket.close();
			} catch (Throwable t) {
                t.printStackTrace();
			}
		}
        return response;
    }

	/**
	 * Subclasses can override this to supply a factory per connection instead of the stored one.
	 */
	protected SSLSocketFactory getSSLSocketFactory() { 
		return sslSocketFactory;
	}
    
	public void setSSLSocketFactory(SSLSocketFactory factory) {
		// A null factory makes toString throw before the field is changed.
		Log.v(LOGTAG, "Set custom SSLSocketFactory: "+factory.toString());
		sslSocketFactory = factory;
	}
}
