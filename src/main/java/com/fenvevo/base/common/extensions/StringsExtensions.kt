/*
 * String utilities for hashing, URL-scheme prefix checks, decoding JSON through Gson or Moshi, and
 * replacing non-breaking spaces. The JSON helpers return null for the exceptions they catch
 * instead of throwing.
 */
package com.fenvevo.base.common.extensions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.fenvevo.android.logging.Log
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Throws(NoSuchAlgorithmException::class)
fun String.getSHA256Digest(): String {
    val bytes = this.toByteArray()
    val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
    var hash = ""
    for (i in digest.indices) {
        // Each byte becomes two lowercase hex digits, so a SHA-256 digest yields 64 characters.
        hash += String.format("%02x", digest[i])
    }
    return hash
}

fun String.isHttpUrl(): Boolean {
    return Regex("^http[s]*://").containsMatchIn(this)
}

fun String.isMailtoUrl(): Boolean {
    return this.startsWith("mailto://")
}

fun String.isSmsUrl(): Boolean {
    return this.startsWith("sms://")
}

inline fun <reified T> String?.parseJsonFromGson(gson: Gson): T? {
    return try {
        // The anonymous TypeToken subclass keeps T's full generic type, so Gson can decode
        // parameterized types such as lists.
        val type = object : TypeToken<T>() {}.type
        return gson.fromJson(this, type)
    } catch (e: JsonSyntaxException) {
        Log.dAndCrashTracker(message = e.message)
        null
    }
}

inline fun <reified T> String.parseJsonFromMoshi(moshi: Moshi): T? {
    return try {
        val moshiBuilder = moshi.newBuilder().build()
        moshiBuilder.adapter(T::class.java).fromJson(this)
    } catch (e: IOException) {
        Log.dAndCrashTracker(message = e.message)
        null
    }
}

@Throws(IOException::class)
inline fun <reified T> String?.parseJsonListFromMoshi(moshi: Moshi): List<T>? =
    try {
        val moshiBuilder = moshi.newBuilder().build()
        // Builds List<T> as a runtime Type, so the adapter decodes each element as T.
        val listType = Types.newParameterizedType(List::class.java, T::class.java)
        moshiBuilder.adapter<List<T>>(listType).fromJson(this)
    } catch (e: JsonSyntaxException) {
        null
    } catch (e: IOException) {
        null
    } catch (e: JsonDataException) {
        null
    }

fun String.replaceNonBreakingSpaceForSpaceString() =
    this.replace("\u00A0", " ")
