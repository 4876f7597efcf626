/*
 * Builds a display-cutout parameter string from an Activity, with game life hooks.
 */
package app.game.spi;

import android.app.Activity;

import com.obrevo.utils.prototol.IGameLife;

public interface DisplayCutoutProvider extends IGameLife {

    String getDisplayCutoutParam(Activity activity);
}
