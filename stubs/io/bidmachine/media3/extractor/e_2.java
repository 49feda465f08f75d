// Stand-in for BidMachine's Media3's default URI-aware factory call (a media library, not served): the factory's plain extractors.
package io.bidmachine.media3.extractor;

import android.net.Uri;

import java.util.Map;

public final class e_2 {
    private e_2() {
    }

    public static Extractor[] a(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return factory.createExtractors();
    }
}
