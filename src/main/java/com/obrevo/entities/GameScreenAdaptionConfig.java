/*
 * Holds integer adaptation width and height plus float width and height ratios, each with a plain
 * getter and setter. Nothing here derives the ratios from the sizes, so setting a width of 1920
 * and a height of 1080 leaves both ratios at 0 until they are set themselves.
 */
package com.obrevo.entities;

public class GameScreenAdaptionConfig {
    public int gameAdaptation_height;
    public int gameAdaptation_width;
    public float gameHeightRatio;
    public float gameWidthRatio;

    public int getGameAdaptation_height() {
        return gameAdaptation_height;
    }

    public int getGameAdaptation_width() {
        return gameAdaptation_width;
    }

    public float getGameHeightRatio() {
        return gameHeightRatio;
    }

    public float getGameWidthRatio() {
        return gameWidthRatio;
    }

    public void setGameAdaptation_height(int gameAdaptation_height) {
        this.gameAdaptation_height = gameAdaptation_height;
    }

    public void setGameAdaptation_width(int gameAdaptation_width) {
        this.gameAdaptation_width = gameAdaptation_width;
    }

    public void setGameHeightRatio(float gameHeightRatio) {
        this.gameHeightRatio = gameHeightRatio;
    }

    public void setGameWidthRatio(float gameWidthRatio) {
        this.gameWidthRatio = gameWidthRatio;
    }
}
