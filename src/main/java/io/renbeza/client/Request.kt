package io.renbeza.client

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import io.renbeza.client.meta.codec.BundleRequests
import java.util.concurrent.TimeUnit

interface Request :
	Chunkable,
	LogProvider,
	Output {

	//
	// Unique
	//

	val id: String
	/**
	 * Overrides the chunking contract's immutable() so each request reports its own mutability.
	 */
	override fun immutable(): Boolean

	//
	// Actions
	//

	fun process(): Boolean
	/**
	 * Convenience overload that supplies no abort handler; the caller decides whether the abort is
	 * quick.
	 */
	fun abort(detailedCode: Int, reason: String?, quick: Boolean): Boolean = abort(detailedCode, reason, quick, null)
	/**
	 * Without a quick flag, the abort is quick exactly when the request is read-only, matching the
	 * default of the full overload.
	 */
	fun abort(detailedCode: Int, reason: String?): Boolean = abort(detailedCode, reason, readOnly, null)

	/**
	 * Same read-only default as the two-argument form, but with a handler that receives the
	 * outcome of the abort.
	 */
	fun abort(detailedCode: Int, reason: String?, onAbort: RequestHandlerOnAbort?): Boolean = abort(detailedCode, reason, readOnly, onAbort)
	/**
	 * Every other abort overload funnels into this one, so implementations only need to override
	 * this signature.
	 */
	fun abort(detailedCode: Int, reason: String? = null, quick: Boolean = readOnly, onAbort: RequestHandlerOnAbort? = null): Boolean

	//
	// Chunking
	//

	override fun processChunk(current: ChunkedList.Chunk): Boolean

	//
	// Types
	//

	val action: Action<*>

	//
	// Components
	//

	val capabilities: Capabilities
	/**
	 * The request logs through its manager's logger unless an implementation overrides this.
	 */
	override val log: Logger get() = manager.log
	val manager: Manager<out Action<*>>
	val options: RequestOptions

	//
	// States
	//

	val dispatchingCallback: Int?
	val processed: Long?
	val updated: Long
	val state: RequestState
	/**
	 * Null while no abort has been attempted on this request.
	 */
	val abortAttempted: Long?
	val aborted: RequestHandlerOnAbort.Aborted?

	//
	// Properties
	//

	val created: Long
	/**
	 * Null while the duration is not yet known.
	 */
	val duration: Long?
	val readOnly: Boolean
	/**
	 * Null when the request carries no request code.
	 */
	val requestCode: Long?
	val mustRemainInBackground: Boolean
	val transactionRequestId: String

	//
	// References
	//

	fun <T : RequestOptions> options(): T
	/**
	 * The result is cast to the caller's expected type, so asking for the wrong action type fails
	 * when the value is used.
	 */
	fun <R, T : Action<R>> action(): T

	//
	// Output
	//

	override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

	//
	// Extras
	//

	companion object Extras {

		/**
		 * These keys name the extras carried in the intent or bundle that the static readers below
		 * inspect.
		 */
		const val EXTRA_REQUEST_ID = "RENBEZA_REQUEST_ID"
		const val EXTRA_LOCALE = "RENBEZA_LOCALE"
		const val EXTRA_TIME = "RENBEZA_TIME"
		const val EXTRA_APP_ID = "RENBEZA_APP_ID"

		/**
		 * The POS data extra is left out of descriptions when includePosData is false.
		 */
		const val EXTRA_POS_DATA = "RENBEZA_POS_DATA"
		const val EXTRA_REQUEST_STATE = "RENBEZA_REQUEST_STATE"
		const val EXTRA_SUPPORT_CODE = "RENBEZA_CODE"
		const val EXTRA_TOKEN = "RENBEZA_TOKEN"

		/**
		 * Describes the request in the intent
		 */
		@JvmStatic
		@JvmOverloads
		fun toString(intent: Intent?, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES, includePosData: Boolean = true): String? =
			toString(intent?.extras, maxAge, unit, includePosData)

		/**
		 * Describes the request in the bundle
		 */
		@JvmStatic
		@JvmOverloads
		fun toString(bundle: Bundle?, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES, includePosData: Boolean = true): String? =
			BundleRequests.describeRequest(bundle, maxAge, unit, includePosData)

		/**
		 * Gets the amount of time which have elapsed since the bundle was created
		 */
		@JvmStatic
		@JvmOverloads
		fun age(intent: Intent?, unit: TimeUnit = TimeUnit.MINUTES): Long? =
			age(intent?.extras, unit)

		/**
		 * Gets the amount of time which have elapsed since the bundle was created
		 */
		@JvmStatic
		@JvmOverloads
		fun age(bundle: Bundle?, unit: TimeUnit = TimeUnit.MINUTES): Long? =
			BundleRequests.elapsedSince(bundle, unit)

		/**
		 * Gets the string for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getString(intent: Intent?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): String? =
			getString(intent?.extras, name, maxAge, unit)

		/**
		 * Gets the string for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getString(bundle: Bundle?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): String? =
			with(BundleRequests) { bundle.useIfWithin(maxAge, unit) { getString(name) } }

		/**
		 * Gets the long for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getLong(intent: Intent?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): Long? =
			getLong(intent?.extras, name, maxAge, unit)

		/**
		 * Gets the long for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getLong(bundle: Bundle?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): Long? =
			with(BundleRequests) { bundle.useIfWithin(maxAge, unit) { (get(name) as? Number)?.toLong() } }

		/**
		 * Gets the bundle for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getBundle(intent: Intent?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): PersistableBundle? =
			getBundle(intent?.extras, name, maxAge, unit)

		/**
		 * Gets the bundle for a name, but only if the bundle originates from within `maxAge` time units ago
		 */
		@JvmStatic
		@JvmOverloads
		fun getBundle(bundle: Bundle?, name: String, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): PersistableBundle? =
			with(BundleRequests) { bundle.useIfWithin(maxAge, unit) { getParcelable<Parcelable>(name) as? PersistableBundle } }
	}
}
