/*
 * Runs one ad cycle in which a bidding round and a waterfall request go side by side, then picks
 * which of them supplies the ad. startAdCycle starts bidding and then starts the waterfall either
 * at once or after the response's waterfallDelay. Client-side bids get one request each, and
 * server-to-server items share one combined request. pendingBids counts the replies still awaited,
 * and when they are in, finishBidding takes the top bid. Both sides report to tryCompleteCycle,
 * which decides the winner once and calls the stored listeners. Subclasses supply the request,
 * present, retry and boost steps.
 */
package waterfall;

import ad.BidAd;
import ad.BidItem;
import ad.NativeBidAd;
import ad.S2SBidAd;
import admost.sdk.base.a_2;
import admost.sdk.base.b_2;
import admost.sdk.base.c_2;
import admost.sdk.base.e_2;
import admost.sdk.base.j_2;
import admost.sdk.base.l_2;
import admost.sdk.base.q_2;
import admost.sdk.base.r_2;
import admost.sdk.base.x_2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import listener.BidRequestListener;
import listener.BiddingListener;
import model.AdConfig;
import model.AdItem;
import model.AdResponse;
import model.BidList;

abstract class AdWaterfall {
    /**
     * tryBoost returns false without doing anything once the current time in milliseconds reaches
     * this value.
     */
    protected long expiresAt;
    /**
     * tryBoost skips the booster search while this equals 2.
     */
    protected int status = 0;
    protected BestCandidate bestCandidate = new BestCandidate();
    /**
     * Networks already boosted in this cycle; isBoostable rejects them for other-network boosts,
     * and reset empties the list.
     */
    protected ArrayList<String> boostedNetworks = new ArrayList<String>();
    /**
     * Per-network counts read through getAttempts; tryBoost counts a booster item only when its
     * network's count is greater than the item's ecpm.
     */
    protected ConcurrentHashMap<String, Integer> attemptCounts = new ConcurrentHashMap<>();
    protected String tag = "";
    /**
     * Bid requests still awaiting a reply. startBidRequest adds one per request, and active
     * replies subtract one; finishBidding runs when the value reaches zero or below.
     */
    private int pendingBids = 0;
    private long biddingCompletedTime;
    private long waterfallCompletedTime;
    private Vector<BidAd> biddingItems = new Vector<>();
    private BidItem biddingAd;
    private BidItem waterfallAd;
    private BiddingListener biddingListener;
    private BiddingListener waterfallListener;
    /**
     * biddingDone and waterfallReady are each set at most once per cycle by tryCompleteCycle, and
     * cycleCompleted makes the winner decision run only once.
     */
    private boolean biddingDone;
    private boolean waterfallStarted;
    private boolean waterfallReady;
    /**
     * Bound to the main looper, so the delayed waterfall start and the posted presentAd both run
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private double floor;
    private int ceiling;

    private boolean cycleCompleted = false;

    /**
     * scheduleWaterfall run after waterfall duration
     */
    private Runnable waterfallRunnable = new Runnable() {
        @Override
        public void run() {
            r_2.l("scheduleWaterfall !!!waterfallScheduleRunnable!!! running ..!");
            startWaterfall();
        }
    };
    private Hashtable<String, Object> networkData;
    /**
     * Set in startBidding before any request is sent and passed to every BidRequestListener of
     * that round.
     */
    private int bidTimeout;

    BidItem shownAd;
    /**
     * A bidding item whose id equals this value is skipped when startBidding builds its requests.
     */
    String excludedId;
    AdResponse waterfallResponse;

    /**
     * Marks every waterfall item whose network, raw or passed through b_2.c, equals "ADMOB" as a
     * shared process with the given id, and reports whether any item matched. With no waterfall
     * items it returns false.
     */
    private boolean markAdmobItems(String processId) {
        boolean found = false;
        if(waterfallResponse!=null && waterfallResponse.waterfallItems!=null && waterfallResponse.waterfallItems.size()>0) {
            for (int j = 0; j < waterfallResponse.waterfallItems.size(); j++) {
                if("ADMOB".equals(b_2.c(waterfallResponse.waterfallItems.get(j).network)) || "ADMOB".equals(waterfallResponse.waterfallItems.get(j).network)) {
                    waterfallResponse.waterfallItems.get(j).sharedProcess = true;
                    waterfallResponse.waterfallItems.get(j).processId = processId;
                    found = true;
                }
            }
        }
        return found;
    }
    /**
     * With otherNetwork the item needs boosterEnabled, an ecpm above both bestTier and the floor,
     * a network not yet boosted, the best candidate's priority when a candidate exists, and no
     * earlier bid. Otherwise it needs an ecpm above tier and floor, the same network and priority
     * as the best candidate, and no earlier bid. Example: with bestTier 50 and floor 30, an item
     * with ecpm 40 is rejected in both modes.
     */
    private boolean isBoostable(AdItem item, boolean otherNetwork)
    {
        boolean result = true;
        if(otherNetwork)
        {
            if (!item.boosterEnabled || item.ecpm <= bestCandidate.bestTier || item.ecpm <= getFloor() || boostedNetworks.contains(item.network) || (bestCandidate.bestPriority != item.priority && bestCandidate.hasCandidate) || item.stats.bidded) {
                result = false;
            }
        }
        else
        {
            if(item.ecpm <= bestCandidate.bestTier || item.ecpm <= getFloor() || !item.network.equals(bestCandidate.network) || bestCandidate.bestPriority != item.priority || item.stats.bidded)
                result = false;
        }
        return result;
    }
    /**
     * Tracks the highest-ecpm item passed to consider; isBoostable reads its tier, network and
     * priority.
     */
    public static class BestCandidate
    {
        int bestTier = 0;
        int bestPriority = 0;
        String network;
        boolean hasCandidate = false;
        public void reset()
        {
            bestTier = 0;
            bestPriority = 0;
            network = "";
            hasCandidate = false;
        }
        void consider(AdItem item)
        {
            // The comparison is strict, so an item tying the current tier keeps the earlier
            // candidate. Example: with tier 80, a second item at 80 changes nothing.
            if (item.ecpm > bestTier)
            {
                bestTier = item.ecpm;
                network = item.network;
                bestPriority = item.priority;
                hasCandidate = true;
            }
        }
    }
    /**
     * Restores per-cycle state and replaces the collections with new instances. expiresAt, status,
     * shownAd, excludedId and waterfallResponse are left as they are.
     */
    void reset() {
        pendingBids = 0;
        biddingDone = false;
        waterfallStarted = false;
        cycleCompleted = false;
        waterfallReady = false;
        setFloor(0);
        ceiling = 100;
        biddingItems = new Vector<>();
        biddingAd = null;
        waterfallAd = null;
        attemptCounts = new ConcurrentHashMap<>();
        boostedNetworks = new ArrayList<>();
        bestCandidate.reset();
    }
    /**
     * Returns the first bid-list item whose network matches and whose x_2.p value equals the
     * placement, or null if none does. It maps a server-to-server winner back to its real
     * placement.
     */
    private AdItem findS2SPlacement(String network, String placement, BidList bidList) {
        for (int i = 0; i < bidList.items.size(); i++) {
            if (bidList.items.get(i).network.equals(network) && x_2.p(bidList.items.get(i)).equals(placement)) {
                r_2.l("getS2SNetworkPlacement - " + bidList.items.get(i).network + " - " + bidList.items.get(i).adType);
                return bidList.items.get(i);
            }
        }
        return null;
    }

    long getWaterfallCompletedTime() {
        return waterfallCompletedTime;
    }
    boolean isBiddingDone() {
        return biddingDone;
    }

    boolean isWaterfallReady() {
        return waterfallReady;
    }

    synchronized void startWaterfall() {
        // Cancels any pending delayed start, so a start triggered early, for example when bidding
        // ends first, is not repeated by the timer. The flag makes later calls no-ops until reset.
        getHandler().removeCallbacks(waterfallRunnable);
        if (!waterfallStarted) {
            waterfallStarted = true;
            r_2.l("Waterfall requests Started for " + ((waterfallResponse != null) ? waterfallResponse.zoneId + " - " + waterfallResponse.zoneType : " null waterfallResponse"));
            requestWaterfall();
        }
    }
    void markBiddingDone(){
        biddingDone = true;
    }
    void setFloor(double floor) {
        this.floor = floor;
    }

    /**
     * Exceptions thrown while logging the entries are printed and swallowed, so the map is still
     * stored.
     */
    public void setNetworkData(Hashtable<String, Object> networkData) {
        if (networkData != null) {
            try {
                for (String s : networkData.keySet()) {
                    r_2.l("Ad setNetworkData : " + s + " - " + networkData.get(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.networkData = networkData;
    }

    /**
     * The first pass updates the collection from a_2.v().n().I(). A network is added when
     * c_2.k().f returns 0 for the item and the network's AdConfig has S2S enabled, and it is
     * removed when f returns anything else. The second pass sorts each eligible item onto one of
     * two paths based on that collection.
     */
    void startBidding(final String roundRobinId) {
        if (waterfallResponse != null) {
            if (waterfallResponse.biddingItems != null && waterfallResponse.biddingItems.size() > 0) {
                boolean bidReq = false, s2sBid = false;
                boolean isFullScreen = this instanceof FullScreenAdWaterfall;
                for (int i = 0; i < waterfallResponse.biddingItems.size(); i++) {
                    AdItem itm = waterfallResponse.biddingItems.get(i);
                    if (c_2.k().f(itm, true, !isFullScreen) == 0) {
                        if (!a_2.v().n().I().contains(itm.network)) {
                            AdConfig config = l_2.o().g(itm.network, null, false, false, e_2.t().B());
                            if (config != null && config.isS2SEnabled()) {
                                a_2.v().n().I().add(itm.network);
                            }
                        }
                    } else {
                        a_2.v().n().I().remove(itm.network);
                    }
                }

                j_2 jsonManager = a_2.v().n();
                bidTimeout = jsonManager.w(waterfallResponse.zoneId, waterfallResponse.timeout);

                // One id is shared by every server-to-server item in this round and by the ADMOB
                // waterfall items that markAdmobItems tags.
                final String processID = UUID.randomUUID().toString();

                final BidList bidList = new BidList();
                for (int j = 0; j < waterfallResponse.biddingItems.size(); j++) {
                    final AdItem item = waterfallResponse.biddingItems.get(j);
                    if (item.id.equals(excludedId)) {
                        continue;
                    }
                    // Eligible items are either sent in the single combined bidList, when their
                    // network is in the collection, or sent as their own client-side request.
                    if (item.biddingEnabled || x_2.b(item, false)) {
                        if (a_2.v().n().I().contains(item.network)) {
                            s2sBid = true;
                            item.stats.s2sRequested = true;
                            item.processId = processID;
                            if(item.network.equals("ADMOB")) {
                                item.sharedProcess = markAdmobItems(processID);
                                // The item is flagged large when its size is 90 or when it was
                                // already flagged.
                                item.largeSize = item.size == 90 || item.largeSize;
                            }
                            bidList.items.add(item);
                        } else {
                            bidReq = true;
                            startBidRequest(item, roundRobinId, null);
                        }

                    }
                }
                if (s2sBid) {
                    startBidRequest(null, roundRobinId, bidList);
                }
                // When no request was sent, bidding completes right away with a null bid so that
                // the cycle can still finish.
                if (!s2sBid && !bidReq) {
                    onBiddingCycleCompleted(null, null);
                }
                return;
            }
        }
        // The same immediate completion applies when there is no response or the response has no
        // bidding items.
        onBiddingCycleCompleted(null, null);
    }

    /**
     * For a server-to-server list, this builds one synthetic AdItem standing for the whole list
     * and appends it to waterfallResponse.biddingItems. Every request that gets past the null
     * check adds one to pendingBids before it is sent.
     */
    private void startBidRequest(AdItem item, String roundRobinId, BidList s2sBidList) {
        String itemName = "S2SBIDDING";
        if (s2sBidList != null) {
            r_2.l("Bidding Request started for S2S Bidding *** S2S Bidding List Size : " + s2sBidList.items.size() + " - " + waterfallResponse.zoneId);
            item = new AdItem();
            item.s2s = true;
            item.bidding = true;
            item.network = itemName;
            item.id = "1111111-1111-1111-1111-111111111111";
            item.zoneId = waterfallResponse.zoneId;
            item.floorPrice = waterfallResponse.floorPrice;
            item.zoneType = waterfallResponse.zoneType;
            item.extras = waterfallResponse.extras;
            // zoneSize is parsed only when it has more than one character. Example: "50" gives 50,
            // while "5" or null gives 0.
            item.size = (waterfallResponse.zoneSize != null && waterfallResponse.zoneSize.length() > 1) ? Integer.parseInt(waterfallResponse.zoneSize) : 0;
            // The priority is taken from the first listed item, or is 100 when the list is empty.
            item.priority = (s2sBidList.items != null && s2sBidList.items.size() > 0) ? s2sBidList.items.get(0).priority : 100;
            item.zoneSettings = waterfallResponse.zoneSettings;
            // The ad type is "video" only for a fullscreen zone whose fullscreenType is not
            // "interstitial"; every other case gives "banner".
            item.adType = ((waterfallResponse.zoneType.equals("fullscreen") && !waterfallResponse.fullscreenType.equals("interstitial")) ? "video" : "banner");
            item.adapterName = itemName;
            item.percentage = 100;
            waterfallResponse.biddingItems.add(item);
        } else {
            // A call with neither an item nor a list returns before pendingBids changes, so the
            // round's count is unaffected.
            if (item == null) {
                r_2.h("Invalid StartBidRequest call, check the case ..!");
                return;
            }
            r_2.l("Bidding Request started (ClientSide) *** " + item.zoneId + " - " + item.network);
            item.networkData = networkData;
        }
        pendingBids++;

        BiddingManager.getInstance().requestBid(item, s2sBidList, this instanceof FullScreenAdWaterfall, new BidRequestListener(item, bidTimeout, roundRobinId) {
            @Override
            public void onBiddingFail(AdItem item, String errorCode) {
                r_2.l("Bidding onBiddingFail *** " + item.network + " - " + errorCode + " (" + item.zoneId + ")");
                x_2.A("NFFC*" + item.zoneId + "*" + item.id);

                if (active) {
                    pendingBids--;
                }
                super.onBiddingFail(item, errorCode);
                // Failures also lead to finishBidding once the count reaches zero, so a round in
                // which every bid fails still completes with a null winner.
                if (pendingBids <= 0) {
                    finishBidding();
                }
            }

            @Override
            public void onBiddingSuccess(BidAd bid) {
                r_2.l("Bidding onBiddingSuccess *** " + bid.item.network + " - " + bid.getPrice() + " (" + bid.item.zoneId + ")");

                // Only a bid answered while the listener waits joins the round.
                if (active) {
                    biddingItems.add(bid);
                    pendingBids--;
                }
                super.onBiddingSuccess(bid);
                if (pendingBids <= 0) {
                    finishBidding();
                }
            }
        });
    }

    /**
     * Sorts the collected bids highest price first and takes the top one as winner. With no bids,
     * bidding completes with a null bid.
     */
    private void finishBidding() {
        BidAd winnerAd = null;
        // pick the highest bid and report it
        if (biddingItems != null && biddingItems.size() > 0) {
            // PriceComparator orders bids from highest to lowest price. Example: prices 120 and
            // 300 sort as 300 first, so 300 wins.
            Collections.sort(biddingItems, new PriceComparator());
            winnerAd = biddingItems.get(0);
            AdItem itm = winnerAd.item;
            // A server-to-server winner is reported as the real placement found in its bid list,
            // and only if that lookup succeeds.
            if (itm != null && itm.s2s) {
                AdItem s2sItm = findS2SPlacement(itm.winnerNetwork, itm.winnerPlacementId, winnerAd.getBidList());
                if (s2sItm != null) {
                    q_2.q().x(12, s2sItm);
                }
            } else {
                q_2.q().x(12, itm);
            }
        }

        // The listener given here is called by tryCompleteCycle once the waterfall has also
        // finished.
        onBiddingCycleCompleted(winnerAd, new BiddingListener() {

            @Override
            public void onBiddingWins(BidItem biddingBidItem, BidItem waterfallBidItem) {
                // This reads the stored biddingAd, which tryCompleteCycle also passes as the first
                // argument.
                final BidItem bidItem = biddingAd;
                if(bidItem == null) return;
                final AdItem winnerItem = bidItem.getItem();
                if (winnerItem == null) return;

                r_2.l("Bidding biddingCompletedForAll *** onBiddingWins");
                double highestPrice = 0;
                final BidAd bidAd = (BidAd) bidItem;
                // Example: a bid price of 250 gives a biddingPrice of 2.5, which is the value sent
                // to the losing bids.
                double biddingPrice = bidAd.getPrice() / 100f;

                // Notify Loser Ads
                for (int i = 0; i < biddingItems.size(); i++) {
                    if (bidItem != biddingItems.get(i)) {
                        double biddingItemPrice = biddingItems.get(i).getPrice();
                        highestPrice = Math.max(highestPrice, biddingItemPrice);
                        BiddingManager.getInstance().notifyLoss(biddingItems.get(i), biddingPrice, BiddingManager.LOSS_OUTBID);
                        destroyItem(biddingItems.get(i));
                    }
                }

                // the winner pays at least the waterfall item's price
                if (waterfallBidItem != null && waterfallBidItem.getItem() != null && waterfallBidItem.getItem().price > highestPrice) {
                    highestPrice = waterfallBidItem.getItem().price;
                }
                // The floor is compared with the raw bid price. Example: a floorPrice of 300
                // against a price of 250 is a loss below the floor. The winner is marked as bidded
                // and the cycle retries without presenting anything.
                if (waterfallResponse != null && waterfallResponse.floorPrice > biddingPrice * 100.0) {
                    BiddingManager.getInstance().notifyLoss(bidAd, (waterfallResponse.floorPrice / 100d), BiddingManager.LOSS_BELOW_FLOOR);
                    winnerItem.stats.bidCount++;
                    winnerItem.stats.bidded = true;
                    winnerItem.stats.biddedAt = System.currentTimeMillis();
                    retryCycle();
                } else {
                    // Notify Winner Ad
                    BiddingManager.getInstance().notifyWin(bidAd, highestPrice / 100.0);

                    if (winnerItem.s2s) {
                        AdItem s2sItm = findS2SPlacement(winnerItem.winnerNetwork, winnerItem.winnerPlacementId, bidAd.getBidList());
                        if (s2sItm != null) {
                            q_2.q().x(17, s2sItm);
                        }
                    } else {
                        q_2.q().x(17, winnerItem);
                    }
                    winnerItem.stats.bidCount++;
                    winnerItem.stats.bidded = true;
                    winnerItem.stats.biddedAt = System.currentTimeMillis();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BidItem realBidItem = bidItem;
                            if(realBidItem != null && realBidItem.getItem() != null && waterfallResponse!=null){
                                AdItem item = realBidItem.getItem();

                                // For a server-to-server win, this finds the bidding item that
                                // matches the winner's network and placement and marks it as the
                                // winner. For a native or S2S bid it builds a concrete ad through
                                // c_2 and copies the bid data and price onto it. If no item
                                // matches, the original bid is presented.
                                if(item.s2s){
                                    for(int i = 0; i < waterfallResponse.biddingItems.size(); i++){
                                        if(item.winnerNetwork.equals(waterfallResponse.biddingItems.get(i).network) && item.winnerPlacementId.equals(x_2.p(waterfallResponse.biddingItems.get(i)))){
                                            waterfallResponse.biddingItems.get(i).stats.s2sWinner = true;
                                            if(bidItem instanceof NativeBidAd) {
                                                realBidItem = c_2.k().h(waterfallResponse.biddingItems.get(i), false, false);
                                                if(realBidItem != null) {
                                                    ((BidAd) realBidItem).setBidData(bidAd.getBidData());
                                                    ((BidAd) realBidItem).setPrice(bidAd.getPrice());
                                                }
                                            }else if(bidItem instanceof S2SBidAd){
                                                realBidItem = c_2.k().g(waterfallResponse.biddingItems.get(i));
                                                if(realBidItem != null) {
                                                    ((BidAd) realBidItem).setBidData(bidAd.getBidData());
                                                    ((BidAd) realBidItem).setPrice(bidAd.getPrice());
                                                }
                                            }
                                            shownAd = bidItem;
                                            break;
                                        }
                                    }

                                }

                                // The stored waterfallAd is passed along with the ad that wins.
                                presentAd(realBidItem, waterfallAd);
                            }

                        }
                    });
                }
            }

            @Override
            public void onWaterfallWins(BidItem waterfallBidItem) {
                r_2.l("Bidding biddingCompletedForAll *** onWaterfallWins");

                try {
                    for (int i = 0; i < biddingItems.size(); i++) {
                        BidAd bidItem = biddingItems.get(i);

                        // Notify Loser Ads
                        BiddingManager.getInstance().notifyLoss(bidItem, waterfallBidItem.getItem().price / 100.0, BiddingManager.LOSS_WATERFALL_WON);
                        destroyItem(bidItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Native bids are released from BiddingManager before being destroyed.
     */
    private void destroyItem(BidAd bidItem) {
        if(bidItem instanceof NativeBidAd){
            BiddingManager.getInstance().release((NativeBidAd) bidItem);
        }
        bidItem.destroy();
    }

    /**
     * Because onBiddingCycleCompleted also calls startWaterfall, a round that finishes before
     * waterfallDelay starts the waterfall early, and the delayed runnable is then cancelled.
     */
    void startAdCycle(final String roundRobinId) {

        startBidding(roundRobinId);

        if (waterfallResponse != null && waterfallResponse.waterfallDelay > 0) {
            if (!waterfallStarted) {
                getHandler().postDelayed(waterfallRunnable, waterfallResponse.waterfallDelay);
            }
        } else {
            startWaterfall();
        }
    }

    /**
     * Records each side's result only the first time it arrives, then decides once both are in.
     * Bidding wins when the waterfall has no item, or when there is a bid and the waterfall item's
     * ecpm is below the bid price. Example: an ecpm of 150 against a price of 200 goes to bidding,
     * and a tie goes to the waterfall. When the waterfall has nothing and there is no bid either,
     * retryCycle runs. Both stored listeners get the same callback.
     */
    private void tryCompleteCycle(BidItem bidAdItem, BiddingListener listener, boolean isWaterfall) {

        if (isWaterfall) {
            if (!waterfallReady) {
                waterfallCompletedTime = System.currentTimeMillis();
                this.waterfallListener = listener;
                this.waterfallAd = bidAdItem;
                waterfallReady = true;
            }
        } else {
            if (!biddingDone) {
                biddingCompletedTime = System.currentTimeMillis();
                this.biddingListener = listener;
                this.biddingAd = bidAdItem;
                biddingDone = true;
            }
        }


        if (biddingDone && waterfallReady && !cycleCompleted) {
            cycleCompleted = true;
            BidItem biddingItem = biddingAd;
            BidItem waterfallItem = waterfallAd;
            if (waterfallItem == null || waterfallItem.getItem() == null || (biddingItem != null && (waterfallItem != null && waterfallItem.getItem() != null && waterfallItem.getItem().ecpm < ((BidAd)biddingItem).getPrice()))) {
                if (biddingItem != null) {
                    if (biddingListener != null) {
                        biddingListener.onBiddingWins(biddingItem, waterfallItem);
                    }
                    if (waterfallListener != null) {
                        waterfallListener.onBiddingWins(biddingItem, waterfallItem);
                    }
                } else {
                    retryCycle();
                }

            } else {

                if (biddingListener != null) {
                    biddingListener.onWaterfallWins(waterfallItem);
                }
                if (waterfallListener != null) {
                    waterfallListener.onWaterfallWins(waterfallItem);
                }
            }
        }
    }
    /**
     * The waterfall is started first, which does nothing if it is already running, and then the
     * bidding result is recorded.
     */
    void onBiddingCycleCompleted(BidItem bidAdItem, BiddingListener listener) {
        r_2.l("scheduleWaterfall biddingCycleCompleted " + ((waterfallResponse != null) ? waterfallResponse.waterfallDelay : "") + " adStatus : " + status);
        startWaterfall();
        tryCompleteCycle(bidAdItem, listener, false);
    }


    void onWaterfallCompleted(BidItem bidAdItem, BiddingListener listener) {
        tryCompleteCycle(bidAdItem, listener, true);

    }

    /**
     * Destroys every collected bid and drops the stored results and listeners. The done, ready and
     * completed flags stay set until reset.
     */
    void clearCycle() {
        biddingAd = null;
        waterfallAd = null;
        biddingListener = null;
        waterfallListener = null;
        if (biddingItems != null) {
            for (int i = 0; i < biddingItems.size(); i++) {
                destroyItem(biddingItems.get(i));
            }
            biddingItems = new Vector<>();
        }
    }

    void destroyShownAd() {
        if (shownAd != null) {
            shownAd.destroy();
        }
        shownAd = null;
    }

    long getBiddingCompletedTime() {
        return biddingCompletedTime;
    }


    int getBiddingItemCount() {
        if (biddingItems != null) return biddingItems.size();
        else return 0;
    }


    public static class PriceComparator implements Comparator<BidAd> {
        @Override
        public int compare(BidAd k, BidAd j) {
            return Double.compare(j.getPrice(), k.getPrice());
        }
    }




    /**
     * Works only before expiresAt, when status is not 2 and boosterItems is not empty. It walks
     * boosterItems from last to first and counts boostable items whose network's attempts exceed
     * their ecpm, keeping to the network of the first one counted. It stops when the count reaches
     * the booster up level; otherwise it keeps the last item counted. Example: with level 2, if
     * indices 3 and 1 qualify on the same network, index 1 is chosen.
     */
    boolean tryBoost(boolean otherNetwork) {
        if(expiresAt - System.currentTimeMillis() > 0) {
            boolean response = false;
            if (waterfallResponse != null && waterfallResponse.boosterItems != null && waterfallResponse.boosterItems.size() > 0)
            {
                if (status != 2)
                {
                    int count = 0;
                    String previousItem = "";
                    AdItem item = null;
                    for (int i = waterfallResponse.boosterItems.size() - 1; i >= 0; i--)
                    {
                        AdItem tempItem =  waterfallResponse.boosterItems.get(i);
                        if (isBoostable(tempItem, otherNetwork) && ("".equals(previousItem) || tempItem.network.equals(previousItem)))
                        {
                            if(getAttempts(tempItem.network) > tempItem.ecpm) {
                                count++;
                                if (count >= getBoosterUpLevel(tempItem)) {
                                    item = tempItem;
                                    break;
                                }
                                previousItem = tempItem.network;
                                item =  tempItem;
                            }
                        }
                    }

                    // The chosen network is recorded as boosted before showBoostedAd runs. The
                    // method returns true whenever showBoostedAd completes without throwing,
                    // whatever value it returns.
                    if (item != null)
                    {
                        boostedNetworks.add(item.network);
                        item.boosted = true;
                        try {
                            showBoostedAd(item);
                            response = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (r_2.n()) {
                        r_2.l("getFPBoosterItem-" + bestCandidate.network + "-" + ((response) ? " found-" : "-") + (otherNetwork ? "other_network-" : "-") + ((item != null) ? item.network : ""));
                    }
                }
            }
            return response;
        } else  {
            return false;
        }

    }


    /**
     * Subclasses supply presenting, retrying, boosted showing and the waterfall request;
     * startWaterfall calls requestWaterfall at most once per cycle.
     */
    abstract void presentAd(BidItem bidItem, BidItem waterfallItem);
    abstract void retryCycle();
    abstract boolean showBoostedAd(AdItem itm) throws Exception;
    abstract void requestWaterfall();


    Handler getHandler() {
        return handler;
    }

    BidItem getShownAd() {
        return shownAd;
    }

    double getFloor() {
        return floor;
    }




    double getCeiling() {
        return ceiling;
    }


    public Hashtable<String, Object> getNetworkData() {
        return networkData;
    }



    /**
     * Returns 999999 when the network has no recorded count, so such a network passes tryBoost's
     * check against any ecpm below that value.
     */
    protected int getAttempts(String network) {
        try {
            return attemptCounts.containsKey(network) ? attemptCounts.get(network) : 999999;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 999999;
    }

    /**
     * Uses the network's configured booster up level with a minimum of 1, and 1 when there is no
     * config. Example: a configured 0 gives 1.
     */
    private int getBoosterUpLevel(AdItem item) {
        AdConfig waterfallSetting = l_2.o().g(item.network, null, false, false, e_2.t().B());
        int boosterUPLevel = Math.max((waterfallSetting != null) ? waterfallSetting.getBoosterUpLevel() : 1, 1);
        Log.w("ADMOST", "networkBoosterUPLevel : " + boosterUPLevel);
        return boosterUPLevel;
    }

}
