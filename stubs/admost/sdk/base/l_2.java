// Stand-in for the ad SDK's network configs (an ad service, not rebuilt here): the caller puts a
// network's AdConfig in configs.
package admost.sdk.base;

import java.util.Hashtable;

import model.AdConfig;

public class l_2 {
    private static final l_2 instance = new l_2();
    public final Hashtable<String, AdConfig> configs = new Hashtable<>();

    public static l_2 o() {
        return instance;
    }

    /** The network's config, or null when it has none. */
    public AdConfig g(String network, String zoneId, boolean banner, boolean bidding, String appId) {
        return configs.get(network);
    }
}
