// Stand-in for the ad SDK's adapters, the ad networks behind them and the server-side auction (an
// ad service, not rebuilt here). A network has an adapter and fills only when the caller put a
// price for it in prices; it answers bids on the main looper after ROUND_TRIP_MS, and told keeps
// what each network was told.
package admost.sdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import ad.BidAd;
import ad.NativeBidAd;
import ad.S2SBidAd;
import model.AdItem;
import model.BidList;

public class c_2 {
    public static final int ROUND_TRIP_MS = 100;
    private static final c_2 instance = new c_2();
    public final Hashtable<String, Double> prices = new Hashtable<>();
    public final Hashtable<String, List<String>> told = new Hashtable<>();

    public static c_2 k() {
        return instance;
    }

    /** 0 when the item's network has an adapter, 1 when it has none. */
    public int f(AdItem item, boolean bidding, boolean banner) {
        return prices.containsKey(item.network) ? 0 : 1;
    }

    /** The network's ad for the item at the network's price, or null for no fill. */
    public NativeBidAd h(AdItem item, boolean bidding, boolean banner) {
        Double price = prices.get(item.network);
        return (price == null) ? null : new NativeBidAd(item, price);
    }

    /** The network's ad for a placement won server-side, or null for no fill. */
    public S2SBidAd g(AdItem item) {
        Double price = prices.get(item.network);
        return (price == null) ? null : new S2SBidAd(item, price, null);
    }

    /** Answers after the round trip: the item's network's bid, or the auction's over s2sBidList. */
    public void bid(final AdItem item, final BidList s2sBidList, final Consumer<BidAd> answer) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> answer.accept((s2sBidList == null) ? h(item, true, false) : auction(item, s2sBidList)),
                ROUND_TRIP_MS);
    }

    /** The best-priced item of the list wins; with none priced there is no fill. */
    private S2SBidAd auction(AdItem item, BidList bidList) {
        AdItem winner = null;
        for (AdItem candidate : bidList.items) {
            Double price = prices.get(candidate.network);
            if (price != null && (winner == null || price > prices.get(winner.network))) {
                winner = candidate;
            }
        }
        if (winner == null) {
            return null;
        }
        item.winnerNetwork = winner.network;
        item.winnerPlacementId = x_2.p(winner);
        S2SBidAd bid = new S2SBidAd(item, prices.get(winner.network), bidList);
        bid.setBidData(UUID.randomUUID().toString());
        return bid;
    }

    public void tell(String network, String message) {
        told.computeIfAbsent(network, n -> new ArrayList<>()).add(message);
    }
}
