package listener;

import android.os.Handler;
import android.os.Looper;

import ad.BidAd;
import model.AdItem;

/**
 * Waits for one bid request. The first answer, or the timeout, ends the wait; no answer within
 * timeout ms reports onBiddingFail.
 */
public class BidRequestListener {
    public boolean active = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable;

    public BidRequestListener(final AdItem item, int timeout, String roundRobinId) {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (active) {
                    onBiddingFail(item, "TIMEOUT");
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeout);
    }

    public void onBiddingSuccess(BidAd bid) {
        endWait();
    }

    public void onBiddingFail(AdItem item, String errorCode) {
        endWait();
    }

    private void endWait() {
        active = false;
        handler.removeCallbacks(timeoutRunnable);
    }
}
