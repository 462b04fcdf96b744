package com.fenvevo.reader.core.model

/** The errors of the card-reader link and protocol. */
enum class CardReaderError : ReaderError {
    /**
     * Every ReaderResponse carries a non-null error, so a response without a problem needs a value
     * of its own.
     */
    NONE,
    TIMEOUT,
    DISCONNECTED,
    TRANSPORT_ERROR,
    PARSE_ERROR,
    COMMAND_FAILED,
}
