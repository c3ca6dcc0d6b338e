package listener;

import ad.BidItem;

/**
 * Hears how a cycle was decided.
 */
public interface BiddingListener {
    void onBiddingWins(BidItem bid, BidItem waterfall);

    void onWaterfallWins(BidItem waterfall);
}
