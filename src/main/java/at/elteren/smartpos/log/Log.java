/*
 * A single instance, created with the class and handed out by LOG(), writes each message as one
 * line: a millisecond timestamp, the level word, then the text.
 */
package at.elteren.smartpos.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The connector's log: debug and info go to STDOUT, errors to STDERR.
 */
public class Log {
    private static final Log LOG = new Log();

    private Log() {
    }

    public static Log LOG() {
        return LOG;
    }

    public void debug(String message) {
        System.out.println(now() + " DEBUG " + message);
    }

    public void info(String message) {
        // INFO carries a trailing space so the text lines up after the five-letter DEBUG and
        // ERROR.
        System.out.println(now() + " INFO  " + message);
    }

    public void error(String message) {
        System.err.println(now() + " ERROR " + message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
    }
}
