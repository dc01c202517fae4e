package c.d.a.download;

/**
 * Pause events are ignored, and the manager argument is not kept.
 */
public class DownloadPauseListener implements c.e.c_2 {
    @Override
    public void onPause() {
    }


    public DownloadPauseListener(DownloadManager manager2) {
    }
}
