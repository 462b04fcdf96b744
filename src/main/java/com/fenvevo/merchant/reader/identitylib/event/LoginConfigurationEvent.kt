package com.fenvevo.merchant.reader.identitylib.event

/** Posted once a login has set up the merchant's identity and reader configuration. */
class LoginConfigurationEvent
