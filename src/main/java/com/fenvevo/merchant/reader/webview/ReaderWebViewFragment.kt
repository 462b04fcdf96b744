/*
 * Shows a web page inside a fragment with a toolbar, pull-to-refresh and menu actions for back,
 * forward and refresh. newInstance stores the Uri as a string argument, which is loaded once the
 * view exists. The swipe layout's refreshing flag serves as the loading indicator: each load or
 * reload turns it on, and the WebViewClient turns it off on a finished page or an error. A
 * finished page sets the toolbar title and, when there is history, invalidates the menu so
 * onPrepareOptionsMenu shows only the arrows the WebView can follow.
 */
package com.fenvevo.merchant.reader.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentReaderWebViewBinding
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmStatic

@AndroidEntryPoint(Fragment::class)
class ReaderWebViewFragment : Hilt_ReaderWebViewFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: SumupFragmentReaderWebViewBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var observabilityAdapter: ReaderObservabilityAdapterApi

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout {
        _binding = SumupFragmentReaderWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // Expects the string that newInstance stored under KEY_WEB_VIEW_URI.
        loadWebPage(arguments?.get(KEY_WEB_VIEW_URI) as String)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val backIcon = menu.findItem(R.id.menu_back_nav)
        val forwardIcon = menu.findItem(R.id.menu_forward_nav)
        // Each arrow is visible only when the WebView has history in that direction; this runs
        // again after updateBackForwardNavigation invalidates the menu.
        backIcon.isVisible = binding.webViewCustom.canGoBack()
        forwardIcon.isVisible = binding.webViewCustom.canGoForward()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_webview_options, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Refresh, back and forward are handled here, and every item is still passed on to super,
     * whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> reloadWebView()
            R.id.menu_back_nav -> if (binding.webViewCustom.canGoBack()) {
                binding.webViewCustom.goBack()
            }
            R.id.menu_forward_nav -> if (binding.webViewCustom.canGoForward()) {
                binding.webViewCustom.goForward()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initUI() {
        initAppBar()
        initWebView()
        initListeners()
    }

    /**
     * Makes the fragment's toolbar the activity's action bar, with a close icon as Up.
     * requireActivity throws IllegalStateException when the fragment is detached; that is logged
     * instead, and setHasOptionsMenu is then skipped.
     */
    private fun initAppBar() {
        try {
            val appCompatActivity = requireActivity() as AppCompatActivity
            appCompatActivity.setSupportActionBar(binding.toolbar)
            appCompatActivity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(com.fenvevo.designlib.circuitui.R.drawable.sumup_ic_close_16)
            }
            setHasOptionsMenu(true)
        } catch (e: IllegalStateException) {
            observabilityAdapter.logException("initAppBar() called: Fragment $this not attached to an activity!")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding.webViewCustom.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                @Suppress("SetJavaScriptEnabled")
                allowFileAccess = true
                cacheMode = WebSettings.LOAD_DEFAULT
                userAgentString = "AndroidWebView"
            }
            // Both an error and a finished page clear the indicator, so each load started by
            // loadWebPage or reloadWebView stops the spinner either way.
            webViewClient = object : WebViewClient() {
                @Suppress("OverridingDeprecatedMember")
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    // The dialog's Retry button reloads the current page.
                    showErrorMessageDialog(R.string.sumup_error_io)
                    showProgress(isLoading = false)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    view?.apply {
                        // Inside apply, title is the WebView's page title.
                        binding.toolbar.title = title
                        updateBackForwardNavigation(view)
                    }
                    showProgress(isLoading = false)
                    super.onPageFinished(view, url)
                }
            }
        }
    }

    private fun initListeners() {
        // Pulling down reloads the page, the same as the refresh menu item.
        binding.swipeRefreshLayout.setOnRefreshListener { reloadWebView() }
    }

    private fun loadWebPage(uri: String) {
        showProgress(isLoading = true)
        binding.webViewCustom.loadUrl(uri)
    }

    private fun reloadWebView() {
        showProgress(isLoading = true)
        binding.webViewCustom.reload()
    }

    /**
     * message is a string resource id; the dialog can be cancelled, and Retry calls reloadWebView.
     */
    private fun showErrorMessageDialog(message: Int) {
        AlertDialog.Builder(requireContext()).apply {
            setPositiveButton(R.string.sumup_btn_retry) { _, _ -> reloadWebView() }
            setTitle(R.string.sumup_error)
            setMessage(message)
            setCancelable(true)
        }.show()
    }

    private fun showProgress(isLoading: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = isLoading
    }

    /**
     * The menu is invalidated only when there is history in either direction; a detached fragment
     * makes requireActivity throw, and that is logged.
     */
    private fun updateBackForwardNavigation(webView: WebView) {
        if (webView.canGoForward() || webView.canGoBack()) {
            try {
                requireActivity().invalidateOptionsMenu()
            } catch (e: IllegalStateException) {
                observabilityAdapter.logException("updateBackForwardNavigation: Fragment $this not attached to an activity!")
            }
        }
    }

    override fun onDestroyView() {
        // The WebView is destroyed before _binding is cleared, because after that binding would
        // throw.
        binding.webViewCustom.destroy()
        _binding = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_WEB_VIEW_URI = "key_web_view_uri"

        /**
         * The Uri is kept as a string argument, which onViewCreated reads back and loads.
         */
        @JvmStatic
        fun newInstance(uri: Uri): ReaderWebViewFragment =
            ReaderWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_WEB_VIEW_URI, uri.toString())
                }
            }
    }
}
