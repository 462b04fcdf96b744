/*
 * Exposes an OkHttpClient to whatever component implements this interface.
 */
package com.fenvevo.base.analytics.di.dagger

import okhttp3.OkHttpClient

interface BaseNetworkComponent {
    fun okHttpClient(): OkHttpClient
}
