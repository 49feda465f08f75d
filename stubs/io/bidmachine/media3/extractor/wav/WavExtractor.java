// Stand-in for BidMachine's Media3's WavExtractor (a media library, not served): its factory hands out one new extractor.
package io.bidmachine.media3.extractor.wav;

import io.bidmachine.media3.extractor.Extractor;

public final class WavExtractor implements Extractor {
    public static Extractor[] a() {
        return new Extractor[] {new WavExtractor()};
    }
}
