// Stand-in for Amazon Publisher Services' bid error.
package com.amazon.device.ads;

/**
 * This stub has no getCode(), unlike the real AdError.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
