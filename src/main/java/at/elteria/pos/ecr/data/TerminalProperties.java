package at.elteria.pos.ecr.data;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

/**
 * Implements the interface for accessing TID-Properties. 
 * Uses an properties-file which folows a special format.
 *
 */
public class TerminalProperties implements InterfaceTerminal {
	private Properties prop;
	private int ANZHEADERS = 3;
	private static final String LOGTAG = TerminalProperties.class.getSimpleName();	

	/**
	 * Object for reading and writing Terminal information (Terminal ID, Header for Merchant-Tickets) in form of key=value text 
	 * @param DatabaseFile gateway properties (key=value) file
	 * @throws IOException
	 */
	public TerminalProperties(String DatabaseFile) throws IOException {
		prop = new Properties();
		prop.load(new FileInputStream(new File(DatabaseFile)));
		
		/* determine headers count */
		getHeadersCount(DatabaseFile);
		Log.d(LOGTAG, "Created class TerminalProperties with properties from " +DatabaseFile);
	}

	/**
	 * Object for reading and writing Terminal information (Terminal ID, Header for Merchant-Tickets) in form of key=value text 
	 * 
	 * Same function than TerminalProperties(DatabaseFile) but you can determine headers count.
	 * 
	 * @param DatabaseFile gateway properties (key=value) file
	 * @param headers Amount of Header lines (should be grather than 0)
	 * @throws IOException 
	 * @throws IllegalArgumentException
	 */
	public TerminalProperties(String DatabaseFile, int headers) throws IOException {
		if (headers < 1) 
			throw new IllegalArgumentException("Headerscount must be bigger than 0");
		prop = new Properties();
		prop.load(new FileInputStream(new File(DatabaseFile)));
		
		/* set headers count */
		ANZHEADERS=headers;
		Log.d(LOGTAG, "Created class TerminalProperties with properties-file " +DatabaseFile);
	}

	/**
	 * Scans raw lines, e.g. "evronix.terminal.42.header5=x" counts 5; the largest number over all
	 * terminals becomes the count.
	 */
	private void getHeadersCount(String DatabaseFile) throws FileNotFoundException {
		int max=0;
		Scanner sc = new Scanner(new File(DatabaseFile));
		while (sc.hasNextLine()) {
			String line = sc.nextLine();
			// Comment text after '#' and the value after '=' are cut off before the key is tested.
			String key = line.split("#")[0].split("=")[0].trim();
			// Any key containing "header" must have an integer right after it, or parseInt throws;
			// keys such as "header_prefix" also match and fail.
			if (key.contains("header") && max < Integer.parseInt(key.split("header")[1])) 
				max = Integer.parseInt(key.split("header")[1]);
		}
		ANZHEADERS = max;
		sc.close();
	}

	@Override
	public String getPassword(String TID) {	
		return prop.getProperty("evronix.terminal."+TID+".password");
	}
	

	@Override
	public String[] getHeaders(String TID) {	
		// Slots with no matching key stay null, so a short or unknown TID gives an array of nulls,
		// never null itself.
		String[] headers = new String[ANZHEADERS];
		for (int i =1; i <= ANZHEADERS; i++) {
			String value = prop.getProperty("evronix.terminal."+TID+".header"+i);
				headers[i-1] = value;
		}	
		return headers;
	}

}
