/*
 * Handles one received request on its own thread. It asks the protocol for the response and writes
 * it to the client socket, appending the protocol delimiters for DELIMITED framing, so "OK" is
 * sent as "OK\r\n" with the defaults.
 */
package at.evronix.pos.gateway;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.IOException;
import java.io.PrintWriter;

class GatewayRequest extends Thread {
	
	GatewayProtocolBase protocol;
	String requestLine;
	PrintWriter out;
	ILogger log = LogManager.getLogger();
	
	public GatewayRequest(GatewayProtocolBase protocol, String requestLine) {
		this.protocol = protocol;
		this.requestLine = requestLine;
		
		try {
			// If this fails, out stays null and run sends no response.
			this.out = new PrintWriter(protocol.getClientSocket().getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		log.debug("Processing request...");
		String r = protocol.processInput(this.requestLine);
		if (this.out == null) {
			log.error("No output stream to client, response not sent.");
			return;
		}
		out.write(r);
		log.debug("SEND [" + r + "]");
		if (protocol.getProtocolType() == ProtocolType.DELIMITED) {
			log.debug("Writing delimiters for request.");
			for (byte b : protocol.getDelimiter()) {
				out.write(b);
			}
		}
		// Flushing is needed because PrintWriter buffers output; a new writer wraps the socket
		// stream for every request.
		out.flush();
		log.debug("Request completed.");
	}
	
}
