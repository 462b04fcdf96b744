/*
 * Asks a backend to cancel a consent for an interaction id and returns the URL from its reply.
 * invoke picks the endpoint from the current environment name, posts a JSON body through OkHttp on
 * the IO dispatcher, and reads data.url from a successful response. An unknown environment, a
 * non-2xx status, a missing body or any thrown exception all give null.
 */
package com.fenvevo.merchant.reader.paymentinitiation

import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.environment.EnvironmentHandler
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

@Singleton
class CancelConsentUnauthenticatedUseCase
    @Inject
    constructor(
        private val okHttpClient: OkHttpClient,
        private val environmentHandler: EnvironmentHandler,
    ) {
        private fun buildRequest(
            url: String,
            interactionId: String,
        ): Request {
            val mediaType = "application/json; charset=utf-8".toMediaType()

            // For the id abc the body is {"interactionId":"abc"}, and JSONObject escapes any
            // quotes inside the id.
            val body =
                JSONObject().put("interactionId", interactionId).toString()
                    .toRequestBody(mediaType)

            return Request
                .Builder()
                .url(url)
                .post(body)
                .build()
        }

        // execute blocks the calling thread, which is why invoke switches to Dispatchers.IO first.
        private fun executeRequest(request: Request): Response = okHttpClient.newCall(request).execute()

        // body.string() consumes the whole body. A reply that is not JSON or lacks data or url
        // throws JSONException, which invoke catches and turns into null.
        private fun extractBodyFromResponse(body: ResponseBody): String = JSONObject(body.string()).getJSONObject("data").getString("url")

        // Matching is exact and case-sensitive, so "Staging" falls into the else branch.
        private fun getEnvUrl(environment: String): String? =
            when (environment) {
                ENV_THETA -> ENV_URL_THETA
                ENV_STAGING -> ENV_URL_STAGING
                ENV_PROD -> ENV_URL_PROD
                else -> {
                    Log.e("getEnvUrl", "No url environment found for the: $environment")
                    null
                }
            }

        suspend operator fun invoke(interactionId: String): String? =
            withContext(Dispatchers.IO) {
                val environment = environmentHandler.environmentName
                // An unknown environment returns null before any request is built or sent.
                val url = getEnvUrl(environment) ?: return@withContext null
                val request = buildRequest(url, interactionId)

                try {
                    val response = executeRequest(request)

                    // isSuccessful covers codes 200 to 299. Any other status falls through to null
                    // without reading the body.
                    if (response.isSuccessful) {
                        response.body?.let { body ->
                            return@withContext extractBodyFromResponse(body)
                        }
                    }
                } catch (e: Exception) {
                    // This covers network IOExceptions as well as JSON parsing errors. Both end in
                    // the null below.
                    e.printStackTrace()
                }

                return@withContext null
            }

        companion object {
            private const val ENV_URL_THETA = "https://api.dev.payments.example/api/br-open-banking/cancel"
            private const val ENV_URL_STAGING = "https://api.stage.payments.example/api/br-open-banking/cancel"
            private const val ENV_URL_PROD = "https://api.prod.payments.example/api/br-open-banking/cancel"

            private const val ENV_THETA = "theta"
            private const val ENV_STAGING = "staging"
            private const val ENV_PROD = "production"
        }
    }
