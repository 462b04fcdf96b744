package at.evronix.pos.ecr.protel;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

/**
 * Alive Timer Implementation Task
 *
 */
public class AliveTask extends TimerTask {

	/** PMS Protocol Instance */
	PMS protocol;
	
	/** Timeout in milliseconds */
	int mseconds;
	
	/**
	 * Creates a new Instance of ALiveTask
	 * @param protocol
	 */
	public AliveTask(PMS protocol) {
		// Without an explicit timeout the task uses 60000 ms, the same default as PMS.alive.
		this.protocol = protocol;
		this.mseconds = 60000;
	}
	
	/**
	 * Creates a new Instance of AliveTask
	 * @param protocol
	 * @param mseconds
	 */
	public AliveTask(PMS protocol, int mseconds) {
		this.protocol = protocol;
		this.mseconds = mseconds;
	}
	
	/**
	 * Checks Datapackage signals
	 */
	public void run() {
		// Computes the deadline as lastAlive plus mseconds. With the default 60000 and a last
		// packet at 12:00:00, the socket is closed only when the task runs after 12:01:00.
		Calendar bf = Calendar.getInstance();
		
		bf.setTime(protocol.lastAlive);
		bf.add(Calendar.MILLISECOND, mseconds);
		Date now = new Date();
		
		try {
			protocol.log.debug("Last data packet at " + protocol.lastAlive + ", timeout at " + bf.getTime());
			 // The check runs against lastAlive at run time, not at scheduling time, so a packet
			 // that arrived after scheduling pushes the deadline out again.
			 if (bf.getTime().before(now)) {
				 protocol.log.info( "No datapacket since " + mseconds/1000 + " seconds. Closing socket." );
				 // Closing the client socket is the only action taken on timeout. The task does
				 // not reschedule itself and does not reset lastAlive.
				 protocol.getClientSocket().close(); 
			 }	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
