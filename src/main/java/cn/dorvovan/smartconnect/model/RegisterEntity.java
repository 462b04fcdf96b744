package cn.dorvovan.smartconnect.model;

/**
 * Request of a second-version register call, sent as JSON. The caller registers a transaction
 * without further data; the answer is a RegisterResultV2Entity with the transaction id.
 */
public class RegisterEntity {

    public RegisterEntity() {
    }
}
