/*
 * Checked exception that carries an integer game container state, which stays settable after
 * construction and is appended to toString.
 */
package com.obrevo.media;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CannotExecuteCodecMethodException extends Exception {

    private int gameContainerState;

    public CannotExecuteCodecMethodException(int gameContainerState){
        this.gameContainerState = gameContainerState;
    }

    public int getGameContainerState() {
        return gameContainerState;
    }

    public void setGameContainerState(int gameContainerState) {
        this.gameContainerState = gameContainerState;
    }

    @NonNull
    @Override
    public String toString() {
        // No message reaches super, so for state 3 this gives the class name followed by "
        // gameContainerState:3".
        return super.toString() +" gameContainerState:" + gameContainerState ;
    }
}
