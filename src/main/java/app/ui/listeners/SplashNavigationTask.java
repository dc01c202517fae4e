package app.ui.listeners;

import android.content.Intent;

import com.velvavo.sax.pic.activity.SplashScreenActivity;
import com.velvavo.sax.pic.activity.StartActivity;

/**
 * Leaves the splash for StartActivity only once progressValue is exactly 100. The final config
 * step runs either way.
 */
public class SplashNavigationTask extends c.h.b.a.a.c_2 {
    public final SplashScreenActivity splashActivity;


    public SplashNavigationTask(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void a() {

        if (splashActivity.progressValue == 100) {

            Intent i = new Intent(splashActivity, StartActivity.class);
            splashActivity.startActivity(i);
            splashActivity.finish();
        }

        c.h.b.a.a.e_2 config = new c.h.b.a.a.e_2.a_2().a();
        splashActivity.interstitialAd.a.b(config.a);
    }
}
