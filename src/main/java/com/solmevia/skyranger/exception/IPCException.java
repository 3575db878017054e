/*
 * Unchecked exception that carries a numeric error code and an optional string detail, alongside
 * the usual message or cause.
 */
package com.solmevia.skyranger.exception;

/**
 * A failed SkyRanger call. The code tells what failed; the extra data carries a detail such as the
 * server's protocol version (code 52).
 * Codes: 1 bad argument or unknown component, 2/26 remote unreachable, 3 service gone on the host,
 * 4/6/7 callback failures, 8-11 wrapped failures, 12/14/17/21 reflection, 13 caller refused,
 * 32/37 bad pair, 38/39 bad parcel, 52 protocol too new.
 */
public class IPCException extends RuntimeException {
    private final int errorCode;
    private final String extraErrorData;

    /** Sets no cause, so callers may still use initCause. */
    public IPCException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    /**
     * RuntimeException(Throwable) takes the cause's toString as its message; extraErrorData is
     * always null through this constructor.
     */
    public IPCException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.extraErrorData = null;
    }

    /**
     * Either string may be null; getExtraErrorData then returns null.
     */
    public IPCException(int errorCode, String message, String extraErrorData) {
        super(message);
        this.errorCode = errorCode;
        this.extraErrorData = extraErrorData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtraErrorData() {
        return extraErrorData;
    }
}
