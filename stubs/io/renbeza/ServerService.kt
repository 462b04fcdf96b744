/*
 * STAND-IN (host): the payment app the Renbeza SDK talks to, reduced to its bound service. The real app is a
 * separate product that drives a card terminal; this one runs in the same process (under Robolectric) and
 * answers each message from what it was sent, using the SDK's own codec (SessionCodec, TransactionCodec):
 * the session hello with its capabilities, pings, disconnect, and payment, refund, loyalty, cancel, pending,
 * transaction and receipt requests. A payment or refund is approved unless the minor units of its amount end
 * in 99 (a declined card); asked for an early result it stays pending until processed. A loyalty payment
 * asks the client for the amount to charge for the card's loyalty token. Each transaction is kept so that a
 * receipt, a cancel or its processing can be asked for later. The app starts logged in and configured; a
 * release logs it out, and until the next login it refuses transactions. A login asks the client for
 * credentials with the app's RSA key and checks them against the app's [account]; wrong ones are asked for
 * again. A launch request is answered as shown
 * and kept in [launches]; so are the app's own login and configure screens (login-at and configure-at), which the
 * cashier completes with the [account] and, for configure, the first store matching the query. The account's
 * [stores] are read (by reference, query, linked) and offered to a configure request, whose answer (a reference and
 * a partner terminal id) configures the app on the store it names. Config and store requests before login fail
 * with [CODE_AUTHENTICATION_REQUIRED].
 */
package io.renbeza

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.codec.StoreCodec
import io.renbeza.client.meta.codec.TransactionCodec
import io.renbeza.client.meta.dispatch.SessionCapabilities
import io.renbeza.client.meta.util.Hex
import java.security.KeyPairGenerator
import java.text.SimpleDateFormat
import javax.crypto.Cipher
import java.util.Date
import java.util.Locale

class ServerService : Service() {

    companion object {
        const val TERMINAL_ID = "RZ000001"
        /** Declined by the card issuer. */
        const val CODE_DECLINED = 330
        /** No transaction with the request id. */
        const val CODE_NOT_FOUND = 430
        /** A message this app does not handle. */
        const val CODE_UNSUPPORTED = 450
        /** Not logged in. */
        const val CODE_NOT_LOGGED_IN = 420
        /** A config request before login. */
        const val CODE_AUTHENTICATION_REQUIRED = 2900
        /** No store for the reference given. */
        const val CODE_STORE_NOT_FOUND = 2400
        /** How many items a reply to a list request holds at most: longer lists come in chunks. */
        const val CHUNK_SIZE = 2
    }

    private val transactions = LinkedHashMap<String, PersistableBundle>()

    private var audit = 0

    private var sequence = 0

    private var loggedIn = true

    private var configured = true

    /** The account the app logs in: user name and password. */
    var account = "cashier" to "4711"

    /** The account's stores; the linked ones are those the account's terminals are linked to. */
    val stores = listOf(
            store(1, "ST-0001", "P-100", "Stand-in store", "Graz", linked = true),
            store(2, "ST-0002", "P-200", "Airport kiosk", "Schwechat", linked = true),
            store(3, "ST-0003", null, "Outlet Linz", "Linz", linked = false))

    private var store = stores[0]

    /** The partner terminal id given when the app was last configured. */
    var partnerTerminalId: String? = null
        private set

    private fun store(id: Long, acquirerStoreId: String, partnerId: String?, name: String, city: String, linked: Boolean) = PersistableBundle().apply {
        putLong(StoreCodec.ID, id)
        putString(StoreCodec.ACQUIRER_STORE_ID, acquirerStoreId)
        putString(StoreCodec.PARTNER_ID, partnerId)
        putString(StoreCodec.NAME, name)
        putString(StoreCodec.CITY, city)
        putString(StoreCodec.COUNTRY, "AT")
        putBoolean(SessionCodec.LINKED, linked)
    }

    private val keys by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    /** The launch requests shown: action and app locale. */
    val launches = ArrayList<Pair<String?, String?>>()

    /** Answers awaited from the client, by the sequence of the callback sent. */
    private val awaiting = HashMap<Int, (SessionCodec.Envelope) -> Unit>()

    val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            val envelope = SessionCodec.read(message)
            if (envelope.reply) awaiting.remove(-envelope.sequence)?.invoke(envelope) else answer(envelope)
        }
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private fun answer(request: SessionCodec.Envelope) {
        val extras = request.extras ?: PersistableBundle()
        when (request.id) {
            SessionCodec.HELLO -> succeed(request, hello())
            SessionCodec.PING -> succeed(request, null)
            SessionCodec.DISCONNECT -> {}
            SessionCodec.RELEASE -> {
                loggedIn = false
                configured = false
                succeed(request, hello())
            }
            SessionCodec.GET_CAPABILITIES -> succeed(request, hello())
            SessionCodec.LOGIN -> if (loggedIn && !extras.getBoolean(SessionCodec.LOGIN_FORCE)) loggedIn(request) else login(request, "ENTER_CREDENTIALS")
            SessionCodec.LAUNCH -> {
                launches += extras.getString(SessionCodec.LAUNCH_ACTION) to extras.getString(SessionCodec.APP_LOCALE)
                succeed(request, PersistableBundle().apply { putBoolean(SessionCodec.RESULT, true) })
            }
            SessionCodec.LOGIN_AT -> {
                launches += "login" to extras.getString(SessionCodec.APP_LOCALE)
                loggedIn = true
                configured = true
                loggedIn(request)
            }
            SessionCodec.GET_RUNTIME -> succeed(request, PersistableBundle().apply {
                putStringArray(SessionCodec.RUNTIME, arrayOf("app: Renbeza stand-in 1.0", "sdk: renbeza-server 1.8",
                        "android: " + android.os.Build.VERSION.SDK_INT, "logged in: $loggedIn", "configured: $configured"))
            })
            SessionCodec.GET_RENBEZA_KEY -> if (extras.getString(SessionCodec.KEY_TYPE) != "PASSWORD") {
                fail(request, CODE_UNSUPPORTED, null, "no key of type ${extras.getString(SessionCodec.KEY_TYPE)}", null)
            } else {
                succeed(request, passwordKey().apply { putString(SessionCodec.KEY_TYPE, "PASSWORD") })
            }
            in configMessages -> if (!loggedIn) fail(request, CODE_AUTHENTICATION_REQUIRED, null, "authentication required", null) else config(request, extras)
            in transactionMessages -> if (!loggedIn) fail(request, CODE_NOT_LOGGED_IN, null, "not logged in", null) else transaction(request, extras)
            else -> fail(request, CODE_UNSUPPORTED, null, "unsupported message ${request.id.describe()}", null)
        }
    }

    private val configMessages = setOf(SessionCodec.CONFIGURE, SessionCodec.CONFIGURE_AT, SessionCodec.GET_STORE, SessionCodec.GET_STORES)

    private fun config(request: SessionCodec.Envelope, extras: PersistableBundle) {
        val query = extras.getString(SessionCodec.QUERY)
        val found = stores.filter { query == null || listOf(StoreCodec.NAME, StoreCodec.CITY).any { key -> it.getString(key)?.contains(query, true) == true } }
        when (request.id) {
            SessionCodec.GET_STORE -> succeed(request, if (extras.containsKey(SessionCodec.REFERENCE)) {
                stores.find { StoreCodec.matches(it, extras) }
            } else {
                store.takeIf { configured }
            })
            SessionCodec.GET_STORES -> chunk(request, extras,
                    if (extras.getBoolean(SessionCodec.LINKED)) found.filter { it.getBoolean(SessionCodec.LINKED) } else found) { StoreCodec.storesBundle(it) }
            SessionCodec.CONFIGURE_AT -> {
                launches += "configure" to extras.getString(SessionCodec.APP_LOCALE)
                found.firstOrNull()?.let { configure(request, it, null) } ?: fail(request, CODE_STORE_NOT_FOUND, null, "no store for '$query'", null)
            }
            SessionCodec.CONFIGURE -> callback(request, SessionCodec.ON_STORE, StoreCodec.storesBundle(found)) { answer ->
                val failure = answer.failure
                val choice = answer.extras
                val chosen = choice?.let { stores.find { store -> StoreCodec.matches(store, it) } }
                when {
                    failure != null -> fail(request, failure.getInt(SessionCodec.FAILURE_CODE), null,
                            "no store chosen: " + failure.getString(SessionCodec.FAILURE_MESSAGE), null)
                    chosen == null -> fail(request, CODE_STORE_NOT_FOUND, null, "no such store: ${choice?.getString(SessionCodec.REFERENCE)}", null)
                    else -> configure(request, chosen, choice.getString(SessionCodec.PARTNER_TERMINAL_ID))
                }
            }
        }
    }

    private fun configure(request: SessionCodec.Envelope, chosen: PersistableBundle, partnerTerminalId: String?) {
        store = chosen
        configured = true
        this.partnerTerminalId = partnerTerminalId
        succeed(request, hello().apply { putAll(chosen) })
    }

    private val transactionMessages = setOf(SessionCodec.PAYMENT, SessionCodec.REFUND, SessionCodec.LOYALTY, SessionCodec.PROCESS_PENDING,
            SessionCodec.CANCEL, SessionCodec.GET_TRANSACTION, SessionCodec.GET_RECEIPT, SessionCodec.GET_TRANSACTIONS, SessionCodec.GET_BATCHES)

    /**
     * Replies to a list request with the chunk of [items] from the index it asks for.
     */
    private fun chunk(request: SessionCodec.Envelope, extras: PersistableBundle, items: List<PersistableBundle>,
                      bundle: (List<PersistableBundle>) -> PersistableBundle) {
        val start = extras.getInt(SessionCodec.CHUNK_START)
        succeed(request, bundle(items.drop(start).take(CHUNK_SIZE)).apply {
            putInt(SessionCodec.CHUNK_START, start)
            putBoolean(SessionCodec.CHUNK_LAST, start + CHUNK_SIZE >= items.size)
        })
    }

    /**
     * The transactions made through this app, newest first, of the batch, origin and entity the request names.
     */
    private fun transactions(extras: PersistableBundle) = transactions.values.reversed().filter { transaction ->
        val entity = io.renbeza.client.Entity.valueOf(transaction.getString(TransactionCodec.ENTITY) ?: "POS")
        extras.getString(TransactionCodec.BATCH_NUMBER).let { it == null || it == transaction.getString(TransactionCodec.BATCH_NUMBER) } &&
                extras.getString(TransactionCodec.ORIGIN).let { it == null || it == entity.tier.name } &&
                extras.getString(TransactionCodec.ENTITY).let { it == null || it == entity.name }
    }

    /**
     * The batches of the transactions: per batch and currency, the total of the completed purchases less refunds,
     * dated with the latest transaction.
     */
    private fun batches() = transactions.values.groupBy { it.getString(TransactionCodec.BATCH_NUMBER) to it.getString(TransactionCodec.CURRENCY) }
            .map { (key, batch) ->
                PersistableBundle().apply {
                    putString(TransactionCodec.BATCH_NUMBER, key.first)
                    putString(TransactionCodec.BATCH_TYPE, "1")
                    putString(TransactionCodec.CURRENCY, key.second)
                    putLong(TransactionCodec.DATE, batch.maxOf { it.getLong(TransactionCodec.DATE) })
                    putLong(TransactionCodec.AMOUNT, batch.filter { it.getString(TransactionCodec.STATE) == TransactionStates.COMPLETED.name }.sumOf {
                        if (it.getString(TransactionCodec.TYPE) == TransactionTypes.REFUND.name) -it.getLong(TransactionCodec.AMOUNT) else it.getLong(TransactionCodec.AMOUNT)
                    })
                }
            }

    private fun transaction(request: SessionCodec.Envelope, extras: PersistableBundle) {
        when (request.id) {
            SessionCodec.PAYMENT -> cardTransaction(request, extras, TransactionTypes.PURCHASE)
            SessionCodec.REFUND -> cardTransaction(request, extras, TransactionTypes.REFUND)
            SessionCodec.LOYALTY -> loyalty(request, extras)
            SessionCodec.PROCESS_PENDING -> withTransaction(request, extras, TransactionStates.PROCESSING) { pending ->
                pending.putString(TransactionCodec.STATE, TransactionStates.COMPLETED.name)
                succeed(request, pending)
            }
            SessionCodec.CANCEL -> withTransaction(request, extras) { original ->
                val cancelled = PersistableBundle(original).apply {
                    putString(TransactionCodec.REQUEST_ID, request.requestId)
                    putString(TransactionCodec.STATE, TransactionStates.CANCELLED.name)
                }
                transactions[request.requestId ?: ""] = cancelled
                succeed(request, cancelled)
            }
            SessionCodec.GET_TRANSACTION -> withTransaction(request, extras) { succeed(request, it) }
            SessionCodec.GET_RECEIPT -> withTransaction(request, extras) { succeed(request, receipt(it)) }
            SessionCodec.GET_TRANSACTIONS -> chunk(request, extras, transactions(extras)) { TransactionCodec.listBundle(TransactionCodec.TRANSACTIONS, it) }
            SessionCodec.GET_BATCHES -> chunk(request, extras, batches()) { TransactionCodec.listBundle(TransactionCodec.BATCHES, it) }
        }
    }

    private fun hello() = PersistableBundle().apply {
        putString(SessionCapabilities.APP_NAME, "Renbeza stand-in")
        putString(SessionCapabilities.APP_VERSION, "1.0")
        putString(SessionCapabilities.SDK_NAME, "renbeza-server")
        putString(SessionCapabilities.SDK_VERSION, "1.8")
        putStringArray(SessionCapabilities.PRIVILEGES, arrayOf("PURCHASE", "REFUND", "CANCELLATION", "GET_TRANSACTIONS"))
        putStringArray(SessionCapabilities.CURRENCIES, arrayOf("EUR"))
        putInt(SessionCapabilities.DEFAULT_SCHEME_ID, 2)
        putString(SessionCapabilities.DEFAULT_SCHEME_NAME, "Mastercard")
        putBoolean(SessionCapabilities.AUTHENTICATED, loggedIn)
        putBoolean(SessionCapabilities.CONFIGURED, configured)
        putBoolean(SessionCapabilities.LOCKED, false)
        putLong(SessionCapabilities.STORE_ID, store.getLong(StoreCodec.ID))
        putString(SessionCapabilities.STORE_NAME, store.getString(StoreCodec.NAME))
        putString(TransactionCodec.PROCESSOR, "WORLDPAY")
        putString(TransactionCodec.ACQUIRER_NAME, "Stand-in acquirer")
    }

    private fun cardTransaction(request: SessionCodec.Envelope, extras: PersistableBundle, type: TransactionTypes) {
        if (!extras.containsKey(TransactionCodec.AMOUNT)) return fail(request, CODE_UNSUPPORTED, 1, "late amount not supported", null)
        val amount = extras.getLong(TransactionCodec.AMOUNT)
        val declined = Math.abs(amount) % 100 == 99L
        if (extras.getBoolean(TransactionCodec.PROCESSING_UPDATES)) callback(request, SessionCodec.ON_PROCESSING, PersistableBundle().apply {
            putString(SessionCodec.UPDATE, "card read")
        }, null)
        val state = when {
            declined -> TransactionStates.DECLINED
            extras.getBoolean(TransactionCodec.EARLY_RESULT) -> TransactionStates.PROCESSING
            else -> TransactionStates.COMPLETED
        }
        val transaction = PersistableBundle().apply {
            putString(TransactionCodec.REQUEST_ID, request.requestId)
            putString(TransactionCodec.TYPE, type.name)
            putString(TransactionCodec.STATE, state.name)
            putLong(TransactionCodec.AMOUNT, amount)
            putString(TransactionCodec.CURRENCY, extras.getString(TransactionCodec.CURRENCY))
            putString(TransactionCodec.POS_REFERENCE_NUMBER, extras.getString(TransactionCodec.POS_REFERENCE_NUMBER))
            putString(TransactionCodec.TERMINAL_ID, TERMINAL_ID)
            putString(TransactionCodec.BATCH_NUMBER, "1")
            putString(TransactionCodec.ENTITY, "POS")
            putString(TransactionCodec.AUDIT_NUMBER, String.format(Locale.US, "%06d", ++audit))
            putLong(TransactionCodec.DATE, System.currentTimeMillis())
            putString(TransactionCodec.AID, "A0000000041010")
            putString(TransactionCodec.AID_NAME, "MASTERCARD")
            putInt(TransactionCodec.SCHEME_ID, if (extras.containsKey(TransactionCodec.SCHEME_ID)) extras.getInt(TransactionCodec.SCHEME_ID) else 2)
            putString(TransactionCodec.SCHEME_NAME, "Mastercard")
            putString(TransactionCodec.PARTIAL_PAN, "************4444")
            putString(TransactionCodec.CVM, "NONE")
            putString(TransactionCodec.ACQUIRER_ID, "7")
            putString(TransactionCodec.PROCESSOR, "WORLDPAY")
            putString(TransactionCodec.ACQUIRER_NAME, "Stand-in acquirer")
            putString(TransactionCodec.ACQUIRER_STORE_ID, "ST-0001")
            putString(TransactionCodec.ACQUIRER_TERMINAL_ID, TERMINAL_ID)
        }
        transactions[request.requestId ?: ""] = transaction
        if (declined) fail(request, CODE_DECLINED, 5, "card declined", transaction) else succeed(request, transaction)
    }

    private fun loggedIn(request: SessionCodec.Envelope) = succeed(request, hello().apply { putBoolean(SessionCodec.RESULT, true) })

    /**
     * Asks the client for credentials in [state] until they match [account], or the client gives up.
     */
    private fun login(request: SessionCodec.Envelope, state: String) {
        val key = passwordKey().apply { putString(SessionCodec.CREDENTIALS_STATE, state) }
        callback(request, SessionCodec.ON_CREDENTIALS, key) { answer ->
            val failure = answer.failure
            val credentials = answer.extras
            if (failure != null || credentials == null) {
                fail(request, failure?.getInt(SessionCodec.FAILURE_CODE) ?: CODE_NOT_LOGGED_IN, null,
                        "login: " + (failure?.getString(SessionCodec.FAILURE_MESSAGE) ?: "no credentials"), null)
                return@callback
            }
            val password = Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
                init(Cipher.DECRYPT_MODE, keys.private)
                String(doFinal(Hex.decodeBytes(credentials.getString(SessionCodec.PASSWORD) ?: "")), Charsets.UTF_8)
            }
            if (credentials.getString(SessionCodec.USERNAME) == account.first && password == account.second) {
                loggedIn = true
                configured = true
                loggedIn(request)
            } else {
                login(request, "INVALID_CREDENTIALS")
            }
        }
    }

    private fun passwordKey() = PersistableBundle().apply {
        putString(SessionCodec.KEY_NAME, "stand-in-password-key")
        putLong(SessionCodec.KEY_EXPIRES, System.currentTimeMillis() + 60_000)
        putString(SessionCodec.KEY_BYTES, Hex.encode(keys.public.encoded))
    }

    /**
     * Asks the client for the amount to charge for the card's loyalty token, then pays it.
     */
    private fun loyalty(request: SessionCodec.Envelope, extras: PersistableBundle) {
        val token = PersistableBundle().apply {
            putString(TransactionCodec.LOYALTY_TOKEN, "LT-" + (request.requestId ?: "").take(8))
            putString(TransactionCodec.PARTIAL_PAN, "************4444")
        }
        callback(request, SessionCodec.ON_AMOUNT, token) { answer ->
            val failure = answer.failure
            if (failure != null) {
                fail(request, failure.getInt(SessionCodec.FAILURE_CODE), null, "no amount: " + failure.getString(SessionCodec.FAILURE_MESSAGE), null)
            } else {
                val charged = PersistableBundle(extras)
                answer.extras?.let { amount ->
                    charged.putLong(TransactionCodec.AMOUNT, amount.getLong(TransactionCodec.AMOUNT))
                    charged.putString(TransactionCodec.CURRENCY, amount.getString(TransactionCodec.CURRENCY))
                }
                cardTransaction(request, charged, TransactionTypes.PURCHASE)
            }
        }
    }

    /**
     * Sends the client a callback during [request]; [onAnswer] gets its answer, if one is awaited.
     */
    private fun callback(request: SessionCodec.Envelope, id: io.renbeza.client.meta.messaging.MessageId, extras: PersistableBundle?,
                         onAnswer: ((SessionCodec.Envelope) -> Unit)?) {
        val next = ++sequence
        onAnswer?.let { awaiting[next] = it }
        request.replyTo?.send(SessionCodec.message(id, next, messenger, SessionCodec.header(request.requestId), extras))
    }

    /**
     * The transaction the request names (else the latest one), if it is in [state] when one is given.
     */
    private fun withTransaction(request: SessionCodec.Envelope, extras: PersistableBundle, state: TransactionStates? = null,
                                block: (PersistableBundle) -> Unit) {
        val candidates = transactions.filterValues { state == null || it.getString(TransactionCodec.STATE) == state.name }
        val requestId = extras.getString(TransactionCodec.REQUEST_ID) ?: candidates.keys.lastOrNull()
        candidates[requestId]?.let(block) ?: fail(request, CODE_NOT_FOUND, null, "no transaction $requestId", null)
    }

    private fun receipt(transaction: PersistableBundle) = PersistableBundle().apply {
        val date = Date(transaction.getLong(TransactionCodec.DATE))
        val amount = transaction.getLong(TransactionCodec.AMOUNT)
        putString(TransactionCodec.REQUEST_ID, transaction.getString(TransactionCodec.REQUEST_ID))
        putString(TransactionCodec.STATE, transaction.getString(TransactionCodec.STATE))
        putInt(TransactionCodec.SCHEME_ID, transaction.getInt(TransactionCodec.SCHEME_ID))
        putString(TransactionCodec.SCHEME_NAME, transaction.getString(TransactionCodec.SCHEME_NAME))
        putString(TransactionCodec.RECEIPT_LOCALE, "de")
        putPersistableBundle(TransactionCodec.RECEIPT_FIELDS, PersistableBundle().apply {
            putString(Receipt.FIELD_AMOUNT, String.format(Locale.US, "%d.%02d", amount / 100, Math.abs(amount) % 100))
            putString(Receipt.FIELD_CURRENCY, transaction.getString(TransactionCodec.CURRENCY))
            putString(Receipt.FIELD_DATE, SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date))
            putString(Receipt.FIELD_TIME, SimpleDateFormat("HH:mm:ss", Locale.US).format(date))
            putString(Receipt.FIELD_TERM, transaction.getString(TransactionCodec.TERMINAL_ID))
            putString(Receipt.FIELD_STAN, transaction.getString(TransactionCodec.AUDIT_NUMBER))
            putString(Receipt.FIELD_AID, transaction.getString(TransactionCodec.AID))
            putString(Receipt.FIELD_CARD_NAME, transaction.getString(TransactionCodec.AID_NAME))
            putString(Receipt.FIELD_CARD_SCHEME, transaction.getString(TransactionCodec.SCHEME_NAME))
            putString(Receipt.FIELD_PARTIAL_PAN, transaction.getString(TransactionCodec.PARTIAL_PAN))
            putString(Receipt.FIELD_TYPE, transaction.getString(TransactionCodec.TYPE))
            putString(Receipt.FIELD_AUTH_RESULT, transaction.getString(TransactionCodec.STATE))
        })
    }

    private fun succeed(request: SessionCodec.Envelope, extras: PersistableBundle?) = reply(request, SessionCodec.TYPE_SUCCEEDED, extras, null)

    private fun fail(request: SessionCodec.Envelope, code: Int, detailedCode: Int?, message: String, extras: PersistableBundle?) =
            reply(request, SessionCodec.TYPE_FAILED, extras, SessionCodec.failureBundle(code, detailedCode, message))

    private fun reply(request: SessionCodec.Envelope, type: String, extras: PersistableBundle?, failure: PersistableBundle?) {
        request.replyTo?.send(SessionCodec.reply(request, messenger, type, extras, failure))
    }

}
