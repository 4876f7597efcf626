/*
 * Holds a player's account id and player id, both fixed at construction, and a role that
 * setPlayerRole can change later.
 */
package com.obrevo.entities;

import report.GameDataSerializer;

public class PlayerInfo {
    private final String accountId;
    private int playerRole;
    private final String playerId;

    /**
     * Each id is passed to checkParameterNotNull along with its parameter name before any field is
     * assigned. That way a failing check leaves no partly built object.
     */
    public PlayerInfo(String accountId, String playerId, int playerRole) {
        GameDataSerializer.checkParameterNotNull(accountId, "accountId");
        GameDataSerializer.checkParameterNotNull(playerId, "playerId");
        this.accountId = accountId;
        this.playerId = playerId;
        this.playerRole = playerRole;
    }

    public final String getAccountId() {
        return accountId;
    }

    public final int getPlayerRole() {
        return playerRole;
    }

    public final String getPlayerId() {
        return playerId;
    }

    public final void setPlayerRole(int playerRole) {
        this.playerRole = playerRole;
    }
}
