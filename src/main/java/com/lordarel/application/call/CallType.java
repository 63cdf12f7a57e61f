/*
 * Lists call outcomes, each with a fixed numeric code, 1 through 5, returned by getCode.
 */
package com.lordarel.application.call;

public enum CallType {
    COMPLETE(1),
    CANCELED(2),
    REJECTED(3),
    TIMEOUT(4),
    BUSY(5);

    private final int code;

    CallType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
