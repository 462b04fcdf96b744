package com.fenvevo.merchant.reader.network.rpcActions;

import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler;
import com.fenvevo.merchant.reader.jsonRpcUtilities.jsonEnvelope;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import javax.inject.Inject;

/**
 * A request to the back end that rpcReaderManager posts: which service of the selected
 * environment it goes to, and the event its answer becomes. The environment is the reader
 * graph's (DaggerHandler's).
 */
public abstract class rpcAction extends jsonEnvelope {

    @Inject
    LocationManager mLocationManager;

    @Inject
    EnvironmentHandler mEnvironmentHandler;

    protected rpcAction() {
        // Injected in the base constructor. Dagger also sets the jsonEnvelope fields here, so
        // toJSON works for every action.
        DaggerHandler.INSTANCE.getReaderComponent().inject(this);
    }

    /** The service path under the base URL, e.g. "auth". */
    public abstract String getServiceName();

    /** The event that the answer to this action is delivered as. */
    public abstract rpcEvent createResponseEvent();

    /** The base URL of the selected environment's API that serves this action. */
    public String getUrl() {
        // The same base URL serves all actions; the request goes to it plus getServiceName().
        return mEnvironmentHandler.getApiTriangleUrl();
    }

    /** True for the login actions, whose failures are answers to show, not an expired session. */
    public boolean isLoginAction() {
        // Login actions override this to return true.
        return false;
    }
}
