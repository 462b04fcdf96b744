/*
 * Mutable error description made of three strings: an error code, a support identifier and
 * exception text.
 */
package cn.dorvovan.smartconnect.model;

public class ErrorResultEntity {

    private String errorCode;
    private String supportID;
    private String exception;

    public ErrorResultEntity(String errorCode, String supportID, String exception) {
        this.errorCode = errorCode;
        this.supportID = supportID;
        this.exception = exception;
    }

    /**
     * Private no-argument constructor leaves all three fields null, so outside code must use the
     * three-argument constructor.
     */
    private ErrorResultEntity() {

    }
    /**
     * Returns the constant 1 rather than a stored field, so every instance reports the same
     * version.
     */
    public Integer getVersion(){
        return 1;
    }
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSupportID() {
        return supportID;
    }

    public void setSupportID(String supportID) {
        this.supportID = supportID;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
