/*
 * Turns raw sensor angles into a rotation index from 0 to 3 stored on the RotationManager. It
 * first sorts the angle into 90-degree sectors and then refines the result by whether the screen
 * is in landscape or portrait. It only stores the value; no message is sent from here.
 */
package app.game.callbacks.rotation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;

 public class OrientationListener extends OrientationEventListener {
    @NonNull
    public final RotationManager rotationManager;
    public OrientationListener(@NonNull RotationManager rotationManager, Context context , int period){
        super(context,period);
        this.rotationManager = rotationManager;
    }
    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is the unknown-orientation value, for example when the device lies flat; the previous
        // result is kept.
        if (orientation == -1){
            return;
        }

        // Sectors: up to 45 or above 315 gives 0, up to 135 gives 3, up to 225 gives 2, and up to
        // 315 gives 1.
        if (orientation >= 0 && orientation <= 45 || orientation > 315) {
            rotationManager.setCalculatedOrientation( 0);
        } else if (orientation > 45 && orientation <= 135) {
            rotationManager.setCalculatedOrientation( 3);
        } else if (orientation > 135 && orientation <= 225) {
            rotationManager.setCalculatedOrientation( 2);
        } else if (orientation > 225 && orientation <= 315) {
            rotationManager.setCalculatedOrientation( 1);
        }else{
            rotationManager.setCalculatedOrientation( 0);
        }
        // refine the result against the current screen orientation
        switch (rotationManager.getScreenOrientation() ) {
            // In landscape, the sector result is overwritten with 1 or 3: 200 gives 1, 90 gives 3
            // and 10 gives 1.
            case Configuration.ORIENTATION_LANDSCAPE:
                if (orientation > 180 || orientation < 15) {
                    rotationManager.setCalculatedOrientation( 1);
                } else {
                    rotationManager.setCalculatedOrientation( 3);
                }
                break;
            // In portrait, only 0 or 2 can result: 330 or 30 gives 0, and 90 gives 2.
            case  Configuration.ORIENTATION_PORTRAIT:
                if (orientation > 300 || orientation < 60) {
                    rotationManager.setCalculatedOrientation( 0);
                } else {
                    rotationManager.setCalculatedOrientation( 2);
                }
                break;
        }
    }
}
