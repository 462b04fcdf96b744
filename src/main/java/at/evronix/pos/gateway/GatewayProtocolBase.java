/*
 * Base for the protocol classes that Gateway loads by name. GatewayConnection asks it how requests
 * are framed, and GatewayRequest asks it to turn each request string into a response. The defaults
 * are CRLF-delimited framing and a length field of 4.
 */
package at.evronix.pos.gateway;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class GatewayProtocolBase extends Thread
{

	Socket clientSocket;
	String request;
	byte[] newLineDelimiter = { '\r','\n' };
	ProtocolType ptype = ProtocolType.DELIMITED;
	
	public ProtocolType getProtocolType() {
		return ptype;
	}

	protected void setProtocolType(ProtocolType pt) {
		this.ptype = pt;
	}
	
	public byte[] getDelimiter() {
		return newLineDelimiter;
	}
	
	public String getRequest()
	{
		return request;
	}

	protected void setRequest(String request)
	{
		this.request = request;
	}

	public Socket getClientSocket()
	{
		return clientSocket;
	}

	protected void setClientSocket(Socket clientSocket)
	{
		this.clientSocket = clientSocket;
	}
 
	/**
	 * Runs on a separate GatewayRequest thread for each message but on the same instance, so calls
	 * may overlap; the returned string is written back to the client.
	 */
	public abstract String processInput(String request);
	
	public void processInput() {
		
	}
	
	public int getLengthField() {
		return 4;
	}
	
	public boolean getStop(byte b){
		return false;
	};
	
	public void setInputStream(InputStream is){
		
	}
	
	public void setOutputStream(OutputStream os){
		
	}
	
}
