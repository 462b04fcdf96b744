package com.fenvevo.merchant.reader.network;

import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

/**
 * The merchant's reader configuration from the back end (its feature settings), the answer to a
 * settings update.
 */
public class rpcEventGetReaderConfigurationDetails extends rpcEvent {
}
