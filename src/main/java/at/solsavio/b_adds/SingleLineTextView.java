/*
 * Declares an empty public class with no fields or methods.
 */
package at.solsavio.b_adds;

public class SingleLineTextView {

}
