/*
 * Sends ZVT commands unframed over a TCP socket and reads each reply by its length field.
 * getCommand passes the hex through unchanged, and sendMessage writes and flushes it once without
 * waiting for any acknowledgement. receiveResponse reads the control field, the length and the
 * data, then hands all the bytes to ZVTResponse.parse. initConnection opens the socket streams and
 * closeConnection releases them, both guarded by connectionEstablished.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.pos.ecr.ECRException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

class TcpIPTransportLayer extends TransportLayer {

	private static final String LOGTAG = TcpIPTransportLayer.class.getSimpleName();
	
	private String host;
	private int port;
	private Socket connection = null;
	
	protected TcpIPTransportLayer(List<IntermediateStatusInformationListener> listeners, String host, int port, int timeout3, int timeout4, int delayBetweenCommands) {
		super(listeners, timeout3, timeout4, delayBetweenCommands);
		this.host = host;
		this.port = port;
	}
	
	protected TcpIPTransportLayer(List<IntermediateStatusInformationListener> listeners, String host, int port) {
		// Uses 5000 ms for timeout3, 180000 ms for timeout4 and no delay between commands.
		this(listeners, host, port, 5000, 180000, 0);
	}

	@Override
	protected boolean initConnection() {
		if(connectionEstablished) {
			Log.d(LOGTAG, "Already connected.");
			return false;
		}
		
		Log.d(LOGTAG, "Open Connection to " + host + ":" + port);
		try {
			// some tests
			try {
				// The reachability probe waits up to 10000 ms; its result is only logged, and a
				// failing probe does not stop the connect attempt.
				Log.d(LOGTAG, "Ping host reachable " + InetAddress.getByName(host).isReachable(10000));
			} catch (Exception e) {
				try {
					Log.e(LOGTAG, "Ping Connection to " + host);
				} catch (Exception e2)
				{
					Log.e(LOGTAG, e2.getMessage());
					return false;
				}
			}
			
			connection = new Socket();
			InetSocketAddress adress = new InetSocketAddress(host, port);
			
			// The connect attempt waits at most timeout4.
			connection.connect(adress, getTimeout4());
			Log.d(LOGTAG, "Host connected.");
			// The streams are buffered, which is why sendMessage flushes after each write.
			out = new BufferedOutputStream(connection.getOutputStream());
			in = new BufferedInputStream(connection.getInputStream());
			connectionEstablished = true;
		} catch (UnknownHostException e) {
			Log.e(LOGTAG, e.getMessage());
			return false;
		} catch (IOException e) {
			Log.e(LOGTAG, e.getMessage());
			return false;
		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	protected void closeConnection() {
		// The flag is cleared even when closing throws, so a later initConnection can open a new
		// socket.
		if(connectionEstablished) {
			try {
				in.close();
				out.close();
				connection.close();
				connectionEstablished = false;
			} catch (IOException e) {
				Log.e(LOGTAG, e.getMessage());
				connectionEstablished = false;
			}
		}
	}
	
	@Override
	protected boolean sendMessage(String rawData)
	{
		Log.d(LOGTAG, "[SEND - HEX] >> " + rawData);
		try {
			out.write(Helper.hexStringToByteArray(rawData));
			out.flush();
		} catch (IOException e) {
			Log.e(LOGTAG, e.getMessage());
			return false;
		}


		return true;
	}
	
	@Override
	protected ZVTResponse receiveResponse(ZVTResponse response) throws ECRException {
		// Reads the two control-field bytes and then the length byte; every header byte is kept,
		// so parse sees the whole message.
		int length = 0;
		ArrayList<Byte> b = new ArrayList<Byte>();
		
		try {
			b.add(Byte.valueOf(readByte()));
			b.add(Byte.valueOf(readByte()));
			Byte lengthByte = Byte.valueOf(readByte());
			b.add(lengthByte);
			
			if(Helper.getUnsignedByte(lengthByte) == 0xFF) {
				// extended length: two following bytes, low byte first
				lengthByte = Byte.valueOf(readByte());
				Byte lengthByte2 = Byte.valueOf(readByte());
				b.add(lengthByte);
				b.add(lengthByte2);
				// For the bytes FF 05 01, the length is (0x01 << 8) + 0x05 = 261 data bytes.
				length = (Helper.getUnsignedByte(lengthByte2) << 8) + Helper.getUnsignedByte(lengthByte);
			} else {
				length = Helper.getUnsignedByte(lengthByte);
			}
			
			for(int i = 0; i < length; i++) {
				b.add(Byte.valueOf(readByte()));
			}
		} catch (TimeoutException e) {
			// A read timeout is reported as ECRException, which ends execute.
			throw new ECRException("Timeout: " + e.getMessage());
		}
		
		byte[] messageData = new byte[b.size()];
		int index = 0;
		for(Byte bb : b) {
			messageData[index++] = bb.byteValue(); 
		}
		
		Log.d(LOGTAG, "[RECV - HEX] << " + Helper.byteArrayToHex(messageData));
		
		return response.parse(messageData);
	}
	
	/**
	 * TCP carries no DLE framing or CRC, so the command is sent exactly as given.
	 */
	@Override
	protected String getCommand(String rawData)
	{
		return rawData;
	}

}
