// Stand-in for the CC (bokecc) SDK's play error: an exception with a message.
package com.bokecc.sdk.mobile.exception;

public class HuodeException extends Exception {
    public HuodeException(String message) {
        super(message);
    }
}
