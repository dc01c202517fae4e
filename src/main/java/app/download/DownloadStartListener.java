/*
 * When a sub-item request starts or resumes, this finds every tab row whose parent item owns a
 * sub-item with that id. It marks the parent downloaded, sets the global isEditLoaded flag and
 * shows the row's progress area at 0 %. The search runs only when the current fragment is a
 * FrameCategoryFragment, and it walks every category page through getTabFragment. The manager
 * passed to the constructor is not kept.
 */
package app.download;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapters.EditorItemAdapter;
import app.frame.FrameCategoryFragment;
import app.frame.FrameFragment;
import app.model.FrameItem;

import com.downloader.OnStartOrResumeListener;

import com.velvavo.sax.pic.activity.MyApplication;

public class DownloadStartListener implements OnStartOrResumeListener {

    public final FrameItem item;

    public DownloadStartListener(DownloadManager downloadManager, FrameItem item2) {
        this.item = item2;
    }

    @Override
    public void onStartOrResume() {
        Log.d("DownloadProgressPercent", "onStartOrResume");
        // instanceof is false for a null fragment, so no separate null check is needed.
        if (MyApplication.editActivity != null && (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment)) {
            FrameCategoryFragment frag = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
            String itemId = this.item.id;
            for (int i2 = 0; i2 < frag.frameCategories.size(); i2++) {
                FrameFragment fragment = (FrameFragment) frag.getTabFragment(i2);
                // Matching uses the same case-insensitive id test as the progress listener, so
                // both update the same rows.
                for (int i3 = 0; i3 < fragment.frameItems.size(); i3++) {
                    FrameItem currentItem = fragment.frameItems.get(i3);
                    if (currentItem.subItems != null) {
                        for (int j = 0; j < currentItem.subItems.size(); j++) {
                            String frameItemId = currentItem.subItems.get(j).id;
                            if (frameItemId != null && frameItemId.equalsIgnoreCase(itemId)) {
                                // Each call repeats these steps and writes 0 % again, whatever
                                // progress was shown before.
                                currentItem.isDownloaded = true;
                                MyApplication.isEditLoaded = true;
                                // Rows off screen have no holder here and get only the model
                                // changes.
                                RecyclerView.ViewHolder holderview = fragment.recyclerView.findViewHolderForAdapterPosition(i3);
                                // The progress bar value is left unchanged here.
                                if (holderview instanceof EditorItemAdapter.DownloadViewHolder) {
                                    ((EditorItemAdapter.DownloadViewHolder) holderview).moreCountText.setVisibility(View.GONE);
                                    ((EditorItemAdapter.DownloadViewHolder) holderview).progressLayout.setVisibility(View.VISIBLE);
                                    ((EditorItemAdapter.DownloadViewHolder) holderview).progressPercent.setText("0 %");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
