/*
 * Reads request fields stored under fixed keys in an Android Bundle, renders them as text, and
 * measures how long ago the bundle's time field was set. describeIntent hands the intent extras to
 * describeRequest. describeRequest gathers the fields into an array and passes it to describe
 * along with a staleness flag. elapsedSince underlies isWithin and isOlderThan, which in turn gate
 * the useIf helpers.
 */
package io.renbeza.client.meta.codec

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe
import java.util.concurrent.TimeUnit

object BundleRequests {

	// constants

	const val KEY_APP_ID = "RENBEZA_APP_ID"
	const val KEY_REQUEST_ID = "RENBEZA_REQUEST_ID"
	const val KEY_REQUEST_STATE = "RENBEZA_REQUEST_STATE"
	const val KEY_CODE = "RENBEZA_CODE"
	const val KEY_TIME = "RENBEZA_TIME"
	const val KEY_TOKEN = "RENBEZA_TOKEN"
	const val KEY_LOCALE = "RENBEZA_LOCALE"
	const val KEY_POS_DATA = "RENBEZA_POS_DATA"

	// functions - describe

	fun describeIntent(
		intent: Intent?,
		age: Long = 2000,
		unit: TimeUnit = TimeUnit.MILLISECONDS,
		includePosData: Boolean = true,
	): String? {
		return describeRequest(intent?.extras, age = age, unit = unit, includePosData = includePosData)
	}

	fun describeRequest(
		bundle: Bundle?,
		age: Long = 2000,
		unit: TimeUnit = TimeUnit.MILLISECONDS,
		includePosData: Boolean = true,
	): String? {
		val text: String? = bundle?.let {
			try {

				// Without a request id the bundle is not described field by field; let yields
				// null, so the toString fallback applies.
				val requestId = it.getString(KEY_REQUEST_ID)
						?: return@let null

				val posData = if (includePosData) {
					// The safe cast gives null when the stored Parcelable is not a
					// PersistableBundle.
					it.getParcelable<Parcelable>(KEY_POS_DATA) as? PersistableBundle
				} else {
					null
				}

				// The last argument is true when elapsed time is at least age; with the 2000 ms
				// default, a bundle stamped 2500 ms ago gives true, and a missing time gives
				// false.
				describe(
						it,
						arrayOf(
								requestId,
								it.getString(KEY_REQUEST_STATE),
								it.getString(KEY_CODE),
								it.getLong(KEY_TIME).takeIf { time -> time != 0L }?.let { time -> ServerTimestamp.format(time) },
								elapsedSince(it, unit),
								it.getString(KEY_TOKEN),
								it.getString(KEY_LOCALE),
								posData,
						),
						it.isOlderThan(age, unit) ?: false
				)
			} catch (e: Throwable) {
				// Any failure while reading the bundle falls back to its plain toString.
				null
			}
		}

		return text ?: bundle?.toString()
	}

	// functions - utilities

	fun elapsedSince(bundle: Bundle?, unit: TimeUnit = TimeUnit.MILLISECONDS): Long? =
			bundle?.let {
				// getLong returns 0 for an absent key, so a zero time returns null from
				// elapsedSince itself. With unit SECONDS, 1999 ms elapsed truncates to 1.
				val time = it.getLong(KEY_TIME).takeUnless { time -> time == 0L } ?: return null
				unit.convert(System.currentTimeMillis() - time, TimeUnit.MILLISECONDS)
			}

	fun Bundle?.isWithin(age: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Boolean? {
		// The bound is inclusive, so an elapsed time equal to age counts as within and also as
		// older.
		return elapsedSince(this, unit)?.let { it <= age }
	}

	inline fun <T> Bundle?.useIfWithin(age: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, block: Bundle.() -> T): T? {
		return if (isWithin(age, unit) == true) {
			// Exceptions thrown by block become null, which cannot be told apart from block
			// returning null.
			runCatching {
				this?.let(block)
			}.getOrNull()
		} else {
			null
		}
	}

	fun Bundle?.isOlderThan(age: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Boolean? {
		return elapsedSince(this, unit)?.let { it >= age }
	}

	inline fun <T> Bundle?.useIfOlderThan(age: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, block: Bundle.() -> T): T? {
		return if (isOlderThan(age, unit) == true) {
			runCatching {
				this?.let(block)
			}.getOrNull()
		} else {
			null
		}
	}
}
