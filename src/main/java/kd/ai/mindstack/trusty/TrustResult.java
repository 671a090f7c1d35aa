/*
 * Holds an error code, an error message and a sensitive-word flag as plain mutable properties with
 * no validation; an unset result reads as a null code, a null message and false.
 */
package kd.ai.mindstack.trusty;

import kd.bos.exception.ErrorCode;

public class TrustResult {
    private ErrorCode errorCode;
    private boolean containSensitiveWord;
    private String errorMsg;

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isContainSensitiveWord() {
        return containSensitiveWord;
    }

    public void setContainSensitiveWord(boolean containSensitiveWord) {
        this.containSensitiveWord = containSensitiveWord;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
