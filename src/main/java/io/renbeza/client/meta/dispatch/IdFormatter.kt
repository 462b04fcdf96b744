/*
 * Function object that wraps an id as a JSON key-value fragment with a trailing comma, so abc
 * becomes "id":"abc",.
 */
package io.renbeza.client.meta.dispatch

class IdFormatter : (String) -> String {
    override fun invoke(string: String): String {
        return "\"id\":\"$string\","
    }
}
