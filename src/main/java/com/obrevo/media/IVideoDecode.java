/*
 * Contract for a decoder wrapper: create its MediaCodec, inspect incoming frame bytes, and expose
 * the codec.
 */
package com.obrevo.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public interface IVideoDecode {

    void Decode(byte[] mggInfo);

    void init(MediaFormat mediaFormat);

    MediaCodec getMediaCodec();

}
