package com.fenvevo.base.analytics.observability

/** The crash reporter's user identifier. */
interface FirebaseWrapper {
    fun setUserIdentifier(identifier: String)
}
