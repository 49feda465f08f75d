// Stand-in for Amazon Publisher Services' mediation networks.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX, ADMOB, IRON_SOURCE
}
