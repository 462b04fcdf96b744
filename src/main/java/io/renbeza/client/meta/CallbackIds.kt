/*
 * Keeps the callback id constants and exposes them as one set for membership tests and iteration.
 * Both `contains` and `iterator` read the lazily built `ids`, so a new constant must also be added
 * there.
 */
package io.renbeza.client.meta

/**
 * The set of all valid callback ids. Immutable.
 * */
object CallbackIds: Iterable<Int> {

  /**
   * All 18 values are distinct, so `ids` holds 18 entries; a reused value would silently collapse
   * two ids into one.
   */
  const val CALLBACK_REQUEST_FOR = 10
  const val CALLBACK_ON_TARGETS = 5
  const val CALLBACK_ON_CAPABILITIES = 25
  const val CALLBACK_ON_CONNECT = 20
  const val CALLBACK_ON_DISPOSE = 30
  const val CALLBACK_ON_SUCCESS = 100
  const val CALLBACK_ON_FAILURE = 110
  const val CALLBACK_ON_CREDENTIALS = 210
  const val CALLBACK_ON_AMOUNT = 200
  const val CALLBACK_ON_STORE = 220
  const val CALLBACK_ON_COMPLETE = 340
  const val CALLBACK_ON_RESULT = 345
  const val CALLBACK_ON_FINAL = 350
  const val CALLBACK_ON_REQUEST = 300
  const val CALLBACK_ON_REQUEST_OPTIONS = 310
  const val CALLBACK_ON_ABORT = 320
  const val CALLBACK_ON_PROCESSING = 330
  const val CALLBACK_ON_CARD_DATA = 335

  /**
   * With PUBLICATION, threads racing on first access may each build a set, but only one is kept.
   */
  @JvmStatic
  val ids: Set<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    setOf(
      CALLBACK_REQUEST_FOR,
      CALLBACK_ON_TARGETS,
      CALLBACK_ON_CAPABILITIES,
      CALLBACK_ON_CONNECT,
      CALLBACK_ON_DISPOSE,
      CALLBACK_ON_SUCCESS,
      CALLBACK_ON_FAILURE,
      CALLBACK_ON_CREDENTIALS,
      CALLBACK_ON_AMOUNT,
      CALLBACK_ON_STORE,
      CALLBACK_ON_COMPLETE,
      CALLBACK_ON_RESULT,
      CALLBACK_ON_FINAL,
      CALLBACK_ON_REQUEST,
      CALLBACK_ON_REQUEST_OPTIONS,
      CALLBACK_ON_ABORT,
      CALLBACK_ON_PROCESSING,
      CALLBACK_ON_CARD_DATA
    )
  }

  /**
   * Enables `id in CallbackIds`; for example 335 gives true and 15 gives false.
   */
  @JvmStatic
  operator fun contains(id: Int) = id in ids

  override fun iterator(): Iterator<Int> = ids.iterator()

}
