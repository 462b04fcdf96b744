/*
 * Holds the shared settings for a gateway protocol thread. These are the framing type, the
 * delimiter bytes, the last request and the client socket. GatewayRequest calls
 * processInput(String) with a received line, and uses getProtocolType and getDelimiter to decide
 * what to write after the response.
 */
package at.elteria.pos.gateway;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class GatewayProtocolBase extends Thread {

	// default
	byte[] newLineDelimiter = new byte[] { '\r', '\n' };

	/**
	 * DELIMITED by default, which makes GatewayRequest append CR LF after each response.
	 */
	ProtocolType ptype = ProtocolType.DELIMITED;

	public ProtocolType getProtocolType() {
		return ptype;
	}

	protected void setProtocolType(ProtocolType ptype) {
		this.ptype = ptype;
	}

	public byte[] getDelimiter() {
		return newLineDelimiter;
	}

	/**
	 * GatewayRequest writes the returned string straight to the client socket.
	 */
	public abstract String processInput(String reqline);

	public void processInput() {
	}

	String request;

	public String getRequest() {
		return request;
	}

	protected void setRequest(String request) {
		this.request = request;
	}

	// socket
	Socket clientSocket;

	public Socket getClientSocket() {
		return clientSocket;
	}

	protected void setClientSocket(Socket clientSocket) {
		this.clientSocket = clientSocket;
	}

	// streams
	public void setInputStream(InputStream is) {

	}

	public void setOutputStream(OutputStream os) {

	}

	/**
	 * Returns 4 unless a subclass overrides it.
	 */
	public int getLengthField() {
		// defaults can be overridden
		return 4;
	}
	
	/**
	 * Never reports a stop byte here; UNTIL_STOP subclasses override this so it returns true for
	 * their end byte.
	 */
	public boolean getStop(byte b) {
		// no stop
		return false; 
	}

}
