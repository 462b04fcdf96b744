package io.renbeza.client

/**
 * An SDK object that can be written out in an [OutputType] (JSON, CSV, Bundle, string).
 */
interface Output {

    fun <T> toOutput(type: OutputType<T>): T = toOutput(type, false, null, null, null)

    fun <T> toOutput(type: OutputType<T>, index: Int?): T = toOutput(type, false, index, null, null)

    fun <T> toOutput(type: OutputType<T>, alternate: Boolean): T = toOutput(type, alternate, null, null, null)

    fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?): T = toOutput(type, alternate, index, null, null)

    /**
     * Every overload lands here, passing false for alternate and null for index, log level and tag
     * when they are not given.
     */
    fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    fun immutable(): Boolean = true

}
