/*
 * Contract for a cloud input method that attaches to an activity's layout, opens from JSON,
 * closes, and mirrors text and selection. The facade skips it when none is registered.
 */
package app.game.spi;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrevo.utils.prototol.IGameLife;

import org.json.JSONObject;

public interface CloudIme extends IGameLife {

    void startGame(Activity context, FrameLayout frameLayout);

    void cloudImeOpen(JSONObject jsonMsg);

    void cloudImeClose();

    void sdkListenIme(boolean listen);

    void setText(String text);

    void updateSelection(int start, int end);
}
