/*
 * A loop that repeats itself: each run calls game.runOnceAbs and posts game.msgRunnable again
 * after 1 ms on the static handler, stopping once the activity is null or finishing.
 */
package app.game.callbacks;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.obrevo.mobile.GameSuperClass;

public class MsgPostTask implements Runnable{
    @NonNull
    public final GameSuperClass game;

    public MsgPostTask(@NonNull   GameSuperClass stateka){game= stateka;}

    @Override
    public void run() {
        Activity activity = GameSuperClass.mActivity;
        if(activity == null || activity.isFinishing()){
            return;
        }
        game.runOnceAbs();
        GameSuperClass.mHandler.postDelayed(game.msgRunnable, 1);
    }
}
