package model;

import java.util.Hashtable;

/**
 * One placement of a zone at one network, as the bidding and waterfall rounds read and mark it.
 */
public class AdItem {
    public String id, network, zoneId, zoneType, adType, adapterName, processId, winnerNetwork, winnerPlacementId;
    public int ecpm, priority, size, percentage, floorPrice;
    public double price;
    public boolean boosterEnabled, biddingEnabled, bidding, s2s, sharedProcess, largeSize, boosted;
    public Hashtable<String, Object> networkData;
    public String extras, zoneSettings;
    public Stats stats = new Stats();

    /**
     * What the rounds recorded of this item.
     */
    public static class Stats {
        public boolean bidded, s2sRequested, s2sWinner;
        public int bidCount;
        public long biddedAt;
    }
}
