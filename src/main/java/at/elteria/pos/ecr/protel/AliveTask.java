package at.elteria.pos.ecr.protel;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

/**
 * AliveTask watches the Alive-Messages from the PMS.
 * 
 * If no data packet arrived within the timeout, the client socket is closed.
 *
 */

public class AliveTask extends TimerTask {
	PMS protocol;
	int mseconds;

	/**
	 * AliveTask with a timeout of 60 seconds
	 * @param protocol
	 */
	public AliveTask(PMS protocol) {
		this.protocol = protocol;
		mseconds=60000;
	}

	/**
	 * AliveTask with the given timeout
	 * @param protocol
	 * @param mseconds timeout in milliseconds
	 */
	public AliveTask(PMS protocol, int mseconds) {
		this.protocol = protocol;
		this.mseconds = mseconds;
	}

	@Override
	public void run() {
		// Timeout moment = lastAlive + mseconds, e.g. last packet at 10:00:00 with 60000 ms times
		// out after 10:01:00.
		Calendar calendar = Calendar.getInstance();
		// protocol.lastAlive must be set before the task runs; a null Date here makes setTime
		// throw.
		calendar.setTime(protocol.lastAlive);
		calendar.add(Calendar.MILLISECOND, mseconds);
		Date now = new Date();
		
		try {
			protocol.log.debug("Last data packet at "+ protocol.lastAlive +", timeout at "+calendar.getTime());
			if (calendar.getTime().before(now)) {
				protocol.log.info("No datapacket since " + mseconds/1000+" seconds. Closing socket.");
				// Runs once per schedule; the owner must reschedule after each packet for watching
				// to continue.
				protocol.getClientSocket().close();			
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
