// Stand-in for AppLovin's repackaged ExoPlayer Extractor type (an ad SDK, not rebuilt).
package com.applovin.exoplayer2.e;

public interface h_2 {
}
