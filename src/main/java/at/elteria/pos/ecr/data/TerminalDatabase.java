package at.elteria.pos.ecr.data;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Implements the interface for accessing TID-Properties in a database.
 * Uses an properties-file which folows a special format.
 *
 */
public class TerminalDatabase implements InterfaceTerminal{
	private static final String LOGTAG = TerminalDatabase.class.getSimpleName();	

	/**
	 * These four values are spliced into SQL text unquoted; only the TID is bound as a parameter.
	 */
	String table_name;
	String tid_field;
	String password_field;
	String headers_prefix;
	private String connString;
	private String driver;
	private Connection con;
	private int ANZHEADERS = 3;
	
	/**
	 * @throws IOException 
	 * 
	 */
	public TerminalDatabase(String Filename) throws IOException {
		// Connection errors are logged here and rethrown as IOException.
		getSettings(Filename);
	}
	
	/**
	 * Object for using a Database connection to read TID data. (Terminal ID, HEader data for Merchant-Tickets, TID-Password)
	 * Opens connection to database with settings in Property-File.
	 * @param Filename properties-file with the data-access settings (driver, connection string, table,
	 * 			TID field, password field, headers count, header prefix)
	 *
	 * @param headers Amount of Headers-Fields stored in a database
	 * @throws IOException 
	 */
	public TerminalDatabase(String Filename, int headers) throws IOException {
		if (headers < 1) 
			throw new IllegalArgumentException("Headerscount must be bigger than 0");
		getSettings(Filename);
		// Set after getSettings, so the argument overrides headers_count from the file;
		// getSettings already failed on a missing or non-numeric count.
		ANZHEADERS=headers;
		
		Log.i(LOGTAG, "Created class TerminalProperties with connection String: " +connString);
	}
	
	private void getSettings(String Filename) throws IOException{
		try
			{
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File(Filename)));		
			driver		= prop.getProperty("evronix.gateway.data.driver");
			connString	= prop.getProperty("evronix.gateway.data.connectionString");
			table_name	= prop.getProperty("evronix.gateway.data.table");
			tid_field   = prop.getProperty("evronix.gateway.data.tid_field");
			password_field   = prop.getProperty("evronix.gateway.data.password_field");
			headers_prefix= prop.getProperty("evronix.gateway.data.header_prefix");
			// Integer.parseInt throws NumberFormatException if headers_count is absent or not a
			// number, escaping this method unchecked.
			ANZHEADERS	= Integer.parseInt(prop.getProperty("evronix.gateway.data.headers_count"));
	
			/* Create driver and connect to database */
			Class.forName(driver);
			Log.d(LOGTAG, "Driver loaded");
			
			// A single connection is opened once and reused by every query; it is never closed
			// here.
			con = DriverManager.getConnection(connString);
			Log.d(LOGTAG, "Connected to Server");
			
			}catch (SQLException e) {
			Log.e(LOGTAG, "Cant connect to Server "+connString, e);
			throw new IOException("Cant connect to Server", e);
			}catch (ClassNotFoundException e) {
				Log.e(LOGTAG, "Can't find driver "+driver, e);
				throw new IOException("Can't find driver "+driver, e);
			}
	}

	@Override
	public String getPassword(String TID) throws SQLException {
		ResultSet rs;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("select "+password_field+" from "+table_name+" where "+tid_field+"=?;");
			stmt.setString(1, TID);
			rs = stmt.executeQuery();			
			Log.d(LOGTAG, "Executed Statement");

			// Only the first matching row is read; a TID with no row yields null, not an
			// exception.
			if (rs.next()) {
					String value = rs.getString(password_field);
					Log.d(LOGTAG, "Found Password");				
					return value;
			}else{
				return null;
			}
			
		} catch (SQLException e) {
			Log.e(LOGTAG, "Can't execute SQL-Statement. Maybe a Table/Collumn is missing or incorrect.", e);
			throw e;
		} finally {
			if (stmt != null) stmt.close();
		}
	}

	@Override
	public String[] getHeaders(String TID) throws SQLException {
		ResultSet rs;
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(createStmt());
			stmt.setString(1, TID);
			rs = stmt.executeQuery();
			Log.d(LOGTAG, "Executed Statement");
		
			// Columns are named prefix1..prefixN, e.g. prefix "header" and count 3 read header1,
			// header2, header3.
			String[] value = new String[ANZHEADERS];
			
			if (rs.next()) {
				for(int i=0;i < ANZHEADERS;i++){
					value[i] = rs.getString(headers_prefix + (i+1));
					
				}
				Log.d(LOGTAG, "Found Headers");				
				return value;
			}else{
				return null;
			}
		} catch (SQLException e) {
			Log.e(LOGTAG, "Can't execute SQL-Statement. Maybe a Table is missing or incorrect.", e);
			throw e;
		} finally {
			if (stmt != null) stmt.close();
		}
	}

	/* TID is bound as the statement's only parameter */
	private String createStmt() {
		String sql = "select ";
		for (int i=1; i<= ANZHEADERS; i++)
			sql += headers_prefix + i + ", ";				
		
		// Drops the trailing ", " left by the loop; relies on ANZHEADERS being at least 1,
		// otherwise "select" loses its last letter and a space.
		sql = sql.substring(0, sql.length()-2);
		Log.d(LOGTAG, "Statement created");
		sql += " from " + table_name + " where "+ tid_field + "=?;";
		return sql;
	}
	
}
