/*
 * Runs the navigation the start screen held back until its interstitial ad closed, chosen by
 * pendingAction. 101 opens PhotoBlenderActivity, 102 calls openPhotoCollage, and 103 opens
 * MyCreationCategory with isSelectedFrom set to 0. Any other value navigates nowhere. A new ad is
 * requested afterwards in every case.
 */
package app.ui.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.velvavo.sax.pic.activity.MyCreationCategory;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.velvavo.sax.pic.activity.StartActivity;

public class StartNavigationTask extends AdListener {
    public final StartActivity activity;

    public StartNavigationTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        switch (activity.pendingAction) {
            case 101:
                activity.startActivity(new Intent(activity,PhotoBlenderActivity.class));
                break;
            case 102:
                activity.openPhotoCollage();
                break;
            case 103:
                Intent intent = new Intent(activity, MyCreationCategory.class);
                intent.putExtra("isSelectedFrom", 0);
                activity.startActivity(intent);
                break;
        }

        AdRequest config = new AdRequest.Builder().build();
        activity.interstitialAd.loadAd(config);
    }
}
