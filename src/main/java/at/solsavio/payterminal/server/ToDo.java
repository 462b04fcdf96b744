/*
 * Numbered payment-terminal actions, grouped in tens per operation with start, in-progress and end
 * codes; from maps a number back to its constant.
 */
package at.solsavio.payterminal.server;

import java.util.HashMap;
import java.util.Map;

public enum ToDo {
    None(0), Busy(1), WrongScreen(2)

    , Status(5), Cancel(6)
    , Purchase(10), Purchaseing(11), Purchaseend(19)
    , Reversal(20), Reversaling(21), Reversalend(29)
    , RepeatReceipt(30), RepeatReceipting(31), RepeatReceiptend(39)
    , Balance(40), Balanceing(41), Balanceend(49)
    , SoftwareUpdate(50), SoftwareUpdateing(51), SoftwareUpdateend(59)
    ;

    public final int Value;

    private ToDo(int value) {
        Value = value;
    }

    private static final Map<Integer, ToDo> _map = new HashMap<Integer, ToDo>();
    static {
        for (ToDo td : ToDo.values())
            _map.put(td.Value, td);
    }

    /**
     * Returns null for numbers that have no constant; for example, from(11) gives Purchaseing but
     * from(12) gives null.
     */
    public static ToDo from(int value) {
        return _map.get(value);
    }
}
