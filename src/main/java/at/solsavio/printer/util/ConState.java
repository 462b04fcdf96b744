package at.solsavio.printer.util;

/**
 * Connection state of a printer as the printer classes report it.
 */
public enum ConState {
    Undefined, Connect, Close
}
