package waterfall;

import admost.sdk.base.c_2;
import admost.sdk.base.r_2;

import ad.BidAd;
import ad.BidItem;
import listener.BiddingListener;
import model.AdItem;
import model.AdResponse;

/**
 * The waterfall of a full-screen zone: loads its items from their networks, presents the winner of
 * each cycle, and retries a cycle that ends with no ad once.
 */
class FullScreenAdWaterfall extends AdWaterfall {
    private String roundRobinId;
    private boolean retried;

    FullScreenAdWaterfall(AdResponse response, long expiresAt) {
        this.waterfallResponse = response;
        this.expiresAt = expiresAt;
    }

    @Override
    void startAdCycle(String roundRobinId) {
        this.roundRobinId = roundRobinId;
        super.startAdCycle(roundRobinId);
    }

    /**
     * Tries the items in order and reports the first fill, or null when none fills.
     */
    @Override
    void requestWaterfall() {
        BidItem fill = null;
        for (int i = 0; i < waterfallResponse.waterfallItems.size() && fill == null; i++) {
            AdItem item = waterfallResponse.waterfallItems.get(i);
            attemptCounts.merge(item.network, 1, Integer::sum);
            fill = c_2.k().h(item, false, false);
            if (fill != null) {
                bestCandidate.consider(item);
            }
        }
        onWaterfallCompleted(fill, new BiddingListener() {
            @Override
            public void onBiddingWins(BidItem bid, BidItem waterfall) {
                // The bidding side presents its own winner.
            }

            @Override
            public void onWaterfallWins(BidItem waterfall) {
                presentAd(null, waterfall);
            }
        });
    }

    /**
     * Presents the bid when there is one, else the waterfall ad. A placement rebuilt from a
     * combined bid leaves shownAd to that bid.
     */
    @Override
    void presentAd(BidItem bidItem, BidItem waterfallItem) {
        BidItem ad = (bidItem != null) ? bidItem : waterfallItem;
        if (waterfallItem != null && waterfallItem != ad) {
            waterfallItem.destroy();
        }
        if (ad == null) {
            r_2.h("Nothing to present for " + waterfallResponse.zoneId);
            return;
        }
        retried = false;
        if (!ad.getItem().stats.s2sWinner) {
            shownAd = ad;
        }
        c_2.k().tell(ad.getItem().network, "shown " + ((BidAd) ad).getPrice());
    }

    /**
     * Runs after the current call returns, so the cycle that asked for it has unwound.
     */
    @Override
    void retryCycle() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                clearCycle();
                reset();
                if (retried) {
                    retried = false;
                    r_2.h("No ad for " + waterfallResponse.zoneId + " after a retry, the load ends");
                    return;
                }
                retried = true;
                startAdCycle(roundRobinId);
            }
        });
    }

    @Override
    boolean showBoostedAd(AdItem itm) throws Exception {
        BidItem ad = c_2.k().h(itm, false, false);
        if (ad == null) {
            throw new Exception("No fill for the boosted item " + itm.id + " of " + itm.network);
        }
        presentAd(null, ad);
        return true;
    }
}
