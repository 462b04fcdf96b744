package com.fenvevo.merchant.reader.util

import com.fenvevo.merchant.reader.helpers.EndpointResolver
import okhttp3.OkHttpClient
import javax.inject.Inject

/** The reader's HTTP calls: the endpoints [endpointResolver] gives, over [okHttpClient]. */
class NetworkUtils @Inject constructor(
    private val endpointResolver: EndpointResolver,
    private val okHttpClient: OkHttpClient,
)
