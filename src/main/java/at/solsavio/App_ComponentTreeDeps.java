/*
 * Empty final class; it declares no members and holds no state.
 */
package at.solsavio;

public final class App_ComponentTreeDeps {
}
