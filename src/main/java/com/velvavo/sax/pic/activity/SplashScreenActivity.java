/*
 * Full-screen launch screen: the window flags are set before the layout, and the interstitial is
 * created and loaded only when FileUtils.enabled holds, with SplashNavigationTask as its listener.
 * A main-thread Handler fires once after the delay, and back presses are swallowed so the wait
 * cannot be cut short.
 */
package com.velvavo.sax.pic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listeners.SplashNavigationTask;
import app.media.FileUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.velvavo.sax.pic.R;

import java.util.Objects;

/**
 * Shows the splash layout for 2000 ms, then opens StartActivity or shows the interstitial when one is loaded.
 */
public class SplashScreenActivity extends AppCompatActivity {


    /**
     * Set to 100 when the delayed step runs; nothing else in this class changes it.
     */
    public int progressValue = 0;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title and fullscreen setup
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        // With ads off, interstitialAd stays null and the delayed step always opens StartActivity
        // directly.
        if (FileUtils.enabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
            // request an interstitial ad
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new SplashNavigationTask(this));
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressValue = 100;
                // This activity finishes itself only on the direct path. On the other path it
                // stays open after show().
                if(interstitialAd == null || !interstitialAd.isLoaded()) {
                    Activity activity = SplashScreenActivity.this;
                    Objects.requireNonNull(activity);
                    activity.startActivity(new Intent(activity, StartActivity.class));
                    activity.finish();
                    return;
                }
                interstitialAd.show();
            }
        }, 2000);

    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

}
