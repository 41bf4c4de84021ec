// Stand-in for the Tencent GDT ad SDK: it has no ad and says so through the listener.
package com.qq.e.comm.util;

public class AdError {
    /** The stand-ins' code for "no ad". */
    public static final int NO_AD = 404;

    private final int errorCode;

    public AdError(int errorCode, String errorMsg) {
        // The message is dropped here, while the SDK's AdError keeps it for getErrorMsg().
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
