/*
 * Models one dispatched request: the ticket, the resolved action, its lifecycle state, the server
 * status timestamps, abort attempts and the response callback currently attached. Processing,
 * aborting and applying options are delegated to the bound RequestDispatcher. Options are resolved
 * once, on first access. reset detaches the dispatcher, options, capabilities, handler and
 * callback, and finishAll stamps disposal, after which manager, options and capabilities access
 * raise a RequestRuntimeException. Each chunk becomes a new instance that shares the parent's
 * phase stats. The companion renders requests as text, JSON, CSV or bundles through one shared
 * field list.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.Handler
import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.ChunkedList
import io.renbeza.client.Handled
import io.renbeza.client.Logger
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestOptions
import io.renbeza.client.RequestState
import io.renbeza.client.meta.capability.cache.CapabilitiesCache
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.logging.LogMapSource
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging.LogScope
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.chunk.ChunkDescriptor
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.fmtNotNullBits
import io.renbeza.client.meta.util.formatData
import io.renbeza.client.transaction.CardTransactionAction
import java.util.Date
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.Pair
import kotlin.math.abs

/**
 * The constructor is private, so instances come only from create or executeChunk.
 */
internal class ManagedRequest private constructor(

  manager: RequestDispatcher<out Action<*>>,
  override val requestId: Ticket,
  options: RequestOptionsImpl?,
  val info: RequestResolver<out Action<*>>,
  override var handler: Handler?,
  override val requestCode: Long?,
  val remoteName: ComponentName?,
  val obtained: ServerTimestamp?,
  var received: ServerTimestamp?,
  val waitStats: ExecStats,
  val execStats: ExecStats,
  val respStats: ExecStats

) : BaseRequest<ManagedRequest>(250), Request, Handled, LogMapSource, Immutable {

  /**
   * Snapshot taken at construction. The capabilities getter falls back to it when
   * CapabilitiesCache has nothing newer, and reset clears it.
   */
  private var capabilitiesCache: RenbezaCapabilities? = manager.client.clientManager.currentCapabilities()

  /**
   * Nullable so reset can detach it. Once it is null, the manager getter raises code 330/91.
   */
  private var boundManager: RequestDispatcher<out Action<*>>? = manager

  /**
   * PUBLICATION mode lets concurrent first readers each build a Date, but only one value is kept.
   */
  private val createdDate: Date by lazy(LazyThreadSafetyMode.PUBLICATION) {
    Date(created)
  }

  val resultPolicy = info.policy()

  val detailCodes = ConcurrentLinkedDeque<Int>()

  /**
   * Base for updated, totalTime, isOlderThan and the elapsed time logged in updateStatus.
   */
  override val created: Long = requestId.createdAt() ?: System.currentTimeMillis()

  /**
   * This reads the manager getter, so it depends on boundManager being initialised on an earlier
   * line. If it moved above that line, construction would raise 330/91.
   */
  override val logger: TaggedLogger = this.manager.log

  override val id: String = requestId.name

  private var initialOptions: RequestOptionsImpl? = options

  /**
   * The first access consumes initialOptions, or raises 330/90 if reset already cleared them.
   * Options are applied through the dispatcher only for unchunked requests, and chunkAttempted is
   * set either way.
   */
  private val optionsLazy: Lazy<RequestOptionsImpl> = lazy {
    val options = initialOptions
      ?: RequestRuntimeException(errorCode = 330, detailedCode = 90, reason = "!request").raiseFailureException(this)

    initialOptions = null
    if (!chunked) {
      this.manager.applyOptions(this, options)
    }

    chunkAttempted = true

    options
  }

  @Volatile override var state: RequestState = RequestState.CREATED

  @Volatile var failure: FailureInfoImpl? = null

  private var processedDate: Date? = null

  /**
   * Set once by finishAll. The disposed flag and totalTime derive from it.
   */
  @Volatile private var disposedAt: Long? = null

  /**
   * Set by obtainHandler and cleared by releasePending. Chunk, ticket and splitData lookups prefer
   * this callback.
   */
  @Volatile var pending: ResponseCallback<*>? = null
    private set

  var onAbort: RequestHandlerOnAbort? = null
    private set

  private var abortAttemptedDate: Date? = null

  var priority: Int? = null

  var chunkAttempted = false
    private set

  private var subscribed: ServerTimestamp? = null
  private var activated: ServerTimestamp? = null
  var cardTapped: ServerTimestamp? = null
  var submitted: ServerTimestamp? = null
    private set

  var lastUpdate: String? = null
    private set

  override var duration: Long? = null
  var obtainTime: Long? = null

  override var aborted: RequestHandlerOnAbort.Aborted? = null

  override val options: RequestOptionsImpl
    get() = optionsLazy.value

  override val manager: RequestDispatcher<out Action<*>>
    get() = boundManager
      ?: RequestRuntimeException(errorCode = 330, detailedCode = 91, reason = "!manager").raiseFailureException(this)

  /**
   * After disposal this always raises 330/92. Otherwise it prefers the newest cached value,
   * storing it as the fallback, and raises only when neither exists.
   */
  override val capabilities: RenbezaCapabilities
    get() {
      val capabilities = if (disposed) {
        null
      }
      else {
        CapabilitiesCache.latest()?.also { capabilitiesCache = it } ?: capabilitiesCache
      }

      return capabilities
        ?: RequestRuntimeException(errorCode = 330, detailedCode = 92, reason = "!capabilities").raiseFailureException(this)
    }

  /**
   * Only the first call, under the lock, does anything, because any stored attempt time, even a
   * negative one, makes later calls return false. Defaults: a code of 0 or below is coerced, and
   * coerced or read-only requests are quick. For example, abortRequest(0, null) gives coerced and
   * quick true and the reason "0 - request aborted: <id>".
   */
  fun abortRequest(
    detailedCode: Int,
    reason: String?,
    coerced: Boolean = detailedCode <= 0,
    quick: Boolean = coerced || readOnly,
    onAbort: RequestHandlerOnAbort? = null
  ): Boolean {
    return synchronized(this) {
      if (abortAttempted == null) {
        this.onAbort = onAbort
        val detailed = reason ?: "$detailedCode - request aborted: $id"

        // A code of exactly 0 still reaches this warning, as a quick abort coerced for the client.
        if (detailedCode >= 0) {
          val action = info.action
          if (action is ProcessingAction && onAbort == null && action !is RequestHandlerOnAbort) {
            logger.logf(
              5,
              "%sbort %s client without action callback: %s -> (%d, %s)",
              if (quick) "Quick a" else "A",
              if (coerced) "coerced for" else "requested by",
              this,
              detailedCode,
              detailed
            )
          }
        }

        val manager = boundManager
        // After reset there is no dispatcher, so the abort counts as not accepted and has no
        // failure.
        val (accepted, abortFailure) = manager?.abort(this, detailedCode, detailed, coerced, quick)
          ?: Pair(false, null)

        // a negative timestamp marks an abort attempt that was not accepted
        markAbortAttempted(System.currentTimeMillis() * (if (accepted) 1 else -1))

        // The pending callback hears about the abort only when a dispatcher was bound.
        if (manager != null) {
          pending?.onAborted(this, abortFailure?.asFailureException())
        }

        accepted
      }
      else {
        false
      }
    }
  }

  /**
   * Raises 330/91 if the request was already reset.
   */
  override fun process(): Boolean {
    return manager.process(this)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <R, T : Action<R>> action(): T {
    return info.action as T
  }

  override val action: Action<*>
    get() = info.action

  override val log: Logger
    get() = logger

  override val readOnly: Boolean
    get() = info.descriptor.readOnly

  override fun currentChunk(): ChunkDescriptor {
    return pending?.currentChunk() ?: requestId.chunk
  }

  /**
   * Falls back to the creation time until a server timestamp has been received.
   */
  override val updated: Long
    get() = received?.localMillis ?: created

  override val transactionRequestId: String
    get() = manager.transactionRequestIdOf(this)

  /**
   * Stamps the named status with the current received value, so received must be set first;
   * otherwise the timestamp is null and the elapsed time logs as "?". For example, SUBSCRIBED
   * before ACTIVE logs "subscribed but not active". ACTIVE logs the pairing only when the app
   * version supports event pairing. Unknown statuses are stored in lastUpdate.
   */
  fun updateStatus(update: String?) {
    val now = received
    val bothEvents = capabilities.app().version() >= ApiVersion.eventPairing()
    var event: String? = update?.lowercase()?.replace("_", " ")

    when (update) {
      "SUBMITTED" -> {
        submitted = now
      }

      "SUBSCRIBED" -> {
        subscribed = now
        event = event + " " + (if (activated == null) "but not" else "and already") + " " + "ACTIVE".lowercase()
      }

      "ACTIVE" -> {
        activated = now
        if (bothEvents) {
          event = event + (if (subscribed == null) " but not" else " and already") + " " + "SUBSCRIBED".lowercase()
        }
      }

      "CARD_TAPPED" -> {
        cardTapped = now
      }

      else -> {
        lastUpdate = update
        event = null
      }
    }

    val isActive = activated != null
    val isSubscribed = subscribed != null

    // Level 4 once the request is fully live (both events when paired, otherwise only ACTIVE),
    // else level 3.
    var level = if (if (bothEvents) isActive && isSubscribed else isActive) 4 else 3

    if (event == null) {
      level = logger.levels().standard()
    }
    else if (canRunInBackground() && isActive != isSubscribed &&
      manager.scheduleEventCheck(this, if (isActive) -11 else -12, 2000L)
    ) {
      level = 5
    }

    if (logger.isLoggable(level)) {
      val message = logger.message(
        "Request %s in Renbeza after ~%sms: %#s -> %s",
        event,
        if (now != null) now.time() - created else "?",
        this,
        now
      )
      // A structured LogMessage is written as is and returns early; any other non-null message
      // goes through formatted writing.
      if (message is LogMessage) {
        logger.write(logger.defaultTag(), level, message)
        return
      }
      if (message != null) {
        logger.writeFormatted(logger.defaultTag(), level, message)
      }
    }
  }

  /**
   * Hides the timestamp once the state is final unless ignoreFinal is passed. subscribedAt follows
   * the same rule.
   */
  fun activatedAt(ignoreFinal: Boolean = false): ServerTimestamp? {
    if (!ignoreFinal && state.final) {
      return null
    }
    return activated
  }

  fun subscribedAt(ignoreFinal: Boolean = false): ServerTimestamp? {
    if (!ignoreFinal && state.final) {
      return null
    }
    return subscribed
  }

  /**
   * Requires the policy flag, an unchunked request, and a non-final state unless ignoreFinal is
   * set.
   */
  fun canRunInBackground(ignoreFinal: Boolean = false): Boolean {
    return resultPolicy.keepInBackground && !chunked && (ignoreFinal || !state.final)
  }

  override val mustRemainInBackground: Boolean
    get() = canRunInBackground(false)

  fun currentTicket(): Ticket {
    return pending?.requestId ?: requestId
  }

  override fun immutable(): Boolean {
    return state.final
  }

  /**
   * Null until finishAll records disposal. Otherwise it is the milliseconds from creation to
   * disposal.
   */
  val totalTime: Long?
    get() {
      val disposedAt = disposedAt
      return if (disposedAt != null) {
        disposedAt - created
      }
      else {
        null
      }
    }

  /**
   * resolveChunk raises on a chunk failure. A null request yields false.
   */
  override fun processChunk(current: ChunkedList.Chunk): Boolean {
    val request = resolveChunk(current)
    return if (request != null) request.manager.process(request) else false
  }

  /**
   * Negative sequences also fall to NORMAL; for example, sequence 5 is LARGE and 6 is NORMAL.
   * Reading options here resolves the parent's lazy options, and the child shares the parent's
   * ExecStats objects, so phase timing accumulates across chunks.
   */
  override fun executeChunk(requestId: Ticket, current: ChunkSplitter.Cursor): ManagedRequest {
    val sequence = current.sequence
    // the first six chunks are sent in large mode
    val mode = if (sequence >= 0 && sequence < 6) {
      Mode.LARGE
    }
    else {
      Mode.NORMAL
    }

    return ManagedRequest(
      manager,
      requestId.forChunk(current.withMode(mode)),
      options,
      info,
      handler,
      requestCode,
      remoteName,
      obtained,
      received,
      waitStats,
      execStats,
      respStats
    )
  }

  /**
   * A repeated call keeps the first disposal time. reset runs before every phase is marked
   * finished.
   */
  override fun finishAll(clear: Boolean) {
    if (disposedAt == null) {
      disposedAt = System.currentTimeMillis()
    }

    reset()

    PhaseStats.phases().forEach {
      statsFor(it).finished = true
    }
  }

  /**
   * Card transactions report four timestamps and other writable requests three. Read-only non-card
   * requests give null.
   */
  private fun describe(prefix: String = ""): String? {
    if (info.action is CardTransactionAction) {
      return prefix.fmtNotNullBits(subscribed, activated, cardTapped, submitted)
    }

    if (!info.descriptor.readOnly) {
      return prefix.fmtNotNullBits(subscribed, activated, submitted)
    }

    return null
  }

  /**
   * releasePending runs last with this as caller, so the callback is always cleared and disposed.
   */
  override fun reset() {
    boundManager = null
    initialOptions = null

    capabilitiesCache = null

    onAbort = null

    handler = null

    releasePending()
  }

  /**
   * Failure, timing and phase stats are added only in a final state, and a phase's stats only when
   * its warn count is above zero.
   */
  override fun toLogMap(scope: LogScope, tag: LogTag): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>(
      "request-id" to id,
      "request-type" to requestId.type(),
      "request-args" to info.arguments(),
      "request-state" to state,
      "request-aborted" to aborted,
      "request-processing" to describe()
    )

    if (state.final) {
      map["request-failure"] = failure
      map["request-time"] = duration
      map["request-time-total"] = totalTime
      map["request-time-obtain"] = obtainTime

      PhaseStats.phases().forEach {
        val stats = statsFor(it)
        if (stats.warn > 0) {
          map.putAll(stats.toLogMap(scope, tag))
        }
      }
    }

    return map
  }

  /**
   * The conversion truncates. For example, 90 000 ms is 1 minute, so the check passes for 1
   * MINUTES but fails for 2.
   */
  fun isOlderThan(amount: Long, unit: TimeUnit): Boolean {
    return unit.convert(System.currentTimeMillis() - created, TimeUnit.MILLISECONDS) >= amount
  }

  fun resolveChunk(chunk: ChunkedList.Chunk): ManagedRequest? {
    val (request, chunkFailure) = resolveChunkPair(chunk)
    if (chunkFailure != null) {
      chunkFailure.raiseFailureException(this)
    }

    return request
  }

  /**
   * Reuses the pending callback unless it is missing or disposed. Otherwise create receives the
   * old callback, or null, and its result becomes pending.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T, C : ResponseCallback<T>> obtainHandler(create: (C?) -> C): C {
    val handler = pending as? C

    if (handler != null && !handler.disposed) {
      return handler
    }

    return create(handler).also { pending = it }
  }

  /**
   * Any name other than "wait" or "exec" maps to the response stats.
   */
  fun statsFor(phase: String): ExecStats {
    return when (phase) {
      "wait" -> waitStats
      "exec" -> execStats
      else   -> respStats
    }
  }

  /**
   * The pending callback gets the first attempt. A null result falls back to the base splitting.
   */
  override fun <T> splitData(data: T?, splittable: Boolean): Pair<T?, RequestRuntimeException?> {
    val splitter = pending

    if (splitter != null) {
      val split = splitter.splitData(data, splittable)
      if (split != null) {
        return split
      }
    }

    return super.splitData(data, splittable)
  }

  /**
   * For a foreign caller, pending is cleared only when the callback is not retained, and nothing
   * is disposed. When the request itself calls, pending is cleared unconditionally and the
   * callback is disposed.
   */
  fun releasePending(caller: BaseRequest<*> = this) {
    val callback = pending
    if (callback == null || !callback.isRetained()) {
      pending = null
    }

    if (caller == this) {
      pending = null
      callback?.dispose(true)
    }
  }

  override fun succeeded(request: Request): Boolean {
    return request.state == RequestState.SUCCEEDED
  }

  /**
   * Once a chunk processing attempt is recorded, no further chunking is allowed.
   */
  override fun canChunk(current: ChunkSplitter.Cursor): Boolean {
    if (processChunkAttempted != null) {
      return false
    }
    return super.canChunk(current)
  }

  /**
   * The absolute value keeps the code non-negative, so for example -7 becomes 7. coerced is forced
   * false, so quick follows the caller.
   */
  override fun abort(detailedCode: Int, reason: String?, quick: Boolean, onAbort: RequestHandlerOnAbort?): Boolean {
    return abortRequest(abs(detailedCode), reason, false, quick, onAbort)
  }

  /**
   * Passing null clears the attempt, which lets abortRequest run again.
   */
  fun markAbortAttempted(timestamp: Long?) {
    synchronized(this) {
      abortAttemptedDate = if (timestamp == null) null else Date(timestamp)
    }
  }

  override var processed: Long?
    get() = processedDate?.time
    set(value) {
      processedDate = if (value == null) null else Date(value)
    }

  /**
   * A positive value means the dispatcher accepted the abort, and a negative one means it did not.
   */
  override val abortAttempted: Long?
    get() = synchronized(this) {
      abortAttemptedDate?.time
    }

  override val dispatchingCallback: Int?
    get() = DispatchTracker.currentCallback()

  override val disposed: Boolean
    get() = disposedAt != null

  @Suppress("UNCHECKED_CAST")
  override fun <T : RequestOptions> options(): T {
    return options as T
  }

  /**
   * Dispatches on the delegated output type. JSON_OBJECT renders JSON through a recursive call and
   * converts the result, and unmatched types go to the type's own generic output.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
    val delegate = OutputUtil.delegate(type)
    if (delegate == OutputTypes.STRING) {
      return toText(this, alternate) as T
    }
    if (delegate == OutputTypes.SHORT_STRING) {
      return toShortText(this) as T
    }
    val json = OutputTypes.JSON
    if (delegate == json) {
      return toJson(this, type as OutputType<String>, alternate) as T
    }
    if (delegate == OutputTypes.JSON_OBJECT) {
      return toJsonObject(toOutput(json.asTypeOf(type), alternate, index, logLevel, tag)) as T
    }
    if (delegate == OutputTypes.CSV) {
      return toCsv(this, type as OutputType<String>, alternate, index) as T
    }
    if (delegate == OutputTypes.BUNDLE) {
      return toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
    }
    return type.genericOutput(this, alternate, index, logLevel, tag)
  }

  override fun toString(): String {
    return toText(this)
  }

  companion object {
    /**
     * The ticket comes from the options, and each of the three phases gets its own stats object
     * bound to that ticket.
     */
    fun create(
      manager: RequestDispatcher<out Action<*>>,
      options: RequestOptionsImpl,
      info: RequestResolver<out Action<*>>,
      handler: Handler?,
      requestCode: Long?,
      remoteName: ComponentName?,
      obtained: ServerTimestamp?
    ): ManagedRequest {
      val id = options.ticket()

      return ManagedRequest(
        manager = manager,
        requestId = id,
        options = options,
        info = info,
        handler = handler,
        requestCode = requestCode,
        remoteName = remoteName,
        obtained = obtained,
        received = null,
        waitStats = PhaseStats.create(manager, "wait", id),
        execStats = PhaseStats.create(manager, "exec", id),
        respStats = PhaseStats.create(manager, "resp", id)
      )
    }

    /**
     * This is the shared field order for JSON, CSV and bundle output. It reads manager and
     * options, so it raises on a request that was already reset. synchronizedTime uses received,
     * falling back to obtained.
     */
    fun <T> ArgBuilder<T>.fillFields(
      request: ManagedRequest,
      alternate: Boolean,
      index: Int? = null
    ): ArgBuilder<T> {
      return append("id", request.currentTicket())
        .append("transactionRequestId", request.manager.transactionRequestIdOf(request), false)
        .append("chunk", request.currentChunk(), false, alternate)
        .append("requestCode", request.requestCode, false)
        .append("operation", request.info.operation)
        .append("operationName", OperationCode.registry.nameOf(request.info.operation, false)) { request.info.operation }
        .append("state", request.state)
        .append("failure", request.failure, false)
        .append("processingState", request.describe(), false)
        .append("action", request.resultPolicy.action)
        .append("created", request.createdDate, alternate = alternate)
        .append("subscribed", request.subscribed, false, alternate)
        .append("activated", request.activated, false, alternate)
        .append("cardTapped", request.cardTapped, false, alternate)
        .append("submitted", request.submitted, false, alternate)
        .append("processed", request.processedDate, alternate = alternate)
        .append("duration", request.duration, false)
        .append("durationTotal", request.totalTime, false)
        .append("durationObtain", request.obtainTime)
        .append("abortAttempted", request.abortAttemptedDate, false, alternate)
        .append("aborted", request.aborted, false)
        .append("synchronizedTime", request.received ?: request.obtained, alternate = alternate)
        .append("options", request.options, alternate = alternate)
    }

    /**
     * The final flag passed to formatData is true for final unsuccessful requests or ones with no
     * obtained timestamp.
     */
    private fun toShortText(request: ManagedRequest): String {
      return formatData(
        request,
        "Request",
        arrayOf(
          request.requestCode,
          request.currentTicket().name,
          request.state,
          request.failure,
          request.describe("s:")
        ),
        request.state.final && request.state != RequestState.SUCCEEDED || request.obtained == null
      )
    }

    private fun toBundle(
      request: ManagedRequest,
      type: OutputType<PersistableBundle>,
      alternate: Boolean
    ): PersistableBundle {
      return BundleArgBuilder(type).fillFields(request, alternate).build() as PersistableBundle
    }

    private fun toCsv(request: ManagedRequest, type: OutputType<String>, alternate: Boolean, index: Int?): String {
      return CsvArgBuilder(type, index).fillFields(request, alternate, index).build() as String
    }

    /**
     * The alternate form is the short text. The display name appears only when it differs from the
     * ticket name, and lastUpdate only under the same condition as the flag.
     */
    private fun toText(request: ManagedRequest, alternate: Boolean = false): String {
      if (alternate) {
        return toShortText(request)
      }

      val ticket = request.currentTicket()
      val displayName = ticket.displayName()
      val name = ticket.name
      val shownDisplayName = if (displayName == name) null else displayName
      val hide = request.state.final && request.state != RequestState.SUCCEEDED || request.obtained == null

      return formatData(
        request,
        "Request",
        arrayOf<Any?>(
          OperationCode.name(request.info.operationId()),
          request.requestCode,
          shownDisplayName,
          request.priority,
          name,
          request.created,
          request.processed,
          request.duration,
          request.state,
          request.failure,
          request.describe("s:"),
          request.obtained,
          request.received,
          request.abortAttempted,
          request.action,
          if (hide) request.lastUpdate else null,
          request.detailCodes,
          request.subscribed,
          request.activated,
          request.cardTapped,
          request.submitted
        ),
        hide
      )
    }

    private fun toJson(request: ManagedRequest, type: OutputType<String>, alternate: Boolean): String {
      return JsonArgBuilder(type).fillFields(request, alternate).build() as String
    }
  }
}
