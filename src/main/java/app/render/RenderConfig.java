package app.render;

/**
 * Render configuration that SrsRenderer starts from.
 */
public final class RenderConfig {

    /**
     * Shaders, params and colour enhance JSON of the app's SRS render config. Empty strings make
     * SrsRenderer.applyConfig use its built-in defaults.
     */
    public static final class AppConfigHolder {
        public static String DEFAULT_VERTEX = "";
        public static String DEFAULT_FRAGMENT = "";
        public static String DEFAULT_PARAMS = "";
        public static String DEFAULT_COLOR_ENHANCE = "";
        public static int VERSION = 110;
    }
}
