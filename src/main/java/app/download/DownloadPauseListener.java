/*
 * Pause callback that ignores the manager it receives and does nothing on pause.
 */
package app.download;

import com.downloader.OnPauseListener;

public class DownloadPauseListener implements OnPauseListener {
    @Override
    public void onPause() {
    }


    public DownloadPauseListener(DownloadManager manager2) {
    }
}
