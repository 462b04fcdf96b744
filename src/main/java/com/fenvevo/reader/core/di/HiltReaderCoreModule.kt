/*
 * Makes Dagger supply CardReaderError wherever a ReaderError is requested.
 */
package com.fenvevo.reader.core.di

import com.fenvevo.reader.core.model.CardReaderError
import com.fenvevo.reader.core.model.ReaderError
import dagger.Binds

@dagger.Module
public interface HiltReaderCoreModule {
    @Binds
    public fun bindReaderError(readerError: CardReaderError): ReaderError
}
