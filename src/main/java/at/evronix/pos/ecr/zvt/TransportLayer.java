package at.evronix.pos.ecr.zvt;

import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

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
 * Abstract class for transport layers. Implementations are
 * <ul>
 * <li>{@link SerialTransportLayer}
 * <li>{@link TcpIPTransportLayer}
 * </ul>
 */
abstract class TransportLayer {

  protected ILogger log = LogManager.getLogger();

  /**
   * Timeout 3 in milliseconds.
   */
  private int timeout3 = 5000;

  /**
   * Timeout 4 in milliseconds.
   */
  private int timeout4 = 180000;

  /**
   * Delay between commands in milliseconds.
   */
  private int delayBetweenCommands = 0;

  /**
   * Input stream.
   */
  protected InputStream in;

  /**
   * Output stream.
   */
  protected OutputStream out;

  /**
   * State of connection.
   */
  protected boolean connectionEstablished = false;

  /**
   * Max. number of retries for sending.
   */
  protected final int MAX_BLOCKREPEATS = 3;

  /**
   * Runs receiveResponse on a worker thread so execute can bound the wait with timeout 3 or
   * timeout 4.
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

  protected abstract boolean initConnection();

  protected abstract void closeConnection();

  protected abstract boolean sendMessage(String command);

  /**
   * Reads the response from PT.
   * 
   * @param response
   *          Response-Object
   * @return Parsed response
   * @throws ECRException
   */
  protected abstract ZVTResponse receiveResponse(ZVTResponse response) throws ECRException;

  protected abstract String getCommand(String command);

  /**
   * Listeners, that informed about intermediate status information.
   */
  private List<IntermediateStatusInformationListener> listeners = new ArrayList<IntermediateStatusInformationListener>();

  /**
   * Base class for transport layers.
   * 
   * @param statusInformationListeners
   *          Listeners for receiving intermediate status information.
   * @param timeout3
   *          Timeout3 value for receiving
   * @param timeout4
   *          Timeout4 value for receiving
   * @param delayBetweenCommands
   *          Delay between commands
   */
  protected TransportLayer(List<IntermediateStatusInformationListener> statusInformationListeners, int timeout3,
                           int timeout4, int delayBetweenCommands) {
    listeners = statusInformationListeners;
    this.timeout3 = timeout3;
    this.timeout4 = timeout4;
    this.delayBetweenCommands = delayBetweenCommands;
  }


  protected TransportLayer(List<IntermediateStatusInformationListener> statusInformationListeners) {
    listeners = statusInformationListeners;
  }


  /**
   * Execute ZVT command.
   * 
   * @param command
   *          to execute
   * @return response object.
   * @throws ECRException
   */
  protected ZVTResponse execute(String command) throws ECRException {
    // The frame is built before connecting, so framing errors occur without touching the port.
    String frame = getCommand(command);
    ZVTResponse response = new ZVTResponse(listeners);

    try {
      if (!initConnection()) {
        throw new ECRException("Can't init connection!");
      }
      if (!sendMessage(frame)) {
        throw new ECRException("Can't send message to PT");
      }

      // Timeout 3 bounds only the first reply, normally the terminal's acknowledgement of the
      // command.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Future<ZVTResponse> future = executor.submit(new TimerCallable(response));

      try {
        response = future.get(getTimeout3(), TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException e) {
        throw new ECRException("Can't receive response from PT: " + e);
      } catch (TimeoutException e) {
        throw new ECRException("Timeout 3 ( " + getTimeout3() + "ms) happened!");
      } finally {
        future.cancel(true);
        executor.shutdown();
      }

      // logoff and abort commands do not wait for a completion or abort message
      if (command.substring(0, 4).equals(ControlField.LOGOFF.toString())
          || command.substring(0, 4).equals(ControlField.ABORT_MESSAGE.toString())) {
        return response;
      }

      // Intermediate messages are read until a completion or abort arrives. Each wait is bounded
      // by timeout 4, and each message is acknowledged with APDU 80 00 00.
      while (!response.isCompletionMessage() && !response.isAbortMessage()) {
        executor = Executors.newSingleThreadExecutor();
        future = executor.submit(new TimerCallable(response));

        try {
          future.get(getTimeout4(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
          throw new ECRException("Can't receive response from PT: " + e);
        } catch (TimeoutException e) {
          throw new ECRException("Timeout 4 ( " + getTimeout4() + "ms) happened!");
        } finally {
          future.cancel(true);
          executor.shutdown();
        }

        frame = getCommand("800000");
        if (!sendMessage(frame)) {
          throw new ECRException("Can't send message to PT");
        }
      }
    } catch (ECRException e) {
      throw e;
    } finally {
      // Runs on every path so the next execute can open the connection again. The delay after it
      // spaces out consecutive commands.
      closeConnection();

      if (delayBetweenCommands > 0) {
        log.info("Delay between commands: " + delayBetweenCommands);
        try {
          Thread.sleep(delayBetweenCommands);
        } catch (InterruptedException e) {
          throw new ECRException("Can't process sleep for delay between commands!");
        }
      }
    }

    return response;
  }


  /**
   * Waits up to timeout 4.
   */
  protected byte readByte() throws TimeoutException {
    return readByte(timeout4);
  }


  /**
   * A timeout of zero or less means timeout 4. A read error, or no open connection, yields 0x00
   * rather than an exception, and so does end of stream.
   */
  protected byte readByte(int timeout) throws TimeoutException {
    if (timeout <= 0) {
      timeout = getTimeout4();
    }

    int retVal = 0x00;

    if (connectionEstablished) {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Future<Integer> future = executor.submit(new Callable<Integer>() {
        int tmp = 0;

        @Override
        public Integer call() {
          // returns 0 if reading fails
          try {
            tmp = in.read();
            if (tmp < 0) {
              tmp = 0x00; // end of stream: nothing could be read
            }
          } catch (IOException ignore) {}

          return tmp;
        }
      });
      try {
        retVal = future.get(timeout, TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException e) {
        retVal = 0x00;
      } finally {
        future.cancel(true);
        executor.shutdown();
      }
    }

    return (byte) retVal;
  }

  protected int getTimeout3() {
    return timeout3;
  }

  protected int getTimeout4() {
    return timeout4;
  }


  protected List<IntermediateStatusInformationListener> getListeners() {
    return listeners;
  }


  protected void setListeners(List<IntermediateStatusInformationListener> listeners) {
    this.listeners = listeners;
  }

}
