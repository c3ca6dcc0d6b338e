package ad;

import model.AdItem;
import model.BidList;

/**
 * A server-side bid: the auction's answer for the items of a BidList, or a placement's ad rebuilt
 * from it.
 */
public class S2SBidAd extends BidAd {
    public S2SBidAd(AdItem item, double price, BidList bidList) {
        super(item, price);
        this.bidList = bidList;
    }
}
