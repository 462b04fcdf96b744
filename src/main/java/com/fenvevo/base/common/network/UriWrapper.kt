package com.fenvevo.base.common.network

import android.net.Uri
import javax.inject.Inject

/** Parses URIs behind an instance, so callers can be given other URIs in tests. */
class UriWrapper @Inject constructor() {
    fun parse(uriString: String): Uri = Uri.parse(uriString)
}
