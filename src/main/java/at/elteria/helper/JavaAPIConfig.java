package at.elteria.helper;

/**
 * Configuration of the version number.
 */
public class JavaAPIConfig {

    /**
     * Holds the current version.
     */
    public static final String VERSION = "1.6.8";
}
