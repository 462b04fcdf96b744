package com.fenvevo.merchant.reader.identitylib.observability

/** The kind of authentication a login trace covers; its span is named "auth." plus [typeName]. */
enum class AuthType(val typeName: String) {
    /**
     * Example: SIGN_UP gives the span name "auth.sign_up".
     */
    LOGIN("login"),
    SIGN_UP("sign_up"),
    AUTO_LOGIN("auto_login"),
}
