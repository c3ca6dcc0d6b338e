// Stand-in for the ad SDK's settings (an ad service, not rebuilt here).
package admost.sdk.base;

import java.util.Vector;

public class j_2 {
    private final Vector<String> s2sNetworks = new Vector<>();

    /** The networks that bid server-side, shared by every zone. */
    public Vector<String> I() {
        return s2sNetworks;
    }

    /** The bid timeout of a zone: the zone's own, as no setting overrides it here. */
    public int w(String zoneId, int timeout) {
        return timeout;
    }
}
