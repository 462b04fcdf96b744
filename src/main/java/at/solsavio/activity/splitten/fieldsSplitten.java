/*
 * Holds a single string key constant, TYPE, whose value equals its name.
 */
package at.solsavio.activity.splitten;

public class fieldsSplitten {

    //----------------------------------------------------------------------------------------------------
    // single key / values

    public static final String TYPE = "TYPE";

}
