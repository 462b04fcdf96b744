/*
 * Injectable UUIDFactory returning a new random version-4 UUID on each call.
 */
package com.fenvevo.base.common.util

import java.util.UUID
import javax.inject.Inject

class UUIDFactoryImpl @Inject constructor() : UUIDFactory {
    override fun randomUUID(): UUID = UUID.randomUUID()
}
