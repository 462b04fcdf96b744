/*
 * Fills two lookup tables, indexed by the ordinal of the Mifare operation type and key type enums,
 * with small case numbers so a switch can branch on an enum value. BACKUP, INCREMENT and DECREMENT
 * map to 1, 2 and 3, and TYPE_A and TYPE_B map to 1 and 2; any other constant keeps the array
 * default 0.
 */
package sk.gp.paxsdk.card;

/**
 * Maps the ordinals of the Mifare operation and key type enums to switch case indices.
 */
public abstract class EM1SwitchMap {
    public static final int[] OPERATE_TYPE_CASES = new int[com.pax.dal.entity.EM1OperateType.values().length];
    public static final int[] KEY_TYPE_CASES;

    static {
        // Catching NoSuchFieldError lets the class still load if the runtime enum lacks this
        // constant; that slot then stays 0.
        try {
            OPERATE_TYPE_CASES[com.pax.dal.entity.EM1OperateType.BACKUP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            OPERATE_TYPE_CASES[com.pax.dal.entity.EM1OperateType.INCREMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            OPERATE_TYPE_CASES[com.pax.dal.entity.EM1OperateType.DECREMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Sized from values() at load time, so every ordinal of the runtime enum has a slot.
        KEY_TYPE_CASES = new int[com.pax.dal.entity.EM1KeyType.values().length];
        try {
            KEY_TYPE_CASES[com.pax.dal.entity.EM1KeyType.TYPE_A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KEY_TYPE_CASES[com.pax.dal.entity.EM1KeyType.TYPE_B.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
