// Stand-in for AppLovin's repackaged ExoPlayer default URI-aware factory call (an ad SDK, not rebuilt): the factory's plain extractors.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public final class c0_2 {
    private c0_2() {
    }

    public static h_2[] a(l_2 factory, Uri uri, Map headers) {
        return factory.createExtractors();
    }
}
