package com.fenvevo.base.common.di

import dagger.Module
import dagger.Provides
import org.greenrobot.eventbus.EventBus

/** The process-wide event bus. */
@Module
abstract class HiltBaseCommonEventBusModule {
    companion object {
        @Provides
        fun provideEventBus(): EventBus = EventBus.getDefault()
    }
}
