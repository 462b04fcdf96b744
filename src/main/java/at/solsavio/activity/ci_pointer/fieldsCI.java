/*
 * Intent extra key that CI reads to choose which list to show.
 */
package at.solsavio.activity.ci_pointer;

public class fieldsCI {

    // CI Info
    public static final String CI_TYP = "CI_TYP";

}
