package model;

/**
 * A network's settings: whether it bids server-side, and its booster up-level.
 */
public class AdConfig {
    private final boolean s2sEnabled;
    private final int boosterUpLevel;

    public AdConfig(boolean s2sEnabled, int boosterUpLevel) {
        this.s2sEnabled = s2sEnabled;
        this.boosterUpLevel = boosterUpLevel;
    }

    public boolean isS2SEnabled() {
        return s2sEnabled;
    }

    public int getBoosterUpLevel() {
        return boosterUpLevel;
    }
}
