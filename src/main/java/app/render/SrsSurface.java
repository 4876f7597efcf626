package app.render;

/**
 * Type of SrsRenderer.srsSurface, which the plug-in declares but does not yet assign or read.
 */
public final class SrsSurface {
}
