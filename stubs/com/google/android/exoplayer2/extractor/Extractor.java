// Stand-in for ExoPlayer's Extractor type (a media library, not served).
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
