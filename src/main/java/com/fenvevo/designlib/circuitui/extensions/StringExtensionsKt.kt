package com.fenvevo.designlib.circuitui.extensions

import java.util.Locale

/**
 * Makes the first letter of the string uppercased and leaves the rest of the letters in their current
 * case intact. A string that is entirely uppercase is lowercased first.
 *
 * Examples:
 *  - input "abc" -> output "Abc"
 *  - input "ABC" -> output "Abc"
 *  - input "aBc" -> output "ABc"
 *
 * @return The [String] with the first letter of the original string uppercased.
 */
fun CharSequence?.capitalizeFirstLetter(): String {
  val originalString = this.toString()
  // An all-caps input is lowercased first, so "ABC" becomes "Abc" instead of staying "ABC".
  val target = when (originalString.uppercase(Locale.getDefault())) {
    originalString -> originalString.lowercase(Locale.getDefault())
    else -> originalString
  }
  // Titlecase differs from uppercase for some characters, and only a lowercase first character is
  // changed.
  return target.replaceFirstChar {
    if (it.isLowerCase()) {
      it.titlecase(Locale.getDefault())
    } else {
      it.toString()
    }
  }
}
