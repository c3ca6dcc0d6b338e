// Stand-in for the ad SDK's logger (an ad service, not rebuilt here).
package admost.sdk.base;

import android.util.Log;

public class r_2 {
    private static final String TAG = "ADMOST";

    public static void l(String message) {
        Log.d(TAG, message);
    }

    public static void h(String message) {
        Log.e(TAG, message);
    }

    public static boolean n() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
