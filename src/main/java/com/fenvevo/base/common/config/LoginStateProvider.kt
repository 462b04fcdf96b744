package com.fenvevo.base.common.config

/** Whether a merchant is signed in. */
interface LoginStateProvider {
    val isLoggedIn: Boolean
}
