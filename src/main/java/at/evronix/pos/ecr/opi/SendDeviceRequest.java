/*
 * Declares a thread type constructed with a server, a port and a message text.
 */
package at.evronix.pos.ecr.opi;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

public class SendDeviceRequest extends Thread {

	ILogger log = LogManager.getLogger();

	public SendDeviceRequest(String server, int port, String message) {
	}
	
	@Override
	public void run() {
	}

}
