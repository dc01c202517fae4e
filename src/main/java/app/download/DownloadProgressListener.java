/*
 * Turns PRDownloader progress ticks into one overall percent for the manager's chain of sub-items
 * and shows it on the frame category screen. The finished items' share is written to
 * manager.percent, then the current item's byte share is added on top. The result is pushed into
 * every tab row whose parent item owns a sub-item with this id, and each such parent is marked
 * downloaded. Nothing changes on screen unless the current fragment is a FrameCategoryFragment.
 */
package app.download;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapters.EditorItemAdapter;
import app.frame.FrameCategoryFragment;
import app.frame.FrameFragment;
import app.model.FrameItem;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

import com.velvavo.sax.pic.activity.MyApplication;

public class DownloadProgressListener implements OnProgressListener {
    public final DownloadManager manager;
    public final FrameItem item;

    public DownloadProgressListener(DownloadManager manager2, FrameItem item2) {
        this.manager = manager2;
        this.item = item2;
    }


    @Override
    public void onProgress(Progress progress) {
        DownloadManager downloadManager = this.manager;
        // Each finished sub-item is worth 100 / totalCount percent. Example: totalCount 4,
        // completedCount 2, size 1000, progress.currentBytes 500 gives 50 + 500*100/1000/4 =
        // 50 + 12 = 62.
        float share = 100.0f / downloadManager.totalCount;
        int completedCount = downloadManager.completedCount;
        // percent holds only whole finished items; the current item's part is never stored on the
        // manager.
        downloadManager.percent = share * completedCount;
        int progressPercent;
        // With nothing finished, the same formula runs without a base: totalCount 4 and 250 of
        // 1000 bytes give 250*100/1000/4 = 6.
        if (completedCount == 0) {
            // Multiplying by 100 in long arithmetic before dividing by size keeps the
            // whole-percent value; each division truncates.
            progressPercent = (int) (progress.currentBytes * 100L / this.item.size / this.manager.totalCount);
        } else {
            long itemPercent = progress.currentBytes * 100L / this.item.size;
            int sharePercent = (int) (itemPercent / this.manager.totalCount);
            progressPercent = (int) this.manager.percent + sharePercent;
        }
        Log.d("DownloadProgressPercent", "Per -> " + progressPercent);
        if (MyApplication.editActivity != null) {
            if (MyApplication.editActivity.getCurrentFragment() != null) {
                if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                    FrameCategoryFragment frag = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                    String itemId = this.item.id;
                    for (int i2 = 0; i2 < frag.frameCategories.size(); i2++) {
                        // getTabFragment goes through the pager adapter, so pages not yet built
                        // may be created by this walk.
                        FrameFragment fragment = (FrameFragment) frag.getTabFragment(i2);
                        for (int i3 = 0; i3 < fragment.frameItems.size(); i3++) {
                            FrameItem currentItem = fragment.frameItems.get(i3);
                            if (currentItem.subItems != null) {
                                for (int j = 0; j < currentItem.subItems.size(); j++) {
                                    String frameItemId = currentItem.subItems.get(j).id;
                                    // Ids match ignoring case, and a sub-item with a null id never
                                    // matches.
                                    if (frameItemId != null && frameItemId.equalsIgnoreCase(itemId)) {
                                        // The parent is marked downloaded as soon as any of its
                                        // sub-items reports progress.
                                        currentItem.isDownloaded = true;
                                        MyApplication.isEditLoaded = true;
                                        // findViewHolderForAdapterPosition gives null for rows not
                                        // currently laid out.
                                        RecyclerView.ViewHolder holderview = fragment.recyclerView.findViewHolderForAdapterPosition(i3);
                                        // If no such holder is at i3, only the model flag changes.
                                        if (holderview instanceof EditorItemAdapter.DownloadViewHolder) {
                                            ((EditorItemAdapter.DownloadViewHolder) holderview).moreCountText.setVisibility(View.GONE);
                                            ((EditorItemAdapter.DownloadViewHolder) holderview).progressLayout.setVisibility(View.VISIBLE);
                                            ((EditorItemAdapter.DownloadViewHolder) holderview).progressBar.setProgress(progressPercent);
                                            ((EditorItemAdapter.DownloadViewHolder) holderview).progressPercent.setText(progressPercent + " %");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
