package com.eldanex.bridge;

/**
 * Stand-in for the host contract (not in this repository): what the plug-in's application class offers the host,
 * the game it hands out.
 */
public interface WLCGGameHandle {
    void setWLCGGame(WLCGGame wlcgGame);

    WLCGGame getWLCGGame();
}
