package com.fenvevo.receipts.core

import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.network.Configuration
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import okhttp3.OkHttpClient

/**
 * The receipts service at [configuration]'s environment URL, for its merchant, with the access token given there
 * or, when a [tokenProvider] is given, the token it provides.
 */
class ReceiptsAPI private constructor(
    val configuration: Configuration,
    val deviceInformation: DeviceInformation,
    val okHttpClient: OkHttpClient,
    val tokenProvider: TokenProvider?,
) : ReceiptsService {

    /**
     * The constructor is private, so this is the only way to make a ReceiptsAPI; build returns it
     * typed as the ReceiptsService interface.
     */
    class Builder(
        private val configuration: Configuration,
        private val deviceInformation: DeviceInformation,
        private val okHttpClient: OkHttpClient,
        private val tokenProvider: TokenProvider?,
    ) {
        fun build(): ReceiptsService = ReceiptsAPI(configuration, deviceInformation, okHttpClient, tokenProvider)
    }
}
