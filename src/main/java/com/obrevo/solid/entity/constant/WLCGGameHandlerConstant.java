package com.obrevo.solid.entity.constant;

/** Marks the handlers of the game's messages (obrevo/game/GameHandler); the message numbers are theirs. */
public interface WLCGGameHandlerConstant {
}
