package com.fenvevo.merchant.reader.identitylib.event

/** Posted when a login failed. */
class LoginErrorEvent
