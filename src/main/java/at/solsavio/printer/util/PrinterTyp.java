package at.solsavio.printer.util;

/**
 * The printer kinds that Printer can choose.
 */
public enum PrinterTyp {
    None, Sunmi, iMin, Pax, Bixolon, Epson, ESCPrinter
}
