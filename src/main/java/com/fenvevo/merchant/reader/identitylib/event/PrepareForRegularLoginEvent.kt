package com.fenvevo.merchant.reader.identitylib.event

/** Posted before a login that no affiliate app started, so the host can prepare its regular login. */
class PrepareForRegularLoginEvent
