/*
 * Robolectric tests that drive two SCAR adapter classes through signal collection and ad loads,
 * and read the outcome from shared recorders. The events list collects callback strings in order,
 * and errors collects what each adapter reports through the consumer given to its constructor.
 * Work posted to the main looper runs only in idle(), so callback assertions follow it. The static
 * MobileAds.noFill switch makes signals and loads fail, and fill() resets it after each test so it
 * cannot leak into the next.
 */
package ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import admodel.AdMetadata;
import adtypes.AdFormatType;

@RunWith(RobolectricTestRunner.class)
public class ScarAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<m_2> errors = new ArrayList<>();

    /**
     * One object is passed as the listener of every load in these tests and logs a load or a load
     * failure with its message.
     */
    private class Listener implements g_2, h_2, i_2 {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(String error) {
            events.add("failed:" + error);
        }
    }

    @After
    public void fill() {
        MobileAds.noFill = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placementSignalFeedsTheAdsLoadedOnIt() {
        ScarAdapter adapter = new ScarAdapter(errors::add);
        a_2 result = new a_2();
        adapter.a.collectSignalForPlacement(context, "p1", AdFormatType.INTERSTITIAL, result, () -> events.add("done"));
        idle();
        // The signal is kept under the placement id, and its value begins with the lower-case
        // format name.
        assertTrue(result.getSignals().get("p1").startsWith("interstitial:"));
        assertEquals("[done]", events.toString());

        adapter.e(context, new AdMetadata("p1", "unit-i"), new Listener());
        adapter.f(context, new AdMetadata("p1", "unit-r"), new Listener());
        idle();
        assertEquals("[done, loaded, loaded]", events.toString());
        assertNotNull(adapter.b.get("p1"));

        // A placement without a signal is an error, and nothing is stored for it.
        adapter.e(context, new AdMetadata("p2", "unit-i"), new Listener());
        idle();
        assertEquals("No query info for placement p2", errors.get(0).getMessage());
        assertNull(adapter.b.get("p2"));

        // Signals are only per placement.
        a_2 noPlacement = new a_2();
        adapter.a.collectSignal(context, AdFormatType.BANNER, noPlacement, () -> events.add("done"));
        // No idle() is needed here, because the placement-less request has already failed by the
        // time the call returns.
        assertTrue(noPlacement.getError().contains("without a placementId"));
        assertTrue(noPlacement.getSignals().isEmpty());
    }

    @Test
    public void adUnitAdapterLoadsEachFormat() {
        ad.unity.scar.ScarAdapter adapter = new ad.unity.scar.ScarAdapter(errors::add, "unit-1");
        a_2 result = new a_2();
        adapter.a.collectSignal(context, AdFormatType.REWARDED, result, () -> events.add("done"));
        idle();
        // Asked for by format alone, the signal lands under "rewarded", the lower-case format
        // name.
        assertTrue(result.getSignals().get("rewarded").startsWith("rewarded:"));

        RelativeLayout layout = new RelativeLayout(context);
        adapter.c(context, layout, new AdMetadata("b1", null), 320, 50, new Listener());
        adapter.f(context, new AdMetadata("r1", null), new Listener());
        idle();
        assertEquals("[done, loaded, loaded]", events.toString());
        // The banner's view is added to the layout passed in.
        assertEquals(1, layout.getChildCount());
        // Only the rewarded placement leaves an entry; the banner's placement leaves none.
        assertNull(adapter.b.get("b1"));
        assertNotNull(adapter.b.get("r1"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noFillFailsSignalsAndLoads() {
        MobileAds.noFill = true;
        ad.unity.scar.ScarAdapter adapter = new ad.unity.scar.ScarAdapter(errors::add, "unit-1");
        a_2 result = new a_2();
        adapter.a.collectSignalForPlacement(context, "i1", AdFormatType.INTERSTITIAL, result, () -> events.add("done"));
        adapter.e(context, new AdMetadata("i1", null), new Listener());
        idle();
        // With noFill set, the signal's error and the load failure carry the same "No fill." text,
        // and "done" still arrives for the failed signal.
        assertEquals("No fill.", result.getError());
        assertEquals("[done, failed:No fill.]", events.toString());
        assertNull(adapter.b.get("i1"));
    }
}
