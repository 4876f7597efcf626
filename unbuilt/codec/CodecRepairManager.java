/*
 * Decides whether a render error should trigger a rebuild of the render view by counting errors
 * per codec type and checking the repair config. Three concurrent maps count unknown (-1), surface
 * (-8) and decoder (-2) errors, keyed by codec. onGameStart clears all three, and the other
 * lifecycle hooks do nothing, so the counts cover one game.
 */
package codec;

import com.obrevo.solid.entity.CodecConfigEntity;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import collection.EmptyMapHolder;
import report.GameDataSerializer;
import settings.AppConfigHolder;

public final class CodecRepairManager implements IGameLife {
    public final ConcurrentHashMap mUnknowErrorCount = new ConcurrentHashMap();
    public final ConcurrentHashMap mSurferrorCount = new ConcurrentHashMap();
    public final ConcurrentHashMap mDecodeerrorCount = new ConcurrentHashMap();

    @Override
    public void onGameStart(GameSchemeEnum gameMode) {
        mUnknowErrorCount.clear();
        mSurferrorCount.clear();
        mDecodeerrorCount.clear();
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean forceExit) {

    }

    /**
     * 根据渲染错误类型和当前硬解码类型，决策是否需要重建渲染SurfaceView
     */
    public ReloadRenderViewEntity pickReloadRenderView(int errorCode, CodecTypeEnum currentCodec) {
        GameDataSerializer.checkNotNull(currentCodec, "currentCodec");

        CodecConfigEntity.ReloadRenderView config = AppConfigHolder.config.getRepairCodec().getReloadRenderView();
        boolean validErrorCode = config.getErrorTypeList().contains(errorCode);
        boolean validCodecType = config.getCodecList().contains(currentCodec.value);

        /* 统一处理不同类型错误计数 */
        int errorCount;
        int reloadErrorCode;
        // merge stores 1 for a codec's first error and otherwise adds 1 atomically, returning the
        // new count. Counting happens before the config checks, so errors are counted even when
        // their code or codec is not listed.
        switch (errorCode) {
            case -1: /* 未知错误 */
                errorCount = (int) mUnknowErrorCount.merge(currentCodec, 1, new IntSumFunction(0));
                reloadErrorCode = -201;
                break;
            case -8: /* Surface 错误 */
                errorCount = (int) mSurferrorCount.merge(currentCodec, 1, new IntSumFunction(1));
                reloadErrorCode = -202;
                break;
            case -2: /* 解码器出错 */
                errorCount = (int) mDecodeerrorCount.merge(currentCodec, 1, new IntSumFunction(2));
                reloadErrorCode = -203;
                break;
            // Any other error code returns null without being counted.
            default:
                return null;
        }

        // A repair entity is returned only while the count stays at or under the configured count.
        // For example, with a count of 2, the first two -8 errors on one codec each get -202 with
        // the wait time, and the third gets null.
        boolean isRepair = validErrorCode && validCodecType && errorCount <= config.getCount();
        return isRepair ? new ReloadRenderViewEntity(reloadErrorCode, config.getWaitTime()) : null;
    }

    /**
     * 获取指定错误类型的计数快照
     */
    public Map snapshotCounts(int errorCode) {
        // The three cases return HashMap copies, so later increments don't show in them; other
        // codes get EmptyMapHolder.INSTANCE.
        switch (errorCode) {
            case -1:
                return new HashMap(mUnknowErrorCount);
            case -8:
                return new HashMap(mSurferrorCount);
            case -2:
                return new HashMap(mDecodeerrorCount);
            default:
                return EmptyMapHolder.INSTANCE;
        }
    }
}
