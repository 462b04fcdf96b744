package com.fenvevo.reader.core

import android.content.Context
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.reader.core.Devices.CardReaderListener
import com.fenvevo.reader.core.pinplus.TransportController
import javax.inject.Inject
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

/** The link to the connected reader: its transport and who hears of its results. */
@Singleton
class CardReaderManager @Inject constructor(
    val context: Context,
    val eventBus: EventBus,
    val remoteConfig: RemoteConfig,
    val configProvider: ConfigProvider,
) {
    /**
     * Null while no reader link exists. PinPlusReaderDevice then answers each command with
     * DISCONNECTED.
     */
    var transportController: TransportController? = null
    /**
     * Null drops results: the device only calls it with ?.
     */
    var cardReaderListener: CardReaderListener? = null
}
