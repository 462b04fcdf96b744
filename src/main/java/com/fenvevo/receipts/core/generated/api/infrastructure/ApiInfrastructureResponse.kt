package com.fenvevo.receipts.core.generated.api.infrastructure

/**
 * App Api Infrastructure Response used for including headers to the response
 */
abstract class ApiInfrastructureResponse<T>(
    val responseType: ResponseType
) {
    /**
     * HTTP status code of the response, exposed alongside the headers.
     */
    abstract val statusCode: Int

    /**
     * Each header name maps to a list because a header may appear more than once.
     */
    abstract val headers: Map<String, List<String>>
}
