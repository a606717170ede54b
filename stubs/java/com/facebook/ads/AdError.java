// Stand-in for Facebook Audience Network's AdError (com.facebook.ads).
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * There is no getErrorCode() here, unlike the SDK's AdError.
     */
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
