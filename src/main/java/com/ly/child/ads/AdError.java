/*
 * Holds an error code and message that cannot change, which agents and the core pass to load
 * listeners and to the native side.
 */
package com.ly.child.ads;

public class AdError {
    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
