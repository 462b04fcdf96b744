/*
 * Lists the provision methods a host calls on the reader component to get reader objects out of
 * the graph. ReaderComponent extends this interface, so every getter returns that graph's binding.
 */
package com.fenvevo.merchant.reader.di.dagger

import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.AffiliateModel

/** The reader objects a host reads from the reader graph (DaggerHandler.getSumUpHelperComponent). */
interface SumUpHelperComponent {

    fun getEventBus(): EventBusWrapper

    fun getEnvironmentHandler(): EnvironmentHandler

    fun getIdentityModel(): IdentityModel

    fun getReaderPreferencesManager(): ReaderPreferencesManager

    fun getAffiliateModel(): AffiliateModel

    fun getReaderCoreManager(): ReaderCoreManager

    fun getIdentityPreferencesManager(): IdentityPreferencesManager
}
