/*
 * Serves terminal passwords and header lines from a properties file, keyed by terminal ID. The
 * one-argument constructor also scans the file line by line to find the largest header index used
 * by any terminal, and getHeaders returns an array of that length. The two-argument constructor
 * takes the count from the caller instead. Header keys missing for a terminal come back as null
 * entries.
 */
package at.evronix.pos.ecr.data;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

/**
 * Reads terminal data from keys of the form evronix.terminal.<tid>.password and
 * evronix.terminal.<tid>.headerN.
 */
public class TerminalProperties implements InterfaceTerminal{
    protected ILogger log = LogManager.getLogger();
    private Properties properties;
    private int ANZHEADERS = 3;

    public TerminalProperties(String propertyFile) throws IOException {
        properties = new Properties();
        this.properties.load(new FileInputStream(new File(propertyFile)));
        getHeadersCount(propertyFile);
        log.info("Created class TerminalProperties with properties from " + propertyFile);
    }

    public TerminalProperties(String propertyFile, int headerscount) throws IOException {
        if (headerscount < 1) throw new IllegalArgumentException("Headerscount must be bigger than 0");
        properties = new Properties();
        this.properties.load(new FileInputStream(new File(propertyFile)));
        this.ANZHEADERS = headerscount;
        log.info("Created class TerminalProperties with properties-file " + propertyFile);
    }

    /**
     * The text after "header" in any key must parse as an integer; otherwise NumberFormatException
     * propagates out of the constructor.
     */
    private void getHeadersCount(String propertyFile) throws FileNotFoundException {
        Scanner scanner = new Scanner(new File(propertyFile));
        String line;
        int currentMax = 0;
        while(scanner.hasNextLine()) {
            line = scanner.nextLine();
            // Drops everything after "#", so a commented-out line such as
            // "#evronix.terminal.1.header9=x" leaves an empty key and is not counted.
            line = line.split("#")[0];
            String varName = line.split("=")[0].trim();
            if (varName.contains("header")) {
                // Key "evronix.terminal.1.header4" gives 4; with no header keys the count stays 0
                // and getHeaders returns an empty array.
                if (currentMax < Integer.parseInt(varName.split("header")[1])) {
                    currentMax = Integer.parseInt(varName.split("header")[1]);
                }
            }
        }
        // The maximum is taken over all terminals, so if one terminal has header5, every terminal
        // gets a five-entry array.
        this.ANZHEADERS = currentMax;
        scanner.close();
    }

    /**
     * A terminal without a configured password is not configured: the look-up fails.
     */
    public String getPassword(String tid) throws Exception {
        String password = this.properties.getProperty("evronix.terminal." + tid + ".password");
        if (password == null) throw new Exception("Terminal " + tid + " is not configured");
        return password;
    }
    public String[] getHeaders(String tid){
        // Never null: an unknown terminal gets an array filled with nulls.
        String[] result= new String[this.ANZHEADERS];
        for (int i = 0; i < result.length; i++) {
            result[i] = this.properties.getProperty("evronix.terminal." + tid + ".header" + (i+1));
        }
        return result;
    }
}
