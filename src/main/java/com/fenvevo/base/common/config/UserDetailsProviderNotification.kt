/*
 * Exposes a Flow of UserDetailsProvider values for observers to collect.
 */
package com.fenvevo.base.common.config

import kotlinx.coroutines.flow.Flow

interface UserDetailsProviderNotification {
    val changeFlow: Flow<UserDetailsProvider>
}
