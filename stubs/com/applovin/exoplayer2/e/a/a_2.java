// Stand-in for an extractor of AppLovin's repackaged ExoPlayer (an ad SDK, not rebuilt): its factory hands out one new extractor.
package com.applovin.exoplayer2.e.a;

import com.applovin.exoplayer2.e.h_2;

public final class a_2 implements h_2 {
    public static h_2[] a() {
        return new h_2[] {new a_2()};
    }
}
