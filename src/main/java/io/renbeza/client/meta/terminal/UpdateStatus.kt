/*
 * Update urgency levels whose text form is the lowercase name, for example must_be_updated.
 */
package io.renbeza.client.meta.terminal

import java.util.Locale

enum class UpdateStatus {
    UNKNOWN,
    UP_TO_DATE,
    SHOULD_BE_UPDATED,
    MUST_BE_UPDATED;
    override fun toString(): String {
        return name.lowercase(Locale.ROOT)
    }
}
