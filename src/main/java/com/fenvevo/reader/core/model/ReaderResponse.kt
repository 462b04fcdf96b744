package com.fenvevo.reader.core.model

import javax.inject.Inject

/** The bytes of one reader response frame and the error that came with it. */
class ReaderResponse @Inject constructor(
    val bytes: ByteArray,
    val readerError: ReaderError,
)
