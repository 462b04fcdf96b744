package com.fenvevo.base.common.token

/** Checks the access token of the signed-in merchant; the host library implements it. */
interface AccessTokenChecker
