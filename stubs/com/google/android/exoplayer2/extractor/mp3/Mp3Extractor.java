// Stand-in for ExoPlayer's Mp3Extractor (a media library, not served): its factory hands out one new extractor.
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
    public static Extractor[] a() {
        return new Extractor[] {new Mp3Extractor()};
    }
}
