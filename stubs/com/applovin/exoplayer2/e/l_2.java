// Stand-in for AppLovin's repackaged ExoPlayer ExtractorsFactory (an ad SDK, not rebuilt): hands out new extractors.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public interface l_2 {
    h_2[] createExtractors();

    h_2[] a(Uri uri, Map headers);
}
