/*
 * Requests a game-node list using an Android context and parameters, delivering the result through
 * the listener rather than returning it.
 */
package com.obrevo.measurenetwork.protocol;

import android.content.Context;

import com.obrevo.measurenetwork.entity.MeasureNetworkParamsEntity;
import com.obrevo.measurenetwork.listener.GameNodeRelationListener;

public interface GetGameNodeListProtocol {

    void request(Context context, MeasureNetworkParamsEntity measureNetworkParamsEntity , GameNodeRelationListener gameNodeRelationListener);
}
