/*
 * Bundle keys used for intent extras and fragment arguments by InfoMsg, EditBox and their callers.
 * INFO_TYPE holds the key "TYPE", which is different from its constant name.
 */
package at.solsavio.activity.info;

public class fieldsInfoMsg {
	
	//keys for Intent extras
	public static final String INFO_TITLE = "INFO_TITLE";
	public static final String INFO_TEXT = "INFO_TEXT";
	public static final String INFO_OKAY = "INFO_OKAY";
    public static final String INFO_CANCEL = "INFO_CANCEL";
    public static final String INFO_TYPE = "TYPE";
    public static final String INFO_PARA = "PARA";
    public static final String INFO_POS = "Pos";
    public static final String PAY_TEXT = "PAY_TEXT";
    public static final String PAY_VAL = "PAY_VAL";

}
