/*
 * Static pass-through fetching one DrmInitData scheme entry by index; the index range is checked
 * only by the platform call.
 */
package mediautil;

import android.media.DrmInitData;

public final class DrmSchemeInitDataUtil {
    public static DrmInitData.SchemeInitData getSchemeInitDataAt(DrmInitData drmInitData, int index)
    { return drmInitData.getSchemeInitDataAt(index); }
}
