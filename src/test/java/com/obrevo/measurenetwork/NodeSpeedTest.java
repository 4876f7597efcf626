/*
 * Runs the service's node measuring through initPingUrls against local TCP sockets. measure()
 * inits the SDK, caches a node list under "wlcg_node_list", runs the measuring and waits for the
 * first collected answer. Closed sockets give ports that refuse connections. The host's static
 * config, set through genericMethod, supplies the ping timeout and count, and the bandwidth
 * download address. One test chains SpeedResultCallback into BestNodeCallback the way getNodeList
 * does, so the best node is both answered and stored as PINGRESULT.
 */
package com.obrevo.measurenetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.facade.BestNodeCallback;
import app.game.facade.SpeedResultCallback;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.obrevo.backend.LocalBackend;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.protocol.GetBandwidthProtocol;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SdkMethodCallType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Node measuring as the service runs it once the init check has passed and the node list is cached. */
@RunWith(RobolectricTestRunner.class)
public class NodeSpeedTest {

    /**
     * Each call re-inits the SDK before saving, so the node list it caches replaces the one a
     * previous call left.
     */
    private String measure(String lines) throws InterruptedException {
        PluginTestSupport.initUnverified("tenant");
        WLCGStartService service = WLCGStartService.getInstance();
        service.storage.save("wlcg_node_list", lines);
        List<String> results = new ArrayList<>();
        // SDK_INNER_CALL with true; the result or error reaches the collector, so
        // results.toString() begins "[error 60xx" on failure.
        service.initPingUrls(true, SdkMethodCallType.SDK_INNER_CALL, PluginTestSupport.collectInto(results));
        PluginTestSupport.runMainUntil(() -> !results.isEmpty(), 0);
        return results.toString();
    }

    /**
     * A node on localhost with the given port as JSON; measure() takes a list of these wrapped in
     * square brackets.
     */
    private static String line(String nodeId, int port) {
        return "{\"lineAddr\":\"localhost\",\"linePort\":" + port + ",\"nodeId\":\"" + nodeId + "\",\"lineId\":\"1\",\"provide\":\"p\",\"type\":\"tcp\",\"tag\":\"\"}";
    }

    /** No cached nodes is 6018; nodes that all fail are 6017, and their ping results (address hashed, the timeout as the ping) go to the backend. */
    @Test
    public void noAnsweringNodeIsAnError() throws Exception {
        assertTrue(measure("").startsWith("[error 6018"));
        // Binding to port 0 takes a free port, and closing it leaves a port where connections are
        // refused, so the node always fails.
        ServerSocket dead = new ServerSocket(0);
        dead.close();
        assertTrue(measure("[" + line("dead", dead.getLocalPort()) + "]").startsWith("[error 6017"));

        LocalBackend backend = new LocalBackend();
        try {
            WLCGStartService.reportDomain = backend.url();
            // Sends the ping results the failed measuring above kept in the service.
            WLCGStartService.getInstance().sendPingResultToServer("uuid-1", null);
            PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("uuid-1")), 0);
            // The address is matched only in its hashed form through getMd5Addr, which the service
            // shares with this check.
            assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"uuid\":\"uuid-1\"")
                    && r.contains("\"nodeId\":\"dead\"") && r.contains(WLCGConfigUtils.getMd5Addr("localhost"))));
        } finally {
            backend.stop();
        }
    }

    /** A speed test that gives no nodes, with no best node cached yet, ends the node request with 6116. */
    @Test
    public void noNodesAndNoCachedBestNodeIs6116() {
        PluginTestSupport.initUnverified("tenant");
        WLCGStartService service = WLCGStartService.getInstance();
        // Removed first so that no best node cached by an earlier test can answer instead of the
        // error.
        service.storage.remove("PINGRESULT");
        List<String> best = new ArrayList<>();
        // Fed straight to the callback, so no network is used: an empty nodeResult array is the
        // whole input.
        new BestNodeCallback(service, PluginTestSupport.collectInto(best)).success("{\"nodeResult\":[]}");
        assertTrue(best.toString(), !best.isEmpty() && best.get(0).startsWith("error 6116"));
    }

    /**
     * One node answering and one refusing: the answering one comes first, the refusing one at the ping timeout. On
     * loopback a connect measures 0 ms, which counts as 8000, so the host's static config
     * gives a longer ping timeout. Through the callbacks of getNodeList the best node is answered and cached.
     */
    @Test
    public void theAnsweringNodeComesFirst() throws Exception {
        // The live socket never accepts, but the kernel completes connects from its backlog, so
        // pings to it succeed in about 0 ms.
        ServerSocket live = new ServerSocket(0);
        ServerSocket dead = new ServerSocket(0);
        dead.close();
        WLCGGame game = PluginTestSupport.initUnverified("tenant");
        try {
            // With pingTimeOut 9000 the refusing node scores 9000 while the live one scores 8000,
            // which keeps the live one first; pingCout 2 sets two pings.
            game.genericMethod(GenericMethodEnum.setGameStaticConfig, "{\"bandwidth\":{\"pingTimeOut\":9000,\"pingCout\":2}}");
            String result = measure("[" + line("dead", dead.getLocalPort()) + "," + line("live", live.getLocalPort()) + "]");
            // indexOf above 0 both proves the live node is present and orders it before the dead
            // one.
            assertTrue(result, result.indexOf("\"live\"") > 0 && result.indexOf("\"live\"") < result.indexOf("\"dead\""));
            assertTrue(result, result.contains("\"nodeId\":\"dead\",\"provide\":\"p\",\"pingResult\":9000"));

            // As getNodeList joins it behind the check: the best node alone, cached as PINGRESULT.
            WLCGStartService service = WLCGStartService.getInstance();
            List<String> best = new ArrayList<>();
            SdkMethodCallType type = SdkMethodCallType.SDK_INNER_CALL;
            // Chained as getNodeList does: SpeedResultCallback passes the measured list to
            // BestNodeCallback, which picks the best node, stores it and answers the collector.
            service.initPingUrls(true, type, new SpeedResultCallback(service, new BestNodeCallback(service, PluginTestSupport.collectInto(best)), type));
            PluginTestSupport.runMainUntil(() -> !best.isEmpty(), 0);
            assertTrue(best.toString(), best.get(0).contains("\"nodeId\":\"live\"") && !best.get(0).contains("dead"));
            assertEquals(best.get(0), service.storage.getString("PINGRESULT"));
        } finally {
            // Resets the bandwidth settings so later tests run with a 1000 ms timeout and three
            // pings, not 9000 and two.
            game.genericMethod(GenericMethodEnum.setGameStaticConfig, "{\"bandwidth\":{\"pingTimeOut\":1000,\"pingCout\":3}}");
            live.close();
        }
    }

    /** The bandwidth is measured by a download from the address the host's static config gives. */
    @Test
    public void bandwidthIsMeasuredFromTheConfiguredAddress() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            WLCGGame game = PluginTestSupport.initUnverified("tenant");
            game.genericMethod(GenericMethodEnum.setGameStaticConfig, "{\"hostUrl\":{\"bandwidthUrl\":\"" + backend.url() + "/bandwidth/main\"}}");
            // A direct call that returns its entity on this thread, so no looper waiting is
            // needed.
            BandWidthEntity result = WLCGProtocolService.getService(GetBandwidthProtocol.class).getBandwidth("uuid");
            // The entity's message is the assertion text, and code 200 means the download from the
            // backend succeeded.
            assertEquals(result.getMsg(), 200, result.getErrorCode());
            assertTrue(String.valueOf(result.getBandWidth()), result.getBandWidth() > 0);
        } finally {
            backend.stop();
        }
    }
}
