package com.fenvevo.reader.core.model

/** An error a card reader reports. */
interface ReaderError
