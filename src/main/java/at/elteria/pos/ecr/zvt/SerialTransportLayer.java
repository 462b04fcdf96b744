/*
 * Wraps ZVT commands in serial framing and exchanges them with the payment terminal over a
 * jSerialComm port. getCommand turns a hex payload into a DLE STX … DLE ETX frame with DLE bytes
 * doubled and a CRC added. sendMessage writes that frame and waits for ACK, retrying otherwise.
 * receiveResponse reads frames through the receiveFrame state machine, checks them with checkCRC,
 * answers ACK or NAK and passes the unescaped payload to ZVTResponse.parse. initConnection and
 * closeConnection manage the port and the shared connectionEstablished flag that send and readByte
 * depend on.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.pos.ecr.ECRException;
import at.evronix.pos.ecr.zvt.CrcXModem;

import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

class SerialTransportLayer extends TransportLayer {

	private static final String LOGTAG = SerialTransportLayer.class.getSimpleName();
	private final byte DLE = 0x10;
	private final byte STX = 0x02;
	private final byte ETX = 0x03;
	private final byte ACK = 0x06;
	private final byte NAK = 0x15;
	/**
	 * States of receiveFrame; after a DLE inside the data, WaitForDoubleDLE decides between an
	 * escaped DLE and the DLE ETX trailer.
	 */
	private enum ReceiveStates
	{
	  WaitForStartingDLE, WaitForSTX, APDUData, WaitForDoubleDLE, WaitForCRCLow, WaitForCRCHigh, Completed, Error 
	}

	/**
	 * timeout1 (ms) limits the gap between bytes once a frame has started; timeout2 (ms) is how
	 * long sendMessage waits for ACK or NAK.
	 */
	private int timeout1 = 200;
	private int timeout2 = 5000;

	private String comPort = "";
	private int baudrate = 9600;
	private final int dataBits = 8;
	/**
	 * Holds a jSerialComm code, not a count: the constructor maps 1 to ONE_STOP_BIT and anything
	 * else to TWO_STOP_BITS.
	 */
	private int stopBits = SerialPort.TWO_STOP_BITS;
	private final int parity = SerialPort.NO_PARITY;
	private SerialPort comm;
	
	/**
	 * Uses 5000 ms for timeout3, 180000 ms for timeout4 and no delay between commands.
	 */
	protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort, int baudrate, int stopbits) {
		this(listeners, comPort, baudrate, stopbits, 5000, 180000, 0);
	}
	
	protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort) {
		this(listeners, comPort, 9600, 2);
	}
	
	protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort, int baudrate, int stopbits, int timeout3, int timeout4, int delayBetweenCommands) {
		super(listeners, timeout3, timeout4, delayBetweenCommands);
		switch(stopbits)
		{
			case 1: this.stopBits = SerialPort.ONE_STOP_BIT; break;
			case 2: this.stopBits = SerialPort.TWO_STOP_BITS; break;
			default: this.stopBits = SerialPort.TWO_STOP_BITS;
		}
		this.comPort = comPort;
		this.baudrate = baudrate;
	}

	@Override
	protected boolean initConnection() {
		// Returns false when already open, so the connection must be closed between commands.
		if (connectionEstablished) {
			Log.d(LOGTAG, "Serial port already initialized.");
			return false;
		}
		Log.d(LOGTAG, "Initializing serial port " + comPort + "...");
		// Ports are matched by system name, ignoring case; the first match is used, and a failed
		// openPort ends the search.
		for (SerialPort port : SerialPort.getCommPorts()) {
			if (port.getSystemPortName().equalsIgnoreCase(comPort)) {
				comm = port;
				if (!comm.openPort()) {
					Log.e(LOGTAG, "Can't open port " + comPort + "!");
					return false;
				}
				comm.setComPortParameters(baudrate, dataBits, stopBits, parity);
				// Semi-blocking reads wait up to timeout4 for at least one byte; readByte in the
				// base class applies its own per-call timeout on top of this.
				comm.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, getTimeout4(), 0);
				in = comm.getInputStream();
				out = comm.getOutputStream();
				connectionEstablished = true;
				return true;
			}
		}
		Log.e(LOGTAG, "...serial port " + comPort + " not found.");
		return false;
	}

	@Override
	protected void closeConnection() {
		if (!connectionEstablished || comm == null) {
			return;
		}
		try {
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.w(LOGTAG, "Close serial port: " + e.getMessage());
		}
		comm.closePort();
		connectionEstablished = false;
	}

	/**
	 * Expects a whole frame as built by receiveFrame, which is always at least six bytes. It drops
	 * the two header bytes and the last four, then collapses each DLE DLE pair. For 10 02 AA 10 10
	 * 10 03 C1 C2 the middle is AA 10 10 and the result is AA 10.
	 */
	protected byte[] unescapeResponse(byte[] orgData) throws ECRException {
		ArrayList<Byte> data = new ArrayList<Byte>();
		List<Byte> escapedData = new ArrayList<Byte>();

		for (byte b : orgData) {
			data.add(Byte.valueOf(b));
		}
		data.subList(0, 2).clear(); // DLE and STX msg header
		data.subList(data.size() - 4, data.size()).clear(); // DLE, ETX, 2x CRC

		byte[] messageData = Helper.byteListToByteArray(data);
		boolean escapeByte = false;
		for (byte b : messageData) {
			if (escapeByte) {
				escapeByte = false;
				if (b == DLE) {
					escapedData.add(Byte.valueOf(b));
				} else {
					throw new ECRException("Invalid Escaped APDU data, DLE was not escaped");
				}
			} else if (b == DLE) {
				escapeByte = true;
			} else {
				escapedData.add(Byte.valueOf(b));
			}
		}

		return Helper.byteListToByteArray(escapedData);
	}

	/**
	 * Rebuilds the frame from the unescaped payload with getCommand and requires the hex to match
	 * the received frame exactly, so the CRC and the escaping are checked together.
	 */
	private boolean checkCRC(byte[] dataWithCRC) throws ECRException {
		
		String checkCRC = Helper.byteArrayToHex(dataWithCRC);
		String response = Helper.byteArrayToHex(unescapeResponse(dataWithCRC));
		if(checkCRC.equals(getCommand(response))) 
			return true;
		return false;
	}
	
	/**
	 * The CRC covers the unescaped payload bytes and the ETX, but not the DLE STX header, the DLE
	 * before ETX or the doubled DLEs. CrcXModem.getCrc receives the stream and that CRC, and its
	 * result is returned as hex.
	 */
	@Override
	protected String getCommand(String command) {
		byte[] result = null;
		
		ByteArrayOutputStream dataWithCRC = new ByteArrayOutputStream();
		dataWithCRC.write(DLE);
		dataWithCRC.write(STX);
		
		byte[] unwrappedData = Helper.hexStringToByteArray(command);
			
		int crc = 0;
		for(byte b : unwrappedData) {
			dataWithCRC.write(b);
			if(b == DLE) {
				dataWithCRC.write(DLE);
			}
			crc = CrcXModem.update_crc(crc, b);
		}
		
		dataWithCRC.write(DLE);
		dataWithCRC.write(ETX);
		crc = CrcXModem.update_crc(crc, ETX);
		result = CrcXModem.getCrc(dataWithCRC, crc);
		
		return Helper.byteArrayToHex(result);
	}
	
	/**
	 * Makes at most MAX_BLOCKREPEATS (3) tries; a failed write, NAK, timeout2 or any other reply
	 * each uses one, and only ACK returns true.
	 */
	@Override
	protected boolean sendMessage(String rawData) {
		boolean success = false;
		int count = 0;
		
		byte[] bytes = Helper.hexStringToByteArray(rawData);
		
		do
		{
			if(!send(bytes))
			{
				// not send
				count += 1;
				continue;
			}
			
			Log.d(LOGTAG, "wait for ACK or NAK..");
			byte recByte = 0x00;
			try {
				recByte = readByte(timeout2);
			} catch (TimeoutException e) {
				count += 1;
				Log.w(LOGTAG, "Timeout 2 happened (timeout: " + timeout2 + "ms) - raise transmission counter to " + count);
				// Reopening needs the close first, since initConnection refuses while
				// connectionEstablished is still set.
				closeConnection();
				initConnection();
				continue;
			}
			
			if(recByte == ACK)
			{
				success = true;
				Log.d(LOGTAG, "[RECV - HEX] << 06");
				break;
			}
			
			// Any reply other than ACK or NAK also uses up one try before the block is resent.
			if(recByte == NAK)
			{
				count += 1;
				Log.d(LOGTAG, "got NAK - raise transmission counter to " + count);
				continue;
			}
			count += 1;
			
		}while(count < MAX_BLOCKREPEATS && !success);
		
		return success;
	}
	
	private boolean send(byte aByte)
	{
		byte[] bytes = {(byte)aByte};
		return send(bytes);
	}
	
	private boolean send(byte[] bytes)
	{
		if(!connectionEstablished)
			return false;
		
		try {
			Log.d(LOGTAG, "[SEND - HEX] >> " + Helper.byteArrayToHex(bytes));
			out.write(bytes);
		} catch (IOException e) {
			System.out.println("Error while sending");
			return false;
		}
		return true;
	}
	
	/**
	 * Reads up to MAX_BLOCKREPEATS frames and answers each missing or bad one with NAK; if all
	 * fail it returns null rather than throwing.
	 */
	@Override
	protected ZVTResponse receiveResponse(ZVTResponse response) throws ECRException
	{
		int count = 0;

		do
		{
			byte[] frame = receiveFrame();
			if(frame != null && checkCRC(frame))
			{
				send(ACK);
				return response.parse(unescapeResponse(frame));
			}
			else
			{
				// no valid frame or CRC is wrong - retry
				count += 1;
				send(NAK);
				continue;
			}
		} while(count < MAX_BLOCKREPEATS);
		return null;
	}
	
	/**
	 * Collects the bytes from the leading DLE through the second CRC byte, keeping doubled DLEs,
	 * and returns them only when the state is Completed.
	 */
	private byte[] receiveFrame()
	{
		ReceiveStates state = ReceiveStates.WaitForStartingDLE;
		byte[] result = null;
		ArrayList<Byte> data = new ArrayList<Byte>();
		boolean receiveCompleted = false;
		
		do
		{
			Byte value;
			try {
				// While nothing has been collected, the read waits up to timeout4 for a frame to
				// start; after that, each byte must arrive within timeout1.
				if (data.size() == 0) value = Byte.valueOf(readByte());
				else value = readByte(timeout1);
			} catch (TimeoutException e) {
				Log.e(LOGTAG, "Timeout 1 happened (timeout: " + timeout1 + "ms)");
				return null;
			}

			
			// Bytes before the starting DLE are skipped without being stored.
			if (state != ReceiveStates.WaitForStartingDLE) data.add(value);
			
			if ((state == ReceiveStates.WaitForStartingDLE) && (value.byteValue() == DLE)) {
				data.add(value);
				state = ReceiveStates.WaitForSTX;
				continue;
			}
			
			if ((state == ReceiveStates.WaitForSTX) && (value.byteValue() == STX)) {
				state = ReceiveStates.APDUData;
				continue;
			}
			
			// Any byte other than STX after the first DLE restarts the search; clearing data also
			// brings back the long first-byte timeout.
			if (state == ReceiveStates.WaitForSTX) {
				Log.d(LOGTAG, "ReceiveTpduFrame: No STX after DLE, reseting and waiting for DLE");
				state = ReceiveStates.WaitForStartingDLE;
				data.clear();
				continue;
			}
			
			if ((state == ReceiveStates.APDUData) && (value.byteValue() == DLE)) {
				state = ReceiveStates.WaitForDoubleDLE;continue;
			}
			
			if ((state == ReceiveStates.WaitForDoubleDLE) && (value.byteValue() == DLE)) {
				state = ReceiveStates.APDUData;
				continue;
			}
			
			if ((state == ReceiveStates.WaitForDoubleDLE) && (value.byteValue() == ETX)) {
				state = ReceiveStates.WaitForCRCLow;
				continue;
			}
			
			if (state == ReceiveStates.WaitForDoubleDLE) {
				Log.d(LOGTAG, String.format("ReceiveTpduFrame: Invalid byte after DLE, received {0:X2}", new Object[] { value }));
				state = ReceiveStates.Error;
				receiveCompleted = true;
				continue;
			}
			
			// The two CRC bytes are only stored here; checkCRC verifies them.
			if (state == ReceiveStates.WaitForCRCLow) {
				state = ReceiveStates.WaitForCRCHigh;
				continue;
			}
			
			if (state == ReceiveStates.WaitForCRCHigh) {
				receiveCompleted = true;
				state = ReceiveStates.Completed;
				result = new byte[data.size()];
				
				int index = 0;
				for(byte b : data)
					result[index++] = b;
				Log.d(LOGTAG, "[RECV - HEX] << " + Helper.byteArrayToHex(result));
			}
		}while(!receiveCompleted);

		// Error, reached after an invalid byte following a DLE, returns null just as a timeout
		// does.
		switch(state)
		{
		case Completed:
			return result;
		default:
			return null;
		}
	}
}
