// Stand-in for Google Mobile Ads' impression value.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    /**
     * This stub always gives USD; the real SDK reports the ad's own currency.
     */
    public String getCurrencyCode() {
        return "USD";
    }
}
