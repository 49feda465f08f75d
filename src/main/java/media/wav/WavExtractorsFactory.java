/*
 * Implements ExtractorsFactory: the no-argument form returns WavExtractor.a(), and the URI form
 * hands itself, the URI and the response headers to e_2.a.
 */
package media.wav;

import android.net.Uri;

import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.e_2;
import io.bidmachine.media3.extractor.wav.WavExtractor;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return WavExtractor.a();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return e_2.a(this, uri, responseHeaders);
    }
}
