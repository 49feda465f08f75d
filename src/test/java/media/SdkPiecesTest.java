/*
 * Runs several media and data helpers under Robolectric and checks the exact value, type or log
 * entry each one produces. Extractor factories must return a new extractor of the expected class
 * on every call. The DRM and MediaParser wrappers must pass framework objects through unchanged.
 * SafeRunner must run a task and turn a throw into a log line instead of an exception. The data
 * converter and retriever helpers must parse what they can and fall back or give null otherwise.
 * Each test builds its own inputs, so the tests share no state.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.DrmInitData;
import android.media.MediaParser;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.util.Log;

import com.applovin.exoplayer2.e.a.a_2;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.protobuf.MessageLiteOrBuilder;

import datautil.DataConverterUtil;
import datautil.DataRetrieverUtil;
import gateway.v1.GatewayMessageOrBuilder;
import io.bidmachine.media3.extractor.wav.WavExtractor;
import io.bidmachine.utils.data.DataConverter;
import io.bidmachine.utils.data.DataRetriever;
import media.flv.FlvExtractorFactory;
import media.mp3.Mp3ExtractorFactory;
import media.ogg.OggExtractorsFactory;
import media.wav.WavExtractorsFactory;
import mediautil.DrmInitDataUtil;
import mediautil.DrmSchemeInitDataUtil;
import mediautil.MediaParserSessions;
import util.safe.SafeRunner;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {

    @Test
    public void extractorFactoriesCreateTheirExtractorsForAnyUri() {
        Uri uri = Uri.parse("https://cdn.example/clip");
        Map<String, java.util.List<String>> headers = Collections.emptyMap();
        // Each row pairs a factory with the extractor class it must produce. The cast below
        // assumes every first element is an ExoPlayer ExtractorsFactory, so a row that breaks this
        // fails with ClassCastException.
        Object[][] cases = {
                {new FlvExtractorFactory(), FlvExtractor.class},
                {new Mp3ExtractorFactory(), Mp3Extractor.class},
                {new OggExtractorsFactory(), OggExtractor.class},
        };
        for (Object[] c : cases) {
            com.google.android.exoplayer2.extractor.ExtractorsFactory factory =
                    (com.google.android.exoplayer2.extractor.ExtractorsFactory) c[0];
            Extractor[] first = factory.createExtractors();
            Extractor[] byUri = factory.createExtractors(uri, headers);
            // Only the no-argument call is checked to return exactly one extractor. The URI
            // overload is checked through its first element only.
            assertEquals(1, first.length);
            assertSame(c[1], first[0].getClass());
            assertSame(c[1], byUri[0].getClass());
            // Comparing the two results by identity shows that each call builds a fresh extractor
            // and does not hand back a shared one.
            assertNotSame(first[0], byUri[0]);
        }
        // Checked outside the table, and only through the URI overload, with the class compared by
        // identity.
        WavExtractorsFactory wav = new WavExtractorsFactory();
        assertSame(WavExtractor.class, wav.createExtractors(uri, headers)[0].getClass());
        // For this factory, the first extractor's class is checked through both its no-argument
        // method and its two-argument method `a`.
        ExtractorFactory appLovin = new ExtractorFactory();
        assertSame(a_2.class, appLovin.createExtractors()[0].getClass());
        assertSame(a_2.class, appLovin.a(uri, headers)[0].getClass());
    }

    @Test
    public void drmAndMediaParserWrappersHandOnToTheFramework() throws Exception {
        // The parser is used only as the owner of the DRM data and as the target of the log
        // session id. Its output consumer ignores every callback and no media is fed to it.
        MediaParser parser = MediaParser.createByName(MediaParser.PARSER_NAME_MP4, new NoOutput());
        // The framework's own DrmInitData, as MediaParser hands it to its consumer.
        UUID scheme = UUID.randomUUID();
        // The framework's DrmInitData is built by reflection around one SchemeData that has a
        // random UUID, the MIME type "video/mp4" and a single data byte. getDeclaredConstructor
        // together with setAccessible reaches the constructor whatever its access level.
        Constructor<?> ctor = Class.forName("android.media.MediaParser$MediaParserDrmInitData")
                .getDeclaredConstructor(MediaParser.class, android.media.internal.exo.drm.DrmInitData.class);
        ctor.setAccessible(true);
        DrmInitData data = (DrmInitData) ctor.newInstance(parser, new android.media.internal.exo.drm.DrmInitData(
                new android.media.internal.exo.drm.DrmInitData.SchemeData(scheme, "video/mp4", new byte[] {1})));
        // One SchemeData went in, so the count is 1 and index 0 returns it with the same UUID.
        // Index 1 equals the count and must throw IndexOutOfBoundsException.
        assertEquals(1, DrmInitDataUtil.getSchemeInitDataCount(data));
        assertEquals(scheme, DrmSchemeInitDataUtil.getSchemeInitDataAt(data, 0).uuid);
        try {
            DrmSchemeInitDataUtil.getSchemeInitDataAt(data, 1);
            throw new AssertionError("index past the count");
        } catch (IndexOutOfBoundsException expected) {
        }

        // The session set through the wrapper must come back from the parser as the same object,
        // not as an equal copy.
        LogSessionId session = new LogSessionId("session-1");
        MediaParserSessions.setLogSessionId(parser, session);
        assertSame(session, parser.getLogSessionId());
        // Releases the parser's resources once the checks are done.
        parser.release();
    }

    @Test
    public void safeRunnerRunsTheTaskAndLogsAFailureInsteadOfThrowing() throws Throwable {
        int[] runs = {0};
        // A task that returns normally runs exactly once, and the counter shows that.
        SafeRunner.runSafely(() -> runs[0]++);
        assertEquals(1, runs[0]);

        // The IllegalStateException must not escape runSafely. It is only logged.
        SafeRunner.runSafely(() -> {
            throw new IllegalStateException("broken task");
        });
        SafeRunner.logError(null, new RuntimeException("reported"));
        // Exactly two entries under this tag prove that the successful run logged nothing. The
        // first entry is the warning carrying the task's exception, and the second comes from
        // logError, which still logs when its first argument is null.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BidMachine");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertTrue(logs.get(0).throwable instanceof IllegalStateException);
        assertEquals("reported", logs.get(1).throwable.getMessage());
    }

    @Test
    public void dataUtilsConvertWithFallbacks() throws Exception {
        DataConverter converter = new DataConverter();
        // Worked cases: "TRUE" parses as true, so case is ignored. "maybe" falls back to the given
        // default. The number 1 gives null as a boolean, so numbers are not read as booleans.
        assertTrue(DataConverterUtil.getBooleanOr(converter, "TRUE", false));
        assertTrue(DataConverterUtil.getBooleanOr(converter, "maybe", true));
        assertNull(DataConverterUtil.getBooleanOrNull(converter, 1));
        assertEquals(2.5, DataConverterUtil.getDoubleOr(converter, "2.5", 0), 0);
        assertEquals(7f, DataConverterUtil.getFloatOr(converter, "x", 7f), 0);
        // The double 3.9 becomes the int 3, dropping the fraction, while the string "3.9" gives
        // null as an integer instead of being parsed and truncated.
        assertEquals(3, DataConverterUtil.getIntegerOr(converter, 3.9, 0));
        assertNull(DataConverterUtil.getIntegerOrNull(converter, "3.9"));
        assertEquals("42", DataConverterUtil.getStringOrNull(converter, 42));
        assertNull(DataConverterUtil.getOrNull(converter, null));

        Map<String, Object> values = new HashMap<>();
        values.put("muted", "false");
        values.put("volume", 0.5);
        values.put("count", "12");
        // The retriever reads values by key from the map. Stored strings such as "false" and "12"
        // are converted on read, and the double 0.5 is returned as stored.
        DataRetriever<String> retriever = new DataRetriever<>(values);
        assertFalse(DataRetrieverUtil.getBooleanOr(retriever, "muted"));
        assertEquals(Boolean.FALSE, DataRetrieverUtil.getBooleanOrNull(retriever, "muted"));
        // An absent key gives null from every ...OrNull helper, not a made-up value.
        assertNull(DataRetrieverUtil.getBooleanOrNull(retriever, "absent"));
        assertNull(DataRetrieverUtil.getDoubleOrNull(retriever, "absent"));
        assertEquals(0.5, DataRetrieverUtil.getDoubleOr(retriever, "volume"), 0);
        // The two-argument ...Or helpers fall back to zero for an absent key, so the float result
        // here is 0f.
        assertEquals(0f, DataRetrieverUtil.getFloatOr(retriever, "absent"), 0);
        assertEquals(12, DataRetrieverUtil.getIntegerOr(retriever, "count"));
        assertEquals(0.5, DataRetrieverUtil.getObjectOrNull(retriever, "volume"));
        assertEquals("12", DataRetrieverUtil.getStringOrNull(retriever, "count"));

        // Checks only the type hierarchy: the generated gateway message interface must extend
        // protobuf's MessageLiteOrBuilder.
        assertTrue(MessageLiteOrBuilder.class.isAssignableFrom(GatewayMessageOrBuilder.class));
    }

    /**
     * Every callback is empty because the parser in this class is never given input, so none of
     * them is expected to do anything.
     */
    private static final class NoOutput implements MediaParser.OutputConsumer {
        @Override
        public void onSeekMapFound(MediaParser.SeekMap seekMap) {
        }

        @Override
        public void onTrackCountFound(int numberOfTracks) {
        }

        @Override
        public void onTrackDataFound(int trackIndex, MediaParser.TrackData trackData) {
        }

        @Override
        public void onSampleDataFound(int trackIndex, MediaParser.InputReader inputReader) {
        }

        @Override
        public void onSampleCompleted(int trackIndex, long timeMicros, int flags, int size, int offset,
                android.media.MediaCodec.CryptoInfo cryptoInfo) {
        }
    }
}
