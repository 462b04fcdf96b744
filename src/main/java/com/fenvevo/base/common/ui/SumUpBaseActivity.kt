package com.fenvevo.base.common.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvevo.base.common.R

/**
 * The base of the library's activities: a subclass sets itself up in [onSafeCreate], which runs
 * from onCreate once the base is created, and shows its steps with [showFragment].
 */
open class SumUpBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSafeCreate(savedInstanceState)
    }

    protected open fun onSafeCreate(savedInstanceState: Bundle?) {}

    /** Whether the screen is for a signed-in merchant only. */
    open fun requiresAccessToken(): Boolean = true

    /** Shows [fragment] in the layout's fragment_container, on the back stack when [addToBackstack]. */
    fun showFragment(fragment: Fragment, addToBackstack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
        if (addToBackstack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
}
