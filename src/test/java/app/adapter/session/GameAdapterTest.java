/*
 * Robolectric tests that start a real GameAdapter session and check what reaches the listener,
 * NativeCoreRecord's last command and input, and a LocalBackend. connect builds the start data
 * with a local ServerSocket's port, starts the adapter in a fresh activity, and runs the main
 * looper until startGameScreen is recorded. Every listener call is kept in calls as "method
 * firstArg", and the asserts search that text for codes such as "startGameInfo 6042". @After exits
 * the session still held in session, so no test inherits a running session.
 */
package app.adapter.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import app.adapter.mock.MockAliGameAdapter;
import app.monitor.NetworkSpeedUtils;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.plugin_zennorio.PluginTestSupport;
import com.google.protobuf.CodedOutputStream;
import com.obrevo.backend.LocalBackend;
import com.obrevo.entities.GameAdapterParamEntity;
import com.obrevo.entities.LocalStartGameData;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.game.NativeCoreRecord;
import com.obrevo.gamepad.WLCGInputUtils;
import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.view.VirtualControlContainer;
import com.obrevo.protocol.impl.VirtualControlUi;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.utils.WLCGGsonUtils;
import com.miberex.virtual_control.entity.WLControlConfig;
import com.miberex.virtual_control.view.WLKeyView;
import android.view.View;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.protocol.impl.UltraImeImpl;
import com.eldanex.bridge.entity.GenericMethodEnum;
import app.game.spi.CloudIme;
import app.game.spi.GameSdkController;
import app.game.spi.StartGameHook;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.eldanex.bridge.listener.IWeChatFunCallback;

import obrevo.game.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Sessions started at the adapter, as the service starts them once the init check passes. */
@RunWith(RobolectricTestRunner.class)
public class GameAdapterTest {

    /**
     * Each listener call as its method name, a space and its first argument, e.g. "startGameError
     * 6041"; a call without arguments is the bare name. Tests search it with contains, indexOf and
     * frequency, so both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The payloads of onGameData, kept apart so their bytes can be compared.
     */
    private final List<byte[]> gameData = new ArrayList<>();

    /** Stands for the game server's port, which the native core stand-in connects to. */
    private ServerSocket gameServer;

    @Before
    public void openGameServer() throws IOException {
        // Runs before each test, so every test starts with the plugin set up for "tenant" and a
        // freshly opened port.
        PluginTestSupport.initUnverified("tenant");
        // Port 0 lets the system pick a free port; connect hands it on as tcpPort. Connections
        // wait in the backlog until a test calls accept.
        gameServer = new ServerSocket(0);
    }

    /** The session a test started, ended as the host ends it, so that the next test starts afresh. */
    private GameAdapter session;

    @After
    public void closeGameServer() throws IOException {
        // A test that ended its session itself sets session to null, so exitGame is not called
        // twice.
        if (session != null) {
            session.exitGame(false);
            // One second of main-looper time lets the exit's posted work finish before the next
            // test starts.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        gameServer.close();
        // Codecs added by connectWithVideo are removed, so later tests run without a decoder.
        ShadowMediaCodec.clearCodecs();
    }

    /** Starts a session against the native core stand-in and runs the main looper until the first screen. */
    private GameAdapter connect() throws InterruptedException {
        // gsIp is inserted as JSON text, hence the quotes inside the string.
        return connect("\"localhost\"");
    }

    /** Two operator lines on this machine, as the start data's gsIp gives them in single-line mode. */
    private static final String TWO_LINES = "[{\"type\":\"ct\",\"lineIp\":\"127.0.0.1\"},{\"type\":\"cm\",\"lineIp\":\"127.0.0.2\"}]";

    /** As connect(), with the game server's address given as the start data's gsIp JSON value (a JSON array of lines for single-line mode). */
    private GameAdapter connect(String gsIp) throws InterruptedException {
        // A dynamic proxy records every WLCGListener call, whatever its signature, and returns
        // null from each one.
        WLCGListener listener = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                (proxy, method, args) -> {
                    // args is null for a method without parameters, so only the name is recorded.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    if (method.getName().equals("onGameData")) {
                        gameData.add((byte[]) args[0]);
                    }
                    return null;
                });
        // setup() creates, starts and resumes the activity; its content is a bare FrameLayout that
        // the session fills.
        Activity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        WLCGSDKGameParam data = new WLCGSDKGameParam();
        // With gsIp "\"localhost\"" and port 40000, the text is
        // {"m":"token","gsIp":"localhost","tcpPort":"40000"}; the port goes in as a string.
        data.setOtherParams("{\"m\":\"token\",\"gsIp\":" + gsIp + ",\"tcpPort\":\"" + gameServer.getLocalPort() + "\"}");
        data.setPackedData("start-key");
        data.setUserId("user");
        data.setGameId("game");
        // The decoder's per-frame rendering is held; its codec thread still drains the output.
        ShadowChoreographer.setPaused(true);
        // As WLCGStartService.startGame does before it hands the start to the adapter.
        WLCGStartService.getInstance().gameStarted = false;
        GameAdapter adapter = new GameAdapter();
        adapter.startGame(activity, frame, data, false, listener);
        // Assigned before the wait, so @After still ends the session when idleUntil fails.
        session = adapter;
        idleUntil("startGameScreen");
        return adapter;
    }

    /** As connect(), with Robolectric's H.264 decoder on the device, the host's activity in front and the game's surface up. */
    private GameAdapter connectWithVideo() throws InterruptedException {
        // The codec is declared for 1280x720 AVC with surface output, the same size
        // showGameSurface gives the surface.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(avc).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        // The decoder copies each input buffer to its output unchanged, so every frame fed in
        // comes out again, which the decodeFps check relies on.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // Codecs are registered before connect, so the session finds a decoder when it starts.
        GameAdapter adapter = connect();
        // Until the host's activity comes to the front, the session holds the stream.
        adapter.onResume();
        showGameSurface(adapter);
        return adapter;
    }

    /** The game view's surface comes up, as the window would give it. */
    private static void showGameSurface(GameAdapter adapter) {
        // The session's SurfaceView is found by its tag. Its holder then announces an RGBA_8888
        // surface of 1280x720.
        SurfaceView screen = adapter.gameFrame.findViewWithTag("WLSurfaceView");
        Shadows.shadowOf(screen).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
    }

    private void idleUntil(String call) throws InterruptedException {
        // Runs the main loop until this exact text is recorded; a call with another first argument
        // does not match.
        PluginTestSupport.runMainUntil(() -> calls.contains(call), 100);
    }

    /** Connected (6042), the start key goes out, the first video shows the game screen, the media channel is up and the audio plays. */
    @Test
    public void startGameConnectsAndShowsTheScreen() throws Exception {
        connect();
        // The plugin's game object, whose UDP flag is set later than startGameScreen.
        WLCGGame game = PluginTestSupport.plugin().getWLCGGame();
        // onUdpConnected comes on the message loop's run after first_video.
        PluginTestSupport.runMainUntil(game::isUDPConnected, 100);
        assertTrue(game.isUDPConnected());
        assertTrue(calls.toString(), calls.indexOf("startGameInfo 6042") < calls.indexOf("startGameScreen"));
        // Needed beside the order check: indexOf gives -1 for a missing 6042, and -1 is below any
        // index of startGameScreen.
        assertTrue(calls.toString(), calls.contains("startGameInfo 6042"));
        // The session's audio output is playing.
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, GameSuperClass.mAudioPlayUtil.mAudioTrack.getPlayState());
    }

    /** The core's video frames go through Robolectric's H.264 decoder: the stream's size is reported (6117) and its statistics count decoded frames. */
    @Test
    public void videoFramesAreDecoded() throws Exception {
        connectWithVideo();
        // Waits for a statistics report whose decodeFps starts with the digit 1 to 9, so 0 fails
        // and 25 passes.
        PluginTestSupport.runMainUntil(() -> calls.stream().anyMatch(c -> c.matches("showGameStatisticsData .*\"decodeFps\":[1-9].*")), 100);
        assertTrue(calls.toString(), calls.contains("startGameInfo 6117"));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.matches("showGameStatisticsData .*\"decodeFps\":[1-9].*")));
    }

    /** From the second statistics sample on, the network's state is scored and told to the listener (6087): 20 ms and no loss is good. */
    @Test
    public void networkStateIsReported() throws Exception {
        GameAdapter adapter = connect();
        // As WLCGStartService.startGame tells the game's parts that a game started.
        WLCGProtocolService.getService(IGameLife.class).onGameStart(WLCGStartService.getInstance().getGameScheme());
        // Both samples carry a 20 ms UDP delay and 0 loss.
        adapter.showGameStatisticsData("{\"netWorkDelayUDP\":20,\"packetLossRate\":0}");
        // Checked between the two samples, so a 6087 after the first sample fails here.
        assertTrue(calls.toString(), !calls.contains("startGameInfo 6087"));
        adapter.showGameStatisticsData("{\"netWorkDelayUDP\":20,\"packetLossRate\":0}");
        assertTrue(calls.toString(), calls.contains("startGameInfo 6087"));
    }

    /**
     * Download-while-playing: each statistics report suggests a download speed to the listener; with no downstream
     * traffic there is no steady measure yet, so that is -1, no limit.
     */
    @Test
    public void downloadWithPlaySuggestsASpeed() throws Exception {
        GameAdapter adapter = connectWithVideo();
        List<Long> speeds = new ArrayList<>();
        // As WLCGStartService.setDownloadWithPlay does.
        NetworkSpeedUtils.getInstance().start();
        // Each suggested speed is collected in speeds; NetworkSpeedUtils is already running at
        // that point.
        adapter.setDownloadWithPlay(speeds::add);
        PluginTestSupport.runMainUntil(() -> !speeds.isEmpty(), 100);
        // Stopped as soon as one speed has arrived, so the measurement does not carry on into
        // later tests.
        NetworkSpeedUtils.getInstance().stop();
        assertEquals(speeds.toString(), -1L, (long) speeds.get(0));
    }

    /** With nothing accepting at the game server's port, the first connect is retried once, then 6041 reaches the listener. */
    @Test
    public void unreachableGameServerEndsIn6041() throws Exception {
        // Closed before connect, so nothing accepts at the port the start data names.
        gameServer.close();
        connect();
        idleUntil("startGameError 6041");
        assertTrue(calls.toString(), calls.contains("startGameError 6041"));
        // No 6042, because no connection was made.
        assertTrue(calls.toString(), !calls.contains("startGameInfo 6042"));
    }

    /** Exiting the game closes the link to the game server and reports 6118 to the backend. */
    @Test
    public void exitGameClosesTheLinkAndIsReported() throws Exception {
        LocalBackend backend = new LocalBackend();
        // Reports go to the local backend, where backend.reports collects their bodies.
        WLCGStartService.reportDomain = backend.url();
        try {
            GameAdapter adapter = connect();
            // Takes the session's connection, which has waited in the backlog since connect.
            Socket link = gameServer.accept();
            // A five-second limit, so a link left open fails the read instead of hanging.
            link.setSoTimeout(5000);
            adapter.exitGame(false);
            // Cleared so @After does not exit a second time.
            session = null;
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // -1 is end of stream: the session closed its side of the link.
            assertEquals(-1, link.getInputStream().read());
            PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6118\"")), 0);
            assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6118\"")));
        } finally {
            // Stopped in finally, so the backend's port is freed even when an assert fails.
            backend.stop();
        }
    }

    /** Data sent to the game, plain and keyed, comes back from it once, confirmed; data at the size limit is refused with 6121. */
    @Test
    public void dataSentToGameComesBack() throws Exception {
        GameAdapter adapter = connect();
        // The length 4 equals the array's length, so the whole text is sent.
        adapter.sendDataToGame("ping".getBytes(), 4);
        adapter.sendDataToGameWithKey("chat", "hello".getBytes(), 5);
        idleUntil("onGameDataWithKey chat");
        // The core confirms each packet, so the session's resends (every 2 s, of what is unconfirmed after 800 ms) send none again.
        long end = System.currentTimeMillis() + 4000;
        // Four seconds of looping span at least one 2 s resend round, so an unconfirmed packet
        // would have been echoed a second time.
        PluginTestSupport.runMainUntil(() -> System.currentTimeMillis() >= end, 100);
        // One plain echo only; a resend would make two.
        assertEquals(calls.toString(), 1, gameData.size());
        assertEquals("ping", new String(gameData.get(0)));
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "onGameDataWithKey chat"));

        // One byte over sendGameDataMax: with a maximum of 1024, the array is 1025 bytes.
        int limit = (int) WLCGStartService.sendGameDataMax + 1;
        adapter.sendDataToGame(new byte[limit], limit);
        assertTrue(calls.toString(), calls.contains("startGameError 6121"));
    }

    /** A file the game sends twice under one name (TRANS_PROTOBUF, one part) arrives whole both times, the second replacing the first. */
    @Test
    public void fileFromTheGameArrivesAgainUnderItsName() throws Exception {
        // The filesystem at "/" reports 262144 blocks, all free and available, so the session
        // finds room for the file.
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        GameAdapter adapter = connect();
        for (String content : new String[]{"first", "second!"}) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            CodedOutputStream fileData = CodedOutputStream.newInstance(file);
            fileData.writeString(1, "a.txt");
            // Field 2 is the content's length in bytes: 5 for "first" and 7 for "second!".
            fileData.writeInt64(2, content.length());
            fileData.writeInt32(5, 1);
            fileData.writeInt32(6, 1);
            fileData.writeByteArray(7, content.getBytes());
            fileData.flush();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // The frame is the plain ASCII prefix TRANS_PROTOBUF, followed by the outer message:
            // field 1 the enum 1 and field 2 the file message.
            frame.write("TRANS_PROTOBUF".getBytes());
            CodedOutputStream transData = CodedOutputStream.newInstance(frame);
            transData.writeEnum(1, 1);
            transData.writeByteArray(2, file.toByteArray());
            transData.flush();
            // The 6078 count before this send, so the wait ends on this file's 6078 and not the
            // first file's.
            int received = Collections.frequency(calls, "startGameInfo 6078");
            // The frame goes out to the game and comes back from it as a file the game sends.
            adapter.sendDataToGame(frame.toByteArray(), frame.size());
            PluginTestSupport.runMainUntil(() -> Collections.frequency(calls, "startGameInfo 6078") > received, 100);
        }
        // Walked recursively, because the file may lie in a subfolder of wl_arm_trans;
        // try-with-resources closes the stream.
        try (Stream<Path> files = Files.walk(new File(WLCGStartService.application.getCacheDir(), "wl_arm_trans").toPath())) {
            Path received = files.filter(p -> p.endsWith("a.txt")).findFirst().get();
            // The content is the second send's, so the second file replaced the first under the
            // same name.
            assertEquals("second!", new String(Files.readAllBytes(received)));
        }
    }

    /** A message typed into the game reaches the core as its text, the clipboard as its command; high-frequency data comes back from the game under its key. */
    @Test
    public void messagesAndHighFrequencyDataReachTheGame() throws Exception {
        GameAdapter adapter = connect();
        adapter.sendMSGToGame("hello game");
        // NativeCoreRecord keeps only the last command text, so each assert checks the call just
        // before it.
        assertEquals("InputString hello game", NativeCoreRecord.lastCommand());
        adapter.sendStrToClipboard("copied");
        assertEquals(CMDEnum.CLIPBOARD.callCmd + " copied  ", NativeCoreRecord.lastCommand());
        // The data goes out under the key "position" and, like keyed data, comes back under it.
        adapter.sendHighFqDataToGame("position", "x=1".getBytes(), 3);
        idleUntil("onGameDataWithKey position");
        assertTrue(calls.toString(), calls.contains("onGameDataWithKey position"));
    }

    /** Stream settings reach the native core as its commands; a frame rate above the display's is refused with 6152. */
    @Test
    public void streamSettingsReachTheCore() throws Exception {
        GameAdapter adapter = connect();
        adapter.setFps(30);
        // A command's text is its name and three arguments, each after a space, with empty ones
        // included: "SET_FPS 30  " ends in two spaces, AV_THRESHOLD's two arguments leave one, and
        // the argumentless AUDIO_INPUT_CLOSE leaves three.
        assertEquals("SET_FPS 30  ", NativeCoreRecord.lastCommand());
        adapter.setFps(500);
        assertTrue(calls.toString(), calls.contains("startGameInfo 6152"));
        // The refused 500 sent nothing, so SET_FPS 30 is still the last command.
        assertEquals("SET_FPS 30  ", NativeCoreRecord.lastCommand());
        adapter.setBitrateGear(2);
        assertEquals(CMDEnum.SET_VIDEO_BITRATE_GEAR.callCmd + " 2  ", NativeCoreRecord.lastCommand());
        adapter.autoBitrateAdjust(1);
        assertEquals(CMDEnum.AUTO_BITRATE_ADJUST.callCmd + " 1  ", NativeCoreRecord.lastCommand());
        adapter.setAVLagThreshold(100, 200);
        assertEquals(CMDEnum.AV_THRESHOLD.callCmd + " 100 200 ", NativeCoreRecord.lastCommand());
        adapter.superResolutionSwitch(true);
        assertEquals(CMDEnum.SuperResolutionSwitch.callCmd + " 1  ", NativeCoreRecord.lastCommand());
        adapter.setCursorMode(1);
        assertEquals(CMDEnum.SET_CURSOR_MODE.callCmd + " 1  ", NativeCoreRecord.lastCommand());
        // The bitrate reaches the core only once the video has started, with the game's surface.
        adapter.setBitrate(4000);
        // Without the surface, the bitrate is held back, so the cursor-mode command is still the
        // last.
        assertEquals(CMDEnum.SET_CURSOR_MODE.callCmd + " 1  ", NativeCoreRecord.lastCommand());
        showGameSurface(adapter);
        adapter.setBitrate(4000);
        // Once the surface is up, the same call reaches the core as RESET_VIDEO_BITRATE.
        assertEquals(CMDEnum.RESET_VIDEO_BITRATE.callCmd + " 4000  ", NativeCoreRecord.lastCommand());
        // A picture level returns its label and sets its bitrate; a level past the last is the last.
        assertEquals(GameSuperClass.mDisplayArray[1].bitrateStr, adapter.setBitrateByLevel(1));
        // The level's bitrate value, not its label, goes into the command.
        assertEquals(CMDEnum.RESET_VIDEO_BITRATE.callCmd + " " + GameSuperClass.mDisplayArray[1].bitrate + "  ", NativeCoreRecord.lastCommand());
        int last = GameSuperClass.mDisplayArray.length - 1;
        // Asking for level 7 gives the entry at the last index.
        assertEquals(GameSuperClass.mDisplayArray[last].bitrateStr, adapter.setBitrateByLevel(7));
        assertEquals(CMDEnum.RESET_VIDEO_BITRATE.callCmd + " " + GameSuperClass.mDisplayArray[last].bitrate + "  ", NativeCoreRecord.lastCommand());
    }

    /** Pausing switches the stream off at the core, resuming switches it on again. */
    @Test
    public void pauseAndResumeSwitchTheStream() throws Exception {
        GameAdapter adapter = connect();
        // Only the start of the command is checked; whatever follows "switchAVC 0" is free.
        adapter.onPause();
        assertTrue(NativeCoreRecord.lastCommand(), NativeCoreRecord.lastCommand().startsWith("switchAVC 0"));
        adapter.onResume();
        assertTrue(NativeCoreRecord.lastCommand(), NativeCoreRecord.lastCommand().startsWith("switchAVC 1"));
    }

    /** A key reaches the core as the keyboard packet that ProtoBufUtils encodes for it (ProtoBufUtilsV2 with the new input method), after the game has started. */
    @Test
    public void keyboardEventReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        // The expected packet comes from the same encoder, so the assert holds whatever the
        // packet's byte layout is.
        adapter.onKeyBoardEvent(65, 8212);
        assertArrayEquals(ProtoBufUtils.getInstance().setKeyBoardValue(0, 65, 8212), NativeCoreRecord.lastInput());
        // With the new input method, the key goes out in the second protocol.
        adapter.openNewInputMethod(true);
        try {
            // Key 66 is used here, so the assert cannot pass on the packet left over from key 65.
            adapter.onKeyBoardEvent(66, 8212);
            assertArrayEquals(ProtoBufUtilsV2.getInstance().setKeyBoardValue(0, 66, 8212), NativeCoreRecord.lastInput());
        } finally {
            // Switched back in finally, so a failed assert does not leave the new input method on.
            adapter.openNewInputMethod(false);
        }
    }

    /** A restart is answered by the core and reported as 6319. */
    @Test
    public void reStartGameIsAnswered() throws Exception {
        GameAdapter adapter = connect();
        // The core's answer comes later on the main loop, hence the wait for 6319.
        adapter.reStartGame();
        idleUntil("startGameInfo 6319");
        assertTrue(calls.toString(), calls.contains("startGameInfo 6319"));
    }

    /** A left mouse button press reaches the core as the mouse key packet, at the point mapped into the stream. */
    @Test
    public void mouseEventReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        // A press at view point (100, 200).
        adapter.onMouseEvent(3, 0, 100f, 200f, 0f, 0f);
        // The expected point comes from the game activity's own mapping from view to stream
        // coordinates, and the cast cuts the floats to ints, so the assert holds at any scale.
        PointF point = GameConfig.getInstance().gameActivity.getTouchLocation(100f, 200f);
        assertArrayEquals(ProtoBufUtils.getInstance().setMouseKeyValue(0, 3, 8210, (int) point.x, (int) point.y, 0, 0), NativeCoreRecord.lastInput());
    }

    /** A left stick move reaches the core as two XInput packets, X then Y; the last one carries Y. */
    @Test
    public void gamePadAxisReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        // The stick values are 1000 for X and -2000 for Y. X goes out first, so the Y packet,
        // carrying -2000, is the last input left.
        adapter.onGamePadAxis(0, 8199, 1000, -2000);
        assertArrayEquals(ProtoBufUtils.getInstance().setXinPutValue(0, 1, 2, -2000), NativeCoreRecord.lastInput());
    }

    /**
     * A pad plugged in is put in slot 0 and announced to the core; its stick reaches the core scaled to 16 bits with Y
     * turned up, a deflection within the 0.05 dead zone as 0; its D-pad centre as button A; unplugged, it is announced gone.
     */
    @Test
    public void gamePadHotPlugStickAndButtonReachTheCore() throws Exception {
        GameAdapter adapter = connect();
        Context app = PluginTestSupport.plugin();
        // As the service's idle task registers it once an init is verified.
        WLCGInputUtils.sf_InputUtils.RegisterReceiver(app, WLCGStartService.getInstance().gamePadStateCallback);
        // Pad id 7 with joystick and gamepad sources; its X and Y run from -1 to 1, with flat,
        // fuzz and resolution 0.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("pad")
                .setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f).build();
        // Known to the InputManager before onInputDeviceAdded(7) is called, so it can be found by
        // its id.
        Shadows.shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
        WLCGInputUtils.sf_InputUtils._InputListener.onInputDeviceAdded(7);
        // The pad takes slot 0 and is announced as connected.
        assertArrayEquals(ProtoBufUtilsV2.getInstance().setGamePadConnectStatus(true, 0, 1), NativeCoreRecord.lastInput());

        // A Y of -0.5 is up: turned up and scaled, it gives the expected 16383, which is 0.5 ×
        // 32767 with the fraction cut.
        adapter.defaultOnGenericMotionEvent(stick(pad, 0.5f, -0.5f));
        assertArrayEquals(ProtoBufUtils.getInstance().setXinPutValue(0, 1, 2, 16383), NativeCoreRecord.lastInput());
        // A Y of 0.03 lies inside the 0.05 dead zone, so Y goes out as 0 while X is still 0.5.
        adapter.defaultOnGenericMotionEvent(stick(pad, 0.5f, 0.03f));
        assertArrayEquals(ProtoBufUtils.getInstance().setXinPutValue(0, 1, 2, 0), NativeCoreRecord.lastInput());
        // A DPAD_CENTER press from pad 7 with the gamepad source; setDevice makes the event's
        // getDevice give the pad.
        KeyEvent center = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0, 0, pad.getId(), 23, 0, InputDevice.SOURCE_GAMEPAD);
        Shadows.shadowOf(center).setDevice(pad);
        adapter.defaultOnKeyDown(center.getKeyCode(), center);
        assertArrayEquals(ProtoBufUtils.getInstance().setXinPutKeyValue(0, 0x1000, 0x1000), NativeCoreRecord.lastInput());

        // Removing device 7 frees slot 0, which is announced as disconnected.
        WLCGInputUtils.sf_InputUtils._InputListener.onInputDeviceRemoved(7);
        assertArrayEquals(ProtoBufUtilsV2.getInstance().setGamePadConnectStatus(false, 0, 1), NativeCoreRecord.lastInput());
    }

    /** A move of a pad's left stick. */
    private static MotionEvent stick(InputDevice pad, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        // One pointer at the given axes, from the joystick source and tagged with the pad's id.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        // Attaches the InputDevice, so the event's getDevice gives the pad and its ranges.
        Shadows.shadowOf(event).setDevice(pad);
        return event;
    }

    /** A touch down on the game's surface view reaches the core as the touch packet of its one pointer. */
    @Test
    public void touchOnTheGameViewReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        SurfaceView screen = adapter.gameFrame.findViewWithTag("WLSurfaceView");
        // A down at view point (50, 60), dispatched through the view itself, so it takes the same
        // path as a real touch.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 60f, 0));
        // The expected packet uses the activity's mapping of that point.
        PointF point = GameConfig.getInstance().gameActivity.getTouchLocation(50f, 60f);
        assertArrayEquals(ProtoBufUtils.getInstance().setOnTouchValue(MotionEvent.ACTION_DOWN, 1, 0, point.x, point.y, true), NativeCoreRecord.lastInput());
    }

    /** A remote-control key reaches the core under its TV code; a key without one is dropped. */
    @Test
    public void remoteControlKeyReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        adapter.onRemoteControllButton(KeyEvent.KEYCODE_DPAD_UP, 0);
        // DPAD_UP's expected packet carries the TV code 0x26.
        byte[] up = ProtoBufUtils.getInstance().setTVControlValue((byte) 0, false, 0x26);
        assertArrayEquals(up, NativeCoreRecord.lastInput());
        // A has no TV code, so nothing is sent and the last input is still the up packet.
        adapter.onRemoteControllButton(KeyEvent.KEYCODE_A, 0);
        assertArrayEquals(up, NativeCoreRecord.lastInput());
    }

    /** With the sensors opened, a gyroscope reading reaches the core as the sensor packet of its axes scaled by 100000. */
    @Test
    public void gyroscopeReachesTheCore() throws Exception {
        GameAdapter adapter = connect();
        SensorManager sensors = (SensorManager) WLCGStartService.application.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // The gyroscope is added to the shadow SensorManager, so openSensor finds a sensor to
        // register with.
        Shadows.shadowOf(sensors).addSensor(gyroscope);
        adapter.openSensor(true);
        // The values 0.5, -0.25 and 1, times 100000, give 50000, -25000 and 100000 in the expected
        // packet; timestamp 1 is enough.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(1).setValues(new float[]{0.5f, -0.25f, 1f}).build());
        assertArrayEquals(ProtoBufUtils.getInstance().setOnGyroscope(GameConfig.getInstance().gameActivity.getWindowRotation(), 12289, 50000, -25000, 100000),
                NativeCoreRecord.lastInput());
    }

    /** The camera's stream and the microphone's samples reach the core; the audio input channel opens and closes; the cloud's camera request reaches the listener (6623). */
    @Test
    public void cameraAndMicrophoneReachTheCore() throws Exception {
        GameAdapter adapter = connect();
        // The service's listener is pointed at the session's, so callbacks raised through the
        // service also reach the session's listener.
        WLCGStartService.getInstance().listener = adapter.gameListener;
        // The encoded camera bytes pass to the core unchanged.
        adapter.sendCameraEncodeStream(new byte[]{0, 0, 0, 1, 0x65, 7});
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 7}, NativeCoreRecord.lastInput());
        short[] samples = {1, -2, 300};
        adapter.sendAudioPCMDataToGame(samples);
        // The expected bytes are the samples in native byte order, two bytes each: 3 samples make
        // 6 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(6).order(ByteOrder.nativeOrder());
        pcm.asShortBuffer().put(samples);
        assertArrayEquals(pcm.array(), NativeCoreRecord.lastInput());
        // 48000 and 12 come back at the end of the open command, after a number the test does not
        // fix, hence \d+.
        adapter.switchAudioChannel(true, 48000, 12);
        assertTrue(NativeCoreRecord.lastCommand(), NativeCoreRecord.lastCommand().matches(CMDEnum.AUDIO_INPUT_OPEN.callCmd + " \\d+ 48000 12"));
        adapter.switchAudioChannel(false, 48000, 12);
        // Closing takes no arguments, so the command text is its name and three spaces.
        assertEquals(CMDEnum.AUDIO_INPUT_CLOSE.callCmd + "   ", NativeCoreRecord.lastCommand());

        // Fed in as a message from the core; its 6623 follows on the main loop.
        GameConfig.getInstance().gameActivity.MsgFromCppAbs(CMDEnum.CAMERA_CMD.resultCmd, "open", "", "");
        idleUntil("startGameInfo 6623");
        assertTrue(calls.toString(), calls.contains("startGameInfo 6623"));
    }

    /** Before the game, with no ping results, the line of the carrier that the backend's ISP lookup names is connected. */
    @Test
    public void carrierLineIsChosenFirst() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            LocalBackend.Tenant tenant = new LocalBackend.Tenant("tenant-secret");
            // The backend's ISP lookup answers "cm", the second line of TWO_LINES, at 127.0.0.2.
            tenant.isp = "{\"type\":\"cm\",\"tag\":\"\"}";
            backend.tenants.put("tenant", tenant);
            // As init sets them once the check passes.
            WLCGProtocolService.getService(GameSdkController.class).setInitParams(backend.url(), "tenant", "tenant-secret", "");
            connect(TWO_LINES);
            // A five-second limit, so no connection fails the test instead of hanging it.
            gameServer.setSoTimeout(5000);
            assertEquals("127.0.0.2", gameServer.accept().getLocalAddress().getHostAddress());
        } finally {
            backend.stop();
        }
    }

    /**
     * The cloud asks for input in append mode: the cloud IME, started in the game's frame, takes the cloud's text into
     * its edit text, whose change goes back to the cloud (as the IME's device status) and is reported. (With no soft keyboard coming up
     * here, the IME then closes itself and clears the text.)
     */
    @Test
    public void cloudImeTakesTheCloudsText() throws Exception {
        LocalBackend backend = new LocalBackend();
        WLCGStartService.reportDomain = backend.url();
        try {
            GameAdapter adapter = connect();
            // As startGame does for an ARM game once the check passes.
            WLCGStartService service = WLCGStartService.getInstance();
            service.gameScheme = GameSchemeEnum.ARM_GAME;
            service.listener = adapter.gameListener;
            service.gameAdapter = adapter;
            PluginTestSupport.plugin().getWLCGGame().genericMethod(GenericMethodEnum.sdkListenIme, "true");
            // The cloud IME is looked up through its CloudIme registration and used as
            // UltraImeImpl.
            UltraImeImpl ime = (UltraImeImpl) WLCGProtocolService.getService(CloudIme.class);
            ime.startGame(adapter.activity, adapter.gameFrame);
            assertEquals(adapter.gameFrame, ime.mUltraImeEditText.getParent());

            // The cloud's open_ime message, with the text "hello" and {"imes":3}, is fed in as if
            // from the core.
            GameConfig.getInstance().gameActivity.MsgFromCppAbs("open_ime", "hello", "{\"imes\":3}", "");
            idleUntil("startGameInfo 6073");
            // The edit sent to the cloud is also reported (6250).
            PluginTestSupport.runMainUntil(() -> backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6250\"") && r.contains("ultraData")), 0);
            assertTrue(backend.reports.toString(), backend.reports.stream().anyMatch(r -> r.contains("\"e\":\"6250\"") && r.contains("ultraData")
                    && r.contains("hello")));
        } finally {
            backend.stop();
        }
    }

    /** The host's generic methods reach their handlers: GPS data and the cloud IME's height and action go to the core as device status; screen adaptation reaches the session. */
    @Test
    public void genericMethodsReachTheirHandlers() throws Exception {
        GameAdapter adapter = connect();
        // As startGame does once the check passes.
        WLCGStartService.getInstance().gameAdapter = adapter;
        WLCGGame game = PluginTestSupport.plugin().getWLCGGame();
        game.genericMethod(GenericMethodEnum.setGPSData, "{\"lat\":1.5}");
        // Each argument is sent as a device-status command, as a name and a JSON text: "gps" takes
        // the text unchanged.
        assertEquals(CMDEnum.DeviceStatus.callCmd + " gps {\"lat\":1.5} ", NativeCoreRecord.lastCommand());
        game.genericMethod(GenericMethodEnum.setCloudImeHeightRatio, "0.5");
        // The ratio "0.5" becomes {"heightScale":0.5}; closing the IME sends a heightScale of -1.
        assertEquals(CMDEnum.DeviceStatus.callCmd + " ime {\"heightScale\":0.5} ", NativeCoreRecord.lastCommand());
        game.genericMethod(GenericMethodEnum.closeCloudIme, "");
        assertEquals(CMDEnum.DeviceStatus.callCmd + " ime {\"heightScale\":-1} ", NativeCoreRecord.lastCommand());
        game.genericMethod(GenericMethodEnum.sendActionId2CloudIme, "6");
        // The action id "6" becomes {"imeActionId":6}.
        assertEquals(CMDEnum.DeviceStatus.callCmd + " ime {\"imeActionId\":6} ", NativeCoreRecord.lastCommand());
        game.genericMethod(GenericMethodEnum.gameScreenAdaptation, "true");
        assertTrue(adapter.adapterParams.isGameScreenAdaptation());
    }

    /**
     * The virtual controls open in the game's frame as the game starts and take the game's layout from the backend; shown
     * by a notice, they announce the pad, and a virtual key pressed reaches the core as its keyboard packet. While the
     * backend refuses, the layout kept from the last answer is shown.
     */
    @Test
    public void virtualKeyReachesTheCore() throws Exception {
        LocalBackend backend = new LocalBackend();
        try {
            LocalBackend.Tenant tenant = new LocalBackend.Tenant("tenant-secret");
            // A single key with code 65 and one combination key of the same code.
            WLControlConfig.WLKeyConfig keyA = new WLControlConfig.WLKeyConfig("button", null, 65, Collections.singletonList(new WLControlConfig.CombinationKey(65)),
                    0.1, 0.1, 0.3, 0.3, false, "A", "", 1, 1f, 1f);
            String layout = WLCGGsonUtils.toJSONString(new WLControlConfig.ControlData(new WLControlConfig.Config("layout", 1f, 1f, 1f, false, false, "touch"),
                    Collections.singletonList(keyA)));
            // For game "game", the backend answers one mapping whose mapContent is the layout's
            // JSON text.
            tenant.keyMappings.put("game", Collections.singletonList(new JSONObject().put("id", "7").put("mappingName", "keys").put("mappingType", "1").put("mapContent", layout)));
            backend.tenants.put("tenant", tenant);
            // As init and the start's game message set them.
            GameSdkController params = WLCGProtocolService.getService(GameSdkController.class);
            // Init points at the local backend with the tenant the backend knows, so the layout
            // request is answered.
            params.setInitParams(backend.url(), "tenant", "tenant-secret", "");
            params.getSDKGameParam().setGameId("game");
            GameAdapter adapter = connect();
            // As WLCGStartService.startGame does once the check passes, and tells the game's parts that a game started.
            WLCGStartService.getInstance().gameAdapter = adapter;
            WLCGProtocolService.getService(IGameLife.class).onGameStart(WLCGStartService.getInstance().getGameScheme());
            // The container comes from the StartGameHook service, which is a VirtualControlUi
            // here.
            VirtualControlContainer controls = ((VirtualControlUi) WLCGProtocolService.getService(StartGameHook.class)).virtualControlContainer;
            assertEquals(adapter.gameFrame, controls.getParent());
            // The layout arrives later on the main loop.
            PluginTestSupport.runMainUntil(() -> controls.hasVCUIData, 100);
            ((VirtualControlUi) WLCGProtocolService.getService(StartGameHook.class)).showNotice("{\"show\":true}");
            // Showing announces a pad in slot 0 with the mode that m_GamePads[0] holds.
            assertArrayEquals(ProtoBufUtilsV2.getInstance().setGamePadConnectStatus(true, 0, WLCGGamePadUtility.m_GamePads[0].m_mode), NativeCoreRecord.lastInput());
            // 100 ms of main-looper time lets the key view be laid out, so its size is known for
            // the touch at its centre.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            WLKeyView key = (WLKeyView) controls.wlContainerView.getChildAt(0);
            assertEquals(View.VISIBLE, key.getVisibility());
            // A down at the key's centre; the expected packet carries code 65 with 0 as its second
            // value.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, key.getWidth() / 2f, key.getHeight() / 2f, 0));
            assertArrayEquals(ProtoBufUtils.getInstance().setKeyBoardValue(0, 65, 0), NativeCoreRecord.lastInput());

            // The next game, with the backend refusing: the layout list and content kept from this one are shown again.
            backend.tenants.clear();
            // A second game start with the tenant gone, so the backend refuses.
            WLCGProtocolService.getService(IGameLife.class).onGameStart(WLCGStartService.getInstance().getGameScheme());
            // The data is cleared at once on the start and comes back only from the kept layout.
            assertTrue(!controls.hasVCUIData);
            PluginTestSupport.runMainUntil(() -> controls.hasVCUIData, 100);
            assertTrue(controls.hasVCUIData);
            // One key view again, built from the kept layout.
            assertEquals(1, controls.wlContainerView.getChildCount());
        } finally {
            backend.stop();
        }
    }

    /** A pad vibration from the cloud (the core's Vibration callback) reaches the listener with the pad and both motors. */
    @Test
    public void cloudVibrationReachesTheListener() throws Exception {
        connect();
        // Vibration is private on GameActivity, so it is called by reflection, with pad 1 and the
        // motor values 120 and 80.
        Method vibration = GameActivity.class.getDeclaredMethod("Vibration", int.class, int.class, int.class);
        vibration.setAccessible(true);
        vibration.invoke(GameConfig.getInstance().gameActivity, 1, 120, 80);
        // The listener's first argument is the pad, 1.
        idleUntil("OnGamePadVibration 1");
        assertTrue(calls.toString(), calls.contains("OnGamePadVibration 1"));
    }

    /** Keep-alive reaches the core as the sensor packet 12288 on the general input channel. */
    @Test
    public void keepAliveSendsItsSensorPacket() throws Exception {
        GameAdapter adapter = connect();
        // The expected keep-alive packet carries 12288 with 1, 1 and 1 as its values.
        adapter.setDebugMode(true);
        assertArrayEquals(ProtoBufUtils.getInstance().setOnGyroscope(GameConfig.getInstance().gameActivity.getWindowRotation(), 12288, 1, 1, 1),
                NativeCoreRecord.lastInput());
    }

    /** Switches to the other line than the one connected first and runs the message loop until it connected again; its address. */
    private String switchToTheOtherLine(GameAdapter adapter) throws Exception {
        // Takes the connection connect made, which has waited in the backlog.
        Socket first = gameServer.accept();
        // The local address shows which line was dialled first, and the other loopback address is
        // chosen.
        String otherIp = first.getLocalAddress().getHostAddress().equals("127.0.0.1") ? "127.0.0.2" : "127.0.0.1";
        first.close();
        adapter.customOperatorForType(otherIp.equals("127.0.0.2") ? "cm" : "ct");
        // A second 6042 marks the connection to the new line.
        PluginTestSupport.runMainUntil(() -> Collections.frequency(calls, "startGameInfo 6042") >= 2, 100);
        return otherIp;
    }

    /** Switching the operator line drops the link and connects again at the chosen line's address. */
    @Test
    public void operatorLineSwitchConnectsToTheChosenLine() throws Exception {
        String otherIp = switchToTheOtherLine(connect(TWO_LINES));
        assertEquals(calls.toString(), 2, Collections.frequency(calls, "startGameInfo 6042"));
        assertTrue(calls.toString(), calls.contains("startGameInfo 6122"));
        gameServer.setSoTimeout(5000);
        // The next accepted connection is the new one, at the chosen address.
        assertEquals(otherIp, gameServer.accept().getLocalAddress().getHostAddress());
    }

    /** With auto-reconnect on, the switch's disconnect is no dropped link: no reconnect is tried, and the chosen line is connected. */
    @Test
    public void operatorLineSwitchIsNoDroppedLinkUnderAutoReconnect() throws Exception {
        GameAdapter adapter = connect(TWO_LINES);
        GameAdapterParamEntity params = new GameAdapterParamEntity();
        // With auto-reconnect on, a dropped link would start reconnecting, which is what the 6105
        // check below rules out.
        params.setOpenAutoReConnect(true);
        adapter.setAdapterParam(params);
        String otherIp = switchToTheOtherLine(adapter);
        // 6105 is the code the dropped-connection test sees when a reconnect begins.
        assertTrue(calls.toString(), !calls.contains("startGameInfo 6105"));
        gameServer.setSoTimeout(5000);
        assertEquals(otherIp, gameServer.accept().getLocalAddress().getHostAddress());
    }

    /** The host's WeChat link, handed in during a session, is bound at the next connect; its messages reach the host's WeChat callback and touches the listener (6451). */
    @Test
    public void weChatLinkIsBoundAndRelays() throws Exception {
        GameAdapter adapter = connect();
        List<String> linkCalls = new ArrayList<>();
        IWechatMsgCallback[] bound = new IWechatMsgCallback[1];
        // Records each call to the link as its name and first argument, and keeps the callback
        // handed to setWechatCallback so the test can play the link's messages through it.
        IWeChatFactor link = (IWeChatFactor) Proxy.newProxyInstance(IWeChatFactor.class.getClassLoader(), new Class[]{IWeChatFactor.class},
                (proxy, method, args) -> {
                    linkCalls.add(method.getName() + " " + args[0]);
                    if (method.getName().equals("setWechatCallback")) {
                        bound[0] = (IWechatMsgCallback) args[0];
                    }
                    return null;
                });
        List<String> weChatCalls = new ArrayList<>();
        // The host's callback is a proxy that records each call as its name and first argument.
        adapter.bindWeChatCallback(link, (IWeChatFunCallback) Proxy.newProxyInstance(IWeChatFunCallback.class.getClassLoader(),
                new Class[]{IWeChatFunCallback.class}, (proxy, method, args) -> weChatCalls.add(method.getName() + " " + args[0])));
        // The link is bound only at a connect, so reconnectServer makes one.
        adapter.reconnectServer();
        PluginTestSupport.runMainUntil(() -> Collections.frequency(calls, "startGameInfo 6042") >= 2, 100);
        // The link received the server's address, localhost, and the user id, user.
        assertTrue(linkCalls.toString(), linkCalls.contains("UpdateGsInfo localhost") && linkCalls.contains("init user"));

        // A pad key from the link reaches the host's callback as onVirtualGamePadOnkKey for pad 0.
        bound[0].onWechatGamePadOnkKey(0, 4096, 1);
        assertEquals("onVirtualGamePadOnkKey 0", weChatCalls.get(0));
        // A touch from the link is told to the session's listener instead.
        bound[0].onWechatTouch(0, 10, 20);
        assertTrue(calls.toString(), calls.contains("startGameInfo 6451"));
    }

    /**
     * reconnectServer drops the link and dials the same server again: a second 6042 marks the new
     * connection, and exactly two rule out an extra one.
     */
    @Test
    public void reconnectServerConnectsAgain() throws Exception {
        GameAdapter adapter = connect();
        adapter.reconnectServer();
        PluginTestSupport.runMainUntil(() -> Collections.frequency(calls, "startGameInfo 6042") >= 2, 100);
        assertEquals(calls.toString(), 2, Collections.frequency(calls, "startGameInfo 6042"));
    }

    /**
     * With an empty LocalStartGameData, the first startGameError from MockAliGameAdapter carries
     * 6109; no game server or session takes part.
     */
    @Test
    public void mockAliAdapterRefusesWith6109() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> errors = new ArrayList<>();
        new MockAliGameAdapter().startGame(activity, new FrameLayout(activity), new LocalStartGameData(), false,
                (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(), new Class[]{WLCGListener.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("startGameError")) {
                                errors.add(args);
                            }
                            return null;
                        }));
        // No looper runs between startGame and this read, so the refusal has to happen within
        // startGame.
        assertEquals(6109, errors.get(0)[0]);
    }

    /** A dropped connection (6075) is reconnected (6107) while attempts are left, then reported as 6106. */
    @Test
    public void droppedConnectionReconnectsUntilAttemptsRunOut() throws Exception {
        GameAdapter adapter = connect();
        GameAdapterParamEntity params = new GameAdapterParamEntity();
        params.setOpenAutoReConnect(true);
        // One reconnect attempt is allowed.
        params.autoReconnectMaxCount = 1;
        adapter.setAdapterParam(params);

        // The core's onDisconnect message, standing for a dropped link.
        GameConfig.getInstance().gameActivity.MsgFromCppAbs("onDisconnect", "", "", "");
        idleUntil("startGameInfo 6107");
        // The attempt brings both 6105 and 6107.
        assertTrue(calls.toString(), calls.contains("startGameInfo 6105") && calls.contains("startGameInfo 6107"));

        // The same params object is changed after setAdapterParam, and the test relies on the
        // session seeing 0 attempts left without a new call.
        params.autoReconnectMaxCount = 0;
        GameConfig.getInstance().gameActivity.MsgFromCppAbs("onDisconnect", "", "", "");
        idleUntil("startGameError 6106");
        // With no attempts left, the next drop ends in 6106.
        assertTrue(calls.toString(), calls.contains("startGameError 6106"));
    }
}
