package model;

import java.util.ArrayList;

/**
 * A zone's settings and its items for the waterfall, bidding and booster rounds.
 */
public class AdResponse {
    public String zoneId, zoneType, fullscreenType, zoneSize;
    public int timeout, floorPrice, waterfallDelay;
    public String extras, zoneSettings;
    public ArrayList<AdItem> waterfallItems = new ArrayList<>();
    public ArrayList<AdItem> biddingItems = new ArrayList<>();
    public ArrayList<AdItem> boosterItems = new ArrayList<>();
}
