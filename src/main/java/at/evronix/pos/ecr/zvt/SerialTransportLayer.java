/*
 * Exchanges ZVT APDUs with a terminal over a serial port. Each APDU is wrapped in a DLE STX ...
 * DLE ETX frame, with every payload DLE doubled and a CRC added at the end. getCommand builds that
 * frame from hex text, and sendMessage writes it and waits for ACK or NAK, reopening the port
 * after a timeout. receiveResponse drives the receiveFrame state machine, verifies each frame by
 * rebuilding it through getCommand, then answers ACK or NAK before parsing the unescaped payload.
 * The streams and the connectionEstablished flag are shared with the base class, so initConnection
 * must succeed before any read or write.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.ecr.ECRException;

import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Transport layer implementation for device communication via COM port.
 */
class SerialTransportLayer extends TransportLayer {

  /**
   * Frame control bytes: DLE comes before STX and ETX to mark the start and end of a frame, while
   * ACK and NAK are sent alone as one-byte answers to a whole frame.
   */
  private final byte DLE = 0x10;

  private final byte STX = 0x02;

  private final byte ETX = 0x03;

  private final byte ACK = 0x06;

  private final byte NAK = 0x15;

  private String comPort = "";

  private int baudrate = 9600;

  private final int dataBits = 8;

  private int stopBits = SerialPort.TWO_STOP_BITS;

  private final int parity = SerialPort.NO_PARITY;

  /**
   * Maximum gap in milliseconds between bytes once receiveFrame has seen the starting DLE; a
   * longer pause drops the frame.
   */
  private int timeout1 = 200;

  /**
   * Milliseconds that sendMessage waits for ACK or NAK after writing a frame.
   */
  private int timeout2 = 5000;

  private SerialPort comm;

  protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort, int baudrate,
                                 int stopBits, int timeout3, int timeout4, int delayBetweenCommands) {
    super(listeners, timeout3, timeout4, delayBetweenCommands);

    // Any stop bit count other than 1 or 2 leaves the default of two stop bits in place.
    if (stopBits == 1) {
      this.stopBits = SerialPort.ONE_STOP_BIT;
    } else if (stopBits == 2) {
      this.stopBits = SerialPort.TWO_STOP_BITS;
    }

    this.comPort = comPort;
    this.baudrate = baudrate;
  }


  protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort) {
    this(listeners, comPort, 9600, 2);
  }


  protected SerialTransportLayer(List<IntermediateStatusInformationListener> listeners, String comPort, int baudrate,
                                 int stopBits) {
    // Timeout 3 of 5000 ms, timeout 4 of 180000 ms and no delay between commands.
    this(listeners, comPort, baudrate, stopBits, 5000, 180000, 0);
  }


  /**
   * Strips the first two bytes (DLE STX) and the last four (DLE ETX and the two CRC bytes) from a
   * frame returned by receiveFrame, then turns each DLE DLE pair back into one DLE. A DLE followed
   * by any other byte throws ECRException. Example: 10 02 06 10 10 05 10 03 c1 c2 yields 06 10 05.
   */
  protected byte[] unescapeResponse(byte[] response) throws ECRException {
    List<Byte> ret = new ArrayList<Byte>();
    List<Byte> bytes = new ArrayList<Byte>();

    for (byte ra : response) {
      bytes.add(ra);
    }
    bytes.subList(0, 2).clear();
    bytes.subList(bytes.size() - 4, bytes.size()).clear();

    byte[] inner = Helper.byteListToByteArray(bytes);
    boolean foundDLE = false;

    for (byte b : inner) {
      if (foundDLE) {
        if (b == DLE) {
          ret.add(b);
          foundDLE = false;
        } else {
          throw new ECRException("Invalid Escaped APDU data, DLE was not escaped");
        }
      } else {
        if (b == DLE) {
          foundDLE = true;
        } else {
          ret.add(b);
          foundDLE = false;
        }
      }
    }

    return Helper.byteListToByteArray(ret);
  }


  /**
   * Rebuilds the whole frame from the unescaped payload with getCommand and compares it, as hex
   * text, with the received frame, so both a wrong CRC and any escaping that differs from
   * getCommand's output fail. An escaping error throws ECRException from unescapeResponse before
   * any comparison.
   */
  private boolean checkCRC(byte[] message) throws ECRException {
    String crcAppended = Helper.byteArrayToHex(message);
    String crcNew = getCommand(Helper.byteArrayToHex(unescapeResponse(message)));

    boolean crcValid = crcAppended.equals(crcNew);

    return crcValid;
  }

  private enum ReceiveStates {
    WaitForStartingDLE, WaitForSTX, APDUData, WaitForDoubleDLE, WaitForCRCLow, WaitForCRCHigh, Completed, Error
  }

  @Override
  protected boolean initConnection() {
    Boolean found = false;

    if (connectionEstablished) {
      log.debug("Serial port already initialized.");
      return false;
    }

    log.debug("Initializing serial port " + comPort + "...");

    for (SerialPort port : SerialPort.getCommPorts()) {
      if (port.getSystemPortName().toUpperCase().equals(comPort.toUpperCase())) {
        try {
          comm = port;
          if (!comm.openPort()) {
            log.error("Can't open port " + comPort + "!");
            throw new ECRException("Can't open port " + comPort + "!");
          }
          comm.setComPortParameters(baudrate, dataBits, stopBits, parity);
          // Semi-blocking reads wait up to timeout 4 for at least one byte; readByte also applies
          // its own time limit to each call.
          comm.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, getTimeout4(), 0);
          in = comm.getInputStream();
          out = comm.getOutputStream();

          found = true;
          connectionEstablished = true;
        } catch (Exception e) {
          log.error(e);
          return false;
        }
      }
    }

    if (!found) {
      log.error("...serial port " + comPort + " not found.");
      return false;
    }

    return true;
  }


  @Override
  protected void closeConnection() {
    if (!connectionEstablished) {
      return;
    }

    log.debug("Close serial port");

    if (comm != null) {
      // connectionEstablished is cleared only when every close step succeeds; an IOException
      // leaves it true.
      try {
        in.close();
        out.flush();
        out.close();
        comm.closePort();
        connectionEstablished = false;
      } catch (IOException e) {
        log.warn("Close serial port: " + e.getMessage());
      }
    }

    log.debug("Serial port closed");
  }


  /**
   * The CRC covers the raw APDU bytes and the ETX, but not the DLE STX header or the extra
   * escaping DLEs. Example: APDU 0610 becomes 10 02 06 10 10 10 03 followed by the CRC bytes from
   * CrcXModem.getCrc, with the CRC run over 06, 10, 03.
   */
  @Override
  protected String getCommand(String apdu) {
    int crc = 0;
    byte b;

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write((byte) DLE);
    stream.write((byte) STX);

    byte[] bytes = Helper.hexStringToByteArray(apdu);
    for (byte b1 : bytes) {
      b = b1;
      stream.write(b);
      if ((byte) b == DLE) {
        stream.write(DLE);
      }

      crc = CrcXModem.update_crc(crc, b);
    }

    stream.write(DLE);
    stream.write(ETX);
    crc = CrcXModem.update_crc(crc, ETX);

    byte[] result = CrcXModem.getCrc(stream, crc);

    return Helper.byteArrayToHex(result);
  }


  @Override
  protected boolean sendMessage(String message) {
    boolean acknowledged = false;
    byte[] bytes = Helper.hexStringToByteArray(message);

    int iteration = 0;
    // A send failure, a NAK, a timeout or any other byte each count as one try.
    while (iteration < MAX_BLOCKREPEATS && !acknowledged) {
      if (send(bytes)) {
        log.debug("wait for ACK or NAK..");

        byte responseChar;
        try {
          // readByte yields 0x00 on a read failure, which falls into the last branch below and
          // costs one try.
          responseChar = readByte(timeout2);
        } catch (TimeoutException timeoutException) {
          iteration++;

          log.warn("Timeout 2 happened (timeout: " + timeout2 + "ms) - raise transmission counter to " + iteration);
          // initConnection's result is not checked here, so a failed reopen leaves
          // connectionEstablished false and later tries fail in send.
          closeConnection();
          initConnection();
          continue;
        }

        if (responseChar == ACK) {
          log.debug("[RECV - HEX] << 06");
          acknowledged = true;
        } else if (responseChar == NAK) {
          iteration++;
          log.debug("got NAK - raise transmission counter to " + iteration);
        } else {
          iteration++;
        }
      } else {
        iteration++;
      }
    }

    return acknowledged;
  }


  private boolean send(byte b) {
    return send(new byte[] {b});
  }


  private boolean send(byte[] b) {
    if (!connectionEstablished) {
      return false;
    }

    try {
      log.debug("[SEND - HEX] >> " + Helper.byteArrayToHex(b));

      out.write(b);
    } catch (IOException e) {
      System.out.println("Error while sending");
      return false;
    }

    return true;
  }


  /**
   * Reads up to MAX_BLOCKREPEATS frames. It answers ACK to the first frame that passes checkCRC
   * and NAK to each frame that is missing or fails, and returns null once the tries run out. An
   * escaping error inside checkCRC propagates as ECRException without a NAK being sent.
   */
  @Override
  protected ZVTResponse receiveResponse(ZVTResponse response) throws ECRException {
    byte[] result;
    int iteration = 0;

    while (iteration < MAX_BLOCKREPEATS) {
      result = receiveFrame();

      if (result != null && checkCRC(result)) {
        send(ACK);
        return response.parse(unescapeResponse(result));
      }

      iteration++;
      send(NAK);
    }

    return null;
  }


  /**
   * Returns the raw frame from DLE STX through both CRC bytes, with escaping DLEs still in it. It
   * returns null on a timeout or when a DLE is followed by anything other than DLE or ETX. Bytes
   * before the starting DLE are dropped.
   */
  private byte[] receiveFrame() {
    byte[] record = null;
    Byte responseChar;
    List<Byte> bytes = new ArrayList<Byte>();
    ReceiveStates state = ReceiveStates.WaitForStartingDLE;

    boolean terminated = false;
    do {
      try {
        // The first byte may wait the full timeout 4 for the terminal to start sending; each later
        // byte must arrive within timeout1.
        if (bytes.size() == 0) {
          responseChar = readByte();
        } else {
          responseChar = readByte(timeout1);
        }
      } catch (TimeoutException e) {
        log.warn("Timeout 1 happened (timeout: " + timeout1 + "ms)");
        return null;
      }

      // Every byte after the starting DLE goes into the frame, including the two CRC bytes, which
      // are taken as they come without any DLE handling.
      if (state != ReceiveStates.WaitForStartingDLE) {
        bytes.add(responseChar);
      }

      if (state == ReceiveStates.WaitForStartingDLE && responseChar == DLE) {
        bytes.add(responseChar);
        state = ReceiveStates.WaitForSTX;
      } else if (state == ReceiveStates.WaitForSTX && responseChar == STX) {
        state = ReceiveStates.APDUData;
      } else if (state == ReceiveStates.WaitForSTX) {
        log.debug("ReceiveTpduFrame: No STX after DLE, reseting and waiting for DLE");
        state = ReceiveStates.WaitForStartingDLE;
        bytes.clear();
      } else if (state == ReceiveStates.APDUData && responseChar == DLE) {
        state = ReceiveStates.WaitForDoubleDLE;
      } else if (state == ReceiveStates.WaitForDoubleDLE && responseChar == DLE) {
        state = ReceiveStates.APDUData;
      } else if (state == ReceiveStates.WaitForDoubleDLE && responseChar == ETX) {
        state = ReceiveStates.WaitForCRCLow;
      } else if (state == ReceiveStates.WaitForDoubleDLE) {
        log.debug(String.format("ReceiveTpduFrame: Invalid byte after DLE, received {0:X2}", responseChar));
        state = ReceiveStates.Error;
        terminated = true;
      } else if (state == ReceiveStates.WaitForCRCLow) {
        state = ReceiveStates.WaitForCRCHigh;
      } else if (state == ReceiveStates.WaitForCRCHigh) {
        record = new byte[bytes.size()];

        int i = 0;
        for (Byte b : bytes) {
          record[i++] = b;
        }

        log.debug("[RECV - HEX] << " + Helper.byteArrayToHex(record));

        state = ReceiveStates.Completed;
        terminated = true;
      }
    } while (!terminated);

    if (state == ReceiveStates.Completed) {
      return record;
    }

    return null;
  }
}
