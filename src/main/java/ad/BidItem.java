package ad;

import model.AdItem;

/**
 * An ad that a round produced for one item.
 */
public interface BidItem {
    AdItem getItem();

    void destroy();
}
