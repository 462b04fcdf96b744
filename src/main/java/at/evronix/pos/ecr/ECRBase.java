/*
 * Holds the connection and transaction settings shared by client subclasses. These settings come
 * from evronix.properties, constructor arguments or both, with the arguments applied last. The
 * many purchase, moto, refund, preauth, cancel and capture overloads fill in defaults and funnel
 * into a few core methods: configured currency, method 1, zero gratuity, an empty comment and a
 * freshly generated transaction id. Subclasses implement those core methods; the base versions
 * either are abstract or throw UnsupportedOperationException. send opens one plain or TLS socket
 * per request, writes the request, reads one line and closes the socket. newTransactionId stores
 * each id it returns, which getLastTransactionId and abort() later read.
 */
package at.evronix.pos.ecr;

import at.evronix.pos.ecr.tecs.TecsClient;
import at.evronix.pos.ecr.zvt.ZVTClient;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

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

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Subclasses must implement the seven-argument purchase and the five-argument cancel. Operations
 * such as status, logon, closeBatch(int) or the core refund throw UnsupportedOperationException
 * until overridden.
 */
public abstract class ECRBase {

    protected ILogger log = LogManager.getLogger();
    
    /**
     * Socket read timeout in milliseconds, handed to setSoTimeout in send; 180000 is three
     * minutes. The properties value is parsed with Integer.decode, so 0x2BF20 also yields 180000.
     */
    protected int timeout = 180000;
    protected String host = "127.0.0.1";
    protected int port = 9900;
    /**
     * Assigned only by newTransactionId in this class, so it stays empty until the first id is
     * generated.
     */
    protected String transactionId = "";
    protected String password = "";
    /**
     * True makes send use sslSocketFactory, false a plain Socket; read via Boolean.valueOf, any
     * property value other than true (ignoring case), including a missing one, gives false.
     */
    protected boolean sslflag=true;
    protected String ssl_cert="";
    protected String ssl_password="";
    protected String currency="EUR";
    protected String language="EN";
    /**
     * Socket of the request in progress: send replaces it on each call, and closeCommunication can
     * close it while send is still waiting for a reply.
     */
    Socket socket = null;

    /**
     * Starts as the JVM default TLS factory with its default trust settings; setSSLSocketFactory
     * swaps it for all later send calls.
     */
    private SSLSocketFactory sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();


    /**
     * Null when the eight-argument constructor is used, since only the no-argument constructor
     * loads it.
     */
    protected Properties configFile;
    protected String tid;
    
    
    /**
     * use evronix.properties file
     */
    public ECRBase(){
    	// Loads evronix.properties from the classpath; any failure other than an
    	// IllegalArgumentException is reported as a missing file.
    	this.configFile = new java.util.Properties();
    	// getResourceAsStream returns null when the file is not on the classpath; Properties.load
    	// then throws, which the generic catch below reports as the not-found error.
    	try {
    		InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("evronix.properties");
			this.configFile.load(resourceAsStream);
			this.tid=this.configFile.getProperty("tid");
			// A missing com.timeout makes Integer.decode throw NullPointerException, which
			// surfaces as file not found. A malformed value throws NumberFormatException, an
			// IllegalArgumentException, which is rethrown as is.
			this.timeout=Integer.decode(this.configFile.getProperty("com.timeout"));
			// getProperty returns null for absent keys, so a missing com.host, keystore, password
			// or currency replaces the field default with null.
			this.host=this.configFile.getProperty("com.host");
			// Integer.valueOf throws NumberFormatException for both a missing and a non-numeric
			// com.port, so either case reaches the caller unchanged.
			this.port=Integer.valueOf(this.configFile.getProperty("com.port"));
			this.sslflag=Boolean.valueOf(this.configFile.getProperty("com.ssl"));
			this.ssl_cert=this.configFile.getProperty("com.ssl.keyStore");
			this.ssl_password=this.configFile.getProperty("com.ssl.password");
			this.password=this.configFile.getProperty("password");
			this.currency=this.configFile.getProperty("currency");
			try {
				// A missing language key makes toUpperCase throw, and the catch keeps the default
				// EN; an empty value is stored as empty, unlike in the setter.
				this.language=this.configFile.getProperty("language").toUpperCase();
			} catch (NullPointerException e) {
				this.log.warn("Can't parse language property, using EN as default!");
			}
			

		} 
    	catch(IllegalArgumentException e) {
    		throw e;
        }
    	catch (Exception e) {
    		this.log.fatal("evronix.properties file not found!");
    		throw new IllegalArgumentException("evronix.properties file not found!");
    	}
    		
    }

    /**
     * The only constructor that skips evronix.properties; keystore settings stay empty and currency
     * may be null.
     */
    public ECRBase(String tid, String password, String host, int port, int timeout, boolean sslflag, String language, String currency) {
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslflag;
        this.timeout = timeout;
        // Null or empty language falls back to EN; anything else is upper-cased, so de becomes DE.
        this.language=(language!=null && !language.isEmpty()) ? language.toUpperCase() : "EN";
        this.currency=currency;
    }
    
    public ECRBase(String tid, String password) {
        // Loads evronix.properties first, so a missing file fails even though tid and password are
        // supplied; the arguments then override.
        this();
        this.tid=tid;
        this.password=password;
    }
    public ECRBase(String tid, String password, String host, int port) {
        // Properties are loaded first, then these four values override; timeout, SSL flag,
        // language and currency stay as read from the file.
        this();
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
    }
    
    
    public ECRBase(String tid, String password, String host, int port, int timeout, boolean sslflag) {
        // Timeout and SSL flag override here too, while language and currency still come from the
        // file.
        this();
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslflag;
        this.timeout = timeout;
    }

    public ECRBase(String tid, String password, String host, int port, int timeout, boolean sslflag, String language) {
        this();
        this.tid = tid;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sslflag = sslflag;
        this.timeout = timeout;
        this.language=(language!=null && !language.isEmpty()) ? language.toUpperCase() : "EN";
    }

	/**
	 * Builds a new instance on every call, returned through the base type so callers use only the
	 * methods declared here.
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
	
	
	public void closeCommunication() {
		try {
			// Does nothing if no request has opened a socket yet or it is already closed. Any
			// exception from shutdown or close is discarded, so callers get no error back.
			if (socket!=null && !socket.isClosed()) {
				log.debug("Closing socket forced by operations.");
				// Shuts down both directions before close so a blocked read in another thread is
				// released. SSL sockets do not support the shutdowns, so they are only closed.
				if (!(socket instanceof SSLSocket)) {
					socket.shutdownOutput();
					socket.shutdownInput();
				}
				socket.close();
				log.debug("Socket closed!");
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
		return this.currency;
	}

    public String newTransactionId() {
    	// Digits are literal in SimpleDateFormat, so the id is four zeros, then year, month, day,
    	// hour, minute, second and milliseconds. SS pads milliseconds to at least two digits, so 7
    	// ms gives 07 and 345 ms gives 345. That makes the id 20 or 21 characters.
    	SimpleDateFormat sdf = new SimpleDateFormat("0000yyyyMMddHHmmssSS");
        String systemTraceAuditNumber = sdf.format(new Date());
  
        // Stored before returning so getLastTransactionId and abort() see it; two calls within the
        // same millisecond produce the same id.
        transactionId = systemTraceAuditNumber;
        
        log.debug("Generated new transactionId {"+transactionId+"}");
        return transactionId;
    }
    
    /**
     * get last used (generated) transactionId
     */
    public String getLastTransactionId(){
    	return this.transactionId;
    }
    
    /**
     * set language, defaults to EN when empty
     */
    public void setLanguage(String language) {
    	this.language=(language!=null && !language.isEmpty()) ? language.toUpperCase() : "EN";
    }
     
	public final Response capture(double amount, String captureTransactionId) throws ECRException, ECRCommunicationException {
		return this.capture(this.currency, amount, captureTransactionId);
	}

	public final Response capture(String currency, double amount, String captureTransactionId) throws ECRException, ECRCommunicationException {
		// Method defaults to 1; the next overload then generates the transaction id.
		return this.capture(currency, amount, captureTransactionId, 1);
	}

	public final Response capture(double amount, String captureTransactionId, int method) throws ECRException, ECRCommunicationException {
		return this.capture(this.currency, amount, captureTransactionId, method);
	}

	public Response capture(String currency, double amount, String transactionId, String captureTransactionId, int method) throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}


	/**
	 * Generates and stores a fresh transaction id before delegating, and passes
	 * captureTransactionId through as the fourth argument; the base five-argument capture throws
	 * until a subclass overrides it.
	 */
	public Response capture(String currency, double amount, String captureTransactionId, int method) throws ECRException, ECRCommunicationException {
			return capture(currency, amount, this.newTransactionId(), captureTransactionId, method);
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


	public final Response closeBatch() throws ECRException, ECRCommunicationException {
		// Option 1 is the default; closeBatch(int) and batchTotals(int) throw in this class.
		return closeBatch(1);
	}

	public Response closeBatch(int option) throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}

	public final Response batchTotals() throws ECRException, ECRCommunicationException {
		return batchTotals(1);
	}

	public Response batchTotals(int option) throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}
	

	public Response repeatReceipt() throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}


	public Response cancel(String currency, double amount, String reference, int method) 	throws ECRException, ECRCommunicationException {
			// The new transaction id goes in the third position of the abstract cancel and the
			// caller's reference in the fourth.
			return this.cancel(currency, amount, this.newTransactionId(), reference, method);
	}

	public Response cancel(double amount, String reference) throws ECRException,
			ECRCommunicationException {
		// Configured currency and method 1, then on through the four-argument cancel, which
		// generates the id.
		return	this.cancel(currency, amount, reference, 1);
	}

	public Response cancel(double amount, String reference, int method) throws ECRException,
			ECRCommunicationException {
	    	return cancel(currency, amount, reference, method);
	}
	
	
	public Response cancel(String currency, double amount, String reference) throws ECRException,
	ECRCommunicationException {
		return	this.cancel(currency, amount,reference, 1);
	}

	/**
	 * Abstract: every cancel overload in this class ends here, so each concrete subclass must
	 * implement it.
	 */
	public abstract Response cancel(String currency, double amount,String originalTransactionId,String reference, int method)
			throws ECRException, ECRCommunicationException;

	
	/**
	 * Refund a payment with the given refund amount.
	 */
	public final Response refund(double amount) throws ECRException,
			ECRCommunicationException {
		// Empty reference and configured currency; refund(String,double,String) below then
		// generates the transaction id.
		return this.refund(this.currency, amount, "");
	}

	public final Response refund(double amount, String comment) throws ECRException,
			ECRCommunicationException {
		return this.refund(this.currency, amount, comment);
	}

	public final Response refund(double amount, String reference, int method) throws ECRException,
			ECRCommunicationException {
		// Passes an empty string as the second argument of the six-argument refund and generates a
		// new transaction id first.
		return this.refund(this.newTransactionId(),"",this.currency,amount,reference,method);
	}

	public final Response refund(String currency, double amount, String reference) throws ECRException,
			ECRCommunicationException {
		return this.refund(this.newTransactionId(), currency, amount, reference);
	}

	public final Response refund(String transactionId, String currency, double amount, String reference) throws ECRException,
			ECRCommunicationException {
		// Method 1 and an empty second argument; the six-argument refund throws in this class.
		return this.refund(transactionId,"", currency, amount, reference, 1);
	}

	public Response refund(String transactionId, String originalTransactionId, String currency, double amount, String reference, int method) throws ECRException,
			ECRCommunicationException {
			throw new UnsupportedOperationException("Not implemented/supported!");
	}

	public final Response preauth(double amount) throws ECRException, ECRCommunicationException {
		// Empty comment, method 1 and a freshly generated transaction id.
		return this.preauth(this.newTransactionId(), this.currency,amount,"",1);
	}

	public final Response preauth(String currency, double amount, String comment) throws ECRException, ECRCommunicationException {
		return this.preauth(this.newTransactionId(), currency,amount,comment,1);
	}

	public Response preauth(String transactionId, String currency, double amount, String comment, int method) throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}

	public final Response preauth(double amount, String reference) throws ECRException,
			ECRCommunicationException {
		// The reference becomes the comment argument of preauth(String,double,String), which
		// generates the id and uses method 1.
		return this.preauth(this.currency, amount, reference);
	}

	public final Response preauth(double amount, String reference, int method) throws ECRException,
			ECRCommunicationException {
		return this.preauth(this.newTransactionId(), this.currency, amount,  reference, method);
	}
	public Response preauthCancel(String currency, double amount, String reference, int method) throws ECRException, ECRCommunicationException {
		// The new transaction id goes third and the reference fourth; the base five-argument
		// version throws.
		return  this.preauthCancel(currency, amount, this.newTransactionId(),  reference, method);
	}

	public Response preauthCancel(String currency, double amount, String transactionId, String reference, int method) throws ECRException, ECRCommunicationException {
		throw new UnsupportedOperationException("Not implemented/supported!"); 
	}
	public final Response preauthCancel(double amount,  String reference) throws ECRException, ECRCommunicationException {
		return this.preauthCancel(this.currency, amount, reference, 1);
	}
	public final Response preauthCancel(double amount,  String reference, int method) throws ECRException, ECRCommunicationException {
		return this.preauthCancel(this.currency, amount, reference, method);
	}
	public final Response preauthCancel(String currency, double amount,  String reference) throws ECRException, ECRCommunicationException {
		return this.preauthCancel(currency, amount, reference, 1);
	}

	public final Response moto(double amount) throws ECRException, ECRCommunicationException {
		// Chains through the currency and method overloads: empty comment, configured currency,
		// method 1 and a generated id.
		return moto(amount, "");
	}

	public final Response moto(String transactionId, double amount) throws ECRException, ECRCommunicationException {
		return moto(transactionId, this.currency,  amount, "", 1);
	}

	public final Response moto(double amount, String comment) throws ECRException,
			ECRCommunicationException {
		return moto(this.currency, amount, comment);
	}	
	public final Response moto(String currency, double amount, String comment) throws ECRException,
			ECRCommunicationException {
	    return moto(currency, amount,comment, 1);
	}

	public final Response moto(double amount, String comment, int method) throws ECRException, ECRCommunicationException {
		return moto(this.currency, amount, comment, method);
	}

	public final Response moto(String currency, double amount, String comment, int method) throws ECRException, ECRCommunicationException {
		return moto(this.newTransactionId(), currency, amount, comment, method);
	}
	
	public final Response moto(String transactionId, String currency, double amount, String comment, int method) throws ECRException, ECRCommunicationException {
		// Every moto chain ends here and becomes a purchase with motoFlag true, so subclasses see
		// mail and telephone orders inside purchase.
		return this.purchase(transactionId, currency, amount, comment, method, true);
	}	
	
	
	
	/**
	 * Example chain for purchase(12.5): gratuity 0.0, comment empty, configured currency, method
	 * 1. A new id is generated, and the call ends at the abstract purchase with motoFlag false.
	 */
	public final Response purchase(double amount) throws ECRException,	ECRCommunicationException {
		return purchase(amount, 0.0);
	}

	public final Response purchase(double amount, double gratuity) throws ECRException,	ECRCommunicationException {
	    	return purchase(amount, gratuity, "");
	}
	
	public final Response purchase(String transactionId, double amount) throws ECRException,ECRCommunicationException {
		// Uses the caller's transaction id, so newTransactionId is not called and the last-id
		// field keeps its previous value.
		return purchase(transactionId, this.currency, amount, "", 1);
	}
	
	public final Response purchase(String transactionId, double amount, double gratuity) throws ECRException,ECRCommunicationException {
		return purchase(transactionId, this.currency, amount, gratuity, "", 1);
	}
	
	public final Response purchase(double amount, String comment) throws ECRException, ECRCommunicationException {
	    return purchase(this.currency, amount, comment);
	}	
	
	public final Response purchase(double amount, double gratuity, String comment) throws ECRException, ECRCommunicationException {
	    return purchase(this.currency, amount, gratuity, comment);
	}	

	public final Response purchase(String currency, double amount, String comment) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, comment, 1);
	}

	public final Response purchase(String currency, double amount, double gratuity, String comment) throws ECRException, ECRCommunicationException {
		return purchase(currency, amount, gratuity, comment, 1);
	}

	public final Response purchase(double amount, String comment, int method) throws ECRException,ECRCommunicationException {
		return purchase(this.currency, amount, comment, method);	
	}	

	public final Response purchase(double amount, double gratuity, String comment, int method) throws ECRException,ECRCommunicationException {
		return purchase(this.currency, amount, gratuity, comment, method);	
	}	
	
	public final Response purchase(String currency, double amount, String comment, int method) throws ECRException,ECRCommunicationException {
		// Only purchase overloads without a transactionId parameter generate an id, here and in
		// the gratuity variant below.
		return purchase(this.newTransactionId(), currency, amount, comment, method);
	}
	
	public final Response purchase(String currency, double amount, double gratuity, String comment, int method) throws ECRException,ECRCommunicationException {
		return purchase(this.newTransactionId(), currency, amount, gratuity, comment, method);
	}
	
	public final Response purchase(String transactionId, String currency, double amount, String comment, int method) throws ECRException, ECRCommunicationException {
		// motoFlag false is what separates a plain purchase from the moto overloads.
		return purchase(transactionId, currency, amount, comment, method, false);
	}
	
	
	public final Response purchase(String transactionId, String currency, double amount, double gratuity, String comment, int method) throws ECRException, ECRCommunicationException {
		return purchase(transactionId, currency, amount, gratuity, comment, method, false);
	}

	/**
	 * MOTO: Means transaction is Mail Order / Telephone Order.
	 */
	public Response purchase(String transactionId, String currency, double amount, String comment, int method, boolean motoFlag) throws ECRException, ECRCommunicationException {
		// Forwards with gratuity 0.0; being non-final, a subclass may override this path on its
		// own.
		return  purchase(transactionId, currency, amount,0.0, comment, method, motoFlag);
		
	}
	
	/**
	 * Abstract end point of the purchase and moto chains; gratuity is 0.0 unless a gratuity
	 * overload supplied one.
	 */
	public abstract Response purchase(String transactionId, String currency, double amount, double gratuity, String comment, int method, boolean motoFlag) throws ECRException, ECRCommunicationException;

	
	/**
	 * Has the SSL handshake check that the server's certificate was issued for the host connected to.
	 */
	protected static void verifyHostname(SSLSocket socket) {
		// Must run before the first read or write, because an SSLSocket performs its handshake
		// lazily on first I/O. With the HTTPS algorithm set, the handshake fails when the
		// certificate does not match the host name connected to.
		SSLParameters sslParams = socket.getSSLParameters();
		sslParams.setEndpointIdentificationAlgorithm("HTTPS");
		socket.setSSLParameters(sslParams);
	}

    protected String send(String request) throws UnknownHostException, IOException, ECRCommunicationException {
    	// Uses the host and port from the properties file or the constructor.
    	return send(request,this.host,this.port);  
    }

	public void startCTLSCardRead(int timeout) {
		throw new UnsupportedOperationException("Not implemented/supported!"); 
	}


	public void startCTLSCardRead(int timeout, byte[] txAmount, byte currency) {
		throw new UnsupportedOperationException("Not implemented/supported!"); 

	}


	public void stopCTLSCardRead() {
		throw new UnsupportedOperationException("Not implemented/supported!");
	}

	public Response abort() throws ECRException, ECRCommunicationException {
		// Aborts by the id last produced by newTransactionId, which is empty if none was
		// generated; abort(String) throws in this class.
		return abort(this.getLastTransactionId());
	}

	public Response abort(String originalTransactiomId) throws ECRException, ECRCommunicationException {
	    	log.error("Abort is not implemented/supported!");
			throw new UnsupportedOperationException("Not implemented/supported!"); 
	}



    protected String send(String request,String connectHost, int connectPort) throws UnknownHostException, IOException, ECRCommunicationException {
    	
        String response = new String();

        try {
        	
	        	// A fresh connection is opened for every request; sockets are not reused between
	        	// calls.
	        	if (this.sslflag)
	        	{
		        	log.debug("Open SSL connection to "+connectHost+":"+connectPort);
		        	SSLSocket sslSocket = (SSLSocket) this.getSSLSocketFactory().createSocket(connectHost, connectPort);
		        	verifyHostname(sslSocket);
		        	socket = sslSocket;
	        	}
	        	else
	        	{
	        		log.debug("Open Connection to "+connectHost+":"+connectPort);
	    			socket = new Socket(connectHost, connectPort);
	        	}
            
            	if(socket.isConnected()) {
            		// The read timeout set below bounds readLine, which waits at most timeout
            		// milliseconds for data before SocketTimeoutException.
            		log.debug("Host connected.");
            		
            		//set Timeout
            		socket.setSoTimeout(this.timeout);
            		
            		log.debug("[SEND >>] "+request);
            		
                    //build reader
                    BufferedReader input = new BufferedReader (new InputStreamReader(socket.getInputStream()));
                    
                    //use output stream
                    OutputStream out = socket.getOutputStream();
                    
                    //send request to socket & flush
                    out.write(request.getBytes());
                    // getBytes uses the platform default charset; flushing pushes the request out
                    // before readLine blocks for the reply.
                    out.flush();

                    //read response up to the next newline
                    response = input.readLine();
                    // readLine strips the line terminator and returns null at end of stream,
                    // meaning the peer closed without sending a full line.
                    log.debug("[RECV <<] "+response);

                    //check for error
                    if(response == null) throw new IOException("Invalid response or connection lost.");

                    // Closing either stream also closes the socket, so the close in finally then
                    // has no further effect.
                    out.close();
                    input.close();
            	}
        	}
    		catch(ConnectException e) {
    			// ConnectException is a SocketException, so it has to be caught first; it alone is
    			// rethrown unwrapped.
    			log.debug("Can't connect to host.");
    			throw e;
    		}
        	catch(SocketTimeoutException e) {
        		// Caught before the general IOException branch so the configured timeout gets
        		// logged; like the later branches it is wrapped in ECRCommunicationException.
        		log.warn("Timeout is set to "+this.timeout+". Probably too low! Need cleanup of transactions.");
            	throw new ECRCommunicationException(e);
            }
            catch(SocketException e) {
                log.warn("Socket Exception. Need transaction cleanup. "+e.getMessage());
                e.printStackTrace();
            	throw new ECRCommunicationException(e);
            }
            catch(IOException e) {
                // Also catches UnknownHostException and the IOException thrown for a null reply,
                // wrapping them the same way.
                log.warn("Connection lost. Need cleanup of transactions.");
                e.printStackTrace();
            	throw new ECRCommunicationException(e);
            } 
        	finally {
        		try { 
        			log.debug("Closing client socket.");	

        			// Runs on success and on every failure, closing the socket opened for this
        			// request.
        			socket.close(); 
        			} 
        		catch(Throwable e) { 
        			e.printStackTrace(); 
        		}
            }

        return response;

    }

	protected SSLSocketFactory getSSLSocketFactory() {
		return this.sslSocketFactory;
	}
	
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		// toString runs before the assignment, so a null factory throws NullPointerException and
		// the previous factory stays in place.
		log.debug("Set custom SSLSocketFactory: "+sslSocketFactory.toString());
		this.sslSocketFactory = sslSocketFactory;
	}
}
