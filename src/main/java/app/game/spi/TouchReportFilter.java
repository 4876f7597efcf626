/*
 * Decides per MotionEvent whether the touch may be reported.
 */
package app.game.spi;

import android.view.MotionEvent;

import com.obrevo.utils.prototol.IGameLife;

public interface TouchReportFilter extends IGameLife {

    boolean canReport(MotionEvent event);
}
