/*
 * Declares an empty class with no fields or methods.
 */
package at.solsavio.buildver;

public class ADVerUtilityOreon_26 {
}
