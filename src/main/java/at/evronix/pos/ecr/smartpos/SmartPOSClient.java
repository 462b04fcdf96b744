package at.evronix.pos.ecr.smartpos;

import at.evronix.pos.ecr.tecs.TecsClient;
import at.elteren.smartpos.CardControl;
import at.elteren.smartpos.SmartPOSController;
import at.elteren.smartpos.data.RFReturnCode;
import at.elteren.smartpos.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The TecsClient for use with an integrated TECS terminal.
 */
public class SmartPOSClient extends TecsClient {

    /**
     * Listeners are notified in the order they were added; adding the same listener twice notifies
     * it twice.
     */
    private List<CTLSCardListener> ctlsListeners = new ArrayList<CTLSCardListener>();
    private final SmartPOSController smartPOSController;

    /**
     * Standard ctor.
     */
    public SmartPOSClient() {
        super();
        log.debug("Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }

    /**
     * Full ctor.
     *
     * @param hostname
     * @param devid
     * @param key
     * @param port
     * @param timeout
     * @param ssl
     * @param username
     * @param password
     */
    public SmartPOSClient(String hostname, String devid, String key, int port, int timeout, boolean ssl, String username, String password) {
        super(hostname, devid, key, port, timeout, ssl, username, password);
        log.debug("Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }

    /**
     * Ctor with additional properties.
     *
     * @param hostname
     * @param devid
     * @param key
     * @param port
     * @param timeout
     * @param ssl
     * @param username
     * @param password
     * @param properties
     */
    public SmartPOSClient(String hostname, String devid, String key, int port, int timeout, boolean ssl, String username, String password, String[] properties) {
        super(hostname, devid, key, port, timeout, ssl, username, password, properties);
        log.debug("Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }

    public void addCTLSListener(CTLSCardListener listener) {
        ctlsListeners.add(listener);
    }

    public void removeCTLSListener(CTLSCardListener listener) {
        ctlsListeners.remove(listener);
    }

    @Override
    public void startCTLSCardRead(int timeoutInMillis) {
        log.debug("Entering startCTLSCardRead with timeout " + timeoutInMillis + " ms");
        // The (byte) 1 is passed through to openCardReader unchanged; each call registers a fresh listener
        // bound to this client's controller.
        smartPOSController.openCardReader(timeoutInMillis, (byte) 1, new SmartPOSController.OpenCardReaderListener() {
            @Override
            public void onDetected(CardControl cardControl, int i, byte[] bytes) {
                // The UID is hex-encoded and upper-cased before delivery, while the raw bytes are
                // passed alongside unchanged.
                String uid = ByteUtil.bytes2HexStr_2(bytes);
                for (CTLSCardListener ctlsCardListener : ctlsListeners) {
                    ctlsCardListener.onCardRead(uid.toUpperCase(), bytes);
                }
                // The reader is closed directly after a successful detection, so one call to
                // startCTLSCardRead yields at most one card.
                smartPOSController.closeCardReader();
            }

            @Override
            public void onError(RFReturnCode rfReturnCode) {
                // The reader is closed before the listeners are notified, so a listener may start a
                // new read without the close ending it.
                closeCardReader();
                for (CTLSCardListener ctlsCardListener : ctlsListeners) {
                    // Listeners get the numeric return code as the error code and the enum name as
                    // the message.
                    ctlsCardListener.onError(String.valueOf(rfReturnCode.value), rfReturnCode.toString());
                }
            }
        });
        log.debug("Leaving startCTLSCardRead");
    }

    @Override
    public void stopCTLSCardRead() {
        log.debug("Entering stopCTLSCardRead");
        // closeCardReader runs off the calling thread, so this method returns before the interface is
        // closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeCardReader();
            }
        }).start();
        log.debug("Leaving stopCTLSCardRead");
    }

    private void closeCardReader() {
        try {
            // Closing is skipped when the interface is not connected, so calling this
            // twice is harmless.
            if (smartPOSController.isCardReaderConnected()) {
                RFReturnCode returnCode = smartPOSController.closeCardReader();
                log.debug("RFClose Return code: " + returnCode.name());
            } else {
                log.debug("Interface already closed!");
            }
        } catch (Exception e) {
            // Failures while closing are only printed, never reported to the CTLS
            // listeners.
            e.printStackTrace();
        }
    }

    /**
     * Two hex digits become one byte, e.g. "0AFF" gives {0x0A, (byte) 0xFF}; an odd trailing digit
     * is dropped and non-hex input throws NumberFormatException.
     */
    private static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i << 1;
            data[i] = (byte) (Integer.parseInt(hexString.substring(pos, pos + 2), 16) & 0xff);
        }
        return data;
    }
}
