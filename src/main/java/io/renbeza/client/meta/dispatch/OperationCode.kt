/*
 * Defines integer operation codes as constants, and a NameRegistry built over this object that
 * operationName uses to describe a possibly null code, optionally qualified.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.util.NameRegistry

object OperationCode {

    const val OPERATION_100 = 100
    const val OPERATION_110 = 110

    const val OPERATION_200 = 200
    const val OPERATION_210 = 210
    const val OPERATION_220 = 220
    const val OPERATION_230 = 230

    const val OPERATION_300 = 300


    val OPERATIONS = NameRegistry(Int::class.javaObjectType, this)

    fun operationName(operation: Int?, qualify: Boolean = false): String  = OPERATIONS.describe(operation, qualify)

}
