/*
 * Satisfies FirebaseWrapper for injection while discarding every user identifier passed to it.
 */
package com.fenvevo.merchant.reader.tracking.stub

import com.fenvevo.base.analytics.observability.FirebaseWrapper

import javax.inject.Inject

class FirebaseWrapperStub @Inject constructor() : FirebaseWrapper {
    override fun setUserIdentifier(userIdentifier: String) = Unit
}
