package app.decoder2;

/**
 * Empty marker interface that declares no members for implementers to provide.
 */
public interface DecodeMarker {
}
