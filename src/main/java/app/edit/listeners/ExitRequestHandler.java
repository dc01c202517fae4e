/*
 * Reacts to the interstitial ad closing: it opens the share screen when request code 101 is
 * pending, then loads a fresh ad.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ExitRequestHandler extends AdListener {
    public final EditActivity activity;

    public ExitRequestHandler(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if (activity.pendingRequestCode == 101) {
            EditActivity.startShareActivity(activity);
        }
        // A new ad is loaded on every close, whatever the request code.
        AdRequest config = new AdRequest.Builder().build();
        activity.interstitialAd.loadAd(config);
    }
}
