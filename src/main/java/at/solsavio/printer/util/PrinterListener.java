package at.solsavio.printer.util;

/**
 * Told when a print job has finished.
 */
public interface PrinterListener {
    void Finished();
}
