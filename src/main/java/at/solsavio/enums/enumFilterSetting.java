/*
 * Selects between two filter targets, Table and Pricelist, without extra data.
 */
package at.solsavio.enums;

public enum enumFilterSetting {
	Table,
	Pricelist
}
