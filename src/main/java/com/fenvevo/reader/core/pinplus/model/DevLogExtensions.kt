package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.android.logging.Log

/** Logs this text at debug level (the protocol's development trace). */
internal fun String.printDevLog() = Log.d(this)
