/*
 * Keeps per-permission flags in a named preference store: whether a permission may still be asked
 * for, and how often it was denied. Each key is a fixed prefix followed by the permission string,
 * so there is one flag of each kind per permission. The class also implements PreferenceStorage by
 * forwarding every call unchanged to the same store.
 */
package com.fenvevo.base.common.permission

import android.os.Build
import com.fenvevo.base.common.storage.PreferenceStorage
import com.fenvevo.base.common.storage.PreferenceStorageBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class PermissionPreferenceStorage @Inject constructor(preferenceBuilder: PreferenceStorageBuilder) :
    PreferenceStorage {

    /**
     * Every flag read and write and every forwarded call goes through this one store.
     */
    private val delegate = preferenceBuilder.build("kaching_user_preferences")

    /**
     * Returns true for a permission that has never been set.
     */
    fun canAskPermission(permissionType: String) = delegate.getBoolean(
        getPreferenceName(permissionType),
        true,
    )

    fun setCanAskPermission(permissionType: String, canAskPermission: Boolean) {
        delegate.put(getPreferenceName(permissionType), canAskPermission)
    }

    fun permissionDeniedMoreThanOnce(vararg permissions: String): Boolean {
        // Below Android 11 the check returns false without reading any counter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
        var deniedMoreOnce = false
        for (permission in permissions) {
            val counter = delegate.getInt(getPermissionDeniedName(permission), 0)
            // Any permission with a count of 2 or more makes the result true: counts 1 and 2 give
            // true, counts 1 and 1 give false, and no arguments give false.
            deniedMoreOnce = deniedMoreOnce or (counter >= 2)
        }
        return deniedMoreOnce
    }

    fun setPermissionDenied(vararg permissions: String) {
        // Counting happens only on Android 12 and later; each call adds 1 per listed permission,
        // so a count of 0 becomes 1 and a later call makes it 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (permission in permissions) {
                val counter = delegate.getInt(getPermissionDeniedName(permission), 0)
                delegate.put(getPermissionDeniedName(permission), counter + 1)
            }
        }
    }

    /**
     * For example, a permission type "camera" maps to the key "can_ask_camera".
     */
    private fun getPreferenceName(permissionType: String): String =
        "$PREFERENCE_CAN_ASK_PERMISSION_PREFIX$permissionType"

    private fun getPermissionDeniedName(permissionType: String): String =
        "$PREFERENCE_PERMISSION_DENIED_PREFIX$permissionType"

    /**
     * These overrides pass keys straight through, so a caller whose key starts with one of the
     * prefixes reads or changes the permission flags.
     */
    override fun getInt(key: String, defaultValue: Int): Int = delegate.getInt(key, defaultValue)

    override fun getIntAsFlow(key: String, defaultValue: Int): Flow<Int> =
        delegate.getIntAsFlow(key, defaultValue)

    override fun getLong(key: String, defaultValue: Long): Long =
        delegate.getLong(key, defaultValue)

    override fun getLongAsFlow(key: String, defaultValue: Long): Flow<Long> =
        delegate.getLongAsFlow(key, defaultValue)

    override fun getFloat(key: String, defaultValue: Float): Float =
        delegate.getFloat(key, defaultValue)

    override fun getFloatAsFlow(key: String, defaultValue: Float): Flow<Float> =
        delegate.getFloatAsFlow(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        delegate.getBoolean(key, defaultValue)

    override fun getBooleanAsFlow(key: String, defaultValue: Boolean): Flow<Boolean> =
        delegate.getBooleanAsFlow(key, defaultValue)

    override fun getString(key: String): String? = delegate.getString(key)

    override fun getStringAsFlow(key: String): Flow<String?> =
        delegate.getStringAsFlow(key)

    override fun contains(key: String): Boolean = delegate.contains(key)

    override fun put(key: String, value: Int) = delegate.put(key, value)

    override fun put(key: String, value: Long) = delegate.put(key, value)

    override fun put(key: String, value: Boolean) = delegate.put(key, value)

    override fun put(key: String, value: String) = delegate.put(key, value)

    override fun remove(key: String) = delegate.remove(key)

    override fun clear() = delegate.clear()

    companion object {
        const val PREFERENCE_CAN_ASK_PERMISSION_PREFIX = "can_ask_"
        private const val PREFERENCE_PERMISSION_DENIED_PREFIX = "perm_denied_"
    }
}
