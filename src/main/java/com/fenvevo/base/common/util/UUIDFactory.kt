package com.fenvevo.base.common.util

import java.util.UUID

/** Makes random UUIDs. */
interface UUIDFactory {
    fun randomUUID(): UUID
}
