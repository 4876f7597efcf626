/*
 * A single work item: WorkThread calls onDestroy on the game's video helper field. The game
 * reference is fixed at construction.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.media.IObreVoWork;
import com.obrevo.mobile.GameSuperClass;

/** Tears the decoder down on the codec thread, after the codec work queued before it. */
public class CreateCodecRunnable implements IObreVoWork {
    @NonNull
    public final GameSuperClass game;

    public CreateCodecRunnable(@NonNull GameSuperClass gsc) {
        this.game = gsc;
    }

    @Override
    public void WorkThread() {
        game.mObrevoVideoUtil.onDestroy();
    }
}
