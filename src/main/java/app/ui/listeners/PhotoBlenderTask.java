/*
 * Runs the action the photo blender deferred until its interstitial ad was closed. It then
 * requests a fresh ad on the same interstitial, so the next action can be gated the same way.
 */
package app.ui.listeners;

import android.content.Intent;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.common.TPView.EditActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Objects;

public class PhotoBlenderTask extends AdListener {

    public final PhotoBlenderActivity activity;

    public PhotoBlenderTask(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // pendingAction codes: 101 picks the blend image and 102 picks the background image. 103
        // opens the editor, tagged as saved from the photo blender, and finishes this activity;
        // other values do nothing.
        switch (activity.pendingAction) {
            case 101:
                activity.pickImageForBlend();
                break;
            case 102:
                activity.pickImageForBackground();
                break;
            case 103:
                Intent intent = new Intent(activity, EditActivity.class);
                intent.putExtra("isSaveFrom", "PHOTO_BLENDER");
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
        // The ad reload runs for every code, including 103 after finish has been called.
        PhotoBlenderActivity photoBlenderActivity = this.activity;
        Objects.requireNonNull(photoBlenderActivity);
        AdRequest requestConfig = new AdRequest.Builder().build();
        photoBlenderActivity.interstitialAd.loadAd(requestConfig);
    }
}
