/*
 * Creates a software H.264 decoder by trying each software AVC decoder found for the AVC MIME
 * type, in list order. Like the hardware wrapper, Decode copies SPS and PPS from key frames into
 * the shared MediaFormat as csd-0 and csd-1, and never touches the codec. If every attempt fails,
 * mMediaCodec stays null and the failure callback names H264_SOFT.
 */
package com.obrevo.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.obrevo.media.utils.DecodeUtils;
import com.obrevo.media.utils.DecoderTypeEnum;
import com.obrevo.media.utils.VideoCsd0Util;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;
import java.util.List;

public class ObrevoSoftVideoDecode implements IVideoDecode {
    public MediaCodec mMediaCodec = null;
    public final MediaFormat mMediaFormat;
    public ICreateVideoFailCallback mICreateVideoFailCallback;

    public ObrevoSoftVideoDecode(MediaFormat mediaFormat , ICreateVideoFailCallback iCreateVideoFailCallback) {
        this.mMediaFormat = mediaFormat;
        // Set before init so both failure paths can report.
        mICreateVideoFailCallback = iCreateVideoFailCallback;
        init(mediaFormat);
    }

    @Override
    public void Decode(byte[] mggInfo) {
        if(WLCGCheckIFrame.isIFrame(mggInfo)){
            byte[] sps = VideoCsd0Util.H264.getSPS(mggInfo);
            byte[] pps = VideoCsd0Util.H264.getPPS(mggInfo);
            // The format changes only when both SPS and PPS are found.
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
     * 创建软解需要判断是否存在解码器，存在多个解码器时依次尝试创建，直至创建成功，最后一个也创建失败时才报错
     * @param mediaFormat
     */
    @Override
    public void init(MediaFormat mediaFormat) {
        List<MediaCodecInfo> list = DecodeUtils.findDecoderMediaCodecInfo(WLCGMediacodecUtils.getAvcMimeType(), DecoderTypeEnum.SOFTWARE);
        // No candidates at all: the callback gets a newly built exception, since no creation was
        // attempted.
        if(list.size()==0){
            if (null != mICreateVideoFailCallback) {
                mICreateVideoFailCallback.onVideoDecodeCreateFail(CodecTypeEnum.H264_SOFT.desc,new Exception("no google soft avc decoder"));
            }
        }else {
            for (int i = 0; i < list.size(); i++) {
                MediaCodecInfo info = list.get(i);
                try {
                    mMediaCodec = MediaCodec.createByCodecName(info.getName());
                    // The first success wins, and later candidates are not tried.
                    break;
                } catch (Exception e) {
                    WLLog.e("ObreVoVideoUtil", "name = " + info.getName() + "\n" + e.getMessage());
                    e.printStackTrace();
                    // Failures of earlier candidates are only logged. The callback fires once,
                    // with the last candidate's exception, and only after all have failed.
                    // Example: with three candidates, if the first two throw and the third
                    // succeeds, nothing is reported.
                    if (i == list.size() - 1) {
                        if (null != mICreateVideoFailCallback) {
                            mICreateVideoFailCallback.onVideoDecodeCreateFail(CodecTypeEnum.H264_SOFT.desc, e);
                        }
                    }
                }
            }
        }
    }
}
