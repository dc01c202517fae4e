/*
 * Reacts to the splash screen's interstitial ad being closed. It opens StartActivity and finishes
 * the splash only when progressValue is exactly 100. In every case it then requests a fresh ad
 * into the same interstitialAd.
 */
package app.ui.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.velvavo.sax.pic.activity.SplashScreenActivity;
import com.velvavo.sax.pic.activity.StartActivity;

public class SplashNavigationTask extends AdListener {
    public final SplashScreenActivity splashActivity;


    public SplashNavigationTask(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdClosed() {

        if (splashActivity.progressValue == 100) {

            Intent i = new Intent(splashActivity, StartActivity.class);
            splashActivity.startActivity(i);
            splashActivity.finish();
        }

        AdRequest config = new AdRequest.Builder().build();
        splashActivity.interstitialAd.loadAd(config);
    }
}
