package app.game.spi;

/**
 * The service registered for the app's foreground/background state; the state itself goes to the cloud from
 * GameSuperClass.setStateSync, and nothing looks this service up.
 */
public interface StateSyncProtocol {
}
