/*
 * Holds the library's version string as a public constant; the class keeps no other state.
 */
package at.evronix.helper;

public class JavaAPIConfig {

    public static final String VERSION = "1.6.8";

    public JavaAPIConfig() {

    }
}
