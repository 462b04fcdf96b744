/*
 * Binds to an Android service by trying an ordered list of candidate intents one at a time, until
 * a connection is made or the list runs out. ServiceBinder runs the cycle. bind pushes the first
 * queued intent into bindAttempts and calls bindService. The ServiceLink receives the platform
 * callbacks and turns each failure callback into a BindingException. connect asks
 * ConnectionState.tryRecover whether to retry the same intent or drop it, then unbinds and binds
 * again. A connection reported through onConnected with lock set pins the binder to that
 * component, and later intent lists are filtered to it.
 */
package io.renbeza.client.meta.binding2

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log
import io.renbeza.client.meta.bundle.IntentResolver
import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.BaseRequest
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ThreadLauncher
import io.renbeza.client.meta.util.TimePoint
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.findCause
import io.renbeza.client.meta.util.formatBitMask
import java.util.LinkedList
import java.util.Locale

/**
 * C is the connection type that delegate.createConnection builds. options supplies the name, log,
 * application context, intents provider, bind flags and bind timeout.
 */
class ServiceBinder<C : BoundService>(
    private val options: BindSpec,
    val delegate: ConnectionCallback<C>
) {

    /**
     * Every accessor synchronizes on this instance. Because JVM monitors are reentrant, setIntents
     * and onConnectionChanged can read component2 and lockedComponent while already holding the
     * lock.
     */
    private inner class ConnectionState {

        // Intents still to be tried, in order.
        private val intents = LinkedList<Intent>()

        // Failure reason per package of each dropped intent.
        private val failures = mutableMapOf<String, Any>()

        // Component this binder got locked to by a connection.
        private var component: ComponentName? = null

        // Component of the first reported connection, cleared when intents are resolved again while unlocked.
        private var boundComponent: ComponentName? = null

        // Number of intents resolved by the last call to setIntents.
        private var resolvedCount = 0

        // Failures that were throwables, by package.
        val throwables: List<Pair<String, Throwable>>
            get() = failures.mapNotNull { (k, v) -> (v as? Throwable)?.let { k to it } }

        // Retries the first intent once after a null binding; otherwise drops it, unless a component is already bound.
        fun tryRecover(reasonCause: Any): Pair<Boolean, Boolean> {
            // A reason that is not an Exception is passed on as null. Only a cause chain holding a
            // BindingException with reason NULL, as produced by onNullBinding, counts as a null
            // binding.
            val nullBinding = findCause(reasonCause as? Exception, BindingException::class.java)?.reason == BindingException.FailureReason.NULL
            synchronized(this) {
                if (nullBinding) {
                    peekIntent()?.let { intent ->
                        val key = RECOVER_ATTEMPT_KEY + options.name.hashCode()
                        if (0L == intent.getLongExtra(key, 0)) {
                            intent.putExtra(key, System.currentTimeMillis())
                            // The first value means recoverable and the second means reattempt.
                            // For example, the first null binding on intent A stamps A and returns
                            // (true, true), so connect binds A again. A second null binding on A
                            // finds the stamp and falls through to the drop logic below.
                            return true to true
                        }
                    }
                }
                var res = false
                // While no component is recorded as bound, the first intent is dropped and its
                // failure is stored under its package, giving (true, false) so connect binds the
                // next intent. Once a component is bound, the queue is left alone and (false,
                // false) makes connect log the reason as not recoverable.
                if (lockedComponent == null && intents.isNotEmpty()) {
                    intents.removeFirst().component?.packageName?.let {
                        failures[it] = reasonCause
                    }
                    res = true
                }
                return res to false
            }
        }

        fun peekIntent(): Intent? = synchronized(this) { intents.peekFirst() }

        val total get() = synchronized(this) { resolvedCount }

        val pendingCount get() = synchronized(this) { intents.size }

        // The component this binder is locked to, if any.
        val component2 get() = synchronized(this) { component }

        // The component of the first reported connection, locked or not.
        val lockedComponent get() = synchronized(this) { boundComponent }

        /**
         * Replaces the queue and forgets earlier failures. When locked, only intents whose
         * component equals the locked one survive. For example, three candidates with a lock on B
         * leave one intent and a total of 1; with no match the total is 0.
         */
        fun setIntents(intents: List<Intent>) {
            synchronized(this) {
                this.intents.clear()
                failures.clear()
                val lockedIntents =
                    if(component2 == null) intents
                    else intents.filter { it.component == component2 }
                this.intents.addAll(lockedIntents)
                if (component2 == null) {
                    boundComponent = null
                }
                // total reports this filtered size, not the number still pending. bind's exhausted
                // branch uses it to tell "nothing resolved" (0) from "all tried".
                resolvedCount = this.intents.size
            }
        }

        /**
         * The reason is forwarded as is to options.intentsProvider. Callers pass the first queued
         * intent, a desired component or a reconnect reason.
         */
        fun resolveIntents(reason: Any?) = setIntents(options.intentsProvider(reason))

        fun onConnectionChanged(boundService: BoundService, lock: Boolean = true) {
            synchronized(this) {
                if (boundService.connected) {

                    // If the connection is a lock, the component is contextualized (or defined) and locked.
                    val connectionComponent = boundService.getComponent()
                    // A locking connection is accepted only when neither component is set yet, so
                    // the first locking connection wins and later ones leave the state unchanged.
                    if (lock) {
                        if (lockedComponent == null && component2 == null) {
                            boundComponent = connectionComponent
                            // component must be set before resolveIntents runs, because setIntents
                            // filters the new list by component2.
                            component = boundComponent
                            resolveIntents(intents.peekFirst())
                            log.logOnceInfo(M56, boundService, this@ServiceBinder)
                        }
                    }
                    // Else the intent is only contextualized and not yet locked.
                    else {
                        if (lockedComponent == null) {
                            boundComponent = connectionComponent
                            resolveIntents(intents.peekFirst())
                            log.logOnceInfo(M55, boundService, this@ServiceBinder)
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            // Without a lock or a queued intent, the text is "none" when the last resolve produced
            // no intents, and "depleted" when intents existed but have all been dropped.
            return describe {
                if (total == 0) "none" else "depleted"
            }.orEmpty()
        }

        fun describe(default: (() -> String)?): String? {
            component2?.let { cn ->
                val pn = options.packageOf(cn).let { if (total == 0) "!$it" else it }
                if (pn != null) {
                    return pn
                }
            }
            intents.peekFirst()?.let {
                return options.toString(it)
            }
            if (default != null) {
                return default()
            }
            return null
        }
    }

    /**
     * One instance is created by bind and reused across attempts until unbind drops it. It is both
     * the ServiceConnection given to bindService and the DeathRecipient linked to the service
     * binder.
     */
    private inner class ServiceLink(private val delegate: ConnectionCallback<C>) : ServiceConnection, Named, IBinder.DeathRecipient, Disposable {

        override val name = this@ServiceBinder.tag

        // Set once unlinking has started.
        private var unbinding = false

        // The connection created by the delegate once the service is connected.
        private val connection = BaseRequest<C>()

        // Components reported as disconnected through ServiceConnection.
        private val disconnected = BaseRequest<ComponentName>()

        // Failures reported for this link.
        private val causes = BaseRequest<BindingException>()

        // The current connection, if any.
        val boundService: C? get() = connection.value

        /**
         * A link counts as disposed once unlink has begun, or when its current connection reports
         * itself disposed.
         */
        override val disposed: Boolean get() = unbinding || boundService?.disposed == true

        /**
         * The > operator calls BaseRequest.compareTo, comparing the connection request against the
         * failure request.
         */
        val connected: Boolean get() = connection > causes

        override fun binderDied() {
            val cn = boundService?.getComponent()
            // A dead binder is reported with the default DIED reason, naming the component of the
            // current connection if there is one.
            fail(cn, "__cad5ea535531a258dbbc239809b293459a17478d86341812f9c76bc2c709240d__")
        }

        fun unlink(): Boolean {
            unbinding = true
            val isLinked = try {
                // Any exception from unlinkToDeath is treated as not linked, so unlinking never
                // throws.
                boundService?.binder?.unlinkToDeath(this, 0) == true
            } catch (e: Exception) {
                false
            }
            if (isLinked && log.isLoggableVerbose) {
                log.logOnceVerbose(M58, this)
            }
            // The connection is cleared after unlinkToDeath, which still needs boundService to
            // reach the binder.
            connection.clear(expirable = false)
            return isUsable()
        }

        override fun onBindingDied(name: ComponentName?) {
            fail(name, "__ea5da72118393b0d573011693a2963e77491efbadddec4851f79dca0ef292a5e__")
        }

        override fun onNullBinding(name: ComponentName?) {
            // A count above 0 means this link had a connection before, so a null binding now is
            // logged as an error; a null binding on the first try is only verbose.
            val m = if (connection.count > 0) {
                M33 to Log.ERROR
            } else {
                M32 to Log.VERBOSE
            }
            // The NULL reason lets tryRecover retry the same intent once before dropping it.
            fail(name, m.first, BindingException.FailureReason.NULL, m.second)
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                // The connection is pushed before linkToDeath. If linking throws, the catch
                // reports a CONNECT failure while the pushed connection is still held.
                connection.push(delegate.createConnection(this@ServiceBinder, name, service))
                // This measures time from the boundIntents push in bind to this callback.
                val elapsed = connection.elapsedSince(boundIntents)
                log.logOnceInfo(M54, elapsed, if (isUsable()) "" else M60, this)
                service.linkToDeath(this, 0)
                log.logOnceVerbose(M57, this)
            } catch (e: Exception) {
                log.logOnceError(M39, throwable = e)
                fail(name, M62, BindingException.FailureReason.CONNECT)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The disconnected component is recorded before the failure is reported.
            disconnected.push(name)
            fail(name, M31, BindingException.FailureReason.DISCONNECT)
        }

        fun fail(name: ComponentName?, reason: String, type: BindingException.FailureReason = BindingException.FailureReason.DIED, logLevel: Int = Log.VERBOSE) {
            // recombine = true prefixes the reason with the state description, that is the locked
            // package or first queued intent, unless the text already starts with it.
            val reason2 = describeReason(reason, true).first
            report(BindingException(reason2, name, type), logLevel)
        }

        fun report(cause: BindingException, logLevel: Int = Log.VERBOSE) {
            val name = cause.component
            val msg = cause.describe(true)
            // Causes that BaseRequest marks as blocking are handed to BindAttemptAction on a
            // launched thread. Others are only logged, and only if their level is loggable.
            if (causes.isBlocking(cause)) {
                ThreadLauncher.launch(
                    this,
                    name = "msg",
                    fail = BindAttemptAction(cause, this, this@ServiceBinder, logLevel, msg, name)
                )
            }
            else {
                if (logLevel.isLoggableAtLevel(log)) {
                    log.logOnceAtLevel(logLevel, M27, msg, causes.value?.type, causes, name, this)
                }
            }
        }

        val connectedSince get() = if(connected) connection.millis else null

        /**
         * Usable requires both the link-level connected state and the connection object's own
         * connected flag.
         */
        fun isUsable(): Boolean {
            return connected && boundService?.connected == true
        }

        override fun toString(): String {
            return describe(this, connection.value, connected, `when` = causes.isActive)
        }

    }

    companion object {

        private const val M4 = "__5d0f4179912f88167bb75631c49bd78a__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M5 = "__c04bfa109f7e9af252601fd0a2f731dca202357abf7e38e239ed7084b9a2cb01__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M14 = "__147486b013641f17d36458dc87c7976d333e827a5ed317b11af5b57387de21c7__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M27 = "%s__a2c356b798bbbcd041a68c6771deb08c5826a7fb4b160380b9f2e513c4bd3a81__%s__cb6a8c83df42b950f390a483dd952431__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M29 = "__49da0aa345ce39ea4b9fd87103f84fabfce1e53eeb92efa2d172de1411c0b9a0__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M31 = "__7f003a7424bcb15c33a074434bd763d460682607a2d2fc092e691a27a3b07884__"
        private const val M32 = "__e7d8a15ee3338efb6e7a235d4fc61d8192d71fd30dfe1ca4e6537439344578bc__"
        private const val M33 = "__7ae9a2230481f5f886fa6f0daaf67669c2e8fbfddb01e18d18878887efce64da__"
        private const val M37 = "__ae2268de5d00d8a2c0ead2c05c47668da0bca27059b364849e82d4af6272217d__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M38 = "__b353667a636bf49eb40f687fc331172646c9b7c34545148c9ab3102a4dc7cc4e__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M39 = "__7a6a0bdfdd16539f799068e72ea6410e588efed39902f6f93cb6d529112b0e39e793d2533f7bf069aa491c3934dd05105d809502429ee41c3dbff7d42336b953__"
        private const val M41 = "__be16b5c1884c5cf52d38af512dc0b1d2ec2a6044c01dbac6ecce061a00b45076__%s__ad92185bf28b08129d0f35a0dcc011bf__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M45 = "__24b75c71ffd52ac050f027a25b9ed555b35e28b27c7866f9c1edb742dd3f206f__"
        private const val M47 = "__147486b013641f17d36458dc87c7976da0cbf5fc613be371bf7272423d5cd74e__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M48 = "__24b75c71ffd52ac050f027a25b9ed555389f3177f458299db89a3cbb2243296e54e563220fd8fc7b1b885c0063e00969__"
        private const val M49 = "__b784ea8ee6576d8499eab2b75f908a8f5e0851538dd2652e9e377211a9b42601__"
        private const val M53 = "__3fcda28920206b241d33fbb1bef0d312d86d7fe2f3aa8ef4c2fad118dd7b2b46__"
        private const val M54 = "__7a6a0bdfdd16539f799068e72ea6410e5fa5dc3c9353dcaf999ed0e11a503470__%d__8742bce82e39476c0e19cd9c5b8467ea__%s__8aa66d15da883ea3d1cdb08189e64d68__%s"
        private const val M55 = "__cee44efd58eb9a17c691c28936782e1a87f116d4c2adaed697d6e4c3ecd64202__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M56 = "__cee44efd58eb9a17c691c28936782e1ab32e93555b2accefd65832d2a27f89a78eb62cde65824537e03f4c1e657481b1__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M57 = "__4e16451c6531323527e84debeb7681d6__%s"
        private const val M58 = "__8863b75fcdbf1ff81b122b60011d2adc9747a092fa0e4905bf4eab94c6c5dc81__%s"
        private const val M59 = "__aca19c665008336dec4715bb7b8158dccd84bebbb4f443095062965cdde49da2__%s__ad92185bf28b08129d0f35a0dcc011bf__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val M60 = "__38d9d5d6cdffbb9487822f0ec00be6d4__"
        private const val M62 = "__f350b5d6a5872a48144116454c67f9d278e4039ae8a8ad382fdb95483144d735__"
        private const val NOT_RECOVERABLE = "__50bb7e27f442aa983e3b36f3632cde6bea89d54ece3916664959253028873189__%s__1b98ce22e8b882a24b047a8c7358d911__%s"
        private const val REBIND_FAILED = "__e80a801d9e06c1fe785f1ca51b7a044e497a61e421e4b4e4ac76fd63733dd274__%s__1b98ce22e8b882a24b047a8c7358d911__%s"

        /**
         * Prefix of the per-binder extra that tryRecover stamps on an intent to allow a single
         * retry after a null binding.
         */
        private const val RECOVER_ATTEMPT_KEY = "r:"

        /**
         * Each create overload derives the nick from the delegate when it is Named. They differ
         * only in how BindSpec gets its intents: a fixed list, a resolver, or one intent.
         */
        fun <C : BoundService> create(options: AppContext, intents: List<Intent>, delegate: ConnectionCallback<C>, bindTimeout: Long = 5_000, bindFlags: Int = 0): ServiceBinder<C> {
            val nick = (delegate as? Named)?.name
            return ServiceBinder(BindSpec.intentList(options, nick, bindTimeout, bindFlags, intents), delegate)
        }

        fun <C : BoundService> create(resolver: IntentResolver<Service>, delegate: ConnectionCallback<C>, bindTimeout: Long = 5_000, bindFlags: Int = 0): ServiceBinder<C> {
            val nick = (delegate as? Named)?.name
            return ServiceBinder(BindSpec.resolver(resolver.options, nick, bindTimeout, bindFlags, resolver), delegate)
        }

        fun <C : BoundService> create(context: Context, log: Logger2, intent: Intent, delegate: ConnectionCallback<C>, bindTimeout: Long = 5_000, bindFlags: Int = 0): ServiceBinder<C> {
            // The single-intent form wraps the plain Context and logger so they can serve as the
            // binder's options.
            val options = LogApplicationContext(context, log)
            val nick = (delegate as? Named)?.name
            return ServiceBinder(BindSpec.single(nick, options, intent, bindTimeout, bindFlags), delegate)
        }

    }

    /**
     * Set by bind and cleared by unbind. Null means no ServiceConnection is outstanding.
     */
    private var link: ServiceLink? = null

    private val log: Logger2

    val tag: String

    val bindFlags: Int
        get() {
            // Auto-create and important are always added to the configured flags. Activity starts
            // are allowed only on API 34 and above, where that flag exists.
            var f = options.bindFlags or Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                f = f or Context.BIND_ALLOW_ACTIVITY_STARTS
            }
            return f
        }

    /**
     * Intents passed to bindService, pushed before the call, so a SecurityException can still be
     * seen and cleared.
     */
    private val bindAttempts = BaseRequest<Intent>()

    /**
     * Intents for which bindService returned true. The timeout scheduled in bind and unbind's
     * early return both check this.
     */
    private val boundIntents = BaseRequest<Intent>()

    private val state = ConnectionState()

    init {
        // Log arguments are rendered through options, so components print as package names and
        // intents through options.toString.
        log = options.log.withConvertersDefault(mapOf(
            ComponentName::class.java to Converter { _, _, _, _, v, _, _ ->
                options.packageOf(v as ComponentName)
            },
            Intent::class.java to Converter { _, _, _, _, v, _, _ ->
                options.toString(v as Intent)
            },
        ))
        tag = options.name.lowercase(Locale.US)
    }

    private fun decapitalize(name: String?): String? {
        name ?: return null
        // Names that start with two capitals are kept as they are. For example, "IO error" is
        // unchanged, while "Binding died" becomes "binding died"; an empty name is returned empty.
        if (Regex("^[A-Z][A-Z]").find(name) != null) {
            return name
        }
        return if (name.isNotEmpty()) name[0].lowercase(Locale.ROOT) + name.substring(1) else name
    }

    private fun describeReason(reason: Any, recombine: Boolean?): Pair<String, Exception?> {
        // A Throwable without a message falls back to its class name.
        val reason2 = if (reason is Throwable) decapitalize(reason.message) ?: reason.javaClass.name else decapitalize(reason.toString()) ?: ""
        val descComp = state.describe(null)
        val descOrigin = when (recombine) {
            true -> descComp
            false -> tag
            else -> null
        }
        // recombine = false prefixes the tag and null adds no prefix. For example, with tag "foo"
        // and reason "Timed out", false gives "foo timed out". The second value is the reason when
        // it is an Exception, used as the logged throwable.
        return (if (descOrigin == null || reason2.startsWith(tag) || descComp != null && reason2.startsWith(descComp)) reason2 else "$descOrigin $reason2") to reason as? Exception
    }

    /**
     * Returns false at once when nothing is binding or bound. Otherwise it returns whether
     * unbindService was called and did not throw.
     */
    fun unbind(reason: Any): Boolean {

        val isBinding = bindAttempts.isActive
        val isBound = boundIntents.isActive

        if (!isBinding && !isBound) {
            return false
        }
        val reasonDesc = describeReason(reason, null)

        // Clear service intents waiting for bind results.
        boundIntents.clear()

        // With boundIntents cleared, a timeout scheduled by bind for an earlier intent finds it
        // missing and does not call connect.
        val context = options.application
        val link = this.link

        // unbindService is called only while a bind attempt is active; a failure there is logged
        // and yields false.
        val unbound = if (isBinding) {
            if (log.isLoggableInfo) {
                log.logOnceInfo(M38, this, link)
            }
            bindAttempts.clear()
            link != null && try {
                context.unbindService(link)
                true
            } catch (e: Exception) {
                val c = link.boundService
                log.logOnceError(M59, reasonDesc.first, c ?: "?", this, throwable = e)
                false
            }
        } else {
            false
        }
        // unlink runs for any existing link, even when unbindService was skipped, so the death
        // recipient is always detached before the link is dropped.
        val pendingUnlink = link?.unlink() == true

        if (link != null && log.isLoggableInfo) {
            // The reason's exception is attached to the log entry only when unlink reported the
            // link still usable.
            log.logOnceInfo(M41, reasonDesc.first, link, this, throwable = if (!pendingUnlink) null else reasonDesc.second)
        }

        // Dropping the link makes the next bind build a fresh ServiceLink.
        this.link = null

        return unbound
    }

    fun unbind(reason: String) = unbind(reason as Any)

    fun unbind(reason: Throwable) = unbind(reason as Any)

    /**
     * reattempt is true only when connect retries the same intent after a null binding. It changes
     * the log messages and suppresses a second timeout.
     */
    private fun bind(delegate: ConnectionCallback<C>, reattempt: Boolean = false) {
        val peekIntent = state.peekIntent()
        if (peekIntent != null) {
            if (log.isLoggableInfo) {
                log.logOnceInfo(if (reattempt) M37 else M29, peekIntent, this)
            }
            try {

                // Add intent to attempts before binding.
                bindAttempts.push(peekIntent)

                // The referrer is given as an android-app URI of this app's package. It is written
                // into the queued intent itself, so it stays on retries.
                peekIntent.putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://${options.application.packageName}")

                // Reuses any previous link.
                val link = this.link ?: ServiceLink(delegate)
                this.link = link

                // bindFlags is read on every call, so the version check and configured flags apply
                // each time.
                if (options.application.bindService(peekIntent, link, bindFlags)) {

                    // Add intent to bound intents only after having successfully bound.
                    boundIntents.push(peekIntent)

                    if (log.isLoggableInfo) {
                        log.logOnceInfo(if (reattempt) M5 else M4, this, peekIntent)
                    }
                    // Only the first attempt schedules a timeout. When it fires while the intent
                    // is still bound but not connected, connect runs with an UNUSABLE cause, which
                    // tryRecover treats as a drop of that intent.
                    if (!reattempt) {
                        ThreadLauncher.launch(options.bindTimeout, fail = {
                            if (boundIntents.contains(peekIntent) && !isConnected()) {
                                connect(
                                    delegate,
                                    BindingException("__b1c6d22d18b243b8a8bf37671124a0b7daa44d11e9bb828565ec6e4dbecd632f__ - ${options.bindTimeout}", peekIntent.component, BindingException.FailureReason.UNUSABLE)
                                )
                            }
                        })
                    }
                } else {
                    log.logOnceError(if (reattempt) REBIND_FAILED else M14, this, peekIntent)
                }
            } catch (t: SecurityException) {
                // Clearing bindAttempts makes a later unbind skip unbindService for this failed
                // attempt.
                bindAttempts.clear()
                log.logOnceError(if (reattempt) REBIND_FAILED else M14, this, peekIntent, throwable = t)
            }
            // connect with its default reason is no null binding, so while nothing is bound
            // tryRecover drops the first intent and binding moves on to the next one, repeating
            // until the queue is empty.
            if (boundIntents.isPending) {
                connect(delegate)
            }
        } else {

            // No intent is left. total, the locked component and the recorded throwables describe
            // why, and the last throwable becomes the failure's cause.
            val attemptCount = state.total
            val reason = state.component2
            val throwables = state.throwables
            val throwable = if (throwables.isEmpty()) null else throwables.last().second
            // The three cases are: nothing resolved and no lock, nothing resolved for the locked
            // component (which is named), or every resolved intent tried, shown with their count.
            val desc = if (attemptCount == 0) {
                if (reason == null) M53
                else "__aa16c2aa3d22b8912c6d25e0a8e92c0715d1adf1a786285d0120ceeb289909f5__: $reason"
            } else {
                "$M49 ($attemptCount)"
            }
            log.logOnceWarn(M47, desc, this, throwables)

            val nameAndReason = if (attemptCount == 0 && reason != null) {
                describeReason(M48, false).first to reason
            } else {
                describeReason(M45, false).first to null
            }

            // The delegate is told of the failure on a launched thread.
            ThreadLauncher.launch(fail = UnusableFailureAction(delegate, this, nameAndReason.first, nameAndReason.second, throwable))
        }
    }

    /**
     * Returns a snapshot of boundIntents taken after any rebind, so callers see the intent this
     * call bound, if any.
     */
    fun connect(
        delegate: ConnectionCallback<C>,
        reason: Any = "__ba157cdc698cd5660727e576549d97b9__",
    ): TimePoint<Intent> {
        val recover = state.tryRecover(reason)
        return if (recover.first) {
            // Unbinding first clears the old link and the bound intents, so the next bind starts
            // fresh with the intent that tryRecover left at the head of the queue.
            unbind(reason = reason)
            bind(delegate, recover.second)
            boundIntents.snapshot()
        } else {
            log.logOnceWarn(NOT_RECOVERABLE, reason, this)
            boundIntents.snapshot()
        }
    }

    /**
     * The intent list is resolved again and binding starts only when boundIntents reports pending.
     * Otherwise only a snapshot is returned.
     */
    fun connectIfEnabled(
        reason: Any? = null,
        delegate: ConnectionCallback<C> = this.delegate,
    ): TimePoint<Intent> {
        if (boundIntents.isPending) {
            state.resolveIntents(reason)
            bind(delegate)
        }
        return boundIntents.snapshot()
    }

    /**
     * With nullIfDisposed left true, a link that is unlinking or whose connection is disposed
     * yields null.
     */
    fun getConnection(nullIfDisposed: Boolean = true): C? {
        val link = link ?: return null
        if (nullIfDisposed && link.disposed) {
            return null
        }
        return link.boundService
    }

    /**
     * Without a reconnect reason and with a live connection, the callback runs at once on the
     * calling thread and returns the live boundIntents object, not a snapshot. Otherwise the
     * callback is wrapped in a ConnectionListener. A reconnect reason goes through recovery, and a
     * desired component is passed on as the resolve reason.
     */
    fun bindService2(
        reconnectReason: Any? = null,
        desiredComponent: Any? = null,
        callback: (ComponentName, C, Exception?) -> Unit
    ): Pair<TimePoint<Intent>, Int> {
        if (reconnectReason == null) {
            getConnection()?.let {
                callback(it.getComponent(), it, null)
                return boundIntents to state.total
            }
        }
        val delegate = ConnectionListener(callback, this)
        val result = if (reconnectReason != null) {
            connect(delegate, reason = reconnectReason)
        } else {
            connectIfEnabled(desiredComponent, delegate)
        }
        // total is read after connecting, so it reflects any intents resolved again by this call.
        return result to state.total
    }

    fun bindService3(
        desiredComponent: Any? = null,
        callback: (ComponentName, C, Exception?) -> Unit
    ): Pair<TimePoint<Intent>, Int> = bindService2(null, desiredComponent, callback)

    fun bindService4(
        callback: (ComponentName, C, Exception?) -> Unit
    ): Pair<TimePoint<Intent>, Int> = bindService2(null, null, callback)

    fun isConnected(): Boolean = link?.connected == true

    val isDisconnected: Boolean
        get() = !isConnected()

    /**
     * Callers decide whether this connection locks the binder. With lock = false no component gets
     * locked.
     */
    fun onConnected(connection: C, lock: Boolean = true) {
        state.onConnectionChanged(connection, lock)
    }

    override fun toString(): String = describe(this, state, status)

    /**
     * Flags follow the "c:" prefix in this order: bound component recorded, link connected, bound
     * intents active, bind attempts active.
     */
    val status: String
        get() = formatBitMask(
            "c:", isBound,
            isConnected(),
            boundIntents.isActive,
            bindAttempts.isActive)

    val total get() = state.total

    val pendingCount get() = state.pendingCount

    /**
     * True once ConnectionState has recorded a connection's component, whether or not it is
     * locked.
     */
    val isBound: Boolean
        get() = state.lockedComponent != null

}
