package ad;

import model.AdItem;

/**
 * A client-side bid: one network answered for its own item.
 */
public class NativeBidAd extends BidAd {
    public NativeBidAd(AdItem item, double price) {
        super(item, price);
    }
}
