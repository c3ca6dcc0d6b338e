package model;

import java.util.ArrayList;

/**
 * The items that go out as one server-side bid request.
 */
public class BidList {
    public ArrayList<AdItem> items = new ArrayList<>();
}
