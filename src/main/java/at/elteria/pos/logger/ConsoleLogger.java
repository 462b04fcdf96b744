/*
 * Writes log messages to the console, each prefixed with the current time from one shared
 * SimpleDateFormat. Debug, info and the single-argument warn go to standard output. Error, fatal
 * and warn with a Throwable go to standard error.
 */
package at.elteria.pos.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsoleLogger implements ILogger {
	
	private SimpleDateFormat sdf;
	
	public ConsoleLogger() {
		// The pattern gives timestamps to the millisecond, with a comma before the milliseconds.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
	}

	@Override
	public void debug(Object msg) {
		System.out.println(sdf.format(new Date()) + " DEBUG " + msg);
	}

	@Override
	public void debug(Object msg, Throwable e) {
		System.out.println(sdf.format(new Date()) + " DEBUG " + msg);		
	}

	@Override
	public void info(Object msg) {
		System.out.println(sdf.format(new Date()) + " INFO  " + msg);		
	}

	@Override
	public void info(Object msg, Throwable e) {
		System.out.println(sdf.format(new Date()) + " INFO  " + msg);	
	}

	@Override
	public void warn(Object msg) {
		System.out.println(sdf.format(new Date()) + " WARN  " + msg);		
	}

	@Override
	public void warn(Object msg, Throwable e) {
		// This overload, like the Throwable overloads of error and fatal, prints no level tag and
		// no space after the timestamp, and ignores the Throwable.
		System.err.println(sdf.format(new Date()) + msg);
	}

	@Override
	public void error(Object msg) {
		System.err.println(sdf.format(new Date()) + " ERROR " + msg);
	}

	@Override
	public void error(Object msg, Throwable e) {
		System.err.println(sdf.format(new Date()) + msg);
	}

	@Override
	public void fatal(Object msg) {
		System.err.println(sdf.format(new Date()) + " FATAL " + msg);
	}

	@Override
	public void fatal(Object msg, Throwable e) {
		System.err.println(sdf.format(new Date()) + msg);
	}

}
