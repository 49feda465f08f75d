// Stand-in for BidMachine's Media3's Extractor type (a media library, not served).
package io.bidmachine.media3.extractor;

public interface Extractor {
}
