package com.fenvevo.merchant.reader.di.dagger

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Component used by the app; it depends on the Hilt [ReaderEntryPoint] and provides the
 * application context.
 */
@Singleton
@Component(dependencies = [(ReaderEntryPoint::class)])
interface ReaderAppSingletonComponent : ReaderComponent {

    @Component.Factory
    interface Factory {

        /** @return a [ReaderAppSingletonComponent] with a [Context] passed in as [context]. **/
        fun create(
            @BindsInstance @ApplicationContext
            context: Context,
            readerEntryPoint: ReaderEntryPoint
        ): ReaderAppSingletonComponent

    }

}
