// Stand-in for BidMachine's Media3's ExtractorsFactory (a media library, not served): hands out new extractors.
package io.bidmachine.media3.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorsFactory {
    Extractor[] createExtractors();

    Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders);
}
