@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import io.renbeza.client.validateLowerCase

/**
 * Checks a white-label label: lowercase letters, digits, '-' and '_', no dots. Returns it lowercased.
 */
fun String.checkLabel(source: Any? = null): String =
        validateLowerCase(this, "label").also {
            // An empty result, or one containing a dot, fails with IllegalArgumentException naming
            // [source].
            require(it.isNotEmpty() && !it.contains('.')) { "invalid label: '$this' ($source)" }
        }

/**
 * Whether this text holds digits only (and at least one).
 */
fun CharSequence.digitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }
