package at.elteria.pos.ecr.data;

/**
 *   Interface for reading and checking Terminals.
 *   
 *   Real Implementation should connect to an database, read the properties-file eg.
  */

public interface InterfaceTerminal {

	/**
	 * Gets the Merchant header for requested terminal
	 * @param  String with TID
	 * @return array with Merchant headers for the TID
	 * @throws Exception 
	 */
	
	public abstract String[] getHeaders(String TID) throws Exception;

	/**
	 * Gets the terminal password for requested terminal
	 * @param String with TID
	 * @return Password for that terminal
	 * @throws Exception 
	 */
	public abstract String getPassword(String TID) throws Exception;

	
}
