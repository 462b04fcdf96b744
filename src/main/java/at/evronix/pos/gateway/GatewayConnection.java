/*
 * Serves one client connection on its own thread. It repeatedly reads one request, framed as the
 * protocol's ProtocolType says, and passes each complete request to a new GatewayRequest thread
 * that computes and writes the reply. Reading goes on while earlier replies are still being
 * computed, so one protocol instance may process several requests at once. End of stream, an
 * invalid length field or a socket error closes the socket and ends the thread.
 */
package at.evronix.pos.gateway;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

class GatewayConnection extends Thread {
	GatewayProtocolBase protocol;
	Socket socket;
	ILogger log = LogManager.getLogger();
	private BufferedReader in;
	static public boolean Block=false;
	
	public GatewayConnection(GatewayProtocolBase protocol) throws IOException {
		this.protocol = protocol;
		this.socket = protocol.getClientSocket();
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		// The raw streams are also handed to the protocol, for protocols that read or write on
		// their own.
		protocol.setInputStream(socket.getInputStream());
		protocol.setOutputStream(socket.getOutputStream());
	}
	
	public static void SetBlock(boolean value)
	{
		Block=value;
	}

	public void run() {

		try {
			while(!socket.isClosed()) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int r = 0;
				
				// The framing type is asked for anew before each message.
				switch(protocol.getProtocolType()) {
					case DELIMITED:
						// Each delimiter byte is awaited in turn, and the delimiters themselves
						// are dropped. With CRLF, "AB\r\n" yields "AB", while "AB\rX\n" yields
						// "ABX" because bytes between the two delimiter bytes are kept.
						for (byte b : protocol.getDelimiter()) {
							log.debug("searching for delimiter '" + (char)b + "'");
							r = this.in.read();
							while ((r != b) & (r != -1)) {
								log.debug("RECV [" + r + "]");
								baos.write(r);
								r = this.in.read();
							}
							if (r == -1) {
								log.debug("Client closed socket");
								socket.close();
								return;
							}
						}
						
						log.debug("RECV [" + baos.toString() + "]");
						log.debug("Passing request to protocol...");
						new GatewayRequest(protocol, baos.toString()).start();
						break;
						
					case LENGTH:
						int len = 0;
						log.debug("Reading length field");
						ByteArrayOutputStream lenb = new ByteArrayOutputStream();
						// Reads getLengthField() bytes (4 by default) as a decimal string: "0012"
						// means 12 payload bytes follow, and "0000" dispatches an empty request.
						for (int i = 0; i < protocol.getLengthField(); i++) {
							r = this.in.read();
							if (r == -1) break;
							lenb.write(r);
						}
						if (r == -1) {
							log.debug("Client closed socket");
							socket.close();
							return;
						}
						
						try {
							len = Integer.parseInt(lenb.toString());
						} catch (NumberFormatException e) {
							// A non-numeric field is treated like a negative one and closes the
							// connection.
							len = -1;
						}
						if (len < 0) {
							log.warn("Invalid length field [" + lenb.toString() + "], closing socket");
							socket.close();
							return;
						}
						
						log.debug("Reading " + len + " bytes from socket");
						// The -1 check before each read stops at end of stream; the branch below
						// then closes the socket without dispatching the partial message.
						for (int i = 0; i < len; i++) {
							if (r != -1) {
								r = this.in.read();
								log.debug("RECV [" + r + "]");
								baos.write(r);
							} else break;
						}
						if (r == -1) {
							log.debug("Client closed socket");
							socket.close();
							return;
						}
						
						log.debug("Passing request to protocol...");
						new GatewayRequest(protocol, baos.toString()).start();
						break;
						
					// The loop calls processInput() again each time it returns, for as long as the
					// socket stays open.
					case CUSTOM:
						log.debug("Protocol handles data reading...");
						protocol.processInput();
						break;
						
					case FIXED_LENGTH:
						log.debug("Message length is set to " + protocol.getLengthField());
						// Every message is exactly getLengthField() bytes long, with no header.
						for(int i = 0; i < protocol.getLengthField(); i++) {
							if (r != -1) {
								r = in.read();
								baos.write(r);
							}else break;
						}
						if (r == -1) {
							log.debug("Client closed socket");
							socket.close();
							return;
						}
						log.debug("Passing request to protocol...");
						new GatewayRequest(protocol, baos.toString()).start();
						break;
						
					case UNTIL_STOP:
						log.debug("Reading until class decides to stop...");
						r = 0;
						while(r != -1){
							r = in.read();
							log.debug("RECV [" + r + "]");
							// The stop byte itself is not kept. With the base getStop, which
							// always returns false, reading ends only when the client closes, and
							// nothing is dispatched.
							if (!protocol.getStop((byte)r))
								baos.write(r);
							else break;
						}
						if (r == -1) {
							log.debug("Client closed socket");
							socket.close();
							return;
						}
						log.debug("Passing request to protocol...");
						new GatewayRequest(protocol, baos.toString()).start();
						break;
				}
				
				
			}
		} catch(SocketException e) {
			// Raised when the socket is closed while a read is blocked.
			log.debug("Socket closed.");
		} catch (IOException e) {
			log.warn("IOException: " + e.getMessage());
		}
		
		try {
			// Reached only after an exception, since the framing branches close the socket and
			// return on their own.
			if (!socket.isClosed()) {
				log.debug("Trying to close socket.");
				socket.close();
			}
		} catch (IOException e) {
			log.warn("IOException: " + e.getMessage());
		}
	}
	
}
