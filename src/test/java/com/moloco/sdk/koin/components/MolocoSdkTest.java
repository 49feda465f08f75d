/*
 * Robolectric tests for the SDK's dependency wiring and its native-ad previews. The first test
 * builds SdkComponent, which sets up the shared Koin container behind KoinContext. It checks that
 * the getters resolve, which bindings are single instances and which are new per lookup, and that
 * createCore passes the init response into Core's graph. It also checks that a second component
 * keeps the first container. The second test runs two preview composables, which append what they
 * lay out to the shared TemplateLayouts list, and inspects the recorded templates and their
 * preview state.
 */
package com.moloco.sdk.koin.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.compose.foundation.layout.SizeModifier;
import androidx.compose.ui.unit.Dp;
import androidx.datastore.preferences.core.Preferences;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.Core;
import com.moloco.sdk.internal.error.ErrorHandler;
import com.moloco.sdk.internal.publisher.PublisherDependency;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.LaidOutTemplate;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdContent;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumPreviewAdState;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoAd;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoPreviewKt;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoPreviewState;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeSmallPreviewKt;
import com.moloco.sdk.internal.publisher.nativead.ui.templates.TemplateLayouts;
import com.moloco.sdk.internal.services.GameConfig;
import com.moloco.sdk.internal.services.GameStarter;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackPosition;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback.PlayerState;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventsService;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MolocoSdkTest {

    /**
     * Koin's get takes a Kotlin class, a qualifier and a parameter definition; the two nulls ask
     * for the unqualified binding with no parameters.
     */
    private static <T> T get(Koin koin, Class<T> type) {
        return koin.get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    @Test
    public void sdkComponentResolvesItsServicesFromTheKoinContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkComponent component = new SdkComponent(app);

        assertNotNull(component.getCoreServices());
        assertNotNull(component.getNetworkServices());
        assertNotNull(component.getDeviceServices());
        assertNotNull(component.getUserTracker());
        assertNotNull(component.getInitService());
        assertNotNull(component.getInitializer());
        assertNotNull(component.getPersistentStorage());
        assertNotNull(component.getCoreUtils());
        // Needs AnalyticsSink from servicesModule and the core services from CoreKoinModule.
        assertNotNull(component.getLifecycleAnalytics());
        // Two calls return the same transport, so it is created once and then reused.
        assertSame(component.getPersistentTransport(), component.getPersistentTransport());

        // The init response is handed to Core's graph as a parameter.
        Init.SDKInitResponse response = new Init.SDKInitResponse();
        Core core = component.createCore(response);
        // The response object Core holds is the very one passed in.
        assertSame(response, core.getInitResponseHandler().getInitResponse());

        Koin koin = KoinContext.INSTANCE.getKoin();
        assertNotNull(get(koin, ErrorHandler.class));
        assertNotNull(get(koin, EventsService.class));
        // Two lookups give different objects, so PublisherDependency is built anew for each get,
        // unlike GameConfig below.
        assertNotSame(get(koin, PublisherDependency.class), get(koin, PublisherDependency.class));

        // storageModule: one DataStore, its file under the Koin application's context.
        GameConfig config = get(koin, GameConfig.class);
        assertSame(config, get(koin, GameConfig.class));
        // runBlocking is called from Java with the suspend block as a two-argument lambda taking
        // the scope and the continuation. FlowKt.first suspends until the DataStore emits its
        // first Preferences, which must be empty on fresh storage.
        Preferences prefs = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> FlowKt.first(((GameStarter) config).getDataStore().getData(), cont));
        assertTrue(prefs.asMap().isEmpty());

        // A second initialize only logs: the Koin instance is kept.
        new SdkComponent(app);
        // The Koin instance taken before the second SdkComponent is still the current one, and the
        // first log line under this tag reports the repeat.
        assertSame(koin, KoinContext.INSTANCE.getKoin());
        assertTrue(ShadowLog.getLogsForTag("MolocoSDKKoinContext").get(0).msg.contains("Already initialized"));
    }

    @Test
    public void previewsComposeTheirTemplatesWithThePreviewState() {
        // getLaidOut() is a shared list that each Content call appends to. It is cleared so the
        // two entries below are exactly these previews, in call order.
        TemplateLayouts.INSTANCE.getLaidOut().clear();
        NativeMediumVideoPreviewKt.INSTANCE.Content();
        NativeSmallPreviewKt.INSTANCE.Content();

        List<LaidOutTemplate> laidOut = TemplateLayouts.INSTANCE.getLaidOut();
        assertEquals(2, laidOut.size());
        LaidOutTemplate medium = laidOut.get(0);
        assertEquals("NativeMediumVideo", medium.getName());
        SizeModifier size = (SizeModifier) medium.getModifier();
        // The medium template is sized 300 by 250 dp through a SizeModifier.
        assertEquals(new Dp(300f), size.getWidth());
        assertEquals(new Dp(250f), size.getHeight());
        NativeMediumVideoAd ad = (NativeMediumVideoAd) medium.getAd();
        assertEquals("Bubble Pop! Puzzle Game Legend", ad.getTitle().getData());
        assertEquals(5, ad.getRating().getMax());

        NativeMediumPreviewAdState state = (NativeMediumPreviewAdState) ad.getMedia().getState();
        // The preview state is fixed: not loading, visible, and playback Idle.
        assertFalse(state.isLoading().getValue());
        assertTrue(state.isVisible().getValue());
        assertSame(PlayerState.Status.Idle, state.getPlaybackState().getValue());
        VastAdState.Content.Video video = (VastAdState.Content.Video) state.getAdState().getValue();
        NativeMediumVideoPreviewState player = (NativeMediumVideoPreviewState) video.getPlayer();

        // The player holds its flows: callbacks leave them alone, writers change them.
        assertEquals(new PlaybackPosition<>(0L), player.getPlaybackPosition().getValue());
        player.onPause();
        assertTrue(player.isPlaying().getValue());
        player.getPlaybackPosition().setValue(new PlaybackPosition<>(1500L));
        assertEquals(new PlaybackPosition<>(1500L), player.getPlaybackPosition().getValue());
        player.isPlaying().setValue(false);
        assertFalse(player.isPlaying().getValue());
        // getPlayerState() gives a new flow object on each call, and each one reports Idle.
        assertNotSame(player.getPlayerState(), player.getPlayerState());
        assertSame(PlayerState.Status.Idle, player.getPlayerState().getValue());

        // The small template comes second: it is 320 dp wide, with "Download Now" as its action
        // text.
        LaidOutTemplate small = laidOut.get(1);
        assertEquals("NativeSmall", small.getName());
        assertEquals(new Dp(320f), ((SizeModifier) small.getModifier()).getWidth());
        assertEquals("Download Now", ((NativeAdContent) small.getAd()).getAction().getData());
    }
}
