/*
 * Wraps a hardware H.264 decoder. The constructor creates a MediaCodec for the AVC MIME type. On
 * key frames, Decode copies the SPS and PPS into the shared MediaFormat as csd-0 and csd-1. Decode
 * only updates the format; it never touches the codec, which callers get through getMediaCodec.
 */
package com.obrevo.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.obrevo.media.utils.VideoCsd0Util;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGMediacodecUtils;

import java.nio.ByteBuffer;

public class ObrevoAvcVideoDecode implements IVideoDecode {
    public MediaCodec mMediaCodec = null;
    public final MediaFormat mMediaFormat;
    public ICreateVideoFailCallback mICreateVideoFailCallback;

    public ObrevoAvcVideoDecode(MediaFormat mediaFormat , ICreateVideoFailCallback iCreateVideoFailCallback) {
        this.mMediaFormat = mediaFormat;
        // Assigned before init runs, so that a creation failure can be reported.
        mICreateVideoFailCallback = iCreateVideoFailCallback;
        init(mediaFormat);
    }

    @Override
    public void Decode(byte[] mggInfo) {
        if(WLCGCheckIFrame.isIFrame(mggInfo)){
            byte[] sps = VideoCsd0Util.H264.getSPS(mggInfo);
            byte[] pps = VideoCsd0Util.H264.getPPS(mggInfo);
            // Both parameter sets must be found. If only one is found the format is left as it
            // was, so csd-0 and csd-1 always change together.
            if(pps!=null && sps!=null) {
                mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            }
        }
    }

    @Override
    public MediaCodec getMediaCodec() {
        return mMediaCodec;
    }

    /**
     * h264解码器
     * @param mediaFormat
     */
    @Override
    public void init(MediaFormat mediaFormat) {
        String codecType = WLCGMediacodecUtils.getAvcMimeType();
        try {
            // On failure mMediaCodec stays null and the callback receives the MIME type, so
            // getMediaCodec can return null.
            mMediaCodec = MediaCodec.createDecoderByType(codecType);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mICreateVideoFailCallback) {
                mICreateVideoFailCallback.onVideoDecodeCreateFail(codecType, e);
            }
        }
    }
}
