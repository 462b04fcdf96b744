package com.fenvevo.txresult.api

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.fenvevo.txresult.api.di.dagger.TxResultDaggerHandler

/** A transaction-result screen that a host shows. */
abstract class TransactionResultFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    /** A host activity that takes the screens' events is registered for them while this screen lives. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? TxResultEventListener.TxResultEventCallback)?.let {
            // Passing this fragment ties the registration to this screen; a host without the
            // callback is not registered.
            TxResultDaggerHandler.txResultInternalComponent.txResultApi().registerEventCallback(this, it)
        }
    }
}
