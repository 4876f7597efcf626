/*
 * Drives checkHevcPlayPerformance through the bridge against a local backend that serves the test
 * video and collects reports. Robolectric's MediaCodec decodes with a codec each test supplies.
 * check() registers the HEVC decoder, points the SDK's static video and report URLs at the
 * backend, registers enough free disk space, inits the SDK and runs the check. A dynamic proxy
 * records every listener call as text, and the main looper is driven until onSuggestCodecConfig
 * arrives. The tests vary decoder speed and the number of frames the backend is set to, and assert
 * on the suggested codec and the calls before it.
 */
package com.obrevo.check_playperformance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.obrevo.backend.LocalBackend;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** checkHevcPlayPerformance from the host's call: the backend's test video decoded with Robolectric's MediaCodec. */
@RunWith(RobolectricTestRunner.class)
public class CheckPlayPerformanceTest {

    /**
     * A new backend per test instance. The field initializer can throw IOException, which is why
     * the constructor declares it.
     */
    private final LocalBackend backend = new LocalBackend();

    public CheckPlayPerformanceTest() throws IOException {
    }

    @After
    public void stopBackend() {
        // Stops the backend and drops the registered decoders, so a slow decoder from one test is
        // not used by the next.
        backend.stop();
        ShadowMediaCodec.clearCodecs();
    }

    /** Runs the check with Robolectric's HEVC decoder and returns the listener's calls. */
    private List<String> check() throws InterruptedException {
        // The default decoder copies each input buffer straight to the output, so decoding costs
        // almost no time.
        return check((in, out) -> out.put(in));
    }

    /** Runs the check with Robolectric's HEVC decoder decoding each frame with the given codec. */
    private List<String> check(ShadowMediaCodec.CodecConfig.Codec decoder) throws InterruptedException {
        // Registered for the HEVC MIME type before init, so the check finds a decoder when it
        // creates one.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, new ShadowMediaCodec.CodecConfig(4096, 4096, decoder));
        // These are static fields, so they keep pointing at this test's backend until the next
        // test sets them again.
        WLCGSDKUrlConstant.CHECK_PLAY_VIDEO_URL = backend.url() + "/check-play/sample_1080p.H265";
        WLCGStartService.reportDomain = backend.url();
        // A device with 1 GB free, above the 100 MB the download asks for.
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        WLCGGame game = PluginTestSupport.initUnverified("tenant");
        List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.checkHevcPlayPerformance(activity, true, (CheckPlayPerformanceListener) Proxy.newProxyInstance(
                CheckPlayPerformanceListener.class.getClassLoader(), new Class[]{CheckPlayPerformanceListener.class},
                (proxy, method, args) -> {
                    // Records "name" for calls without arguments, otherwise "name [args]" via
                    // Arrays.toString, e.g. "onSuggestCodecConfig [H265_60]" or "onDownloadEnd
                    // [false]".
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        // Steps the looper clock 200 ms at a time so delayed work in the check fires, and stops at
        // the first onSuggestCodecConfig.
        PluginTestSupport.runMainUntil(() -> calls.stream().anyMatch(c -> c.startsWith("onSuggestCodecConfig")), 200);
        return calls;
    }

    /** The test video decodes fast enough for H265 at 60 fps; the result is reported to the backend as 6318. */
    @Test
    public void fastDecodingSuggestsH265At60() throws InterruptedException {
        List<String> calls = check();
        assertTrue(calls.toString(), calls.contains("onPlayStart") && calls.contains("onSuggestCodecConfig [H265_60]"));
        // The report is posted after the suggestion, so the test waits again, this time only for
        // work already due.
        PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6318\"")), 0);
        assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6318\"")));
    }

    /** A decoder at 20 fps, too slow for HEVC, suggests H264 at 60 fps. */
    @Test
    public void slowDecodingSuggestsH264At60() throws InterruptedException {
        // The test's claim is about this twenty-frame setting. With a 50 ms sleep per frame the
        // decoder manages at most 1000 / 50 = 20 frames a second, and the check must end onPlayEnd
        // with false.
        backend.checkPlayFrames = 20;
        List<String> calls = check((in, out) -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped because the codec callback cannot throw InterruptedException.
                throw new IllegalStateException(e);
            }
            out.put(in);
        });
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onPlayEnd [false"))
                && calls.contains("onSuggestCodecConfig [H264_60]"));
    }

    /** A failed download suggests H264 at 30 fps without playing. */
    @Test
    public void failedDownloadSuggestsH264At30() throws InterruptedException {
        // With this set to zero the test expects onDownloadEnd [false], the H264_30 suggestion and
        // no onPlayStart.
        backend.checkPlayFrames = 0;
        List<String> calls = check();
        assertTrue(calls.toString(), calls.contains("onDownloadEnd [false]") && calls.contains("onSuggestCodecConfig [H264_30]")
                && !calls.contains("onPlayStart"));
    }
}
