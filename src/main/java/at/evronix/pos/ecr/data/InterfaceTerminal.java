package at.evronix.pos.ecr.data;

/**
 * Source of a terminal's credential and receipt header lines, looked up by terminal ID;
 * implementations may return null for an unknown terminal.
 */
public interface InterfaceTerminal {
    /**
     * Return a terminals Apikey.
     * @param tid Terminal ID
     * @return Password of specified terminal
     * @throws Exception Errors getting the data from source
     */
    String getPassword(String tid) throws Exception;
    /**
     * Get a terminal's headers.
     * @param tid Terminal ID
     * @return headers from specified terminal or null if terminal does
     * not exist
     * @throws Exception Errors getting the data from source
     */
    String[] getHeaders(String tid) throws Exception;
}
