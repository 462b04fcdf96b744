/*
 * Tags message kinds with the integer codes 1, 2 and 4, returned by getType.
 */
package at.solsavio.enums;

public enum enumMsgType {
    Status(1),
    Progess(2),
    ToastMsg(4);

    enumMsgType(int i) {
        this.type = i;
    }

    private int type;
    public int getType(){
        return type;
    }
}
