package com.android.print.sdk;

/**
 * Stand-in for the printer instance of the GOOJPRT printer SDK (no registry serves it). The
 * project's code only names the type (IPrinterOpertion_GOOJPRT.getPrinter()); no member is called.
 */
public class PrinterInstance {
}
