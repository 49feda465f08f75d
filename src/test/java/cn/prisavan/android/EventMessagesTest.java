/*
 * Round-trip tests for the generated protobuf messages AnalyticsEvent and DeviceInfo, where
 * DeviceInfo nests events as its repeated model field. Further tests check that broken bytes are
 * rejected and that TDOverWritableEvent carries its type and event id. The event helper fills
 * every field, so equality after parsing covers all of them.
 */
package cn.prisavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.prisavan.android.utils.l_2;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class EventMessagesTest {
    private static AnalyticsEvent event(String name, long time) {
        return AnalyticsEvent.newBuilder().setType("track").setEventName(name).setTime(time)
                .setZoneOffset(-8).setFps(59.5).setDistinctId("d-1").setProperties("{\"lv\":3}")
                .setAbTestId("ab").build();
    }

    @Test
    public void eventsAndDeviceEnvelopeSurviveTheWire() throws Exception {
        AnalyticsEvent start = event("start", 1700000000000L);
        AnalyticsEvent parsed = AnalyticsEvent.parseFrom(start.toByteArray());
        // Generated messages compare field by field, so one equality check covers the whole event.
        assertEquals(start, parsed);
        assertEquals("start", parsed.getEventName());
        assertEquals(-8, parsed.getZoneOffset());
        assertEquals(59.5, parsed.getFps(), 0);
        assertEquals("{\"lv\":3}", parsed.getProperties());

        DeviceInfo device = DeviceInfo.newBuilder().setDeviceId("dev").setAppId("app").setInstallTime(42L)
                .setScreenWidth(1080).setScreenHeight(1920).setOs("android")
                .addAllModel(Arrays.asList(start, event("end", 1700000001000L))).build();
        DeviceInfo back = DeviceInfo.parseFrom(device.toByteString());
        assertEquals(device, back);
        assertEquals(2, back.getModelCount());
        assertEquals("end", back.getModel(1).getEventName());
        assertEquals(1920, back.getScreenHeight());
        assertEquals("android", back.getOs());
    }

    @Test
    public void batchIsWrittenAndReadDelimited() throws Exception {
        EventBatch batch = new EventBatch(Arrays.asList(event("a", 1), event("b", 2)), "tok");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeDelimitedTo prefixes each message with its length as a varint. That prefix lets two
        // messages share one stream and be read back one at a time.
        for (AnalyticsEvent e : batch.getEvents()) {
            e.writeDelimitedTo(out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(batch.getEvents().get(0), AnalyticsEvent.parseDelimitedFrom(in));
        assertEquals(batch.getEvents().get(1), AnalyticsEvent.parseDelimitedFrom(in));
        // At a clean end of stream, parseDelimitedFrom returns null instead of throwing.
        assertNull(AnalyticsEvent.parseDelimitedFrom(in));
    }

    @Test
    public void corruptMessagesFailToParse() {
        // Keeping only the first five bytes cuts the encoding short, and parsing must throw rather
        // than return a partial event.
        byte[] truncated = Arrays.copyOf(event("start", 1).toByteArray(), 5);
        try {
            AnalyticsEvent.parseFrom(truncated);
            fail("truncated event parsed");
        } catch (InvalidProtocolBufferException expected) {
        }
        try {
            // field 1 (device_id) declared as a string of invalid UTF-8
            DeviceInfo.parseFrom(new byte[] {0x0a, 0x02, (byte) 0xff, (byte) 0xfe});
            fail("invalid UTF-8 parsed");
        } catch (InvalidProtocolBufferException expected) {
        }
    }

    @Test
    public void overWritableEventCarriesTypeAndEventId() {
        TDOverWritableEvent event = new TDOverWritableEvent("level_up", null, "evt-7");
        // The third constructor argument is carried as the value of the "#event_id" extra field.
        assertEquals(l_2.TRACK_OVERWRITE, event.getDataType());
        assertEquals("#event_id", event.getExtraField());
        assertEquals("evt-7", event.getExtraValue());
    }
}
