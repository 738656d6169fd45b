/*
 * A checked exception that carries a numeric error code beside its message, handed to the onError
 * callbacks.
 */
package com.ixraro.cyisdk.core.exception;

/**
 * An SDK error with its code.
 */
public class ISDKException extends Exception {

    private final int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
