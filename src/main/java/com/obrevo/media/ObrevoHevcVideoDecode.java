/*
 * Wraps a hardware H.265 decoder. The constructor creates a MediaCodec for the HEVC MIME type. On
 * H.265 key frames, Decode copies the parameter sets into the shared MediaFormat as one csd-0
 * buffer. Decode only changes the format, never the codec.
 */
package com.obrevo.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.obrevo.media.utils.VideoCsd0Util;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGMediacodecUtils;

import java.nio.ByteBuffer;

public class ObrevoHevcVideoDecode implements IVideoDecode {
    public MediaCodec mMediaCodec = null;
    public final MediaFormat mMediaFormat;
    public ICreateVideoFailCallback mICreateVideoFailCallback;

    public ObrevoHevcVideoDecode(MediaFormat mediaFormat , ICreateVideoFailCallback iCreateVideoFailCallback) {
        this.mMediaFormat = mediaFormat;
        // Set before init so that a creation failure reaches the callback.
        mICreateVideoFailCallback = iCreateVideoFailCallback;
        init(mediaFormat);
    }

    @Override
    public void Decode(byte[] mggInfo) {
        if(WLCGCheckIFrame.isIFrameH265(mggInfo)){
            // Only the first 200 bytes are scanned, or the whole frame if it is shorter. Example:
            // a 120-byte frame is scanned from 0 to 120.
            byte[] mHevcCSd = VideoCsd0Util.H265.getCsd0(mggInfo,0,Math.min(mggInfo.length,200));
            // A missing or empty result leaves the previous csd-0 in place.
            if (mHevcCSd != null && mHevcCSd.length > 0) {
                mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mHevcCSd));
            }
        }
    }

    @Override
    public MediaCodec getMediaCodec() {
        return mMediaCodec;
    }

    /**
     * h265解码器
     * @param mediaFormat
     */
    @Override
    public void init(MediaFormat mediaFormat) {
        String codecType = WLCGMediacodecUtils.getHevcMimeType();
        try {
            // If this throws, mMediaCodec stays null and the callback gets the HEVC MIME type.
            mMediaCodec = MediaCodec.createDecoderByType(codecType);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mICreateVideoFailCallback) {
                mICreateVideoFailCallback.onVideoDecodeCreateFail(codecType, e);
            }
        }
    }
}
