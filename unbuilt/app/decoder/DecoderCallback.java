/*
 * Adapts a BaseVideoDecoder to the ReportListener interface: each report call goes straight to the
 * decoder's reportEvent. checkFrameSize takes the stream size from errorLiveData, or from
 * latencyLiveData when that is empty, and asks the decoder's codec wrapper whether it supports
 * that size.
 */
package app.decoder;

import android.graphics.Point;

import app.decoder2.DecodeLiveData;
import app.decoder2.ReportListener;

public final class DecoderCallback implements ReportListener {
    public final BaseVideoDecoder decoder;

    public DecoderCallback(BaseVideoDecoder decoder, int kind) {
        this.decoder = decoder;
    }

    @Override
    public final void report(int eventCode, String detail) {
        this.decoder.reportEvent(eventCode, detail);
    }

    /**
     * Returns a three-state result. Null means unknown: there is no codec wrapper, neither live
     * data holds a size, or the size query threw IllegalStateException.
     */
    public final Boolean checkFrameSize() {
        if (this.decoder.codecWrapper != null) {
            Point sizeInfo = (Point) DecodeLiveData.errorLiveData.getValue();
            if (sizeInfo == null) {
                sizeInfo = (Point) DecodeLiveData.latencyLiveData.getValue();
            }

            if (sizeInfo != null) {

                try {
                    boolean isFrameSizeSupported = this.decoder.codecWrapper.isFrameSizeSupported(sizeInfo);
                    return isFrameSizeSupported;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }
}
