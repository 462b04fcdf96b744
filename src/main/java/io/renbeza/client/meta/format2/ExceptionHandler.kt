package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.Table2
import java.io.IOException

fun interface ExceptionHandler {

    /**
     * Handles an exception raised for the given block and returns the block to use.
     */
    @Throws(IOException::class)
    fun handle(exception: Exception, block: Table2): Table2

    companion object {

        /**
         * Returns the block unchanged, so the error is ignored and formatting goes on.
         */
        @JvmStatic
        val DEFAULT: ExceptionHandler = ExceptionHandler { _, block -> block }

    }


}
