/*
 * Handles one received request line on its own thread. The constructor opens a PrintWriter on the
 * protocol's client socket, so that socket must be set beforehand. run passes the line to the
 * protocol, writes the response, adds delimiters in DELIMITED mode and flushes.
 */
package at.elteria.pos.gateway;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;

class GatewayRequest extends Thread {

	private static final String LOGTAG = "GatewayRequest";

	GatewayProtocolBase protocol;
	String requestLine;
	PrintWriter out;

	public GatewayRequest(GatewayProtocolBase p, String requestLine) {

		this.protocol = p;
		this.requestLine = requestLine;

		try {
			// If the stream cannot be opened, out stays null and run sends no response.
			out = new PrintWriter(protocol.getClientSocket().getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		Log.d(LOGTAG, "Processing request...");
		// The protocol still processes the request even when out is null, though the reply is then
		// discarded.
		String response = protocol.processInput(requestLine);
		if (out == null) {
			Log.e(LOGTAG, "No output stream to client, response not sent.");
			return;
		}
		out.write(response);
		Log.d(LOGTAG, "SEND [" + response + "]");
		// Only DELIMITED responses get the delimiter bytes; other protocol types send the response
		// as returned.
		if (protocol.getProtocolType() == ProtocolType.DELIMITED) {
			Log.d(LOGTAG, "Writing delimiters for request.");
			for (byte b : protocol.getDelimiter()) {
				out.write(b);
			}
		}
		// Without the flush, the PrintWriter's buffer could hold back both the response and the
		// delimiters.
		out.flush();
		Log.d(LOGTAG, "Request completed.");

	}

}
