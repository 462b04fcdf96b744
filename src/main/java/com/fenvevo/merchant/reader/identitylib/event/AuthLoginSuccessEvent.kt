package com.fenvevo.merchant.reader.identitylib.event

import org.json.JSONObject

/** Posted when the back-end login with the sign-in token succeeded; [loginResult] is its answer (the merchant). */
class AuthLoginSuccessEvent(val loginResult: JSONObject)
