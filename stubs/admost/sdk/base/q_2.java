// Stand-in for the ad SDK's stats reporter (an ad service, not rebuilt here): it keeps each event
// as "event network".
package admost.sdk.base;

import java.util.List;
import java.util.Vector;

import model.AdItem;

public class q_2 {
    private static final q_2 instance = new q_2();
    public final List<String> events = new Vector<>();

    public static q_2 q() {
        return instance;
    }

    public void x(int event, AdItem item) {
        events.add(event + " " + item.network);
    }
}
