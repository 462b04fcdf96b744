/*
 * Shows one web page for the reader in a fragment container. getIntent stores the Uri as a string
 * extra, and onSafeCreate reads it back and shows a ReaderWebViewFragment for it, or closes the
 * screen when the extra is absent.
 */
package com.fenvevo.merchant.reader.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenvevo.base.common.ui.SumUpBaseActivity
import com.fenvevo.merchant.reader.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(SumUpBaseActivity::class)
class ReaderWebViewActivity : Hilt_ReaderWebViewActivity() {

    override fun requiresAccessToken(): Boolean {
        return false
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.sumup_fragment_container)
        title = null

        // With no extra the activity finishes and returns early, so no fragment is ever added.
        val url = intent.getStringExtra(EXTRA_WEB_VIEW_URI) ?: run {
            finish()
            return
        }

        showFragment(
            fragment = ReaderWebViewFragment.newInstance(Uri.parse(url)),
            false,
        )
    }

    companion object {

        const val EXTRA_WEB_VIEW_URI = "web_view_uri"

        fun getIntent(context: Context, uri: Uri): Intent =
            Intent(context, ReaderWebViewActivity::class.java)
                .putExtra(EXTRA_WEB_VIEW_URI, uri.toString())
    }
}
