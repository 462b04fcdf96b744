/*
 * Turns an object's field map into JSON, strings, CSV or a PersistableBundle. Nested Output values
 * are written in the same form by calling their toOutput, except in CSV, which writes them as
 * STRING. Every form drops null fields except CSV, which writes an empty column so the other
 * values keep their positions.
 */
package io.renbeza.client

import android.os.PersistableBundle
import org.json.JSONObject

/**
 * The built-in [OutputType]s.
 */
object OutputTypes {

    @JvmField
    val JSON_OBJECT: OutputType<JSONObject> = object : OutputType<JSONObject> {
        override val name = "JSON_OBJECT"
        // Values that are not Output, numbers included, are stored as their toString, so a Long
        // field comes out as a JSON string.
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): JSONObject = JSONObject().also { json ->
            fields.forEach { (key, value) -> if (value != null) json.put(key, if (value is Output) value.toOutput(this) else value.toString()) }
        }
    }

    @JvmField
    val JSON: OutputType<String> = object : OutputType<String> {
        override val name = "JSON"
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): String = JSON_OBJECT.outputFrom(source, fields).toString()
    }

    @JvmField
    val STRING: OutputType<String> = object : OutputType<String> {
        override val name = "STRING"
        // A source of class Foo with fields a=1 and b=null gives "Foo[a: 1]"; a null source gives
        // "[a: 1]".
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): String =
                fields.entries.filter { it.value != null }.joinToString("; ", "${source?.javaClass?.simpleName ?: ""}[", "]") { "${it.key}: ${it.value}" }
    }

    @JvmField
    val CSV: OutputType<String> = object : OutputType<String> {
        override val name = "CSV"
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): String =
                fields.values.joinToString(",") { value -> value?.let { csvField(if (it is Output) it.toOutput(STRING) else it.toString()) } ?: "" }
    }

    @JvmField
    val SHORT_STRING: OutputType<String> = object : OutputType<String> {
        override val name = "SHORT_STRING"
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): String =
                fields.values.filterNotNull().joinToString(" ", "${source?.javaClass?.simpleName ?: ""}[", "]")
    }

    /**
     * Text with a comma, quote or newline is wrapped in quotes with its inner quotes doubled, so
     * a"b becomes "a""b".
     */
    private fun csvField(text: String) = if (text.any { it == ',' || it == '"' || it == '\n' }) "\"" + text.replace("\"", "\"\"") + "\"" else text

    @JvmField
    val BUNDLE: OutputType<PersistableBundle> = object : OutputType<PersistableBundle> {
        override val name = "BUNDLE"
        override fun outputFrom(source: Any?, fields: Map<String, Any?>): PersistableBundle = PersistableBundle().also { bundle ->
            fields.forEach { (key, value) ->
                when (value) {
                    // A null leaves the key absent; values other than Long, Int, Boolean and
                    // Output, such as a Double, are stored as strings.
                    null -> {}
                    is Long -> bundle.putLong(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Output -> bundle.putPersistableBundle(key, value.toOutput(this))
                    else -> bundle.putString(key, value.toString())
                }
            }
        }
    }

}
