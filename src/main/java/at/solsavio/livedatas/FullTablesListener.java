/*
 * Callback pair that FullTables invokes for table changes and customer changes.
 */
package at.solsavio.livedatas;

public interface FullTablesListener {
	void onTableChanged(String table,String fulltable1, String fulltable2, String fulltable3, String locktable);
	void onCustomerChanged(String customer);
}
