// Stand-in for the ad SDK's item helpers (an ad service, not rebuilt here).
package admost.sdk.base;

import model.AdItem;

public class x_2 {
    /** The item's placement id at its network. */
    public static String p(AdItem item) {
        return item.id;
    }

    /** Whether the item takes part in bidding. */
    public static boolean b(AdItem item, boolean banner) {
        return item.bidding;
    }

    /** Records a no-fill code. */
    public static void A(String code) {
        r_2.l("No fill " + code);
    }
}
