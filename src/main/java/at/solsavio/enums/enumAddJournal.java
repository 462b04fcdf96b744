/*
 * Pairs journal entry kinds with fixed integer ids that fromId maps back to constants.
 */
package at.solsavio.enums;

public enum enumAddJournal
{
	TABLE_CAL(10),
	TABLE_SPLIT(20),
	TABLE_SPLIT_Start(21),
	TABLE_SPLIT_NewTable(21),
	TABLE_STORNO(30),
	TABLE_STORNO_Start(31),
	TABLE_STORNO_Info(32),
	TABLE_PRINT(40),
	TABLE_Reload(41),
	TABLE_BAChange(60),
	TABLE_SPLITED(95),
	TABLE_SUM_WRONG(96),
	TABLE_WRONG_USER(97),
	TABLE_DAYCLOSE(98),
	TABLE_EXIT(99);

	private int id;

	public int getId(){
		return id;
	}

	enumAddJournal(int i) {
		this.id=i;
	}

	/**
	 * Linear scan in declaration order returning the first match, so fromId(21) yields
	 * TABLE_SPLIT_Start; unknown ids return null.
	 */
	static public enumAddJournal fromId(int id) {
		for (enumAddJournal m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}

}
