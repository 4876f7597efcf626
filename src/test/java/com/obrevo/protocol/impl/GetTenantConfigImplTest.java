/*
 * Covers the init-time work that reaches the backend: the HDR report from Robolectric's default
 * display, the tenant's bitrate config, and the tenant config whose node lines are cached. The
 * local backend holds tenants, each with a secret, code rates and an encrypted config. The tests
 * set the backend's URL and the tenant's secret through setInitParams, or through the static ping
 * URLs, and read the answers through a collecting listener or the service's storage. The backup
 * test stops a second backend so the main ping address fails and the backup one answers.
 */
package com.obrevo.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Display;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.obrevo.backend.LocalBackend;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.game.spi.GameSdkController;

@RunWith(RobolectricTestRunner.class)
public class GetTenantConfigImplTest {

    /**
     * One backend per test instance. Its constructor can throw IOException, hence the empty
     * constructor's throws clause.
     */
    private final LocalBackend backend = new LocalBackend();

    public GetTenantConfigImplTest() throws IOException {
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Init reports the display's HDR types (6632, its JSON with the '>' escaped), whatever the check answers. */
    @Test
    public void initReportsTheHdrInfo() throws InterruptedException {
        WLCGStartService.reportDomain = backend.url();
        // Gives the default display two HDR types, HDR10 and HLG, which the 6632 report must list
        // in that order with " > " between them.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 1000f, 500f, 0.1f,
                Display.HdrCapabilities.HDR_TYPE_HDR10, Display.HdrCapabilities.HDR_TYPE_HLG);
        PluginTestSupport.initUnverified("tenant");
        PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6632\"")), 0);
        assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6632\"")
                && r.contains("display_hdr_dolby_ability") && r.contains("HDR10 \\u003e HLG \\u003e ")));
    }

    /** Asks for the bitrate config with the tenant's secret set as init sets it once the check passes. */
    private String bitrateConfig(String secret) throws InterruptedException {
        // The backend signs and checks with this secret; bitrateConfig's argument decides whether
        // the client's signature matches it.
        LocalBackend.Tenant tenant = new LocalBackend.Tenant("tenant-secret");
        tenant.codeRate.put("2000", "low");
        tenant.codeRate.put("8000", "ultra");
        tenant.codeRateDefault = "8000";
        // Registered under the same "tenant" key that initUnverified passes as the app key.
        backend.tenants.put("tenant", tenant);
        WLCGGame game = PluginTestSupport.initUnverified("tenant");
        // Sets the backend URL, tenant and secret on the controller after init, since an
        // unverified init leaves them unset.
        WLCGProtocolService.getService(GameSdkController.class).setInitParams(backend.url(), "tenant", secret, "");

        List<String> results = new ArrayList<>();
        game.getBitrateConfig(PluginTestSupport.collectInto(results));
        PluginTestSupport.runMainUntil(() -> !results.isEmpty(), 0);
        return results.toString();
    }

    @Test
    public void bitrateConfigComesFromTheBackend() throws InterruptedException {
        String result = bitrateConfig("tenant-secret");
        assertTrue(result, result.contains("ultra") && result.contains("low"));
    }

    /** A request signed with another secret is refused, and the listener gets the defaults. */
    @Test
    public void badlySignedRequestKeepsTheDefaults() throws InterruptedException {
        String result = bitrateConfig("other-secret");
        // A refused request still answers success, with defaults that contain "HD" and none of the
        // tenant's rates.
        assertTrue(result, result.contains("HD") && !result.contains("ultra"));
    }

    /** Fetches the tenant config as init does once the check passes, and returns the node lines it cached. */
    private String cachedNodeLines() throws InterruptedException {
        LocalBackend.Tenant tenant = new LocalBackend.Tenant("tenant-secret");
        // The lines value is itself a JSON string, so the cached node list is the unescaped inner
        // array.
        tenant.config = "{\"lines\":\"[{\\\"ip\\\":\\\"localhost\\\"}]\"}";
        backend.tenants.put("tenant", tenant);
        PluginTestSupport.initUnverified("tenant");
        WLCGStartService service = WLCGStartService.getInstance();
        // Both static flags are set before the refresh so the result doesn't depend on what
        // earlier tests left in them.
        WLCGStartService.useDefaultNodeList = true;
        WLCGStartService.nodeListLoading = false;

        service.refreshNodeListInternal();
        // Waits for the storage key to fill, so this hangs up to 10 s and then returns empty if
        // the fetch fails.
        PluginTestSupport.runMainUntil(() -> !service.storage.getString("wlcg_node_list").isEmpty(), 0);
        return service.storage.getString("wlcg_node_list");
    }

    /** The page is fetched, decrypted with the tenant key and its node lines cached. */
    @Test
    public void tenantConfigIsFetchedDecryptedAndCached() throws InterruptedException {
        WLCGSDKUrlConstant.PING_URL = backend.url() + "/ping-main";
        // Only the main address is set, so the config must come from /ping-main.
        assertEquals("[{\"ip\":\"localhost\"}]", cachedNodeLines());
    }

    /** When the main ping address fails, the backup address serves the config. */
    @Test
    public void backupAddressServesWhenTheMainFails() throws Exception {
        LocalBackend down = new LocalBackend();
        // A stopped backend yields a URL with nothing listening, so the main address fails at
        // connect.
        down.stop();
        WLCGSDKUrlConstant.PING_URL = down.url() + "/ping-main";
        WLCGSDKUrlConstant.PING_URL_BACKUP = backend.url() + "/ping-backup";
        assertEquals("[{\"ip\":\"localhost\"}]", cachedNodeLines());
    }
}
