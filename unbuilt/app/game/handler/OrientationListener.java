/*
 * Converts raw sensor tilt angles into a Surface rotation constant stored on the shared
 * RotationController. Each reading is first bucketed into four 90-degree sectors. When the
 * controller's configuration orientation is landscape or portrait, a two-way choice that fits that
 * orientation then replaces the sector result. RotationController enables this listener in
 * register and disables it in unregister.
 */
package app.game.handler;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;

public final class OrientationListener extends OrientationEventListener
{
    public final RotationController controller;

    public OrientationListener(RotationController controller, Activity mainContext)
    {
        // SENSOR_DELAY_GAME sets the sensor sampling rate that drives these callbacks.
        super(mainContext, SensorManager.SENSOR_DELAY_GAME);
        this.controller = controller;
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // Readings taken while the device lies flat are skipped, so the previous rotation is kept.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
        {
            return;
        }

        // Sectors are centred on 0, 90, 180 and 270 degrees; note that 90 maps to ROTATION_270 and
        // 270 to ROTATION_90.
        if (orientation >= 0 && orientation <= 45 || orientation > 315)
        {
            controller.rotation = (Surface.ROTATION_0);
        }
        else if (orientation > 45 && orientation <= 135)
        {
            controller.rotation = (Surface.ROTATION_270);
        }
        else if (orientation > 135 && orientation <= 225)
        {
            controller.rotation = (Surface.ROTATION_180);
        }
        else if (orientation > 225 && orientation <= 315)
        {
            controller.rotation = (Surface.ROTATION_90);
        }
        else
        {
            controller.rotation = (Surface.ROTATION_0);
        }

        // In landscape only 270 or 90 can result, e.g. an angle of 100 gives ROTATION_270 and 200
        // gives ROTATION_90; in portrait 100 gives ROTATION_180 and 30 gives ROTATION_0.
        switch (controller.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (orientation <= 180 && orientation >= 15)
                {
                    controller.rotation = (Surface.ROTATION_270);
                }
                else
                {
                    controller.rotation = (Surface.ROTATION_90);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (orientation <= 300 && orientation >= 60)
                {
                    controller.rotation = (Surface.ROTATION_180);
                }
                else
                {
                    controller.rotation = (Surface.ROTATION_0);
                }
                break;
        }
    }
}
