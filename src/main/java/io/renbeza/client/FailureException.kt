/*
 * Wraps a Failure as a throwable RuntimeException. Its message is the failure's message, or the
 * support code when that message is not available, and its cause is the failure's error. Output
 * conversions, typed lookup, supportCode, immutable and the localized message all forward to the
 * wrapped failure. toString builds a line from the support code and message that avoids repeating
 * the code.
 */
package io.renbeza.client


/**
 * Exception raised for a failure.
 *
 * @param request   the request (or null if unknown)
 * @param failure   the failure
 */
class FailureException internal constructor(

  val request: Request?,
  val failure: Failure

) : RuntimeException(
  failure.message.ifNotAvailable { failure.supportCode() },
  failure.error
), Output {

  override val message: String? get() = super.message

  override fun getStackTrace(): Array<StackTraceElement> = super.getStackTrace()

  operator fun <R> get(type: Class<R>): R? =
    failure[type]

  fun <T : Throwable> contains(type: Class<T>): Boolean =
    generateSequence(cause) { it.cause }.any { type.isInstance(it) }

  override fun <T> toOutput(type: OutputType<T>): T =
    failure.toOutput(type)

  override fun <T> toOutput(type: OutputType<T>, index: Int?): T =
    failure.toOutput(type, index)

  override fun <T> toOutput(type: OutputType<T>, alternate: Boolean): T =
    failure.toOutput(type, alternate)

  override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?): T =
    failure.toOutput(type, alternate, index)

  override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
    failure.toOutput(type, alternate, index, logLevel, tag)

  override fun toString(): String {
    val code = supportCode()
    val message = this.message.ifNotAvailable { code }
    // For code "E7" with message "timeout", this yields the class name, then "E7 - timeout". If
    // the message already contains "e7" in any case, the "E7 - " prefix is dropped. A missing
    // message is replaced by the code.
    return "${javaClass.name}: ${if (message.orEmpty().contains(code, ignoreCase = true)) "" else "$code - "}$message"
  }

  /**
   * Returns a failure message as text.
   */
  override fun getLocalizedMessage(): String? =
    failure.failureMessage

  // Forwards to the failure, so this exception reports the same value as its failure.
  override fun immutable(): Boolean =
    failure.immutable()

  fun supportCode(): String =
    failure.supportCode()

  fun supportCode(includeCallbackId: Boolean): String =
    failure.supportCode(includeCallbackId)

  companion object {
    private const val serialVersionUID = 1L
  }

}
