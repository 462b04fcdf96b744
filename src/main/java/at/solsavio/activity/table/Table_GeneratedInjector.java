/*
 * Declares the hook through which the dependency graph injects a Table.
 */
package at.solsavio.activity.table;

public interface Table_GeneratedInjector {
    void injectTable(Table table);
}
