package com.cw.jvhuabaodian.imageloader.core.assist;

/**
 * Why a picture failed to load: the error met while downloading or decoding it.
 */
public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
