// Stand-in for the ad SDK's network names (an ad service, not rebuilt here).
package admost.sdk.base;

import java.util.Locale;

public class b_2 {
    /** A network's name as the SDK spells it. */
    public static String c(String network) {
        return (network == null) ? null : network.toUpperCase(Locale.ROOT);
    }
}
