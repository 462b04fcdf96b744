/*
 * Implements the base layer's AccessTokenChecker for the reader library. It is built by injection
 * from the remote configuration, the identity preferences, the identity logger, the sign-in toggle
 * and the reader RPC manager. The constructor only stores these collaborators in final fields;
 * nothing is read or called while the object is built.
 */
package com.fenvevo.merchant.reader.identitylib.helpers;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import javax.inject.Inject;

/** The reader library's access-token checker, which the base graph hands to its parts. */
public class AccessTokenHelper implements AccessTokenChecker {

    private final RemoteConfig mRemoteConfiguration;

    private final IdentityPreferencesManager mIdentityPreferencesManager;

    private final IdentityObservabilityLogger mIdentityObservabilityLogger;

    /**
     * Decides whether the sign-in (identity) login applies; on the register app the remote flag
     * decides, and on every other app it always applies.
     */
    private final IdentityAuthLoginToggle mIdentityAuthLoginToggle;

    private final rpcReaderManager mRpcReaderManager;

    @Inject
    public AccessTokenHelper(RemoteConfig remoteConfiguration, IdentityPreferencesManager identityPreferencesManager,
            IdentityObservabilityLogger identityObservabilityLogger, IdentityAuthLoginToggle identityAuthLoginToggle,
            rpcReaderManager rpcReaderManager) {
        mRemoteConfiguration = remoteConfiguration;
        mIdentityPreferencesManager = identityPreferencesManager;
        mIdentityObservabilityLogger = identityObservabilityLogger;
        mIdentityAuthLoginToggle = identityAuthLoginToggle;
        mRpcReaderManager = rpcReaderManager;
    }
}
