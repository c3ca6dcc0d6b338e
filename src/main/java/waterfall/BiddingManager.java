package waterfall;

import admost.sdk.base.c_2;

import java.util.function.Consumer;

import ad.BidAd;
import ad.NativeBidAd;
import listener.BidRequestListener;
import model.AdItem;
import model.BidList;

/**
 * Sends bid requests to the networks, or to the server-side auction for a BidList, and tells each
 * bid's network how its auction ended.
 */
public class BiddingManager {
    public static final String LOSS_OUTBID = "outbid";
    public static final String LOSS_BELOW_FLOOR = "below floor";
    public static final String LOSS_WATERFALL_WON = "waterfall won";
    private static final BiddingManager instance = new BiddingManager();

    public static BiddingManager getInstance() {
        return instance;
    }

    /**
     * The answer reaches the listener only while it waits, so an answer after the timeout is
     * ignored. No bid answers onBiddingFail.
     */
    public void requestBid(final AdItem item, BidList s2sBidList, boolean isFullScreen, final BidRequestListener listener) {
        c_2.k().bid(item, s2sBidList, new Consumer<BidAd>() {
            @Override
            public void accept(BidAd bid) {
                if (!listener.active) {
                    return;
                }
                if (bid != null) {
                    listener.onBiddingSuccess(bid);
                } else {
                    listener.onBiddingFail(item, "NO_FILL");
                }
            }
        });
    }

    public void notifyWin(BidAd bid, double price) {
        c_2.k().tell(bid.item.network, "win " + price);
    }

    public void notifyLoss(BidAd bid, double price, String reason) {
        c_2.k().tell(bid.item.network, "loss " + price + " " + reason);
    }

    public void release(NativeBidAd bid) {
        c_2.k().tell(bid.item.network, "released");
    }
}
