/*
 * Exchanges ZVT APDUs with a terminal over a TCP socket with no extra framing, so getCommand
 * passes the hex command through unchanged. initConnection opens the socket and the buffered
 * streams shared with the base class. sendMessage writes and flushes the bytes. receiveResponse
 * reads exactly one APDU, using its length header, and hands the bytes to the response parser.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.ecr.ECRException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Transport layer implementation for device communication via IP.
 */
class TcpIPTransportLayer extends TransportLayer {

  /**
   * Socket connection.
   */
  private Socket connection = null;

  /**
   * Host name or IP.
   */
  private String host;

  /**
   * Port.
   */
  private int port;

  protected TcpIPTransportLayer(List<IntermediateStatusInformationListener> listeners, String host, int port,
                                int timeout3, int timeout4, int delayBetweenCommands) {
    super(listeners, timeout3, timeout4, delayBetweenCommands);

    this.host = host;
    this.port = port;
  }


  protected TcpIPTransportLayer(List<IntermediateStatusInformationListener> listeners, String host, int port) {
    // Timeout 3 of 5000 ms, timeout 4 of 180000 ms and no delay between commands.
    this(listeners, host, port, 5000, 180000, 0);
  }


  @Override
  protected boolean initConnection() {
    // A second call while connected reports failure, so execute throws rather than reusing the
    // open socket.
    if (connectionEstablished) {
      log.debug("Already connected.");
      return false;
    }

    log.debug("Open Connection to " + host + ":" + port);
    try {
      connection = new Socket();
      // Timeout 4 also serves as the connect timeout in milliseconds.
      connection.connect(new InetSocketAddress(host, port), super.getTimeout4());

      log.debug("Host connected.");

      in = new BufferedInputStream(connection.getInputStream());
      out = new BufferedOutputStream(connection.getOutputStream());
      connectionEstablished = true;
    } catch (UnknownHostException e) {
      log.error(e.getMessage());
      return false;
    } catch (IOException e) {
      log.error(e.getMessage());
      return false;
    } catch (Exception e) {
      log.error(e.getMessage());
      return false;
    }

    return true;
  }


  @Override
  protected void closeConnection() {
    if (!connectionEstablished) {
      return;
    }

    // The flag is cleared whether or not closing succeeds, so the next initConnection always opens
    // a new socket.
    try {
      in.close();
      out.close();
      connection.close();
      connectionEstablished = false;
    } catch (IOException e) {
      log.warn(e.getMessage());
      connectionEstablished = false;
    }
  }


  @Override
  protected boolean sendMessage(String message) {
    log.debug("[SEND - HEX] >> " + message);

    try {
      out.write(Helper.hexStringToByteArray(message));
      // The flush is needed because the buffered stream could otherwise hold back the command
      // bytes.
      out.flush();
    } catch (IOException e) {
      log.warn(e.getMessage());
      return false;
    }

    return true;
  }


  @Override
  protected ZVTResponse receiveResponse(ZVTResponse response) throws ECRException {
    List<Byte> data = new ArrayList<Byte>();
    int length = 0;

    // The header is two control bytes and a length byte; a length byte of 0xFF means two more
    // length bytes follow, low byte first. Example: FF 2C 01 gives 0x012C = 300 data bytes, while
    // a length byte of 05 gives 5.
    try {
      // readByte returns 0x00 instead of failing on a closed or broken stream, so only a timeout
      // becomes an ECRException here.
      data.add(readByte());
      data.add(readByte());
      byte lengthbyte = readByte();
      data.add(lengthbyte);

      if (Helper.getUnsignedByte(lengthbyte) == 255) {
        byte l1 = readByte();
        byte l2 = readByte();
        data.add(l1);
        data.add(l2);

        length = Helper.getUnsignedByte(l2) << 8;
        length += Helper.getUnsignedByte(l1);
      } else {
        length = Helper.getUnsignedByte(lengthbyte);
      }

      for (int i = 0; i < length; i++) {
        data.add(readByte());
      }
    } catch (TimeoutException e) {
      throw new ECRException("Timeout: " + e.getMessage());
    }

    int i = 0;
    byte[] dataArray = new byte[data.size()];
    for (Byte b : data) {
      dataArray[i++] = b;
    }

    log.debug("[RECV - HEX] << " + Helper.byteArrayToHex(dataArray));

    return response.parse(dataArray);
  }

  @Override
  protected String getCommand(String command) {
    return command;
  }
}
