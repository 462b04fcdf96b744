/*
 * Process-wide singleton holding the current table string, three fulltable strings and a lock
 * string, and fanning each change out to registered FullTablesListener callbacks. Callers fetch it
 * with getInstance, register listeners, then push updates through setTable or setCustomer. The
 * getters return the last stored values.
 */
package at.solsavio.livedatas;

import java.util.ArrayList;
import java.util.List;

public class FullTables {

	private static FullTables instance;

	private String table = "";
	private String fulltable1 = "";
	public String getfulltable1(){
		return fulltable1;
	}

	private String fulltable2 = "";
	public String getfulltable2(){
		return fulltable2;
	}

	private String fulltable3 = "";
	public String getfulltable3(){
		return fulltable3;
	}

	private String locktable = "";
	public String getlocktable(){
		return locktable;
	}

	private List<FullTablesListener> fulltableListeners = new ArrayList<>();

	private FullTables(){}

	/**
	 * Only creation is synchronized; the other methods use the plain list without locking.
	 */
	public static synchronized FullTables getInstance() {
		if (instance == null) {
			instance = new FullTables();
		}
		return instance;
	}

	public void addListener(FullTablesListener listener) {
		fulltableListeners.add(listener);
	}

	public void removeListener(FullTablesListener listener) {
		fulltableListeners.remove(listener);
	}

	/**
	 * Notifies listeners with the given table and empty strings but stores nothing, so getTable
	 * and the other getters keep their previous values.
	 */
	public void setTable(String table) {
		for (FullTablesListener listener : fulltableListeners) {
			listener.onTableChanged(table,"","","", "");
		}
	}

	public void setTable(String table, String fulltable1, String fulltable2, String fulltable3, String locktable) {
		this.table = table;
		this.fulltable1 = fulltable1;
		this.fulltable2 = fulltable2;
		this.fulltable3 = fulltable3;
		this.locktable = locktable;
		for (FullTablesListener listener : fulltableListeners) {
			listener.onTableChanged(this.table,this.fulltable1,this.fulltable2,this.fulltable3, this.locktable);
		}
	}

	public String getTable() {
		return this.table;
	}

	public void setCustomer(String customer) {
		for (FullTablesListener listener : fulltableListeners) {
			listener.onCustomerChanged(customer);
		}
	}

}
