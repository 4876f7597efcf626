/*
 * Declares hooks to reset game resolution, switch the decoder to AVC, and tell whether the game is
 * ARM.
 */
package com.obrevo.media;

import com.obrevo.media.entity.DecoderDowngradeEnum;

/**
 * 解码兼容
 */
public interface IDecodeCompatibility {
    void ResetGameResolution(int width, int height, DecoderDowngradeEnum decoderDowngradeEnum);
    void ResetVideoDecoderToAvc();
    boolean isArmGame();
}
