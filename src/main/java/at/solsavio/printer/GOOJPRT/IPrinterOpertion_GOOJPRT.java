package at.solsavio.printer.GOOJPRT;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;

/**
 * Connection operations for the GOOJPRT printer over USB or Bluetooth, plus access to the
 * resulting printer instance.
 */
public interface IPrinterOpertion_GOOJPRT {
	/**
	 * set usb auto connect
	 * @param mUsbManager usb manager
	 */
	void usbAutoConn(UsbManager mUsbManager);
	/**
	 * Bluetooth auto conn
	 * @param ctx      context 
	 * @param mHandler handler
	 */
	void btAutoConn(Context ctx, Handler mHandler);
	/**
	 * open the device described by the intent
	 * @param data data 
	 */
	void open(Intent data);
	/**
	 * close current device
	 */
	void close();
	/**
	 * choose one device to connect
	 */
	void chooseDevice();
	/**
	 * get current print instance
	 * @return printer instance
	 */
	PrinterInstance getPrinter();
}
