// Stand-in for the ad SDK's session (an ad service, not rebuilt here).
package admost.sdk.base;

public class e_2 {
    private static final e_2 instance = new e_2();

    public static e_2 t() {
        return instance;
    }

    /** The app id that network configs are kept for: none here, as this stand-in serves one app. */
    public String B() {
        return null;
    }
}
