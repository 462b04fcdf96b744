package com.fenvevo.merchant.reader.identitylib.network.rpcEvents;

import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

/**
 * The answer to a login: the merchant (merchant_code, business_name, country, currency, mcc) and,
 * for the classic login, the session's access token, as its result object.
 */
public class rpcEventLogin extends rpcEvent {
}
