package com.fenvevo.reader.core.pinplus

import com.fenvevo.reader.core.model.ReaderResponse

/** Receives the reader's answer to a command. */
fun interface OnReaderResponse {
    /**
     * Called with the frame bytes together with the error that came with them, which may be NONE.
     */
    fun onResponse(response: ReaderResponse)
}
