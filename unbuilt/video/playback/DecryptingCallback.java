/*
 * Serves as a callback whose behaviour depends on the integer kind, and as a byte decryptor. With
 * kind 1, it starts a network speed measurement for a GameSpeedTester once node data arrives. With
 * other kinds, the InitCallback methods cache and forward node data for a GameNodeFetcher, or fall
 * back to the cache when the request fails. onPlayStartFailed reports a failed codec start back to
 * the playback session. The password constructor sets kind 4 and builds a key state from the
 * password and a 12-byte header, and decryptBytes then decrypts data in place with that state.
 */
package video.playback;

import android.text.TextUtils;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;

import archive.error.ArchiveException;
import archive.error.ErrorType;
import checksum.Crc32Checksum;
import crypto.ByteSink;
import netspeed.MeasureNetworkSpeedProtocol;
import callback.InitCallback;
import res.StringRes;
import app.speedtest.GameNodeFetcher;
import speedtest.GameSpeedTester;
import speedtest.MainThreadNotifier;
import speedtest.NetworkSpeedMeasurer;
import speedtest.SpeedMeasureCallback;
import report.GameDataSerializer;

public final class DecryptingCallback implements InitCallback, ByteSink {

    // selects what target is and how the callbacks treat it
    public final int kind;

    /**
     * The object the callbacks cast and act on. For kind 1 it is a GameSpeedTester, and for other
     * kinds in onSuccess and onError it is a GameNodeFetcher. In onPlayStartFailed it is a
     * VideoSurfaceCallback, and after the password constructor it is the Crc32Checksum holding the
     * key state.
     */
    public final Object target;

    public DecryptingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(String data) {
        // Only kind 1 is told apart here, so any other kind, including 0 and 4, takes the
        // GameNodeFetcher branch.
        switch (kind) {
            case 1: {
                WLLog.d(GameSpeedTester.TAG, "gameid \u6d4b\u901f : gameNodeList = " + data);
                GameSpeedTester tester = (GameSpeedTester) target;
                // The tester is flagged as running before the service lookup, and onError clears
                // the flag again on the failure path.
                GameSpeedTester.setRunning(tester, true);
                SpeedMeasureCallback measureCallback = new SpeedMeasureCallback(tester);
                MeasureNetworkSpeedProtocol service = (MeasureNetworkSpeedProtocol) WLCGProtocolService.getService(MeasureNetworkSpeedProtocol.class);
                if (service != null) {
                    String uuid = tester.config.getUuid();
                    MeasureSpeedConfigEnum measureSpeedConfigEnum = tester.config.getMeasureSpeedConfigEnum();
                    ((NetworkSpeedMeasurer) service).measure(data, uuid, measureSpeedConfigEnum, measureCallback);
                } else {
                    // With no registered measurement service, the failure goes to the same
                    // SpeedMeasureCallback, with code -1, instead of being thrown.
                    measureCallback.error(-1, "not register measureNetworkSpeedProtocol");
                }
                return;
            }
            default: {
                GameNodeFetcher fetcher = (GameNodeFetcher) target;
                // Fresh node data is stored under the fetcher's key first, so a later failed
                // request can replay it from the cache.
                fetcher.cache.save(fetcher.cacheKey, data);
                fetcher.onNodeData(false, data);
                return;
            }
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        switch (kind) {
            case 1:
                // The notifier is posted to the main thread, and the running flag is cleared right
                // after it on the calling thread.
                WLCGConfigUtils.runOnMainThread(new MainThreadNotifier(this, errorCode, errorMsg, 0));
                GameSpeedTester.setRunning((GameSpeedTester) target, false);
                return;
            default: {
                GameNodeFetcher fetcher = (GameNodeFetcher) target;
                WLLog.e(fetcher.tag, "error code=" + errorCode + " msg=" + errorMsg + ",will get GameNodeContact from cache");
                String cached;
                // A 404 deletes the cached entry and forces the empty path, so stale data is never
                // reused. Any other code tries the cache.
                if (errorCode == 404) {
                    fetcher.cache.remove(fetcher.cacheKey);
                    cached = null;
                } else {
                    cached = fetcher.cache.getString(fetcher.cacheKey);
                }
                // TextUtils.isEmpty treats both null and "" as empty, so a missing key and a blank
                // cached value both report error 6141.
                boolean empty = TextUtils.isEmpty(cached);
                String tag = fetcher.tag;
                if (empty) {
                    WLLog.debug_d(tag,
                            "----\u65e7\u6e38\u620f\u8282\u70b9\u6d4b\u901f\u63a5\u53e3\uff0c\u4e3b\u5907\u5730\u5740\u90fd\u5931\u8d25\uff0c\u7f13\u5b58\u6570\u636e\u4e5f\u662f\u7a7a----");
                    WLLog.e(tag, "cache gameNodeContact is empty!!!!");
                    // The user-visible message is built from a string resource filled with the
                    // original error code, the message and the fetcher's request info.
                    fetcher.callback.onError(6141,
                            WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_speed_old_cdn_get_node_failed,
                            new Object[]{Integer.valueOf(errorCode), errorMsg, fetcher.getRequestInfo()}));
                } else {
                    WLLog.debug_d(tag,
                            "----\u65e7\u6e38\u620f\u8282\u70b9\u6d4b\u901f\u63a5\u53e3\uff0c\u4e3b\u5907\u5730\u5740\u90fd\u5931\u8d25\uff0c\u4f7f\u7528\u7f13\u5b58\u6570\u636e----");
                    // dataSource records that the nodes came from the cache, and the cached string
                    // then goes through the same onNodeData path as fresh data.
                    fetcher.dataSource = "from cache";
                    fetcher.onNodeData(false, cached);
                }
                return;
            }
        }
    }

    /**
     * Reports the end of play as failed to the session's codec callback, then asks the session for
     * its default suggestion with the reason attached.
     */
    public final void onPlayStartFailed(String msg) {
        VideoSurfaceCallback surfaceCallback = (VideoSurfaceCallback) target;
        surfaceCallback.loader.session.codecCallback.onPlayEnd(false, msg);
        surfaceCallback.loader.session.suggestDefault("start play failed:" + msg);
    }

    /**
     * Only a null or empty password is rejected before any work is done. A wrong non-empty
     * password is found only by the header check.
     */
    public DecryptingCallback(final long crc, final long fDate, final boolean computeTwoBytesHash,
                                 final byte[] headerBuffer, final char[] password) throws ArchiveException {
        kind = 4;
        target = new Crc32Checksum();
        if (password == null || password.length <= 0) {
            throw new ArchiveException("Wrong password!", ErrorType.WRONG_PASSWORD);
        }
        final Crc32Checksum checksum = (Crc32Checksum) target;

        // step 1: generate 3 initial keys
        final int[] keys = checksum.keys;
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;

        // step 2: go through the password
        final byte[] passBytes = GameDataSerializer.toKeyBytes(password, computeTwoBytesHash);
        final int length = passBytes.length;
        for (int i = 0; i < length; i++) {
            checksum.update((byte) (passBytes[i] & 0xFF));
        }

        // step 3: decrypt the 12-byte encryption header
        int headerByte = headerBuffer[0] & 0xFF;
        for (int i = 0; i < 12; ++i) {
            if (i + 1 == 12) {
                // Only at i = 11 is the decrypted byte checked before it is fed back. Earlier
                // header bytes are fed back unchecked.
                final byte decrypted = (byte) (headerByte ^ ((int) checksum.nextByte()));
                // the last header byte must match the high byte of the CRC or of the date field
                if (decrypted != (byte) (crc >> 24) && decrypted != (byte) (fDate >> 8)) {
                    throw new ArchiveException("Wrong password!", ErrorType.WRONG_PASSWORD);
                }
            }
            // Every decrypted header byte, not the cipher byte, goes into update, so all 12 header
            // bytes shape the key state that decryptBytes starts from.
            checksum.update((byte) (headerByte ^ ((int) checksum.nextByte())));
            // After the last index there is no next byte, so headerBuffer is never read past index
            // 11.
            headerByte = i + 1 != 12 ? headerBuffer[i + 1] & 0xFF : 0;
        }
    }

    @Override
    public final int decryptBytes(byte[] data, int offset, int howManyBytesToDecrypt) throws ArchiveException {
        int result = 0;

        int plaintext;
        final int length;
        // Only negative offset or count is rejected. A count of 0 decrypts nothing and returns 0.
        if (offset >= 0 && (length = howManyBytesToDecrypt) >= 0) {
            // Decryption is in place over data[offset] to data[offset+count-1]; for example,
            // offset 4 and count 3 changes indices 4, 5 and 6.
            for (int i = offset; i < offset + length; ++i) {
                plaintext = (int) (data[i] & 0xFF);
                Crc32Checksum crc = (Crc32Checksum) target;
                plaintext = plaintext ^ ((int) crc.nextByte());
                data[i] = (byte) ((byte) (plaintext & 0xFF));
                // The plaintext byte updates the key state, so chunks must be passed in stream
                // order. Decrypting a chunk twice or out of order gives wrong output.
                crc.update(data[i]);
            }
            result = howManyBytesToDecrypt;
        } else {
            throw new ArchiveException("one of the input parameters were null in standard decrypt data");
        }
        return result;
    }
}
