/*
 * Adds contactless card reading to the TecsClient it extends, driving a SmartPOSController that
 * each constructor creates. startCTLSCardRead opens the reader with a callback. A detected card's
 * bytes become an upper-case hex UID for every registered listener, and then the reader is closed.
 * A reader error closes the reader first and then reports the code. stopCTLSCardRead closes the
 * reader on a background thread.
 */
package at.elteria.pos.ecr.smartpos;

import android.util.Log;

import at.elteren.smartpos.CardControl;
import at.elteren.smartpos.SmartPOSController;
import at.elteren.smartpos.data.RFReturnCode;
import at.elteren.smartpos.utils.ByteUtil;
import at.elteria.pos.ecr.tecs.TecsClient;

import java.util.ArrayList;
import java.util.List;

public class SmartPOSClient extends TecsClient{

    private static final String LOGTAG = SmartPOSClient.class.getSimpleName();
    /**
     * Every read calls these listeners in registration order. Adding a listener twice means it is
     * called twice, and removing it drops only its first occurrence.
     */
    private List<CTLSCardListener> ctlsListeners = new ArrayList<>();
    private final SmartPOSController smartPOSController;

    public SmartPOSClient() {
        super();
        Log.v(LOGTAG, "Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }

    public SmartPOSClient(String host, String userName, String password, int port, int timeOut, boolean debug, String srcid, String logoPath) {
        super(host, userName, password, port, timeOut, debug, srcid, logoPath);
        Log.v(LOGTAG, "Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }

    public SmartPOSClient(String host, String userName, String password, int port, int timeOut, boolean debug, String srcid, String logoPath, String[] cardBrands) {
        super(host, userName, password, port, timeOut, debug, srcid, logoPath, cardBrands);
        Log.v(LOGTAG, "Initializing SmartPOSClient");
        smartPOSController = new SmartPOSController();
    }


    public void addCTLSListener(CTLSCardListener listener){
        this.ctlsListeners.add(listener);
    }

    public void removeCTLSListener(CTLSCardListener listener){
        this.ctlsListeners.remove(listener);
    }

    @Override
    public void startCTLSCardRead(int timeOut) {
        Log.v(LOGTAG, "Entering startCTLSCardRead with timeout "+timeOut+" ms");
        smartPOSController.openCardReader(timeOut, (byte) 1, new SmartPOSController.OpenCardReaderListener() {
            @Override
            public void onDetected(CardControl cardControl, int i, byte[] bytes) {
                // The UID is the hex form of the raw bytes and is upper-cased for each listener.
                // The same byte array is passed along as data.
                String UID = ByteUtil.bytes2HexStr_2(bytes);
                for (CTLSCardListener listener : ctlsListeners){
                    listener.onCardRead(UID.toUpperCase(), bytes);
                }
                // The reader is closed only after all listeners have returned, and this call skips
                // the connection check that the helper below does.
                smartPOSController.closeCardReader();
            }

            @Override
            public void onError(RFReturnCode rfReturnCode) {
                // The guarded close runs before the listeners are notified. The code's numeric
                // value becomes the error string and its toString() becomes the message.
                closeCardReader();
                for (CTLSCardListener listener : ctlsListeners){
                    listener.onError(String.valueOf(rfReturnCode.value), rfReturnCode.toString());
                }
            }
        });
        Log.d(LOGTAG, "Leaving startCTLSCardRead");
    }

    @Override
    public void stopCTLSCardRead() {
        Log.v(LOGTAG, "Entering stopCTLSCardRead");
        // The caller does not wait for the reader to close, because this method returns as soon as
        // the thread has started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeCardReader();
            }
        }).start();
        Log.d(LOGTAG, "Leaving stopCTLSCardRead");
    }

    /**
     * The connection check makes a repeated close only log a message. Any exception is printed and
     * swallowed, so callers never see a failure.
     */
    private void closeCardReader() {
        try {
            if (smartPOSController.isCardReaderConnected()) {
                RFReturnCode code = smartPOSController.closeCardReader();
                Log.d(LOGTAG, "RFClose Return code: " + code.name());
            } else {
                Log.d(LOGTAG, "Interface already closed!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static byte[] hexStringToByteArray(String s) {
        int len = s.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i << 1;
            data[i] = (byte) (Integer.parseInt(s.substring(pos, pos + 2), 16) & 0xff);
        }
        return data;
    }


}
