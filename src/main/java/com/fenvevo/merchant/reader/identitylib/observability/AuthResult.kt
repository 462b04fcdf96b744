package com.fenvevo.merchant.reader.identitylib.observability

/** How a login or one of its steps ended; [statusCode] goes into the span's "status_code". */
enum class AuthResult(val statusCode: Int) {
    /**
     * statusCode values are recorded in traces; keep them stable.
     */
    SUCCESS(0),
    ERROR(1),
    CANCELLED(2),
}
