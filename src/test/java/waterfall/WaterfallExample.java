/*
 * Runs three cycles and a boost on one zone, changing the networks' prices in between, and prints
 * the outcome of each step without asserting anything. The same class holds the helpers that
 * FullScreenAdWaterfallTest imports statically: idle, clearNetworks, item, bidder and zone.
 */
package waterfall;

import static org.robolectric.Shadows.shadowOf;

import admost.sdk.base.a_2;
import admost.sdk.base.c_2;
import admost.sdk.base.l_2;
import admost.sdk.base.q_2;

import android.os.Looper;

import java.time.Duration;

import ad.BidAd;
import model.AdConfig;
import model.AdItem;
import model.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the owning ad's part: sets what the networks bid, runs ad cycles of one full-screen zone and
 * prints what was presented and what each network was told. Run: mvn -B test -Dtest=WaterfallExample
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallExample {
    @Test
    public void run() {
        clearNetworks();
        c_2.k().prices.put("META", 300.0);
        c_2.k().prices.put("UNITY", 180.0);
        c_2.k().prices.put("IRONSOURCE", 200.0);
        AdResponse zone = zone(bidder("META"), bidder("UNITY"), item("IRONSOURCE", 200), item("APPLOVIN", 150));
        FullScreenAdWaterfall waterfall = new FullScreenAdWaterfall(zone, System.currentTimeMillis() + 3600_000);

        System.out.println("Cycle 1: META bids 3.00, UNITY 1.80, IRONSOURCE fills at ecpm 200");
        runCycle(waterfall);

        System.out.println("Cycle 2: META bids 1.20, UNITY 1.00, IRONSOURCE fills at ecpm 200");
        // c_2 reads prices when it answers a bid, so prices changed between cycles take effect in
        // the next cycle.
        c_2.k().prices.put("META", 120.0);
        c_2.k().prices.put("UNITY", 100.0);
        runCycle(waterfall);

        System.out.println("Booster: VUNGLE offers ecpm 400 over IRONSOURCE's 200");
        c_2.k().prices.put("VUNGLE", 400.0);
        AdItem booster = item("VUNGLE", 400);
        booster.boosterEnabled = true;
        zone.boosterItems.add(booster);
        System.out.println("  tryBoost(false): " + waterfall.tryBoost(false));
        System.out.println("  tryBoost(true): " + waterfall.tryBoost(true) + ", VUNGLE boosted: " + booster.boosted);
        printOutcome(waterfall);

        System.out.println("Cycle 3: META and UNITY bid server-side, 3.00 and 1.80");
        c_2.k().prices.put("META", 300.0);
        c_2.k().prices.put("UNITY", 180.0);
        // With s2s enabled in both configs, META and UNITY go out as one BidList, whose auction
        // picks META's 300.
        l_2.o().configs.put("META", new AdConfig(true, 1));
        l_2.o().configs.put("UNITY", new AdConfig(true, 1));
        runCycle(waterfall);
        // The shown ad is the combined bid, not the META placement rebuilt from it, because
        // presentAd leaves shownAd alone for an s2sWinner placement; the cast reaches its BidList.
        BidAd combined = (BidAd) waterfall.getShownAd();
        System.out.println("  one combined request for " + combined.getBidList().items.size() + " items, process "
                + zone.biddingItems.get(0).processId + " = " + zone.biddingItems.get(1).processId
                + ", META placement s2sWinner: " + zone.biddingItems.get(0).stats.s2sWinner);
    }

    /**
     * Destroys the previous cycle's ad and resets before starting, then clears told so that the
     * printout holds only this cycle's messages.
     */
    private static void runCycle(FullScreenAdWaterfall waterfall) {
        waterfall.destroyShownAd();
        waterfall.reset();
        c_2.k().told.clear();
        waterfall.startAdCycle("round-robin-1");
        idle(1000);
        printOutcome(waterfall);
    }

    /**
     * getShownAd must not be null here, so each cycle this example runs has to end with an ad.
     */
    private static void printOutcome(FullScreenAdWaterfall waterfall) {
        AdItem shown = waterfall.getShownAd().getItem();
        System.out.println("  shownAd: " + shown.network + " at " + ((BidAd) waterfall.getShownAd()).getPrice());
        System.out.println("  networks were told: " + c_2.k().told);
        c_2.k().told.clear();
    }

    /**
     * Advances the paused main looper's clock and runs every posted and delayed task that falls
     * due in the span, such as c_2's 100 ms answers, bid timeouts and posted retries.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The server-side network list from a_2's settings is shared by every zone, so it is emptied
     * along with prices, messages, configs and events.
     */
    static void clearNetworks() {
        c_2.k().prices.clear();
        c_2.k().told.clear();
        l_2.o().configs.clear();
        q_2.q().events.clear();
        a_2.v().n().I().clear();
    }

    /**
     * The id joins network and ecpm, for example VUNGLE and 400 give "VUNGLE-400", and price
     * starts equal to ecpm.
     */
    static AdItem item(String network, int ecpm) {
        AdItem item = new AdItem();
        item.id = network + "-" + ecpm;
        item.network = network;
        item.zoneId = "zone-1";
        item.ecpm = ecpm;
        item.price = ecpm;
        item.priority = 1;
        return item;
    }

    /**
     * A bidder is a plain item with ecpm 0, told apart only by biddingEnabled, which zone uses to
     * put it in biddingItems.
     */
    static AdItem bidder(String network) {
        AdItem item = item(network, 0);
        item.biddingEnabled = true;
        return item;
    }

    /** A full-screen zone with a 1 s bid timeout: bidders first, then the waterfall items in order. */
    static AdResponse zone(AdItem... items) {
        AdResponse zone = new AdResponse();
        zone.zoneId = "zone-1";
        zone.zoneType = "fullscreen";
        zone.fullscreenType = "interstitial";
        zone.timeout = 1000;
        // Each list keeps the order of the arguments, so waterfall items are tried in the order
        // they are given.
        for (AdItem item : items) {
            (item.biddingEnabled ? zone.biddingItems : zone.waterfallItems).add(item);
        }
        return zone;
    }
}
