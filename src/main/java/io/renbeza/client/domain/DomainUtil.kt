/*
 * Gathers the domain package's public top-level API into one JVM class named DomainUtil, so Java
 * callers reach these as static methods of DomainUtil that take the receiver as their first
 * argument. The API covers extension functions and properties on Transaction, Store, Amount,
 * CardData and Integrator, and factories for amounts, batch types, schemes, tipping options and
 * credentials. It also supplies the componentN operators that let the domain types be destructured
 * by position. No function here keeps state or computes anything: each body hands its receiver and
 * arguments, in order, to the matching function on a DomainUtil__ class picked by topic, so
 * results, validation and failures all come from those delegates.
 */
@file:JvmName("DomainUtil")

package io.renbeza.client.domain

import android.icu.util.CurrencyAmount
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Entity
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.Locale
import java.util.TimeZone
import kotlin.Pair

// Each function forwards to its implementation in the matching DomainUtil__*Kt part class.

/**
 * Calculates tips over the [Collection] of [Transaction].
 */
public fun Collection<Transaction>.tips(): Amount = DomainUtil__TippingKt.tips(this)

/**
 * Calculates tips per employee over the [Collection] of [Transaction].
 */
public fun Collection<Transaction>.tipsPerEmployee(): Map<String, Amount> = DomainUtil__TippingKt.tipsPerEmployee(this)

/**
 * Calculate tips per employee for the [Collection] of [Transaction] and the aggregates in the given [destination] and
 * returns the given filled [destination] [Map].
 */
public fun <M: MutableMap<String, Amount>> Collection<Transaction>.tipsPerEmployee(destination: M): M {
    // The caller's own map instance goes to the delegate, and nothing here locks it, so a map
    // shared between threads is written without synchronization at this level. Because the type
    // parameter M is returned, passing a HashMap gives back that HashMap with its concrete type.
    return DomainUtil__TippingKt.tipsPerEmployee(this, destination)
}

/**
 * Returns a Set of String ids taken from the store by DomainUtil__StoreKt; Store.component2 has
 * the same type, but whether the two hold the same ids is decided in that class.
 */
public fun Store.acquirerStoreIds(): Set<String> {
    return DomainUtil__StoreKt.acquirerStoreIds(this)
}

/**
 * Has no operator modifier, so the expression id in store does not compile and callers must write
 * store.contains(id).
 */
public fun Store.contains(id: String): Boolean {
    return DomainUtil__StoreKt.contains(this, id)
}

/**
 * The currency parameter is typed Any, so any object compiles here; which currency forms are
 * accepted, and what happens with others, is decided by DomainUtil__AmountKt.amountOf.
 */
public fun amountOf(value: Long, currency: Any): Amount {
    return DomainUtil__AmountKt.amountOf(value, currency)
}

/**
 * The BigDecimal and Double overloads both require a RoundingMode, while the Long overload takes
 * none; the mode is passed on unchanged.
 */
public fun amountOf(value: BigDecimal, currency: Any, rounding: RoundingMode): Amount {
    return DomainUtil__AmountKt.amountOf(value, currency, rounding)
}

public fun amountOf(value: Double, currency: Any, rounding: RoundingMode): Amount {
    return DomainUtil__AmountKt.amountOf(value, currency, rounding)
}

/**
 * Being infix with one parameter, this allows amount appendDigit '7'; the overloads that also take
 * limit have two parameters, so they cannot be infix and must use normal call syntax.
 */
public infix fun Amount.appendDigit(digit: Char): Amount {
    return DomainUtil__AmountKt.appendDigit(this, digit)
}

public infix fun Amount.appendDigit(digit: Int): Amount {
    return DomainUtil__AmountKt.appendDigit(this, digit)
}

/**
 * The limit is nullable and is forwarded as given; how a null limit and a result past the limit
 * are handled is set in DomainUtil__AmountKt.
 */
public fun Amount.appendDigit(digit: Char, limit: Long?): Amount {
    return DomainUtil__AmountKt.appendDigit(this, digit, limit)
}

public fun Amount.appendDigit(digit: Int, limit: Long?): Amount {
    return DomainUtil__AmountKt.appendDigit(this, digit, limit)
}

/**
 * Named with a dollar sign, so Kotlin code can only call it with backticks. Both mask and marker
 * pass through untouched to the same-named DomainUtil__AmountKt function, which alone decides how
 * they are read.
 */
public fun `appendDigit$default`(amount: Amount, digit: Char, limit: Long?, mask: Int, marker: Any?): Amount {
    return DomainUtil__AmountKt.`appendDigit$default`(amount, digit, limit, mask, marker)
}

public fun `appendDigit$default`(amount: Amount, digit: Int, limit: Long?, mask: Int, marker: Any?): Amount {
    return DomainUtil__AmountKt.`appendDigit$default`(amount, digit, limit, mask, marker)
}

/**
 * Two overloads per direction accept either another Amount or a nullable Long bound; with a Long?
 * argument, the meaning of null belongs to DomainUtil__AmountKt.
 */
public infix fun Amount.coerceAtLeast(other: Amount): Amount {
    return DomainUtil__AmountKt.coerceAtLeast(this, other)
}

public infix fun Amount.coerceAtLeast(other: Long?): Amount {
    return DomainUtil__AmountKt.coerceAtLeast(this, other)
}

public infix fun Amount.coerceAtMost(other: Amount): Amount {
    return DomainUtil__AmountKt.coerceAtMost(this, other)
}

public infix fun Amount.coerceAtMost(other: Long?): Amount {
    return DomainUtil__AmountKt.coerceAtMost(this, other)
}

/**
 * The no-argument form and the limit form call different overloads in DomainUtil__AmountKt, so the
 * plain form does not route through the limit form here.
 */
public fun Amount.deleteDigit(): Amount {
    return DomainUtil__AmountKt.deleteDigit(this)
}

public fun Amount.deleteDigit(limit: Long?): Amount {
    return DomainUtil__AmountKt.deleteDigit(this, limit)
}

public fun `deleteDigit$default`(amount: Amount, limit: Long?, mask: Int, marker: Any?): Amount {
    return DomainUtil__AmountKt.`deleteDigit$default`(amount, limit, mask, marker)
}

/**
 * With no rounding given, the mode used for the conversion is chosen inside
 * DomainUtil__AmountKt.toAmount, not here.
 */
public fun CurrencyAmount.toAmount(): Amount {
    return DomainUtil__AmountKt.toAmount(this)
}

public fun CurrencyAmount.toAmount(rounding: RoundingMode): Amount {
    return DomainUtil__AmountKt.toAmount(this, rounding)
}

public fun `toAmount$default`(amount: CurrencyAmount, rounding: RoundingMode?, mask: Int, marker: Any?): Amount {
    return DomainUtil__AmountKt.`toAmount$default`(amount, rounding, mask, marker)
}

public fun Amount.toCurrencyAmount(): CurrencyAmount {
    return DomainUtil__AmountKt.toCurrencyAmount(this)
}

/**
 * Converts between android.icu.util.Currency and java.util.Currency, two distinct classes. The ICU
 * type is written fully qualified because Currency alone refers to the imported
 * java.util.Currency.
 */
public fun android.icu.util.Currency.toCurrency(): Currency {
    return DomainUtil__AmountKt.toCurrency(this)
}

public fun Currency.toIcuCurrency(): android.icu.util.Currency {
    return DomainUtil__AmountKt.toIcuCurrency(this)
}

/**
 * An overload is chosen by argument type: a Char literal resolves here, a String to the String
 * overload, and an Int to the deprecated Int overload.
 */
public fun batchTypeOf(value: Char): BatchType {
    return DomainUtil__BatchKt.batchTypeOf(value)
}

/**
 * Calls with an Int argument still compile and resolve here, with a deprecation warning; the
 * ReplaceWith text is only an IDE suggestion and changes nothing at run time.
 */
@Deprecated("As of 1.7.1, use batchTypeOf(char)", ReplaceWith("batchTypeOf(char)"))
public fun batchTypeOf(value: Int): BatchType {
    return DomainUtil__BatchKt.batchTypeOf(value)
}

public fun batchTypeOf(value: String): BatchType {
    return DomainUtil__BatchKt.batchTypeOf(value)
}

/**
 * Starts a Builder from an existing Integrator; the builderForTarget overloads also take a
 * RenbezaTarget and a label.
 */
public fun Integrator.builder(): Integrator.Builder {
    return DomainUtil__IntegratorKt.builder(this)
}

public fun Integrator.builderForTarget(target: RenbezaTarget, label: String): Integrator.Builder {
    return DomainUtil__IntegratorKt.builderForTarget(this, target, label)
}

/**
 * The values array is handed over by reference, so later changes the caller makes to it may be
 * seen by whatever keeps it; Integrator.component3 has the same IntArray type.
 */
public fun Integrator.builderForTarget(target: RenbezaTarget, label: String, values: IntArray): Integrator.Builder {
    return DomainUtil__IntegratorKt.builderForTarget(this, target, label, values)
}

public fun `builderForTarget$default`(integrator: Integrator, target: RenbezaTarget, label: String, values: IntArray?,
                                      mask: Int, marker: Any?): Integrator.Builder {
    return DomainUtil__IntegratorKt.`builderForTarget$default`(integrator, target, label, values, mask, marker)
}

/**
 * Returns a String derived from label; the role of source and the response to a rejected label are
 * defined in DomainUtil__IntegratorKt.checkLabel.
 */
public fun checkLabel(label: String, source: Any): String {
    return DomainUtil__IntegratorKt.checkLabel(label, source)
}

public fun `checkLabel$default`(label: String, source: Any?, mask: Int, marker: Any?): String {
    return DomainUtil__IntegratorKt.`checkLabel$default`(label, source, mask, marker)
}

/**
 * Destructuring is positional: val (a, b) = scheme calls component1 then component2, so changing
 * the order or the return type of any componentN below breaks every destructuring caller of that
 * type.
 */
public operator fun Scheme.component1(): Int = DomainUtil__LoyaltyTokenKt.component1(this)

/**
 * Amount destructures into a Long, a Currency and a BigDecimal, in that order.
 */
public operator fun Amount.component1(): Long = DomainUtil__AmountKt.component1(this)

/**
 * Store has eleven components, so full destructuring needs eleven names, for example val (a, b, c,
 * d, e, f, g, h, i, j, k) = store; using fewer names takes only the leading components.
 */
public operator fun Store.component1(): Long = DomainUtil__StoreKt.component1(this)

public operator fun Transaction.component1(): Entity = DomainUtil__TransactionKt.component1(this)

public operator fun AcquirerAid.component1(): Aid = DomainUtil__AidKt.component1(this)

public operator fun CardData.component1(): Aid = DomainUtil__CardDataKt.component1(this)

public operator fun Tip.component1(): Amount = DomainUtil__TippingKt.component1(this)

public operator fun Acquirer.component1(): PaymentProcessor = DomainUtil__AcquirerKt.component1(this)

public operator fun AcquirerStore.component1(): PaymentProcessor = DomainUtil__StoreKt.component1(this)

public operator fun Aid.component1(): String = DomainUtil__AidKt.component1(this)

public operator fun Batch.component1(): String = DomainUtil__BatchKt.component1(this)

public operator fun CardToken.component1(): String = DomainUtil__CardDataKt.component1(this)

public operator fun Integrator.component1(): String = DomainUtil__IntegratorKt.component1(this)

public operator fun LoyaltyToken.component1(): String = DomainUtil__LoyaltyTokenKt.component1(this)

public operator fun PaymentProcessor.component1(): String = DomainUtil__AcquirerKt.component1(this)

public operator fun PaymentServiceProvider.component1(): String = DomainUtil__CardDataKt.component1(this)

public operator fun ReceiptToken.component1(): String = DomainUtil__ReceiptKt.component1(this)

public operator fun TippingVariant.component1(): String = DomainUtil__TippingKt.component1(this)

public operator fun TransactionCvm.component1(): String = DomainUtil__TransactionKt.component1(this)

public operator fun TransactionState.component1(): String = DomainUtil__TransactionKt.component1(this)

public operator fun TransactionType.component1(): String = DomainUtil__TransactionKt.component1(this)

/**
 * Store.component10 returns a TimeZone and component11 a String, the two highest positions any
 * type has here.
 */
public operator fun Store.component10(): TimeZone = DomainUtil__StoreKt.component10(this)

public operator fun Store.component11(): String = DomainUtil__StoreKt.component11(this)

public operator fun AcquirerAid.component2(): Int = DomainUtil__AidKt.component2(this)

public operator fun CardData.component2(): AcquirerAid = DomainUtil__CardDataKt.component2(this)

public operator fun Batch.component2(): BatchType = DomainUtil__BatchKt.component2(this)

public operator fun CardToken.component2(): PaymentServiceProvider = DomainUtil__CardDataKt.component2(this)

public operator fun LoyaltyToken.component2(): Scheme = DomainUtil__LoyaltyTokenKt.component2(this)

public operator fun ReceiptToken.component2(): Scheme = DomainUtil__ReceiptKt.component2(this)

/**
 * TippingVariant components 2 and 3 are nullable Boolean, so variables destructured from them need
 * a null check before use as conditions; component4 is non-null.
 */
public operator fun TippingVariant.component2(): Boolean? = DomainUtil__TippingKt.component2(this)

public operator fun Acquirer.component2(): String = DomainUtil__AcquirerKt.component2(this)

public operator fun AcquirerStore.component2(): String = DomainUtil__StoreKt.component2(this)

public operator fun Aid.component2(): String = DomainUtil__AidKt.component2(this)

public operator fun Integrator.component2(): String = DomainUtil__IntegratorKt.component2(this)

public operator fun PaymentServiceProvider.component2(): String = DomainUtil__CardDataKt.component2(this)

public operator fun Scheme.component2(): String = DomainUtil__LoyaltyTokenKt.component2(this)

public operator fun Tip.component2(): String = DomainUtil__TippingKt.component2(this)

public operator fun Transaction.component2(): String = DomainUtil__TransactionKt.component2(this)

/**
 * Amount.component2 is the java.util.Currency, not the ICU one, matching the imported Currency
 * type.
 */
public operator fun Amount.component2(): Currency = DomainUtil__AmountKt.component2(this)

public operator fun Store.component2(): Set<String> = DomainUtil__StoreKt.component2(this)

public operator fun PaymentProcessor.component2(): Boolean = DomainUtil__AcquirerKt.component2(this)

public operator fun TransactionCvm.component2(): Boolean = DomainUtil__TransactionKt.component2(this)

public operator fun TransactionState.component2(): Boolean = DomainUtil__TransactionKt.component2(this)

public operator fun TransactionType.component2(): Boolean = DomainUtil__TransactionKt.component2(this)

public operator fun AcquirerStore.component3(): Long = DomainUtil__StoreKt.component3(this)

public operator fun Batch.component3(): Long = DomainUtil__BatchKt.component3(this)

public operator fun AcquirerAid.component3(): AcquirerTerminal = DomainUtil__AidKt.component3(this)

public operator fun TippingVariant.component3(): Boolean? = DomainUtil__TippingKt.component3(this)

public operator fun Acquirer.component3(): String = DomainUtil__AcquirerKt.component3(this)

public operator fun Aid.component3(): String = DomainUtil__AidKt.component3(this)

public operator fun LoyaltyToken.component3(): String = DomainUtil__LoyaltyTokenKt.component3(this)

public operator fun Store.component3(): String = DomainUtil__StoreKt.component3(this)

public operator fun Transaction.component3(): String = DomainUtil__TransactionKt.component3(this)

public operator fun Amount.component3(): BigDecimal = DomainUtil__AmountKt.component3(this)

public operator fun CardData.component3(): Boolean = DomainUtil__CardDataKt.component3(this)

public operator fun TransactionState.component3(): Boolean = DomainUtil__TransactionKt.component3(this)

/**
 * Integrator.component3 is an IntArray, so comparing two destructured arrays with == compares
 * references, not contents.
 */
public operator fun Integrator.component3(): IntArray = DomainUtil__IntegratorKt.component3(this)

public operator fun Transaction.component4(): Long = DomainUtil__TransactionKt.component4(this)

public operator fun AcquirerAid.component4(): ClientCompatibility = DomainUtil__AidKt.component4(this)

public operator fun LoyaltyToken.component4(): Aid = DomainUtil__LoyaltyTokenKt.component4(this)

public operator fun Integrator.component4(): IntegratorEnvironment = DomainUtil__IntegratorKt.component4(this)

public operator fun Acquirer.component4(): String = DomainUtil__AcquirerKt.component4(this)

public operator fun Store.component4(): String = DomainUtil__StoreKt.component4(this)

public operator fun Batch.component4(): Currency = DomainUtil__BatchKt.component4(this)

/**
 * CardData.component4 maps String keys to Locale; supportedCardLocale and supportedCardLocales
 * draw on CardData through DomainUtil__CardDataKt.
 */
public operator fun CardData.component4(): Map<String, Locale> = DomainUtil__CardDataKt.component4(this)

public operator fun TippingVariant.component4(): Boolean = DomainUtil__TippingKt.component4(this)

public operator fun Integrator.component5(): RenbezaTarget = DomainUtil__IntegratorKt.component5(this)

public operator fun LoyaltyToken.component5(): AcquirerAid = DomainUtil__LoyaltyTokenKt.component5(this)

public operator fun Transaction.component5(): Aid = DomainUtil__TransactionKt.component5(this)

public operator fun Batch.component5(): Amount = DomainUtil__BatchKt.component5(this)

public operator fun Acquirer.component5(): String = DomainUtil__AcquirerKt.component5(this)

public operator fun Store.component5(): String = DomainUtil__StoreKt.component5(this)

public operator fun Batch.component6(): Amount = DomainUtil__BatchKt.component6(this)

public operator fun Store.component6(): String = DomainUtil__StoreKt.component6(this)

public operator fun Transaction.component6(): String = DomainUtil__TransactionKt.component6(this)

/**
 * Integrator.component6 is a List of RenbezaTargetApp, and component5 is a RenbezaTarget, the same
 * type builderForTarget takes.
 */
public operator fun Integrator.component6(): List<RenbezaTargetApp> = DomainUtil__IntegratorKt.component6(this)

public operator fun Batch.component7(): Amount = DomainUtil__BatchKt.component7(this)

public operator fun Transaction.component7(): Amount = DomainUtil__TransactionKt.component7(this)

public operator fun Store.component7(): Country = DomainUtil__StoreKt.component7(this)

public operator fun Integrator.component7(): String = DomainUtil__IntegratorKt.component7(this)

public operator fun Transaction.component8(): TransactionType = DomainUtil__TransactionKt.component8(this)

public operator fun Store.component8(): String = DomainUtil__StoreKt.component8(this)

/**
 * Transaction.component8 and component9 give its TransactionType and TransactionState, both of
 * which destructure into a String and a Boolean, with TransactionState adding a third Boolean.
 */
public operator fun Transaction.component9(): TransactionState = DomainUtil__TransactionKt.component9(this)

public operator fun Store.component9(): String = DomainUtil__StoreKt.component9(this)

/**
 * Delegates to DomainUtil__CountryKt, so the result for an empty sequence and for non-ASCII digits
 * is fixed by that class.
 */
public fun CharSequence.digitsOnly(): Boolean {
    return DomainUtil__CountryKt.digitsOnly(this)
}

/**
 * These extension properties have no backing field: each read calls the getter, and so the
 * delegate, again, and nothing here caches the Amount.
 */
public val Transaction.amountAdded: Amount
    get() = DomainUtil__TransactionKt.getAmountAdded(this)

public val Transaction.amountSubtotal: Amount
    get() = DomainUtil__TransactionKt.getAmountSubtotal(this)

public val Transaction.amountSurcharge: Amount
    get() = DomainUtil__TransactionKt.getAmountSurcharge(this)

public val Transaction.amountTip: Amount
    get() = DomainUtil__TransactionKt.getAmountTip(this)

/**
 * amountWithoutSurcharge and amountWithoutTip come from separate getters on
 * DomainUtil__TransactionKt; any arithmetic relating them to amountSurcharge or amountTip is done
 * there.
 */
public val Transaction.amountWithoutSurcharge: Amount
    get() = DomainUtil__TransactionKt.getAmountWithoutSurcharge(this)

public val Transaction.amountWithoutTip: Amount
    get() = DomainUtil__TransactionKt.getAmountWithoutTip(this)

/**
 * Exposes the PaymentProcessor of an AcquirerAid as a property; Acquirer and AcquirerStore expose
 * a PaymentProcessor as their component1.
 */
public val AcquirerAid.processor: PaymentProcessor
    get() = DomainUtil__AidKt.getProcessor(this)

/**
 * kotlin.Pair is imported explicitly so Pair here cannot be read as android.util.Pair; the result
 * destructures as val (first, second) = receipt.nameAndValue(key).
 */
public fun Receipt.nameAndValue(key: String): Pair<String, String> {
    return DomainUtil__ReceiptKt.nameAndValue(this, key)
}

/**
 * The plus operator returns a RenbezaCredentials rather than mutating the receiver through this
 * call. Whether the chars array is copied is decided in the credentials part class.
 */
public operator fun RenbezaCredentials.plus(chars: CharArray): RenbezaCredentials {
    // Lets callers write credentials + chars; the chars array reference is forwarded as given.
    return DomainUtil__CredentialsKt.plus(this, chars)
}

/**
 * posAppTippingOptionsOf and tippingOf take the same four parameters and both return
 * TippingLocalOptions, but they call different DomainUtil__TippingKt functions, so any shared
 * behaviour is set there.
 */
public fun posAppTippingOptionsOf(variant: TippingVariant, value: Double, values: List<Double>,
                                  text: String): TippingLocalOptions {
    return DomainUtil__TippingKt.posAppTippingOptionsOf(variant, value, values, text)
}

public fun `posAppTippingOptionsOf$default`(variant: TippingVariant, value: Double, values: List<Double>?,
                                            text: String?, mask: Int, marker: Any?): TippingLocalOptions {
    return DomainUtil__TippingKt.`posAppTippingOptionsOf$default`(variant, value, values, text, mask, marker)
}

/**
 * Returns the store's processors as a Set, so a processor listed more than once is present once in
 * the result under PaymentProcessor equality.
 */
public fun Store.processors(): Set<PaymentProcessor> {
    return DomainUtil__StoreKt.processors(this)
}

/**
 * The parameter order, an Int id then a String name, matches the types of Scheme.component1 and
 * component2.
 */
public fun schemeOf(id: Int, name: String): Scheme {
    return DomainUtil__LoyaltyTokenKt.schemeOf(id, name)
}

public fun `schemeOf$default`(id: Int, name: String?, mask: Int, marker: Any?): Scheme {
    return DomainUtil__LoyaltyTokenKt.`schemeOf$default`(id, name, mask, marker)
}

/**
 * renbezaAppTippingOptionsOf and tippingOf(text) both yield TippingRemoteOptions from text alone;
 * tippingOff returns TippingOff.
 */
public fun renbezaAppTippingOptionsOf(text: String): TippingRemoteOptions {
    return DomainUtil__TippingKt.renbezaAppTippingOptionsOf(text)
}

public fun `renbezaAppTippingOptionsOf$default`(text: String?, mask: Int, marker: Any?): TippingRemoteOptions {
    return DomainUtil__TippingKt.`renbezaAppTippingOptionsOf$default`(text, mask, marker)
}

public fun CardData.supportedCardLocale(): Locale {
    return DomainUtil__CardDataKt.supportedCardLocale(this)
}

/**
 * The singular form returns one Locale and the plural a List; which entry the singular picks, and
 * its result when none fits, are decided in DomainUtil__CardDataKt.
 */
public fun CardData.supportedCardLocales(): List<Locale> {
    return DomainUtil__CardDataKt.supportedCardLocales(this)
}

public fun tippingOf(variant: TippingVariant, value: Double, values: List<Double>, text: String): TippingLocalOptions {
    return DomainUtil__TippingKt.tippingOf(variant, value, values, text)
}

public fun tippingOf(text: String): TippingRemoteOptions {
    return DomainUtil__TippingKt.tippingOf(text)
}

public fun `tippingOf$default`(variant: TippingVariant, value: Double, values: List<Double>?, text: String?,
                               mask: Int, marker: Any?): TippingLocalOptions {
    return DomainUtil__TippingKt.`tippingOf$default`(variant, value, values, text, mask, marker)
}

public fun `tippingOf$default`(text: String?, mask: Int, marker: Any?): TippingRemoteOptions {
    return DomainUtil__TippingKt.`tippingOf$default`(text, mask, marker)
}

public fun tippingOff(): TippingOff {
    return DomainUtil__TippingKt.tippingOff()
}

/**
 * The spread operator copies the elements array into a new array for the delegate's vararg, so the
 * caller's array cannot be reached through the returned Set.
 */
public fun <T> unmodifiableSetOf(vararg elements: T): Set<T> {
    return DomainUtil__ReceiptKt.unmodifiableSetOf(*elements)
}

/**
 * The four usernamePasswordOf overloads differ by password type (ByteArray or CharArray) and by
 * key form (RenbezaKey, key name, or none). Pick by argument types; the flag is absent from the
 * CharArray-and-key overload.
 */
public fun usernamePasswordOf(username: CharArray, password: ByteArray, key: RenbezaKey, flag: Boolean,
                              extra: CharArray): UsernamePassword {
    // The username, password and extra arrays are passed by reference, so whether they are cleared
    // or kept after the call is decided in DomainUtil__CredentialsKt.
    return DomainUtil__CredentialsKt.usernamePasswordOf(username, password, key, flag, extra)
}

/**
 * Identical to the previous overload except that the key is given by a String name instead of a
 * RenbezaKey.
 */
public fun usernamePasswordOf(username: CharArray, password: ByteArray, keyName: String, flag: Boolean,
                              extra: CharArray): UsernamePassword {
    return DomainUtil__CredentialsKt.usernamePasswordOf(username, password, keyName, flag, extra)
}

public fun usernamePasswordOf(username: CharArray, password: CharArray, key: RenbezaKey,
                              extra: CharArray): UsernamePassword {
    return DomainUtil__CredentialsKt.usernamePasswordOf(username, password, key, extra)
}

/**
 * Takes no key at all; extra is non-null in these four plain overloads but nullable in their
 * dollar-named forms below.
 */
public fun usernamePasswordOf(username: CharArray, password: CharArray, flag: Boolean,
                              extra: CharArray): UsernamePassword {
    return DomainUtil__CredentialsKt.usernamePasswordOf(username, password, flag, extra)
}

/**
 * Each dollar-named form forwards mask and marker unchanged along with the nullable extra, to the
 * same-named DomainUtil__CredentialsKt function.
 */
public fun `usernamePasswordOf$default`(username: CharArray, password: ByteArray, key: RenbezaKey, flag: Boolean,
                                        extra: CharArray?, mask: Int, marker: Any?): UsernamePassword {
    return DomainUtil__CredentialsKt.`usernamePasswordOf$default`(username, password, key, flag, extra, mask, marker)
}

public fun `usernamePasswordOf$default`(username: CharArray, password: ByteArray, keyName: String, flag: Boolean,
                                        extra: CharArray?, mask: Int, marker: Any?): UsernamePassword {
    return DomainUtil__CredentialsKt.`usernamePasswordOf$default`(username, password, keyName, flag, extra, mask, marker)
}

/**
 * Matches the CharArray-password-with-key overload, so like it this form has no flag parameter.
 */
public fun `usernamePasswordOf$default`(username: CharArray, password: CharArray, key: RenbezaKey,
                                        extra: CharArray?, mask: Int, marker: Any?): UsernamePassword {
    return DomainUtil__CredentialsKt.`usernamePasswordOf$default`(username, password, key, extra, mask, marker)
}

public fun `usernamePasswordOf$default`(username: CharArray, password: CharArray, flag: Boolean,
                                        extra: CharArray?, mask: Int, marker: Any?): UsernamePassword {
    return DomainUtil__CredentialsKt.`usernamePasswordOf$default`(username, password, flag, extra, mask, marker)
}
