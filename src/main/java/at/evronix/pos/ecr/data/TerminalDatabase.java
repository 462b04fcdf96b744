/*
 * Looks up a terminal's password and header values in a JDBC table. The driver, connection string,
 * table name, column names, header column prefix and header count all come from a properties file.
 * Both constructors read those settings and open one connection in getSettings, which every later
 * query reuses. getPassword and getHeaders bind the terminal ID as the only query parameter, use
 * just the first matching row, return null when no row matches, and log and rethrow SQL errors.
 */
package at.evronix.pos.ecr.data;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class TerminalDatabase implements InterfaceTerminal{
    protected ILogger log = LogManager.getLogger();
    private Connection con;
    private String connString, driver;
    /**
     * Table and column names read from the properties file; they are spliced into the SQL text, so
     * only the terminal ID is bound as a parameter.
     */
    String table_name, tid_field, password_field, headers_prefix;
    /**
     * Number of header columns to query; getSettings overwrites the default 3 with the configured
     * value.
     */
    private int ANZHEADERS = 3;

    /**
     * Takes the header count from headers_count; unlike the other constructor, it does not check
     * that the count is at least 1.
     */
    public TerminalDatabase(String evronixProperties) throws IOException {
        getSettings(evronixProperties);
    }

    public TerminalDatabase(String evronixProperties, int headerscount) throws IOException {
        if (headerscount < 1) throw new IllegalArgumentException("Headerscount must be bigger than 0");
        getSettings(evronixProperties);
        // Set after getSettings so the argument overrides evronix.gateway.data.headers_count.
        this.ANZHEADERS = headerscount;
        log.info("Created class TerminalProperties with connection String: " + connString);
    }

    /**
     * Connection failures are logged and rethrown as IOException.
     */
    private void getSettings(String evronixProperties) throws IOException {
        try {
            Properties properties = new Properties();
            properties.load(new FileInputStream(new File(evronixProperties)));
            this.driver = properties.getProperty("evronix.gateway.data.driver");
            this.connString = properties.getProperty("evronix.gateway.data.connectionString");
            this.table_name = properties.getProperty("evronix.gateway.data.table");
            this.tid_field = properties.getProperty("evronix.gateway.data.tid_field");
            this.password_field = properties.getProperty("evronix.gateway.data.password_field");
            this.headers_prefix = properties.getProperty("evronix.gateway.data.header_prefix");
            // A missing headers_count makes parseInt throw NumberFormatException, which is not
            // turned into an IOException.
            this.ANZHEADERS = Integer.parseInt(properties.getProperty("evronix.gateway.data.headers_count"));

            Class.forName(this.driver);
            log.debug("Driver loaded");
            // This single connection stays open for the object's lifetime and is shared by both
            // look-ups.
            this.con = DriverManager.getConnection(this.connString);
            log.debug("Connected to Server");

        } catch (SQLException se) {
            log.error("Cant connect to Server " + this.connString, se);
            throw new IOException("Cant connect to Server", se);
        } catch (ClassNotFoundException cnfe) {
            log.error("Can't find driver " + this.driver, cnfe);
            throw new IOException("Can't find driver " + this.driver, cnfe);
        }
    }

    public String getPassword(String tid) throws SQLException{
        try (PreparedStatement stmt = con.prepareStatement("select "+ this.password_field +" from "+ this.table_name +" where "+this.tid_field+"=?;")) {
            stmt.setString(1, tid);
            ResultSet rs = stmt.executeQuery();
            log.debug("Executed Statement");
            // Only the first row is used; further rows with the same ID are ignored.
            while (rs.next()) {
                String result =  rs.getString(this.password_field);
                log.info("Found Password");
                return result;
            }
            return null;
        } catch (SQLException e) {
            log.error("Can't execute SQL-Statement. Maybe a Table/Collumn is missing or incorrect.", e);
            throw e;
        }
    }

    public String[] getHeaders(String tid) throws SQLException{
        try (PreparedStatement stmt = con.prepareStatement(createStmt())) {
            stmt.setString(1, tid);
            ResultSet rs = stmt.executeQuery();
            log.debug("Executed Statement");
            String[] result = new String[this.ANZHEADERS];
            // Columns are read by label, prefix plus a 1-based index, matching the select list
            // built by createStmt.
            while (rs.next()) {
                for (int i = 0; i < result.length; i++) {
                    result[i] = rs.getString(this.headers_prefix+(i+1));
                }
                log.info("Found Headers");
                return result;
            }
            // No matching row gives null rather than an array of nulls.
            return null;
        } catch (SQLException e) {
            log.error("Can't execute SQL-Statement. Maybe a Table is missing or incorrect.", e);
            throw e;
        }
    }
    /**
     * With prefix "header", count 3, table T and ID field tid, this builds "select header1,
     * header2, header3 from T where tid=?;".
     */
    private String createStmt() {
        String stmt = "select ";
        for (int i = 1; i<=this.ANZHEADERS; i++){
            stmt += this.headers_prefix+i+", ";
        }
        // Removes the trailing ", " left after the last column.
        stmt = stmt.substring(0, stmt.length()-2);
        log.debug("Statement created");
        return stmt +" from "+this.table_name+" where "+this.tid_field+"=?;";
    }
}
