/*
 * Runs the super-resolution flow end to end under Robolectric against a LocalBackend on the
 * loopback address, driving it the way the host does. The setup resets the SR library requester
 * and points the SDK's SR config URL, ping URLs and report domain at the backend. It also
 * registers a tenant whose library config, keyed by Build.HARDWARE, names a served zip and its
 * MD5. Each test may white-list the device with a model zip, then calls genericMethod(initSR). It
 * waits on the main looper until the backend holds a report with the awaited "e" code, and judges
 * the outcome from those reports, the SuperResolutionController and the host-visible bizData.
 */
package com.obrevo.protocol.impl.srs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.game.spi.SrSoRequester;
import app.game.spi.SuperResolutionController;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.obrevo.backend.LocalBackend;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Super resolution from the host's genericMethod(initSR): the library and the models come from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuperResolutionTest {

    /**
     * The tenant key the backend registers and the plug-in is initialized with; both sides must
     * use the same string or every signed request is refused.
     */
    private static final String TENANT = "tenant";
    /**
     * Passed to initSR and also the first part of the white-list device key, so the two uses must
     * stay equal.
     */
    private static final String GAME = "123";

    private LocalBackend backend;
    private final LocalBackend.Tenant tenant = new LocalBackend.Tenant("secret");

    @Before
    public void startBackend() throws Exception {
        // Each test starts as a new process of the app would: no library loaded or known yet.
        WLCGStartService.getInstance();
        // The cast only holds while RequestSuperResolutionSoImpl is the registered SrSoRequester
        // implementation.
        RequestSuperResolutionSoImpl library = (RequestSuperResolutionSoImpl) WLCGProtocolService.getService(SrSoRequester.class);
        library.canRequestSrSo(true);
        library.mLocalSuperResolutionSoInfo = null;
        // The backend binds a fresh ephemeral port, so every URL below must be set after it is
        // created, and set again in every test.
        backend = new LocalBackend();
        backend.tenants.put(TENANT, tenant);
        WLCGSDKUrlConstant.SR_SO_CONFIG_URL = backend.url() + "/sr-config";
        // Main and backup ping bases reach the same server under different paths; the backend's
        // catch-all context answers both.
        WLCGSDKUrlConstant.PING_URL = backend.url() + "/ping-main";
        WLCGSDKUrlConstant.PING_URL_BACKUP = backend.url() + "/ping-backup";
        WLCGStartService.reportDomain = backend.url();
        // The zip's single entry has the same name as loadSoName in the config below.
        byte[] libraryZip = zip("libsr.so", "sr library");
        backend.files.put("sr-library.zip", libraryZip);
        // remoteSoPath ends in /files/sr-library.zip, which the backend serves from files by the
        // name after "/files/". The MD5 is computed from the exact bytes stored, so the download
        // checks against it.
        tenant.srLibraries.put(Build.HARDWARE, "{\"remoteSoPath\":\"" + backend.url() + "/files/sr-library.zip\",\"remoteSoMd5\":\"" + md5(libraryZip)
                + "\",\"remoteSoVersion\":\"1.0\",\"loadSoName\":\"libsr.so\",\"cpuType\":\"" + Build.HARDWARE + "\"}");
    }

    @After
    public void stopBackend() {
        // stop(0) closes the listener at once, so the port and server thread do not outlive the
        // test.
        backend.stop();
    }

    /**
     * Builds an in-memory zip with one entry. The bytes are read only after try-with-resources
     * closes the stream, because closing writes the archive's end records; reading inside the
     * block would give an incomplete zip.
     */
    private static byte[] zip(String entry, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex, two digits per byte, 32 characters in all. A negative byte formats as its
        // unsigned value, for example -1 gives "ff" and 10 gives "0a".
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Puts this device on the white list with one 720p model packed in the given zip. */
    private void whiteList(byte[] model) throws Exception {
        backend.files.put("sr-model.zip", model);
        // Must equal the backend's srModels key. With brand "Acme", model "X1" and hardware "hw"
        // it is "123acmex1hw"; GAME is not lowercased.
        String device = GAME + Build.BRAND.toLowerCase() + Build.MODEL.toLowerCase() + Build.HARDWARE.toLowerCase();
        // packageAddress is relative, unlike the library's absolute remoteSoPath, and the backend
        // serves any path containing /files/. The end-to-end test expects resize width 1280 from
        // streamResolution.
        String models = "[{\"superResolutionName\":\"sr720\",\"superResolutionSpec\":\"1\",\"gameResolution\":\"1920x1080\",\"streamResolution\":\"1280x720\","
                + "\"packageAddress\":\"files/sr-model.zip\",\"packageMd5\":\"" + md5(model) + "\",\"packageVer\":\"1.0\"}]";
        // Models are listed by the SDK's local key: the Android version followed by 200000.
        tenant.srModels.put(device, "{\"" + Build.VERSION.SDK_INT + "200000\":" + models + "}");
    }

    /** The host asks for super resolution; returns once the backend has a report of the given code. */
    private void initSR(String awaitedCode) throws InterruptedException {
        WLCGGame game = PluginTestSupport.initUnverified(TENANT);
        game.genericMethod(GenericMethodEnum.initSR, GAME);
        // The condition reads backend.reports, which the server thread fills as signed reports
        // arrive; that is why the list is a CopyOnWriteArrayList.
        PluginTestSupport.runMainUntil(() -> reported(awaitedCode), 100);
    }

    private boolean reported(String code) {
        // Matches the text fragment "e":"code" anywhere in a report body, so the spacing must be
        // exact; "e": "6437" with a space would not count.
        return backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"" + code + "\""));
    }

    private static SuperResolutionController controller() {
        // Looked up on each call rather than kept, so it always reflects the current registration.
        return WLCGProtocolService.getService(SuperResolutionController.class);
    }

    /** Library and model downloaded and unpacked; at the game's start (sre 1, 720p) the engine loads and SR is on (6449 enable); opening it resizes to the model's stream. */
    @Test
    public void superResolutionSwitchedOnEndToEnd() throws Exception {
        whiteList(zip("model.bin", "sr model"));
        initSR("6437");
        PluginTestSupport.runMainUntil(() -> controller().superResolutionEnable(), 100);
        // The failure message is the report list, so a failing run shows what the backend
        // received.
        assertTrue(backend.reports.toString(), controller().superResolutionEnable());
        String bizData = PluginTestSupport.plugin().getWLCGGame().getBizData();
        assertTrue(bizData, bizData.contains("\"superResolutionEnable\":\"1\""));

        List<String> calls = new ArrayList<>();
        WLCGSDKGameParam start = new WLCGSDKGameParam();
        start.setSre(1);
        // The same value as the white-listed model's superResolutionSpec.
        start.setSrs("1");
        // The recording proxy reads two arguments per call, which fits startGameInfo(int, String),
        // the call expected first. Every WLCGListener method is void, so returning null is enough.
        controller().parsePassSdkMsg(start, null, (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(),
                new Class[]{WLCGListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                }));
        // Throws IndexOutOfBoundsException rather than failing the assertion if no listener call
        // was recorded.
        assertTrue(calls.toString(), calls.get(0).startsWith("startGameInfo 6449 {\"enableSuperResolution\":1"));
        assertTrue(GameSuperClass.sSuportSr);

        // The host opens SR: the stream is resized to the model's stream resolution (reported as 6435).
        PluginTestSupport.plugin().getWLCGGame().genericMethod(GenericMethodEnum.openSR, "true");
        PluginTestSupport.runMainUntil(() -> reported("6435"), 0);
        // The report body carries nested JSON as an escaped string, so the Java literal
        // resize_width\\\":1280 matches the text resize_width\":1280. 1280 is the model's stream
        // width.
        assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6435\"")
                && r.contains("resize_width\\\":1280") && r.contains("open_resize_texture\\\":true")));
    }

    /** A device that the white list does not name gets no models: the request fails on both addresses (6434). */
    @Test
    public void deviceNotInTheWhiteList() throws Exception {
        // No whiteList call, so srModels is empty and every white-list page lookup gets a 404 from
        // the backend.
        initSR("6434");
        assertTrue(backend.reports.toString(), reported("6434"));
        assertFalse(controller().superResolutionEnable());
    }

    /** A model zip with no file in it is refused (6431). */
    @Test
    public void modelZipWithoutItsFile() throws Exception {
        ByteArrayOutputStream empty = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(empty)) {
            // Only a directory entry is written. The archive is still valid and its MD5 matches,
            // so only its contents are at fault.
            zip.putNextEntry(new ZipEntry("model/"));
            zip.closeEntry();
        }
        whiteList(empty.toByteArray());
        initSR("6431");
        assertTrue(backend.reports.toString(), reported("6431"));
        assertFalse(controller().superResolutionEnable());
    }

    /** A library already unpacked at the version the backend names is used as it is, without a second download. */
    @Test
    public void libraryAlreadyPresentIsUsed() throws Exception {
        whiteList(zip("model.bin", "sr model"));
        initSR("6437");
        // Cleared so the second initSR waits for a fresh 6437 instead of returning on the first
        // one.
        backend.reports.clear();
        // Any download of the library now gets a 404 with no body, so a second 6437 shows the
        // unpacked library was reused. The reset in startBackend does not run between the two
        // initSR calls.
        backend.files.remove("sr-library.zip");
        initSR("6437");
        assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6437\"") && r.contains("libsr.so")));
        // 6431 is what failedLibraryDownload shows a failed library download produces.
        assertFalse(backend.reports.toString(), reported("6431"));
    }

    /** A library that can't be downloaded is reported (6431) after its retry, and no model is asked for. */
    @Test
    public void failedLibraryDownload() throws Exception {
        // Removed before initSR, so the library config still names a file the backend answers with
        // 404, while a model stays on the white list.
        backend.files.remove("sr-library.zip");
        whiteList(zip("model.bin", "sr model"));
        initSR("6431");
        assertTrue(backend.reports.toString(), reported("6431"));
        assertFalse(controller().superResolutionEnable());
    }
}
