package com.pax.dal;

import com.pax.dal.entity.ScanResult;

import java.util.Map;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IScanner {
    void open();

    void close();

    void start(IScanListener listener);

    void stop();

    void setTimeOut(int timeoutMs);

    void setContinuousTimes(int times);

    void setContinuousInterval(int intervalMs);

    void setScannerType(int type);

    boolean setFlashOn(boolean isOn);

    boolean setBarcodeParam(Map<String, Object> params);

    interface IScanListener {
        void onRead(ScanResult result);

        void onFinish();

        void onCancel();
    }
}
