/*
 * Static pass-through that attaches a metrics LogSessionId to the given MediaParser.
 */
package mediautil;

import android.media.MediaParser;
import android.media.metrics.LogSessionId;

public final class MediaParserSessions {
    public static void setLogSessionId(MediaParser mediaParser, LogSessionId logSessionId)
    { mediaParser.setLogSessionId(logSessionId); }
}
