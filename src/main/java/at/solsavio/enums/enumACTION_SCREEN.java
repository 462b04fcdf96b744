/*
 * Lists the actions that ScreenAction broadcasts to its listeners; NONE is ScreenAction's initial
 * value.
 */
package at.solsavio.enums;

public enum enumACTION_SCREEN {
    NONE,
    LOCAL_CUSTOMER,
    TABLE_LOADDATA,
    TABLE_START,
    TABLE_OTHER_USER,
    TABLE_NO_STORNO,
    TABLE_DAYCLOSE,
    SPLIT,
    STORNO,
    BA_CHANGE,
    EXIT,
    MSG_TO_LIST,
    REFRESH,
    REFRESH_DATA,
    MSG_RECH,
    PRINT,
    TEST,

}
