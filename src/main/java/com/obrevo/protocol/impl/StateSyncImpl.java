package com.obrevo.protocol.impl;

import app.game.spi.StateSyncProtocol;

/** The registered StateSyncProtocol; see there. */
public class StateSyncImpl implements StateSyncProtocol {
}
