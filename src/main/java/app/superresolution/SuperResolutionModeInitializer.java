/*
 * Holds state for a GameObserverTagD implementation: a log tag, an SrEngine reference and an
 * initialized flag that starts false. It declares no methods.
 */
package app.superresolution;

import com.obrevo.utils.WLCGTAGUtils;

import engine.SrEngine;
import game.protocol.GameObserverTagD;

public final class SuperResolutionModeInitializer implements GameObserverTagD {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("InitSuperResolutionMode");

    public SrEngine modelConfig;
    public boolean initialized = false;
}
