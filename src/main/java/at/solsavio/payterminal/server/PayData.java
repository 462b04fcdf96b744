/*
 * Plain holder for one payment operation's state, amounts, currency and the terminal data it
 * concerns.
 */
package at.solsavio.payterminal.server;

import at.solsavio.define.PayTerminalData;

public class PayData {
    public String ToDo = "";
    public int ToDoNum = 0;
    public String Status = "";
    public String Message = "";
    public String RefNum = "";
    public double Amount;
    public double AmountTip;
    public String Currency;
    public PayTerminalData ptData;
}
