// Stand-in for Google Mobile Ads' impression revenue listener.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
