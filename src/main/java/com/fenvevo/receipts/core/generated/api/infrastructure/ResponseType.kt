package com.fenvevo.receipts.core.generated.api.infrastructure

/**
 * The class of an HTTP response, by its status code.
 */
enum class ResponseType {
    /**
     * The five HTTP status classes: 2xx, 1xx, 3xx, 4xx and 5xx.
     */
    Success, Informational, Redirection, ClientError, ServerError
}
