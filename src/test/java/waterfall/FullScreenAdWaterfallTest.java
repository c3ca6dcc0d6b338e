/*
 * Drives FullScreenAdWaterfall through whole cycles on Robolectric's main looper and judges each
 * outcome by what was recorded: the messages c_2 says each network was told, the events q_2 kept,
 * and the waterfall's shown ad. Each test puts network prices, builds a zone with
 * WaterfallExample's helpers, starts a cycle and idles the looper so that delayed bid answers,
 * timeouts and retries run. setUp empties the shared singletons first, so no test sees another
 * test's prices, configs, messages or events.
 */
package waterfall;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static waterfall.WaterfallExample.bidder;
import static waterfall.WaterfallExample.idle;
import static waterfall.WaterfallExample.item;
import static waterfall.WaterfallExample.zone;

import admost.sdk.base.c_2;
import admost.sdk.base.l_2;
import admost.sdk.base.q_2;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import model.AdConfig;
import model.AdItem;
import model.AdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdWaterfallTest {
    private AdResponse zone;
    private FullScreenAdWaterfall waterfall;

    @Before
    public void setUp() {
        WaterfallExample.clearNetworks();
    }

    private void price(String network, double price) {
        c_2.k().prices.put(network, price);
    }

    /**
     * Gives an empty list for a network that was told nothing, so assertions about silent networks
     * compare against an empty list instead of null.
     */
    private List<String> told(String network) {
        return c_2.k().told.getOrDefault(network, Collections.emptyList());
    }

    /**
     * Idling 1000 ms covers c_2's 100 ms bid round trip and reaches the zone's 1000 ms bid
     * timeout.
     */
    private void runCycle(AdItem... items) {
        zone = zone(items);
        waterfall = new FullScreenAdWaterfall(zone, Long.MAX_VALUE);
        waterfall.startAdCycle("rr");
        idle(1000);
    }

    /**
     * META's 300 beats UNITY's 180 and the waterfall fill of 200. Win and loss strings carry
     * prices at a hundredth, so META is told it won at 2.0 (the waterfall's 200) and UNITY that it
     * was outbid at 3.0 (META's 300). UNITY is then released and destroyed, and IRONSOURCE's
     * waterfall ad is only destroyed.
     */
    @Test
    public void highestBidAboveWaterfallIsPresented() {
        price("META", 300);
        price("UNITY", 180);
        price("IRONSOURCE", 200);
        runCycle(bidder("META"), bidder("UNITY"), item("IRONSOURCE", 200));

        assertEquals(asList("win 2.0", "shown 300.0"), told("META"));
        assertEquals(asList("loss 3.0 outbid", "released", "destroyed"), told("UNITY"));
        assertEquals(asList("destroyed"), told("IRONSOURCE"));
        assertEquals(asList("12 META", "17 META"), q_2.q().events);
        assertEquals("META", waterfall.getShownAd().getItem().network);
    }

    /**
     * IRONSOURCE has no price, so the waterfall has no fill, META's 50 wins, and its win price is
     * 0.0.
     */
    @Test
    public void anyBidWinsWhenTheWaterfallHasNoFill() {
        price("META", 50);
        runCycle(bidder("META"), item("IRONSOURCE", 200));

        assertEquals(asList("win 0.0", "shown 50.0"), told("META"));
    }

    /**
     * At equal prices of 200 the waterfall wins: the bid is told it lost with reason "waterfall
     * won", then it is released and destroyed.
     */
    @Test
    public void waterfallWinsATie() {
        price("META", 200);
        price("IRONSOURCE", 200);
        runCycle(bidder("META"), item("IRONSOURCE", 200));

        assertEquals(asList("loss 2.0 waterfall won", "released", "destroyed"), told("META"));
        assertEquals(asList("shown 200.0"), told("IRONSOURCE"));
        assertEquals("IRONSOURCE", waterfall.getShownAd().getItem().network);
    }

    /**
     * META and ADMOB have configs with s2s enabled, so they go out as one BidList while UNITY bids
     * alone. The test expects the bidding items to grow from three to four and the shown ad to
     * carry the BidList of META and ADMOB. The waterfall ADMOB item must share that processId,
     * with sharedProcess set. META's 300 is shown, and the S2SBIDDING entry is told it won at 1.8,
     * UNITY's 180.
     */
    @Test
    public void serverSideBiddersGoOutAsOneRequestAndTheWinningPlacementIsPresented() {
        price("META", 300);
        price("ADMOB", 250);
        price("UNITY", 180);
        l_2.o().configs.put("META", new AdConfig(true, 1));
        l_2.o().configs.put("ADMOB", new AdConfig(true, 1));
        AdItem meta = bidder("META"), admob = bidder("ADMOB"), admobWaterfall = item("ADMOB", 100);
        runCycle(meta, admob, bidder("UNITY"), admobWaterfall);

        assertEquals(4, zone.biddingItems.size());
        assertEquals(asList(meta, admob), ((ad.BidAd) waterfall.getShownAd()).getBidList().items);
        assertTrue(waterfall.getShownAd().getItem().s2s);
        assertTrue(meta.stats.s2sWinner);
        assertEquals(admob.processId, meta.processId);
        assertEquals(admob.processId, admobWaterfall.processId);
        assertTrue(admobWaterfall.sharedProcess);
        assertEquals(asList("shown 300.0"), told("META"));
        assertEquals(asList("win 1.8"), told("S2SBIDDING"));
        assertEquals(asList("loss 3.0 outbid", "released", "destroyed"), told("UNITY"));
        assertEquals(asList("12 META", "17 META"), q_2.q().events);
    }

    /**
     * META's 300 is under the floor of 400, reported as 4.0, so the cycle ends with no ad and
     * retryCycle runs it once more. Each cycle bids once, giving bidCount 2 and the message triple
     * twice. The 5000 ms idle lets the posted retry and its second cycle finish.
     */
    @Test
    public void bidBelowFloorRetriesOnceThenTheLoadEnds() {
        price("META", 300);
        AdItem meta = bidder("META");
        zone = zone(meta);
        zone.floorPrice = 400;
        waterfall = new FullScreenAdWaterfall(zone, Long.MAX_VALUE);
        waterfall.startAdCycle("rr");
        idle(5000);

        assertEquals(asList("loss 4.0 below floor", "released", "destroyed", "loss 4.0 below floor", "released", "destroyed"), told("META"));
        assertEquals(2, meta.stats.bidCount);
        assertTrue(meta.stats.bidded);
        assertNull(waterfall.getShownAd());
    }

    /**
     * IRONSOURCE has no price, so neither pass fills, and retryCycle's closing log line must
     * appear exactly once, from the second pass.
     */
    @Test
    public void zoneThatNeverFillsEndsWithNoAd() {
        runCycle(item("IRONSOURCE", 200));
        idle(5000);

        assertNull(waterfall.getShownAd());
        assertEquals(1, ShadowLog.getLogsForTag("ADMOST").stream()
                .filter(log -> log.msg.equals("No ad for zone-1 after a retry, the load ends")).count());
    }

    /**
     * c_2 answers after 100 ms, so at 50 ms bidding is unanswered and the 5000 ms delay is far
     * off, and no waterfall attempt has been made yet. A further 100 ms brings the bid answer, and
     * the waterfall runs once. On the second run the delay is cut to 50 ms, so at 75 ms IRONSOURCE
     * has been tried while bidding is still not done.
     */
    @Test
    public void waterfallStartsWhenBiddingEndsOrAfterItsDelay() {
        price("META", 300);
        zone = zone(bidder("META"), item("IRONSOURCE", 200));
        zone.waterfallDelay = 5000;
        waterfall = new FullScreenAdWaterfall(zone, Long.MAX_VALUE);
        waterfall.startAdCycle("rr");
        idle(c_2.ROUND_TRIP_MS / 2);
        assertTrue(waterfall.attemptCounts.isEmpty());
        idle(c_2.ROUND_TRIP_MS);
        assertEquals(1, waterfall.getAttempts("IRONSOURCE"));

        zone.waterfallDelay = c_2.ROUND_TRIP_MS / 2;
        waterfall.reset();
        waterfall.startAdCycle("rr");
        idle(c_2.ROUND_TRIP_MS * 3 / 4);
        assertEquals(1, waterfall.getAttempts("IRONSOURCE"));
        assertFalse(waterfall.isBiddingDone());
    }

    /**
     * The 50 ms timeout fires before c_2's 100 ms answer. requestBid drops the late answer because
     * the listener no longer waits, so no bid is kept, META is told nothing, and IRONSOURCE's ad
     * is shown.
     */
    @Test
    public void bidAnsweredAfterTheTimeoutIsIgnored() {
        price("META", 300);
        price("IRONSOURCE", 200);
        zone = zone(bidder("META"), item("IRONSOURCE", 200));
        zone.timeout = c_2.ROUND_TRIP_MS / 2;
        waterfall = new FullScreenAdWaterfall(zone, Long.MAX_VALUE);
        waterfall.startAdCycle("rr");
        idle(1000);

        assertEquals(0, waterfall.getBiddingItemCount());
        assertEquals(asList("shown 200.0"), told("IRONSOURCE"));
        assertTrue(told("META").isEmpty());
    }

    /**
     * tryBoost(false) must leave IRONSOURCE's ad in place, while tryBoost(true) marks VUNGLE's 400
     * item boosted and makes it the shown ad.
     */
    @Test
    public void betterBoosterItemIsShown() {
        price("IRONSOURCE", 200);
        price("VUNGLE", 400);
        runCycle(item("IRONSOURCE", 200));
        AdItem booster = item("VUNGLE", 400);
        booster.boosterEnabled = true;
        zone.boosterItems.add(booster);

        assertFalse(waterfall.tryBoost(false));
        assertTrue(waterfall.tryBoost(true));
        assertTrue(booster.boosted);
        assertSame(booster, waterfall.getShownAd().getItem());
        assertEquals(asList("shown 400.0"), told("VUNGLE"));
    }

    /**
     * VUNGLE's config has up-level 2. Of its two booster items, only the first (ecpm 300) may be
     * boosted, not the 400 one. With expiresAt set to 0, no boost happens at all.
     */
    @Test
    public void boosterFollowsTheUpLevelAndStopsAtExpiry() {
        price("IRONSOURCE", 200);
        price("VUNGLE", 300);
        l_2.o().configs.put("VUNGLE", new AdConfig(false, 2));
        runCycle(item("IRONSOURCE", 200));
        AdItem lower = item("VUNGLE", 300), higher = item("VUNGLE", 400);
        lower.boosterEnabled = higher.boosterEnabled = true;
        zone.boosterItems.addAll(asList(lower, higher));

        waterfall.expiresAt = 0;
        assertFalse(waterfall.tryBoost(true));
        assertFalse(lower.boosted || higher.boosted);

        waterfall.expiresAt = Long.MAX_VALUE;
        assertTrue(waterfall.tryBoost(true));
        assertTrue(lower.boosted);
        assertFalse(higher.boosted);
    }

    /**
     * The networkData table set on the waterfall must reach both bidding items as the same object.
     * clearCycle drops the bids, then releases and destroys the shown META bid. After a new cycle,
     * destroyShownAd destroys it with no release message and leaves no shown ad.
     */
    @Test
    public void clearCycleResetAndDestroyShownAdCleanUp() {
        price("META", 300);
        Hashtable<String, Object> networkData = new Hashtable<>();
        zone = zone(bidder("META"), bidder("UNITY"));
        waterfall = new FullScreenAdWaterfall(zone, Long.MAX_VALUE);
        waterfall.setNetworkData(networkData);
        waterfall.startAdCycle("rr");
        idle(1000);
        assertSame(networkData, zone.biddingItems.get(0).networkData);
        assertSame(networkData, zone.biddingItems.get(1).networkData);

        waterfall.clearCycle();
        assertEquals(0, waterfall.getBiddingItemCount());
        assertEquals(asList("win 0.0", "shown 300.0", "released", "destroyed"), told("META"));

        waterfall.reset();
        waterfall.startAdCycle("rr");
        idle(1000);
        waterfall.destroyShownAd();
        assertNull(waterfall.getShownAd());
        assertEquals(asList("win 0.0", "shown 300.0", "released", "destroyed", "win 0.0", "shown 300.0", "destroyed"), told("META"));
    }
}
