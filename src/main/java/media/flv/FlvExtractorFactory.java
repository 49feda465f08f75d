/*
 * Implements ExoPlayer's ExtractorsFactory by delegation: createExtractors() returns whatever
 * FlvExtractor.a() gives, and the overload that takes a URI and response headers hands this
 * factory, the URI and the headers to e_2.a.
 */
package media.flv;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.e_2;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.Map;

public final class FlvExtractorFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors() {
    return FlvExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return e_2.a(this, uri, responseHeaders);
  }

}
