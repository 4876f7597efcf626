/*
 * Receives a game-node request's result: its parameters plus either the list string or an error
 * code and message.
 */
package com.obrevo.measurenetwork.listener;

import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;

public interface GameNodeRelationListener {

    void onSuccess(MeasureNetworkParamsEntity measureNetworkParamsEntity, String gameNodeList);

    void onFail(MeasureNetworkParamsEntity measureNetworkParamsEntity, int code, String message);
}
