/*
 * Returns a new GregorianCalendar on each call, with its date and time-of-day fields set to fixed
 * values.
 */
package io.renbeza.client.meta.format2

import java.util.Calendar
import java.util.GregorianCalendar

object FixedCalendarSupplier : () -> GregorianCalendar {

    override fun invoke(): GregorianCalendar {
        // It starts from the current time in the default zone, so MILLISECOND keeps the current
        // value.
        return GregorianCalendar().apply {
            set(Calendar.DAY_OF_MONTH, 15)
            set(Calendar.MONTH, 10)
            set(Calendar.YEAR, 3344)
            set(Calendar.HOUR_OF_DAY, 22)
            set(Calendar.MINUTE, 55)
            set(Calendar.SECOND, 0)
        }
    }

}
