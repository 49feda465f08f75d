/*
 * Static pass-through returning how many scheme init-data entries a DrmInitData holds.
 */
package mediautil;

import android.media.DrmInitData;

public final class DrmInitDataUtil {
    public static int getSchemeInitDataCount(DrmInitData drmInitData)
    { return drmInitData.getSchemeInitDataCount(); }
}
