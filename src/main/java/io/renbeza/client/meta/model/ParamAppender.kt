/*
 * Appends non-null name=value pairs to a shared builder, putting "|" between pairs.
 */
package io.renbeza.client.meta.model

import java.util.concurrent.atomic.AtomicReference

class ParamAppender(
    val hasParams: AtomicReference<Boolean?>,
    val builder: StringBuilder
) : (String, Any?) -> Unit {
  override fun invoke(name: String, value: Any?) {
    if (value != null) {
      // A null or false flag means no pair has been written yet, so no leading bar is added.
      if (hasParams.get() == true) {
        builder.append("|")
      }
      hasParams.set(true)
      builder.append(name).append("=").append(value)
    }
  }
}
