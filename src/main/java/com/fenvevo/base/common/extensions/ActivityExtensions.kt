/*
 * Shortcuts for activities: reading intent extras lazily by type, looking up a host fragment's nav
 * controller, observing LiveData with the activity's lifecycle, and restarting the activity with a
 * new intent.
 */
package com.fenvevo.base.common.extensions

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * The extra is read on first access; a missing key and a value that is not of type T both throw
 * IllegalArgumentException.
 */
inline fun <reified T : Any> Activity.extra(key: String) = lazy {
    (intent.extras?.get(key) as? T) ?: throw IllegalArgumentException("didn't find extra with key $key")
}

fun AppCompatActivity.getNavController(id: Int): NavController {
    val navHostFragment = supportFragmentManager.findFragmentById(id) as NavHostFragment
    return navHostFragment.navController
}

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, callback: (T) -> Unit) {
    liveData.observe(this) { data -> callback(data) }
}

fun Activity.recreateWithIntent(intent: Intent, overrideTransition: Boolean = true) {
    finish()
    startActivity(intent)
    if (overrideTransition) {
        overridePendingTransition(0, 0)
    }
}
