package com.fenvevo.reader.core.pinplus.model

/** A reader response that could not be parsed. */
class CardReaderParseErrorException(message: String) : Exception(message)
