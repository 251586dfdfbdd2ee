// Stand-in for the class of the same name in Amazon's ads SDK (Amazon Publisher Services),
// which no package registry reachable here serves. There is no ad network here either, so
// every request answers "no ad".
package com.amazon.device.ads;

/** Why an ad request failed. */
public class AdError {
    public enum ErrorCode {
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
