package com.fenvevo.reader.core.model

import java.util.UUID
import javax.inject.Inject

/** What is known of a reader before connecting to it. */
data class ReaderParameters @Inject constructor(
    val connectionMode: ConnectionMode,
    val serviceUUID: UUID?,
    val address: String?,
    val btName: String?,
    val isWuble: Boolean,
    val isPinCSR: Boolean,
    val isPinPlusLite: Boolean,
    val isPinPlusClessSmall: Boolean,
)
