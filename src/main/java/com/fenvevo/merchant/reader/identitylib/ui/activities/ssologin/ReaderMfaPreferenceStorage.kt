/*
 * Reads the MFA software key id from the preference store named "auth", which is built once per
 * instance.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import com.fenvevo.base.common.storage.PreferenceStorage
import com.fenvevo.base.common.storage.PreferenceStorageBuilder

import dagger.Reusable

import javax.inject.Inject

@Reusable
class ReaderMfaPreferenceStorage @Inject constructor(preferenceStorageBuilder: PreferenceStorageBuilder) {
    private val preferenceStorage: PreferenceStorage = preferenceStorageBuilder.build("auth")

    fun getSoftwareKeyId(): String? {
        // Returns null when the store gives no value for this key.
        return preferenceStorage.getString("mfaKeyId")
    }
}
