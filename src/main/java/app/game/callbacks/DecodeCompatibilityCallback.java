/*
 * Receives decoder-compatibility callbacks from the media layer and turns each one into a JSON
 * report for the game's host. A resolution reset first sends SetGameResolution to the game and
 * then reports code 6350. A fallback to AVC reports code 6130 through the video-decode message
 * path.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.gamelibrary.R;
import com.obrevo.media.IDecodeCompatibility;
import com.obrevo.media.entity.DecoderDowngradeEnum;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeCompatibilityCallback  implements IDecodeCompatibility {
    @NonNull
    public final GameSuperClass game;

    public DecodeCompatibilityCallback(@NonNull GameSuperClass game){this.game = game;}

    @Override
    public void ResetGameResolution(int width, int height, DecoderDowngradeEnum type) {
        WLLog.debug_d(GameSuperClass.TAG,"jdoe ResetGameResolution: "+width+"x"+height);
        game.AndroidCmdAbs(CMDEnum.SetGameResolution.callCmd,""+width,""+height,"");
        JSONObject jsonObject=new JSONObject();
        // A JSONException is only printed, so the report is still sent with whatever fields were
        // added before the failure.
        try {
            jsonObject.put("type",type);
            jsonObject.put("value",type.value);
            jsonObject.put("resolution",(width+"x"+height));
            // 21: HEVC, 18: AVC
            jsonObject.put("mime",GameSuperClass.mObrevoVideoUtil.isUseHevc()? 21:18);
            // Only the reset-decoder downgrade type gets its own message; every other type uses
            // the generic resolution text.
            if(DecoderDowngradeEnum.DECODE_DEMOTION_TO_AVC_RESET_GAME_RESOLUTION==type){
                jsonObject.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_degrade_resolution_reset_decoder));
            }else{
                jsonObject.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_degrade_resolution));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        game.send2StartGameInfo(6350,jsonObject.toString());
    }

    @Override
    public void ResetVideoDecoderToAvc() {
        WLLog.debug_d(GameSuperClass.TAG,"jdoe ResetVideoDecoderToAvc ");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", DecoderDowngradeEnum.DECODE_DEMOTION_TO_AVC);
            jsonObject.put("value", DecoderDowngradeEnum.DECODE_DEMOTION_TO_AVC.value);
            jsonObject.put("mime", 18);
            jsonObject.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_demotion_tips));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        game.onVideoDecodePostMsg(6130,jsonObject.toString());
    }
    @Override
    public boolean isArmGame() {
        return GameSuperClass.mGameConfigParams.mGameSchemeEnum == GameSchemeEnum.ARM_GAME;
    }
}
