/*
 * Implements l_2 by delegation: createExtractors returns the array from a_2.a(), and the
 * Uri-and-headers overload passes itself, the Uri and the headers to c0_2.a.
 */
package media;

import android.net.Uri;

import com.applovin.exoplayer2.e.c0_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l_2;

import java.util.Map;

public final class ExtractorFactory implements l_2{
  @Override
  public final h_2[] createExtractors() {
    return com.applovin.exoplayer2.e.a.a_2.a();
  }

  @Override
  public h_2[] a(Uri uri, Map headers) {
    return c0_2.a(this, uri, headers);
  }
}
