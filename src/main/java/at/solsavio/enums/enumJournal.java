/*
 * Plain set of nine constants with no values or behavior.
 */
package at.solsavio.enums;

public enum enumJournal
{
	EXIT,
	LOAD,
	PRINT,
	CLOSE,
	RECH,
	SPLIT,
	STORNO,
	BACHANGE,
	NEWTABLE;
}
