/*
 * Connects a decoder to error reporting and frame-size checks. onError passes each error code and
 * message unchanged to the owning decoder's reportEvent. canRender reads the shared frame size
 * from SizeHolder and asks the decoder's codec wrapper whether it can handle that size. It answers
 * true whenever that check does not apply or cannot be made.
 */
package app.decode;

import android.graphics.Point;

import com.obrevo.utils.prototol.GameSchemeEnum;

import app.common.DecodeErrorListener;
import app.common.SizeHolder;

public final class DecoderCallback implements DecodeErrorListener {

    public final BaseVideoDecoder decoder;

    // Non-ARM games ask the codec whether it supports the current frame size.
    public final boolean canRender() {
        // ARM_GAME sessions skip the size query entirely and always report renderable.
        if (decoder.dynamicParams.mGameSchemeEnum != GameSchemeEnum.ARM_GAME) {
            Point point = SizeHolder.sizeData.getValue();
            if (point != null && decoder.codecWrapper != null) {
                try {
                    return decoder.codecWrapper.isFrameSizeSupported(point);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the size or codec wrapper is null or the query threw IllegalStateException,
        // so rendering is allowed by default.
        return true;
    }

    public DecoderCallback(BaseVideoDecoder decoder, int type) {
        this.decoder = decoder;
    }

    @Override
    public final void onError(final int errCode, String errorMsg) {
        decoder.reportEvent(errCode, errorMsg);
    }

}
