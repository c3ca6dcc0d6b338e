package ad;

import admost.sdk.base.c_2;

import model.AdItem;
import model.BidList;

/**
 * A network's ad for an item at a price, with the network's bid data.
 */
public abstract class BidAd implements BidItem {
    public AdItem item;
    protected BidList bidList;
    private double price;
    private String bidData;
    private boolean destroyed;

    protected BidAd(AdItem item, double price) {
        this.item = item;
        this.price = price;
    }

    @Override
    public AdItem getItem() {
        return item;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getBidData() {
        return bidData;
    }

    public void setBidData(String bidData) {
        this.bidData = bidData;
    }

    public BidList getBidList() {
        return bidList;
    }

    /**
     * Tells the network, once, that its ad is no longer needed.
     */
    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            c_2.k().tell(item.network, "destroyed");
        }
    }
}
