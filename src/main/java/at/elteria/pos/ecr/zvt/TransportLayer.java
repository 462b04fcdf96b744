package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.pos.ecr.ECRException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Drives one command exchange: connect, send, wait up to timeout 3 for the first reply, then up to
 * timeout 4 for each later reply until a completion or abort message arrives, and always close at
 * the end.
 */
abstract class TransportLayer {

	private static final String LOGTAG = TransportLayer.class.getSimpleName();
	private int timeout3 = 5000; // timeout of 3 -> time to wait for the first response
	private int timeout4 = 3 * 60 * 1000; // timeout of 4 -> time to wait for each further message until completion

	/** ONLY FOR EXPERIENCED PROGRAMMERS!
	 * Time in ms
	 */
	private int delayBetweenCommands = 0;

	/** ONLY FOR EXPERIENCED PROGRAMMERS!
	 * Whether a connection to the PT is currently open
	 */
	protected boolean connectionEstablished = false;

	/** Max number to repeat a block when sending or receiving */
	protected final int MAX_BLOCKREPEATS = 3;

	/** Output Stream - Send stuff to PT, received bytes are ZVT */
	protected OutputStream out;

	/** Input Stream - Received stuff from PT, received bytes are ZVT */
	protected InputStream in;

	/** List of listeners which will be notified with several status information from PT */
	private java.util.List<IntermediateStatusInformationListener> listeners = new java.util.ArrayList<IntermediateStatusInformationListener>();

	protected TransportLayer(java.util.List<IntermediateStatusInformationListener> listeners) {
		this.listeners = listeners;
	}
	
	protected TransportLayer(java.util.List<IntermediateStatusInformationListener> listeners, int timeout3, int timeout4, int delayBetweenCommands) {
		this.listeners = listeners;
		this.timeout3 = timeout3;
		this.timeout4 = timeout4;
		this.delayBetweenCommands = delayBetweenCommands;
	}

	/**
	 * Executes a specific command on the Payment-Terminal
	 * 
	 * @param controlField command as hex string
	 * @return the last response received from the PT
	 */
	protected ZVTResponse execute(String controlField) throws ECRException {
		String command = getCommand(controlField);
		ZVTResponse zvtResponse = new ZVTResponse(listeners);
		
			try {
				if (initConnection())
				{
					if(sendMessage(command))
					{
						/*
						 * If true, we expect at least one packet for every command
						 */
						ExecutorService exec = Executors.newSingleThreadExecutor();
						Future<ZVTResponse> timer_f = exec.submit(new TimerCallable(zvtResponse));
						try {
							zvtResponse = timer_f.get(getTimeout3(), TimeUnit.MILLISECONDS);
						} catch (InterruptedException | ExecutionException e) {
							throw new ECRException("Can't receive response from PT: " + e);
						} catch (TimeoutException e) {
							throw new ECRException("Timeout 3 (" + " " + getTimeout3() + "ms) happened!");
						} finally {
							timer_f.cancel(true);
							exec.shutdown();
						}
						
						/*
						 * continue till we receive a completion or abort message
						 */
						if(controlField.substring(0, 4).equals(ControlField.LOGOFF.toString()) 
								|| controlField.substring(0, 4).equals(ControlField.ABORT_MESSAGE.toString())
								) {
							/*
							 * wait for completion message is not necessary
							 */
						} else {
							while(!(zvtResponse.isCompletionMessage() || zvtResponse.isAbortMessage())) {
								ExecutorService exec2 = Executors.newSingleThreadExecutor();
								Future<ZVTResponse> timer_f2 = exec2.submit(new TimerCallable(zvtResponse));
								try {
									timer_f2.get(getTimeout4(), TimeUnit.MILLISECONDS);
								} catch (InterruptedException | ExecutionException e) {
									throw new ECRException("Can't receive response from PT: " + e);
								} catch (TimeoutException e) {
									throw new ECRException("Timeout 4 (" + " " + getTimeout4() + "ms) happened!");
								} finally {
									timer_f2.cancel(true);
									exec2.shutdown();
								}
								// Each intermediate message is acknowledged with 80 00 00 before
								// the next one is awaited.
								if(!sendMessage(getCommand("800000")))
									throw new ECRException("Can't send message to PT");
							}
						}
					}
					else
						throw new ECRException("Can't send message to PT");
				}
				else
					throw new ECRException("Can't init connection!");
			} catch (ECRException ex) {
				throw ex; 
			} finally {
				// Always runs, on failure too, so the connection is closed and the delay kept
				// before the next command.
				closeConnection();
				if(delayBetweenCommands > 0)
				{
					Log.d(LOGTAG, "Delay between commands: " + delayBetweenCommands);
					try {
						Thread.sleep(delayBetweenCommands);
					} catch (InterruptedException e) {
						throw new ECRException("Can't process sleep for delay between commands!");
					}
				}
			}
			
		return zvtResponse;
	}
	
	protected abstract boolean initConnection();
	
	protected abstract void closeConnection();
	
	protected abstract boolean sendMessage(String controlField);
	
	protected abstract ZVTResponse receiveResponse(ZVTResponse response) throws ECRException;
	
	protected abstract String getCommand(String rawCommand);
	
	/*
	 * Helper classes
	 */
	private class TimerCallable implements Callable<ZVTResponse> {
		private ZVTResponse response;
		
		public TimerCallable(ZVTResponse response) {
			this.response = response;
		}

	    @Override
	    public ZVTResponse call() throws Exception {
	    	return receiveResponse(response);
	    }
	  }
	  
	/**
	 * Waits up to timeout 4 for a byte.
	 */
	protected byte readByte() throws TimeoutException {
		return readByte(timeout4);
	}
	
	/**
	 * Reads next Byte from the Input Stream with timeout
	 * @return the byte read, 0x00 if nothing could be read
	 * @throws TimeoutException if no byte arrives in time
	 */
	protected byte readByte(int timeout) throws TimeoutException {
		if(timeout <= 0)
			timeout = getTimeout4();
		int returnValue = 0x00;
		
		if(connectionEstablished)
		{
			
			ExecutorService exec = null;
			Future<Integer> timer_f = null;
			
				exec = Executors.newSingleThreadExecutor();
				timer_f = exec.submit(new Callable<Integer>(){
					public int tmp = 0x00;
							
					@Override
					public Integer call() {
						try {
							tmp = in.read();
							if (tmp < 0)
								tmp = 0x00; // end of stream: nothing could be read
						} catch (IOException e) {
							// do nothing, just return 0x00 - this is not success, will be handled by the caller
						}
						return tmp;
					}
				});
				
				try {
					// A TimeoutException from get is passed on to the caller. The worker is then
					// cancelled, but a blocking read may go on running.
					returnValue = timer_f.get(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException | ExecutionException e) {
				} finally {
					timer_f.cancel(true);
					exec.shutdown();
				}
			
		}
		
		return (byte)returnValue;
	}
	

	/*
	 * Setter and Getter
	 */
	protected int getTimeout3() {
		return timeout3;
	}

	protected int getTimeout4() {
		return timeout4;
	}

	protected java.util.List<IntermediateStatusInformationListener> getListeners() {
		return listeners;
	}

	protected void setListeners(java.util.List<IntermediateStatusInformationListener> listeners) {
		this.listeners = listeners;
	}
}
