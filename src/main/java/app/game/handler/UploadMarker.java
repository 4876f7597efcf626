package app.game.handler;

/**
 * Empty marker interface that declares no members for implementers to provide.
 */
public interface UploadMarker {
}
