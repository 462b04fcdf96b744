/*
 * Reads an operation's outcome out of an Envelope whose data is split into separate
 * PersistableBundles for the result, extras, failure and POS data. Each bundle is looked up by a
 * key from the ResultBundleKeys schema, whose primary key is the result key. The sender and the
 * error flag are derived from these bundles rather than stored.
 */
package io.renbeza.client.meta.codec

import android.os.PersistableBundle
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.BundleSchema
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.getValue

/**
 * Envelope holding the result, extras, failure and POS data bundles of an operation.
 */
interface ResultBundle : Envelope  {

    override fun getSender(): String? {
        // A missing result bundle, or any exception while reading the session key from it, yields
        // null instead of propagating.
        val result = getTyped(ResultBundleKeys.resultKey, Settings.BundleKeys) ?: return null
        return try {
            result.getValue(getProtocol().sessionKey)
        } catch (e: Exception) {
            null
        }
    }

    override fun getError(): Boolean {
        val failure = getFailure()
        // An empty failure bundle counts as no error, so only a failure bundle with at least one
        // entry sets the flag.
        return failure != null && failure.size() > 0
    }

    /**
     * Never null: a missing result bundle is replaced by the shared empty bundle.
     */
    override fun getResult(): PersistableBundle = getBundleFor(ResultBundleKeys.resultKey) ?: PersistableBundle.EMPTY

    fun getFailure(): PersistableBundle? = getBundleFor(ResultBundleKeys.failureKey)

    fun getExtras(): PersistableBundle? = getBundleFor(ResultBundleKeys.extrasKey)

    override fun getPosData(): PersistableBundle? = getBundleFor(ResultBundleKeys.posDataKey)

    companion object ResultBundleKeys : BundleSchema {

        const val FORMAT_CODE: Int = 1

        private const val VERSION = 1

        override val format: Int = VERSION

        val resultKey: BundleKey<PersistableBundle> = ResultFields.result.key()

        override val primaryKey: BundleKey<PersistableBundle> = resultKey

        // Returns the format number, so the schema prints as "1".
        override fun toString() = format.toString()

        val extrasKey: BundleKey<PersistableBundle> = ResultFields.extras.key()

        val failureKey: BundleKey<PersistableBundle> = ResultFields.failure.key()

        val posDataKey: BundleKey<PersistableBundle> = ResultFields.posData.key()

        override val allKeys: Set<BundleKey<*>> = setOf(resultKey, extrasKey, failureKey, posDataKey)

        // Returns fallback when the envelope is not a ResultBundle, has no extras bundle, or lacks
        // the key. The default key is cast to BundleKey<T> without a check.
        fun <T> Envelope.getValueOrDefault(fallback: T? = null, key: BundleKey<T> = Settings.ConfigKeys.security as BundleKey<T>): T? {
            if (this !is ResultBundle) return fallback
            val extras = getExtras() ?: return fallback
            return extras.getValue(key) ?: fallback
        }

    }

}
