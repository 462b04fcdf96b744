package io.renbeza.client.config

import io.renbeza.client.ChunkedList
import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require

/**
 * Reads the stores the payment app's terminals are linked to (as [GetStores] with `linked`), one chunk at a time:
 * the next one is asked for with [io.renbeza.client.Request.processChunk].
 */
@Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE])
interface GetStoresLinked : ConfigAction<ChunkedList<Store>>
