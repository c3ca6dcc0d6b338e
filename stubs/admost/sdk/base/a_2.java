// Stand-in for the ad SDK's core singleton (an ad service, not rebuilt here): it hands out the
// settings that the waterfall reads.
package admost.sdk.base;

public class a_2 {
    private static final a_2 instance = new a_2();
    private final j_2 settings = new j_2();

    public static a_2 v() {
        return instance;
    }

    public j_2 n() {
        return settings;
    }
}
