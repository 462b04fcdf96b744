package com.fenvevo.base.common.extensions

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * A delegate library to do the creation and clean-up of viewBinding objects for Activities.
 * Instead of the simple:
 *
 * ```
 * private lateinit var binding: MyActivityBinding
 *
 * override fun onCreate(savedInstanceState: Bundle?) {
 *     super.onCreate(savedInstanceState)
 *     binding = MyActivityBinding.inflate(layoutInflater)
 *     setContentView(binding.root)
 *     // use binding to access your views
 * }
 * ```
 *
 * We can simply have
 * ```
 * private val binding by viewBinding(MyActivityBinding::inflate)
 *
 * override fun onCreate(savedInstanceState: Bundle?) {
 *     super.onCreate(savedInstanceState)
 *     setContentView(binding.root)
 *     // use binding to access your views
 * }
 * ```
 */
inline fun <T : ViewBinding> AppCompatActivity.viewBinding(
    crossinline bindingInflater: (LayoutInflater) -> T
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(layoutInflater)
}
