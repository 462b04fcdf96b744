/*
 * Holds the settings a client is created with: an integrator, optional handlers, logging and stats
 * options, and stickiness, compatibility and timing values, plus the Application taken from the
 * given context. Once built, an instance does not change. copy makes a changed instance, and
 * builder() seeds a Builder with the current values. The Builder gathers values through chained
 * setters. In build it fills defaults, raises compatibility to at least PARTIAL and swaps in a new
 * integrator target if one was set. newClient or clientOrNew then hand the result to Renbeza.
 */
package io.renbeza.client

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import io.renbeza.client.domain.Integrator
import io.renbeza.client.meta.StatsOptions
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Options of a [Client].
 */
open class ClientOptions @JvmOverloads constructor(
    context: Context,
    /** The [integrator][Integrator]. */
    val integrator: Integrator,
    /** The optional name of the activity to resume. */
    open val activityToResume: ComponentName? = null,
    override val handler: Handler? = null,
    /** The optional logging options. */
    open val logOptions: LogOptions? = null,
    open val failureHandler: FailureHandler? = null,
    /** The optional request handler. */
    open val requestHandler: RequestHandler? = null,
    /** The optional client handler. */
    open val clientHandler: ClientHandler? = null,
    /** The stickiness of the client. */
    open val stickiness: ClientStickiness = ClientStickiness.MEDIUM,
    /** The compatibility of the client. */
    open val compatibility: ClientCompatibility = ClientCompatibility.FULL,
    /** The optional resumed flag. */
    open val resumed: Boolean? = true,
    /** The resumed deadline. */
    open val resumedDeadline: Long = 0,
    /** The optional switch back timeout, in milliseconds. */
    open val switchBackTimeout: Long? = null,
    open val statsOptions: StatsOptions? = null,
    override val threadNaming: Boolean = true,
    /** The locale to pass to a POS client if otherwise undefined. */
    val defaultPosLocale: Locale? = null,
) : Handled {

    /** The **application** of the given context. */
    val application: Application

    init {
        // The context's application context must be an Application; otherwise the cast throws
        // ClassCastException and no options object is created.
        application = context.applicationContext as Application
    }

    /**
     * The builder copies every field of this instance, including resumed; its target starts unset,
     * so the integrator keeps its own target until target() is called.
     */
    fun builder() = Builder(this)

    /**
     * For resumedDeadline, switchBackTimeout, statsOptions and integrator, a null argument means
     * keep the current value, so copy cannot clear them. resumed has no parameter and always
     * carries over unchanged.
     */
    @JvmOverloads
    fun copy(
        logOptions: LogOptions? = this.logOptions,
        compatibility: ClientCompatibility = this.compatibility,
        stickiness: ClientStickiness = this.stickiness,
        handler: Handler? = this.handler,
        activityToResume: ComponentName? = this.activityToResume,
        failureHandler: FailureHandler? = failureHandler(),
        requestHandler: RequestHandler? = requestHandler(),
        clientHandler: ClientHandler? = clientHandler(),
        resumedDeadline: Long? = null,
        switchBackTimeout: Long? = null,
        statsOptions: StatsOptions? = null,
        threadNaming: Boolean = this.threadNaming,
        defaultPosLocale: Locale? = this.defaultPosLocale,
        integrator: Integrator? = null,
    ): ClientOptions {
        // Unlike the primary constructor, copy coerces compatibility: a value ordered below
        // PARTIAL in the enum is raised to PARTIAL, and any other value passes through unchanged.
        return ClientOptions(
            context = application,
            integrator = integrator ?: this.integrator,
            activityToResume = activityToResume,
            handler = handler,
            logOptions = logOptions,
            requestHandler = requestHandler,
            clientHandler = clientHandler,
            failureHandler = failureHandler,
            stickiness = stickiness,
            compatibility = compatibility.coerceAtLeast(ClientCompatibility.PARTIAL),
            resumed = resumed,
            resumedDeadline = resumedDeadline ?: this.resumedDeadline,
            switchBackTimeout = switchBackTimeout ?: this.switchBackTimeout,
            statsOptions = statsOptions ?: this.statsOptions,
            threadNaming = threadNaming,
            defaultPosLocale = defaultPosLocale,
        )
    }


    /**
     * Shows only the integrator, compatibility and stickiness; handlers, timings and the locale
     * are left out.
     */
    override fun toString(): String {
        return "ClientOptions[$integrator; $compatibility; $stickiness]"
    }

    /**
     * A builder for the [ClientOptions].
     */
    class Builder(options: ClientOptions? = null) {

        /**
         * Each field starts from the given options or null. Here null stands for "not set", and
         * build decides what default, if any, replaces it.
         */
        private var application = options?.application
        private var integrator = options?.integrator
        /**
         * Kept apart from the integrator so it can be set before or after integrator(); it takes
         * effect only in resolveIntegrator.
         */
        private var target: RenbezaTarget? = null
        private var logOptions = options?.logOptions
        private var statsOptions = options?.statsOptions
        private var compatibility = options?.compatibility
        private var resumed = options?.resumed
        private var stickiness = options?.stickiness
        private var handler = options?.handler
        private var threadNaming = options?.threadNaming
        private var activityToResume = options?.activityToResume
        private var failureHandler: FailureHandler? = options?.failureHandler
        private var requestHandler: RequestHandler? = options?.requestHandler
        private var clientHandler: ClientHandler? = options?.clientHandler

        private var resumedDeadline = options?.resumedDeadline
        private var switchBackTimeout = options?.switchBackTimeout

        private var defaultPosLocale = options?.defaultPosLocale

        /** The integrator, with the target replaced when a different one was given. */
        private fun resolveIntegrator(): Integrator {
            // Throws IllegalStateException when integrator() was never called and no options
            // seeded the builder.
            val integrator = integrator ?: error("integrator required")
            val target = target
            return when {
                // A new Integrator copies id, merchant, secret, environment and targetApps and
                // takes the new target. With no target, or the same one, the original object is
                // returned.
                target != null && target != integrator.target -> Integrator(integrator.id, integrator.merchant, integrator.secret, integrator.environment, target, integrator.targetApps)
                else -> integrator
            }
        }


        fun activityToResume(activityToResume: ComponentName?) = apply { this.activityToResume = activityToResume }

        /**
         * Defaults for unset values: compatibility FULL, stickiness MEDIUM, resumedDeadline 0 and
         * threadNaming true. resumed gets no default, so a builder not seeded from options passes
         * null rather than the constructor's true. Throws IllegalStateException if no Application
         * was set.
         */
        fun build(): ClientOptions = ClientOptions(
            context = this.application ?: error("application required"),
            requestHandler = this.requestHandler,
            clientHandler = this.clientHandler,
            integrator = this.resolveIntegrator(),
            activityToResume = this.activityToResume,
            logOptions = this.logOptions,
            failureHandler = this.failureHandler,
            compatibility = this.compatibility?.coerceAtLeast(ClientCompatibility.PARTIAL) ?: ClientCompatibility.FULL,
            resumed = this.resumed,
            stickiness = this.stickiness ?: ClientStickiness.MEDIUM,
            handler = this.handler,
            resumedDeadline = this.resumedDeadline ?: 0,
            switchBackTimeout = this.switchBackTimeout,
            statsOptions = this.statsOptions,
            threadNaming = this.threadNaming ?: true,
            defaultPosLocale = this.defaultPosLocale,
        )

        fun clientHandler(clientHandler: ClientHandler?) = apply { this.clientHandler = clientHandler }
        /**
         * Passes build as a lambda, so build and its checks run only when Renbeza invokes it;
         * newClient, by contrast, builds before calling Renbeza.
         */
        fun clientOrNew() = Renbeza.clientOrNew { build() }
        fun compatibility(compatibility: ClientCompatibility?) = apply { this.compatibility = compatibility }
        /**
         * Safe cast: a context whose application context is not an Application leaves application
         * null, and build then fails with "application required".
         */
        fun context(context: Context) = apply { this.application = context.applicationContext as? Application }
        fun defaultPosLocale(defaultPosLocale: Locale?) = apply { this.defaultPosLocale = defaultPosLocale }
        /**
         * A null callback is ignored and keeps the previous handler, so this setter cannot clear
         * it. The requestHandler and clientHandler setters, by contrast, do store null.
         */
        fun failureHandler(failureHandler: FailureHandlerOnFailure?) = apply { if (failureHandler != null) this.failureHandler = failureHandlerOf(failureHandler) }
        fun handler(handler: Handler?) = apply { this.handler = handler }
        /**
         * Builds the Integrator at once, so later changes to that Integrator.Builder are not seen
         * here.
         */
        fun integrator(integrator: Integrator.Builder) = integrator(integrator.build())
        fun integrator(integrator: Integrator?) = apply { this.integrator = integrator }
        @JvmOverloads
        fun logOptions(logLevel: Int, outputType: OutputType<*>? = null) = logOptions(LogOptions(logLevel, outputType))
        @Deprecated(
            message = "As of 1.6.1, the use of 'dir' is deprecated",
            replaceWith = ReplaceWith(expression = "logOptions(logLevel, outputType)")
        )
        fun logOptions(logLevel: Int, outputType: OutputType<*>?, dir: File?) = logOptions(LogOptions(logLevel, outputType, dir))

        @Deprecated(
            message = "As of 1.6.1, the use of 'dir' is deprecated",
            replaceWith = ReplaceWith(expression = "logOptions(logLevel, outputType)")
        )
        /**
         * Delegates to the three-argument overload with no output type.
         */
        fun logOptions(logLevel: Int, dir: File?) = logOptions(logLevel, null, dir)
        fun logOptions(logOptions: LogOptions?) = apply { this.logOptions = logOptions }
        fun newClient() = Renbeza.newClient(build())
        fun requestHandler(requestHandler: RequestHandler?) = apply { this.requestHandler = requestHandler }
        fun requestHandler(onRequest: RequestHandlerOnRequest? = null, onAbort: RequestHandlerOnAbort? = null, onFinal: RequestHandlerOnFinal? = null, onRequestOptions: RequestHandlerOnRequestOptions) = requestHandler(requestHandlerOf(onRequest, onAbort, onFinal, onRequestOptions))
        fun resumed(resumed: Boolean?) = apply { this.resumed = resumed }
        fun resumedDeadline(resumedDeadline: Long?) = apply { this.resumedDeadline = resumedDeadline }
        /**
         * callbackIds is turned into a set, which drops duplicates; requestLimit defaults to 3 and
         * each other limit to null.
         */
        @JvmOverloads
        fun statsOptions(logLevel: Int, requestLimit: Int = 3, waitLimit: Long? = null, execLimit: Long? = null, respLimit: Long? = null, durationTotalLimit: Long? = null, callbackIds: Collection<Int>? = null) = statsOptions(StatsOptions(logLevel = logLevel, requestsLimit = requestLimit, callbackIds = callbackIds?.toSet(), waitLimit = waitLimit, execLimit = execLimit, respLimit = respLimit, durationTotalLimit = durationTotalLimit))
        fun statsOptions(statsOptions: StatsOptions?) = apply { this.statsOptions = statsOptions }
        fun stickiness(stickiness: ClientStickiness?) = apply { this.stickiness = stickiness }
        /**
         * Stored in milliseconds: 2 with TimeUnit.SECONDS becomes 2000. A null value clears the
         * timeout, and the default unit leaves the number unchanged.
         */
        fun switchBackTimeout(switchBackTimeout: Long?, unit: TimeUnit = TimeUnit.MILLISECONDS) = apply { this.switchBackTimeout = switchBackTimeout?.let { TimeUnit.MILLISECONDS.convert(it, unit) } }
        fun target(target: RenbezaTarget?) = apply { this.target = target }
        fun threadNaming(threadNaming: Boolean?) = apply { this.threadNaming = threadNaming }


        /**
         * Prints only the integrator, or "null" when none is set.
         */
        override fun toString(): String {
            return integrator.toString()
        }
    }
}
