/*
 * Defines typed settings keys grouped by topic, a set of negative error-code constants, and a
 * codec registry that maps numeric module ids to module objects. Each group creates its keys
 * through bundleKey and passes in one shared HashSet, and that group's keys() returns a read-only
 * view of the same set. ModuleRegistry.keysOf hands out these views when it is given one of
 * SettingsBundle's three top-level keys. Object properties are initialized top to bottom on first
 * access, so each shared set is declared before the keys that use it. Nested key objects are
 * initialized separately, only when one of them is first touched.
 */
package io.renbeza.client.meta.codec

import android.os.PersistableBundle
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.Codec
import java.util.Collections

/**
 * Declares no abstract members of its own and acts only as a namespace for its companion constants
 * and nested objects, so code reaches everything here as Settings.X.
 */
interface Settings {

    /**
     * These base numbers exist so that ErrorCodes can build its values by arithmetic, and nested
     * objects can name them without qualifying them.
     */
    companion object {

        const val ZERO = 0
        const val ONE = 1
        const val TEN = 10
        const val TWENTY = 20

        /**
         * Refers to the ModuleRegistry singleton itself, not a copy, so Settings.defaultModule and
         * Settings.ModuleRegistry are the same instance, and reading this forces ModuleRegistry to
         * initialize.
         */
        val defaultModule = ModuleRegistry
    }

    /**
     * Every value here is a const val, so it is inlined into each call site at compile time, and
     * any module that uses an old value must be recompiled after a change.
     */
    object ErrorCodes {

        /**
         * Worked value: 0 - 1*10 gives -10, and 0 - 1*20 on the next line gives -20.
         */
        const val CODE_NEG_10 = ZERO - ONE*TEN
        const val CODE_NEG_20 = ZERO - ONE*TWENTY
        /**
         * Worked value: 0 - 1*10*3 gives -30, and 0 - 1*10*4 below gives -40.
         */
        const val CODE_NEG_30 = ZERO - ONE*TEN*3
        const val CODE_NEG_40 = ZERO - ONE*TEN*4

        /**
         * These four match the CODE_NEG values exactly (for example 0 - 1*10*2 = -20 = 0 - 1*20).
         * A comparison or when branch cannot tell an ALT code from its CODE twin, and in a when
         * that lists both, only the first matching branch runs.
         */
        const val ALT_CODE_NEG_10 = ZERO - ONE*TEN
        const val ALT_CODE_NEG_20 = ZERO - ONE*TEN*2
        const val ALT_CODE_NEG_30 = ZERO - ONE*TEN*3
        const val ALT_CODE_NEG_40 = ZERO - ONE*TEN*4

        /**
         * Worked values: 0 - 1*10*10 = -100, 0 - 1*10*20 = -200, 0 - 1*10*70 = -700, 0 - 1*10*90 =
         * -900.
         */
        const val CODE_NEG_100 = ZERO - ONE*TEN*10
        const val CODE_NEG_200 = ZERO - ONE*TEN*20
        const val CODE_NEG_700 = ZERO - ONE*TEN*70
        const val CODE_NEG_900 = ZERO - ONE*TEN*90
    }

    /**
     * Its keys all share one set. The set must stay declared above them, because object properties
     * initialize in source order.
     */
    object StringKeys {

        /**
         * Public and mutable: any caller can add to or remove from it directly, which bypasses the
         * read-only view from keys(). No code in this file writes to it except by passing it to
         * bundleKey.
         */
        val mutableKeys = HashSet<String>()
        /**
         * This is the only key in the group built from a call (stringKey1()) and not from a
         * property. Like the other calls without a class argument, it uses bundleKey's
         * two-argument form.
         */
        val key1 = bundleKey(SettingIds.stringKey1(), mutableKeys)
        /**
         * The three-argument form takes the id's string form plus the value's Java class. Here
         * PersistableBundle.class marks a nested-bundle value.
         */
        val key2 = bundleKey(SettingIds.stringKey2.toString(), mutableKeys, PersistableBundle::class.java)
        val key3 = bundleKey(SettingIds.stringKey3, mutableKeys)
        /**
         * Int::class.java is the primitive int class, not java.lang.Integer, so any type check
         * against this key's class must compare with the primitive class.
         */
        val key4 = bundleKey(SettingIds.stringKey4.toString(), mutableKeys, Int::class.java)
        val key5 = bundleKey(SettingIds.stringKey5.toString(), mutableKeys, Int::class.java)
        val key6 = bundleKey(SettingIds.stringKey6.toString(), mutableKeys, Int::class.java)
        val key7 = bundleKey(SettingIds.stringKey7, mutableKeys)
        val key8 = bundleKey(SettingIds.stringKey8, mutableKeys)
        val key9 = bundleKey(SettingIds.stringKey9.toString(), mutableKeys, Int::class.java)
        val key10 = bundleKey(SettingIds.stringKey10.toString(), mutableKeys, PersistableBundle::class.java)
        val key11 = bundleKey(SettingIds.stringKey11.toString(), mutableKeys, PersistableBundle::class.java)
        val key12 = bundleKey(SettingIds.stringKey12, mutableKeys)
        val key13 = bundleKey(SettingIds.stringKey13, mutableKeys)
        val key14 = bundleKey(SettingIds.stringKey14.toString(), mutableKeys, PersistableBundle::class.java)
        val key15 = bundleKey(SettingIds.stringKey15.toString(), mutableKeys, Int::class.java)
        val key16 = bundleKey(SettingIds.stringKey16, mutableKeys)
        val key17 = bundleKey(SettingIds.stringKey17, mutableKeys)

        /**
         * Returns a live view rather than a snapshot, so anything added to mutableKeys later shows
         * up through it. The iteration order follows the HashSet and is not the declaration order.
         */
        fun keys(): Set<String> {
            return Collections.unmodifiableSet(mutableKeys)
        }
    }

    /**
     * A single set, keys, collects the entries from this object and from every nested group below
     * it, so BundleKeys.keys() covers all of them together.
     */
    object BundleKeys {

        /**
         * The property shares its name with the keys() function. Inside the nested objects, the
         * bare name keys resolves to this property, so they all receive this same instance.
         */
        val keys = HashSet<String>()

        val key1 = bundleKey(SettingIds.bundleKey1().toString(), keys, PersistableBundle::class.java)
        val key2 = bundleKey(SettingIds.bundleKey2.toString(), keys, PersistableBundle::class.java)
        val key3 = bundleKey(SettingIds.bundleKey3.toString(), keys, PersistableBundle::class.java)
        val key4 = bundleKey(SettingIds.bundleKey4.toString(), keys, PersistableBundle::class.java)
        val key5 = bundleKey(SettingIds.bundleKey5.toString(), keys, PersistableBundle::class.java)
        val key6 = bundleKey(SettingIds.bundleKey6.toString(), keys, PersistableBundle::class.java)
        val key7 = bundleKey(SettingIds.bundleKey7.toString(), keys, PersistableBundle::class.java)

        /**
         * Nested objects initialize only on first access. If bundleKey records names into the set,
         * this view contains a nested group's entries only after code has touched that group, for
         * example PaymentKeys.key1.
         */
        fun keys(): Set<String> {
            return Collections.unmodifiableSet(keys)
        }

        /**
         * Initializing BundleKeys does not initialize this object, and the reverse is also true.
         * Its keys reach the outer set only when something here is first read.
         */
        object SessionKeys {

            val key1 = bundleKey(SettingIds.sessionKey1(), keys)
            val key2 = bundleKey(SettingIds.sessionKey2.toString(), keys, Int::class.java)
            val key3 = bundleKey(SettingIds.sessionKey3, keys)
        }

        /**
         * Value classes are mixed here: two-argument keys, primitive int for key3, key4, key6 and
         * key11, and primitive long for key17.
         */
        object PaymentKeys {

            val key1 = bundleKey(SettingIds.paymentKey1(), keys)
            val key2 = bundleKey(SettingIds.paymentKey2, keys)
            val key3 = bundleKey(SettingIds.paymentKey3.toString(), keys, Int::class.java)
            val key4 = bundleKey(SettingIds.paymentKey4.toString(), keys, Int::class.java)
            val key5 = bundleKey(SettingIds.paymentKey5, keys)
            val key6 = bundleKey(SettingIds.paymentKey6.toString(), keys, Int::class.java)
            val key7 = bundleKey(SettingIds.paymentKey7, keys)
            val key8 = bundleKey(SettingIds.paymentKey8, keys)
            val key9 = bundleKey(SettingIds.paymentKey9, keys)
            val key10 = bundleKey(SettingIds.paymentKey10, keys)
            val key11 = bundleKey(SettingIds.paymentKey11.toString(), keys, Int::class.java)
            val key12 = bundleKey(SettingIds.paymentKey12, keys)
            val key13 = bundleKey(SettingIds.paymentKey13, keys)
            val key14 = bundleKey(SettingIds.paymentKey14, keys)
            val key15 = bundleKey(SettingIds.paymentKey15, keys)
            val key16 = bundleKey(SettingIds.paymentKey16, keys)
            val key17 = bundleKey(SettingIds.paymentKey17.toString(), keys, Long::class.java)
            val key18 = bundleKey(SettingIds.paymentKey18, keys)
        }

        /**
         * Most entries here name an explicit value class, including Boolean::class.java, which is
         * the primitive boolean class.
         */
        object TerminalKeys {

            val key1 = bundleKey(SettingIds.terminalKey1().toString(), keys, Boolean::class.java)
            val key2 = bundleKey(SettingIds.terminalKey2.toString(), keys, Boolean::class.java)
            val key3 = bundleKey(SettingIds.terminalKey3.toString(), keys, PersistableBundle::class.java)
            val key4 = bundleKey(SettingIds.terminalKey4.toString(), keys, PersistableBundle::class.java)
            /**
             * Array<String>::class.java is the Java String[] class, so the value is expected as a
             * string array.
             */
            val key5 = bundleKey(SettingIds.terminalKey5.toString(), keys, Array<String>::class.java)
            val key6 = bundleKey(SettingIds.terminalKey6.toString(), keys, Array<String>::class.java)
            val key7 = bundleKey(SettingIds.terminalKey7.toString(), keys, Array<String>::class.java)
            val key8 = bundleKey(SettingIds.terminalKey8.toString(), keys, PersistableBundle::class.java)
            /**
             * IntArray::class.java is the primitive int[] class and is distinct from Array<Int>,
             * which would be Integer[].
             */
            val key9 = bundleKey(SettingIds.terminalKey9.toString(), keys, IntArray::class.java)
            val key10 = bundleKey(SettingIds.terminalKey10.toString(), keys, Array<String>::class.java)
            val key11 = bundleKey(SettingIds.terminalKey11.toString(), keys, PersistableBundle::class.java)
            val key12 = bundleKey(SettingIds.terminalKey12.toString(), keys, Int::class.java)
            val key13 = bundleKey(SettingIds.terminalKey13, keys)
            val key14 = bundleKey(SettingIds.terminalKey14.toString(), keys, PersistableBundle::class.java)
            val key15 = bundleKey(SettingIds.terminalKey15, keys)
            val key16 = bundleKey(SettingIds.terminalKey16.toString(), keys, PersistableBundle::class.java)
            val key17 = bundleKey(SettingIds.terminalKey17.toString(), keys, PersistableBundle::class.java)
            val key18 = bundleKey(SettingIds.terminalKey18.toString(), keys, Long::class.java)
        }

        /**
         * Every key here uses the two-argument form.
         */
        object ReceiptKeys {

            val key1 = bundleKey(SettingIds.receiptKey1(), keys)
            val key2 = bundleKey(SettingIds.receiptKey2, keys)
            val key3 = bundleKey(SettingIds.receiptKey3, keys)
            val key4 = bundleKey(SettingIds.receiptKey4, keys)
        }

        /**
         * key2 is declared with Any::class.java, the widest class, so its class gives no narrower
         * type for its value.
         */
        object AmountKeys {

            val key1 = bundleKey(SettingIds.amountKey1(), keys)
            val key2 = bundleKey(SettingIds.amountKey2.toString(), keys, Any::class.java)
            val key3 = bundleKey(SettingIds.amountKey3.toString(), keys, Long::class.java)
        }

        /**
         * key3 takes an int[] value, and the rest use the two-argument form.
         */
        object CardKeys {

            val key1 = bundleKey(SettingIds.cardKey1(), keys)
            val key2 = bundleKey(SettingIds.cardKey2, keys)
            val key3 = bundleKey(SettingIds.cardKey3.toString(), keys, IntArray::class.java)
            val key4 = bundleKey(SettingIds.cardKey4, keys)
            val key5 = bundleKey(SettingIds.cardKey5, keys)
            val key6 = bundleKey(SettingIds.cardKey6, keys)
        }

        /**
         * This is the largest session-side group, and its value classes mix int, long, boolean and
         * nested PersistableBundle.
         */
        object ClientKeys {

            val key1 = bundleKey(SettingIds.clientKey1(), keys)
            val key2 = bundleKey(SettingIds.clientKey2.toString(), keys, Int::class.java)
            val key3 = bundleKey(SettingIds.clientKey3, keys)
            val key4 = bundleKey(SettingIds.clientKey4, keys)
            val key5 = bundleKey(SettingIds.clientKey5.toString(), keys, Int::class.java)
            val key6 = bundleKey(SettingIds.clientKey6.toString(), keys, PersistableBundle::class.java)
            val key7 = bundleKey(SettingIds.clientKey7.toString(), keys, Long::class.java)
            val key8 = bundleKey(SettingIds.clientKey8.toString(), keys, Long::class.java)
            val key9 = bundleKey(SettingIds.clientKey9, keys)
            val key10 = bundleKey(SettingIds.clientKey10, keys)
            val key11 = bundleKey(SettingIds.clientKey11.toString(), keys, Boolean::class.java)
            val key12 = bundleKey(SettingIds.clientKey12.toString(), keys, PersistableBundle::class.java)
            val key13 = bundleKey(SettingIds.clientKey13.toString(), keys, Boolean::class.java)
            val key14 = bundleKey(SettingIds.clientKey14, keys)
            val key15 = bundleKey(SettingIds.clientKey15, keys)
            val key16 = bundleKey(SettingIds.clientKey16, keys)
            val key17 = bundleKey(SettingIds.clientKey17, keys)
            val key18 = bundleKey(SettingIds.clientKey18, keys)
            val key19 = bundleKey(SettingIds.clientKey19.toString(), keys, PersistableBundle::class.java)
            val key20 = bundleKey(SettingIds.clientKey20.toString(), keys, PersistableBundle::class.java)
            val key21 = bundleKey(SettingIds.clientKey21, keys)
            val key22 = bundleKey(SettingIds.clientKey22.toString(), keys, Boolean::class.java)
            val key23 = bundleKey(SettingIds.clientKey23.toString(), keys, Boolean::class.java)
            val key24 = bundleKey(SettingIds.clientKey24.toString(), keys, Long::class.java)
            val key25 = bundleKey(SettingIds.clientKey25, keys)
        }
    }

    /**
     * Unlike the other two groups, its set is private, so callers can read the names only through
     * keys(), and no caller can change them.
     */
    object ConfigKeys {

        /**
         * This set must come before key1 and is shared by every nested object below.
         */
        private val keys = HashSet<String>()

        val key1 = bundleKey(SettingIds.configKey1().toString(), keys, Any::class.java)

        fun keys(): Set<String> {
            return Collections.unmodifiableSet(keys)
        }

        /**
         * Each nested group repeats the same pattern: the first key comes from a SettingIds call,
         * and the rest come from SettingIds properties.
         */
        object NetworkKeys {

            val key1 = bundleKey(SettingIds.networkKey1().toString(), keys, IntArray::class.java)
        }

        object TimeoutKeys {

            /**
             * All three keys here take primitive int values.
             */
            val key1 = bundleKey(SettingIds.timeoutKey1().toString(), keys, Int::class.java)
            val key2 = bundleKey(SettingIds.timeoutKey2.toString(), keys, Int::class.java)
            val key3 = bundleKey(SettingIds.timeoutKey3.toString(), keys, Int::class.java)
        }

        /**
         * key4 to key6 take primitive boolean values, and the others take primitive int values.
         */
        object RetryKeys {

            val key1 = bundleKey(SettingIds.retryKey1().toString(), keys, Int::class.java)
            val key2 = bundleKey(SettingIds.retryKey2.toString(), keys, Int::class.java)
            val key3 = bundleKey(SettingIds.retryKey3.toString(), keys, Int::class.java)
            val key4 = bundleKey(SettingIds.retryKey4.toString(), keys, Boolean::class.java)
            val key5 = bundleKey(SettingIds.retryKey5.toString(), keys, Boolean::class.java)
            val key6 = bundleKey(SettingIds.retryKey6.toString(), keys, Boolean::class.java)
            val key7 = bundleKey(SettingIds.retryKey7.toString(), keys, Int::class.java)
        }

        object DeviceKeys {

            val key1 = bundleKey(SettingIds.deviceKey1().toString(), keys, Long::class.java)
            val key2 = bundleKey(SettingIds.deviceKey2, keys)
        }

        object LoginKeys {

            val key1 = bundleKey(SettingIds.loginKey1(), keys)
            val key2 = bundleKey(SettingIds.loginKey2, keys)
            val key3 = bundleKey(SettingIds.loginKey3, keys)
        }

        object FlagKeys {

            val key1 = bundleKey(SettingIds.flagKey1().toString(), keys, Boolean::class.java)
            val key2 = bundleKey(SettingIds.flagKey2.toString(), keys, Boolean::class.java)
        }

        object LanguageKeys {

            val key1 = bundleKey(SettingIds.languageKey1(), keys)
            val key2 = bundleKey(SettingIds.languageKey2, keys)
            val key3 = bundleKey(SettingIds.languageKey3, keys)
            /**
             * DoubleArray::class.java is the primitive double[] class, and Double::class.java on
             * the next line is the primitive double class.
             */
            val key4 = bundleKey(SettingIds.languageKey4.toString(), keys, DoubleArray::class.java)
            val key5 = bundleKey(SettingIds.languageKey5.toString(), keys, Double::class.java)
            val key6 = bundleKey(SettingIds.languageKey6, keys)
            val key7 = bundleKey(SettingIds.languageKey7.toString(), keys, PersistableBundle::class.java)
        }

        object UpdateKeys {

            val key1 = bundleKey(SettingIds.updateKey1().toString(), keys, PersistableBundle::class.java)
            val key2 = bundleKey(SettingIds.updateKey2, keys)
        }

        object SignatureKeys {

            val key1 = bundleKey(SettingIds.signatureKey1(), keys)
            val key2 = bundleKey(SettingIds.signatureKey2, keys)
        }

        object PrinterKeys {

            val key1 = bundleKey(SettingIds.printerKey1().toString(), keys, Int::class.java)
            val key2 = bundleKey(SettingIds.printerKey2, keys)
            val key3 = bundleKey(SettingIds.printerKey3, keys)
        }

        object VersionKeys {

            val key1 = bundleKey(SettingIds.versionKey1(), keys)
            val key2 = bundleKey(SettingIds.versionKey2, keys)
            val key3 = bundleKey(SettingIds.versionKey3, keys)
            val key4 = bundleKey(SettingIds.versionKey4, keys)
        }

        object LimitKeys {

            val key1 = bundleKey(SettingIds.limitKey1(), keys)
            val key2 = bundleKey(SettingIds.limitKey2, keys)
        }

        object ErrorKeys {

            val key1 = bundleKey(SettingIds.errorKey1().toString(), keys, Any::class.java)
            val key2 = bundleKey(SettingIds.errorKey2, keys)
        }

        object LogKeys {

            val key1 = bundleKey(SettingIds.logKey1(), keys)
        }

        object ReaderKeys {

            val key1 = bundleKey(SettingIds.readerKey1(), keys)
            val key2 = bundleKey(SettingIds.readerKey2, keys)
            val key3 = bundleKey(SettingIds.readerKey3, keys)
        }

        object ReportKeys {

            val key1 = bundleKey(SettingIds.reportKey1(), keys)
            val key2 = bundleKey(SettingIds.reportKey2, keys)
            val key3 = bundleKey(SettingIds.reportKey3.toString(), keys, PersistableBundle::class.java)
            val key4 = bundleKey(SettingIds.reportKey4, keys)
            val key5 = bundleKey(SettingIds.reportKey5, keys)
            val key6 = bundleKey(SettingIds.reportKey6, keys)
            val key7 = bundleKey(SettingIds.reportKey7, keys)
            val key8 = bundleKey(SettingIds.reportKey8, keys)
            val key9 = bundleKey(SettingIds.reportKey9, keys)
            val key10 = bundleKey(SettingIds.reportKey10, keys)
            val key11 = bundleKey(SettingIds.reportKey11, keys)
            val key12 = bundleKey(SettingIds.reportKey12.toString(), keys, Boolean::class.java)
            val key13 = bundleKey(SettingIds.reportKey13.toString(), keys, Int::class.java)
            val key14 = bundleKey(SettingIds.reportKey14, keys)
            val key15 = bundleKey(SettingIds.reportKey15, keys)
            val key16 = bundleKey(SettingIds.reportKey16.toString(), keys, Boolean::class.java)
        }

        object CryptoKeys {

            /**
             * ByteArray::class.java is the primitive byte[] class.
             */
            val key1 = bundleKey(SettingIds.cryptoKey1().toString(), keys, ByteArray::class.java)
        }

        object AuthKeys {

            val key1 = bundleKey(SettingIds.authKey1(), keys)
            val key2 = bundleKey(SettingIds.authKey2, keys)
            val key3 = bundleKey(SettingIds.authKey3.toString(), keys, PersistableBundle::class.java)
            val key4 = bundleKey(SettingIds.authKey4, keys)
        }

        object BatchKeys {

            val key1 = bundleKey(SettingIds.batchKey1(), keys)
            val key2 = bundleKey(SettingIds.batchKey2, keys)
            val key3 = bundleKey(SettingIds.batchKey3, keys)
            val key4 = bundleKey(SettingIds.batchKey4.toString(), keys, Long::class.java)
            val key5 = bundleKey(SettingIds.batchKey5.toString(), keys, Long::class.java)
            val key6 = bundleKey(SettingIds.batchKey6.toString(), keys, Long::class.java)
            val key7 = bundleKey(SettingIds.batchKey7.toString(), keys, Long::class.java)
            val key8 = bundleKey(SettingIds.batchKey8, keys)
        }

        object ReversalKeys {

            val key1 = bundleKey(SettingIds.reversalKey1(), keys)
            val key2 = bundleKey(SettingIds.reversalKey2, keys)
        }

        object SettlementKeys {

            val key1 = bundleKey(SettingIds.settlementKey1(), keys)
            val key2 = bundleKey(SettingIds.settlementKey2, keys)
            val key3 = bundleKey(SettingIds.settlementKey3.toString(), keys, Long::class.java)
            val key4 = bundleKey(SettingIds.settlementKey4.toString(), keys, ByteArray::class.java)
        }

        object ModeKeys {

            val key1 = bundleKey(SettingIds.modeKey1().toString(), keys, Boolean::class.java)
            /**
             * CharArray::class.java is the primitive char[] class, and it is used again by key4
             * and key5.
             */
            val key2 = bundleKey(SettingIds.modeKey2.toString(), keys, CharArray::class.java)
            val key3 = bundleKey(SettingIds.modeKey3.toString(), keys, IntArray::class.java)
            val key4 = bundleKey(SettingIds.modeKey4.toString(), keys, CharArray::class.java)
            val key5 = bundleKey(SettingIds.modeKey5.toString(), keys, CharArray::class.java)
        }

        object SecurityKeys {

            val key1 = bundleKey(SettingIds.securityKey1(), keys)
            val key2 = bundleKey(SettingIds.securityKey2, keys)
            val key3 = bundleKey(SettingIds.securityKey3.toString(), keys, Boolean::class.java)
        }

        object TransactionKeys {

            val key1 = bundleKey(SettingIds.transactionKey1(), keys)
            val key2 = bundleKey(SettingIds.transactionKey2, keys)
            val key3 = bundleKey(SettingIds.transactionKey3.toString(), keys, Long::class.java)
            val key4 = bundleKey(SettingIds.transactionKey4.toString(), keys, Long::class.java)
            val key5 = bundleKey(SettingIds.transactionKey5.toString(), keys, Long::class.java)
            val key6 = bundleKey(SettingIds.transactionKey6.toString(), keys, Int::class.java)
            val key7 = bundleKey(SettingIds.transactionKey7.toString(), keys, Boolean::class.java)
            val key8 = bundleKey(SettingIds.transactionKey8.toString(), keys, PersistableBundle::class.java)
        }

        object CurrencyKeys {

            val key1 = bundleKey(SettingIds.currencyKey1(), keys)
            val key2 = bundleKey(SettingIds.currencyKey2, keys)
            val key3 = bundleKey(SettingIds.currencyKey3, keys)
            val key4 = bundleKey(SettingIds.currencyKey4, keys)
            val key5 = bundleKey(SettingIds.currencyKey5.toString(), keys, Boolean::class.java)
            val key6 = bundleKey(SettingIds.currencyKey6.toString(), keys, PersistableBundle::class.java)
            val key7 = bundleKey(SettingIds.currencyKey7.toString(), keys, PersistableBundle::class.java)
            val key8 = bundleKey(SettingIds.currencyKey8.toString(), keys, PersistableBundle::class.java)
            val key9 = bundleKey(SettingIds.currencyKey9.toString(), keys, PersistableBundle::class.java)
        }

        object ProfileKeys {

            val key1 = bundleKey(SettingIds.profileKey1().toString(), keys, PersistableBundle::class.java)
            val key2 = bundleKey(SettingIds.profileKey2.toString(), keys, Int::class.java)
            val key3 = bundleKey(SettingIds.profileKey3.toString(), keys, Boolean::class.java)
        }

        object ScreenKeys {

            val key1 = bundleKey(SettingIds.screenKey1().toString(), keys, Boolean::class.java)
            val key2 = bundleKey(SettingIds.screenKey2.toString(), keys, Boolean::class.java)
            val key3 = bundleKey(SettingIds.screenKey3.toString(), keys, Boolean::class.java)
            val key4 = bundleKey(SettingIds.screenKey4.toString(), keys, Long::class.java)
            val key5 = bundleKey(SettingIds.screenKey5.toString(), keys, Long::class.java)
        }

        object MerchantKeys {

            val key1 = bundleKey(SettingIds.merchantKey1(), keys)
            val key2 = bundleKey(SettingIds.merchantKey2, keys)
            val key3 = bundleKey(SettingIds.merchantKey3, keys)
            val key4 = bundleKey(SettingIds.merchantKey4, keys)
            val key5 = bundleKey(SettingIds.merchantKey5, keys)
            val key6 = bundleKey(SettingIds.merchantKey6, keys)
            val key7 = bundleKey(SettingIds.merchantKey7, keys)
            val key8 = bundleKey(SettingIds.merchantKey8, keys)
            val key9 = bundleKey(SettingIds.merchantKey9.toString(), keys, Long::class.java)
            val key10 = bundleKey(SettingIds.merchantKey10, keys)
            val key11 = bundleKey(SettingIds.merchantKey11, keys)
            val key12 = bundleKey(SettingIds.merchantKey12, keys)
            val key13 = bundleKey(SettingIds.merchantKey13, keys)
            val key14 = bundleKey(SettingIds.merchantKey14, keys)
            val key15 = bundleKey(SettingIds.merchantKey15, keys)
            val key16 = bundleKey(SettingIds.merchantKey16, keys)
            val key17 = bundleKey(SettingIds.merchantKey17, keys)
            val key18 = bundleKey(SettingIds.merchantKey18.toString(), keys, PersistableBundle::class.java)
            val key19 = bundleKey(SettingIds.merchantKey19.toString(), keys, PersistableBundle::class.java)
            val key20 = bundleKey(SettingIds.merchantKey20.toString(), keys, Long::class.java)
            val key21 = bundleKey(SettingIds.merchantKey21.toString(), keys, PersistableBundle::class.java)
            val key22 = bundleKey(SettingIds.merchantKey22.toString(), keys, PersistableBundle::class.java)
            val key23 = bundleKey(SettingIds.merchantKey23.toString(), keys, PersistableBundle::class.java)
            val key24 = bundleKey(SettingIds.merchantKey24.toString(), keys, PersistableBundle::class.java)
            val key25 = bundleKey(SettingIds.merchantKey25.toString(), keys, PersistableBundle::class.java)
            val key26 = bundleKey(SettingIds.merchantKey26.toString(), keys, PersistableBundle::class.java)
            val key27 = bundleKey(SettingIds.merchantKey27.toString(), keys, Boolean::class.java)
            val key28 = bundleKey(SettingIds.merchantKey28.toString(), keys, PersistableBundle::class.java)
            val key29 = bundleKey(SettingIds.merchantKey29.toString(), keys, PersistableBundle::class.java)
            val key30 = bundleKey(SettingIds.merchantKey30.toString(), keys, PersistableBundle::class.java)
            val key31 = bundleKey(SettingIds.merchantKey31.toString(), keys, PersistableBundle::class.java)
            val key32 = bundleKey(SettingIds.merchantKey32.toString(), keys, PersistableBundle::class.java)
        }

        /**
         * key3 and key5 are declared with Any::class.java, key7 with primitive boolean, and
         * several others with nested bundles.
         */
        object ConnectionKeys {

            val key1 = bundleKey(SettingIds.connectionKey1(), keys)
            val key2 = bundleKey(SettingIds.connectionKey2.toString(), keys, PersistableBundle::class.java)
            val key3 = bundleKey(SettingIds.connectionKey3.toString(), keys, Any::class.java)
            val key4 = bundleKey(SettingIds.connectionKey4, keys)
            val key5 = bundleKey(SettingIds.connectionKey5.toString(), keys, Any::class.java)
            val key6 = bundleKey(SettingIds.connectionKey6, keys)
            val key7 = bundleKey(SettingIds.connectionKey7.toString(), keys, Boolean::class.java)
            val key8 = bundleKey(SettingIds.connectionKey8, keys)
            val key9 = bundleKey(SettingIds.connectionKey9.toString(), keys, PersistableBundle::class.java)
            val key10 = bundleKey(SettingIds.connectionKey10.toString(), keys, PersistableBundle::class.java)
            val key11 = bundleKey(SettingIds.connectionKey11.toString(), keys, PersistableBundle::class.java)
        }
    }

    // Version 1 of the settings format, made of the modules 0, 10 and 20
    object ModuleRegistry : Codec {

        /**
         * These module numbers equal the companion's ZERO, TEN and TWENTY but are separate
         * constants, so changing one set leaves the other as it was.
         */
        const val VERSION = 1
        const val MODULE_ZERO = 0
        const val MODULE_TEN = 10
        const val MODULE_TWENTY = 20

        /**
         * baseModule and currentVersion are plain vals that copy the constants. They are read at
         * run time rather than inlined.
         */
        val baseModule = MODULE_ZERO
        val currentVersion = VERSION
        /**
         * setOf keeps insertion order, so iteration yields 0, 10, 20. Each id listed here must
         * also have a branch in get(), or moduleIds() would advertise a module that get() returns
         * null for.
         */
        val supportedModules: Set<Int> = setOf(MODULE_ZERO, MODULE_TEN, MODULE_TWENTY)

        /**
         * Returns 0, which get() maps to ZeroModule.
         */
        override fun defaultModuleId(): Int {
            return baseModule
        }

        // Ids of the keys that belong to one of the top-level setting bundles
        override fun keysOf(key: BundleKey<PersistableBundle>): Set<String> {
            // Each check uses ==, that is, equals(), against one of SettingsBundle's three keys.
            // For example, passing configKeysKey() returns ConfigKeys' private set as a read-only
            // view. A key that matches none of them gets an empty set, never null.
            val bundles = SettingsBundle
            if (key == bundles.bundleKeysKey()) {
                return BundleKeys.keys()
            }
            if (key == bundles.configKeysKey()) {
                return ConfigKeys.keys()
            }
            if (key == bundles.stringKeysKey()) {
                return StringKeys.keys()
            }
            return emptySet()
        }

        /**
         * Example: get(10) returns TenModule, while get(30) or get(-10) falls to else and returns
         * null, so every caller must handle the null case.
         */
        override fun get(module: Int): Module? {
            return when (module) {
                MODULE_ZERO -> ZeroModule
                MODULE_TEN -> TenModule
                MODULE_TWENTY -> TwentyModule
                else -> null
            }
        }

        /**
         * Always returns 1 in this registry.
         */
        override fun getVersion(): Int {
            return currentVersion
        }

        /**
         * The string form is only the version number, so logging or string concatenation shows "1"
         * and not the object name.
         */
        override fun toString(): String {
            return currentVersion.toString()
        }

        /**
         * Returns the same read-only set instance on every call: 0, 10 and 20.
         */
        override fun moduleIds(): Set<Int> {
            return supportedModules
        }
    }
}
