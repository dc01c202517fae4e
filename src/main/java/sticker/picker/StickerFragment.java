/*
 * Builds the sticker picker screen: a horizontal row of groups, a three-column grid of the
 * selected group's stickers, a back button and a blurred background. onCreateView picks the asset
 * folder, creates both select handlers, starts LoadGroupsTask and wires both adapters. The task
 * then selects group 0, and on each group tap GroupSelectHandler and LoadChildStickersTask refill
 * stickers. A sticker tap goes to StickerSelectHandler, which passes the image to host.
 */
package sticker.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.media.FileUtils;

import com.common.TPView.layout_manager.WSGridLayoutManager;
import com.common.TPView.layout_manager.WSLinearLayoutManager;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StickerFragment extends Fragment {
    /**
     * Holds the current group's items. StickerSelectHandler indexes it by grid position, so it has
     * to match what the grid shows.
     */
    public List<StickerItem> stickers;
    public StickerAdapter stickerAdapter;
    public StickerHost host;
    public RecyclerView childRecycler;
    public GroupAdapter groupAdapter;
    public List<StickerItem> groups;
    public RecyclerView groupRecycler;
    public ImageView backButton;
    /**
     * Folder names under folder; LoadGroupsTask fills it and group positions index it.
     */
    public String[] groupNames;
    public ProgressBar progressBar;
    /**
     * Asset root for the groups. onCreateView sets it from selectedType before any loading task reads it.
     */
    public String folder = "";
    public int selectedType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velvavo.sax.pic.R.layout.fragment_sticker, container, false);
        stickers = new ArrayList();
        groups = new ArrayList();
        ImageView imvBlur = view.findViewById(com.velvavo.sax.pic.R.id.imvBlur);
        groupRecycler = view.findViewById(com.velvavo.sax.pic.R.id.reGroupSticker);
        childRecycler = view.findViewById(com.velvavo.sax.pic.R.id.reChild);
        backButton = view.findViewById(com.velvavo.sax.pic.R.id.btnBack);
        progressBar = view.findViewById(com.velvavo.sax.pic.R.id.progress);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StickerFragment.this.goBack();
            }
        });
        // Any failure while blurring, such as having no cached bitmap, is swallowed and leaves
        // imvBlur as inflated.
        try {
            Context context = getContext();
            Blurry.Composer options = Blurry.with(context);
            options.radius(15);
            options.from(Bitmap.createScaledBitmap(FileUtils.cachedBitmap, 200, 200, false)).into(imvBlur);
        } catch (Exception e) {
        }
        // Type 2 reads from the stickers asset folder, and every other value reads from
        // decoration.
        this.folder = this.selectedType == 2 ? "stickers" : "decoration";
        this.groupSelectListener = new GroupSelectHandler(this);
        this.childSelectListener = new StickerSelectHandler(this);
        if (getActivity() != null) {
            // The task starts before groupAdapter exists. This works because onPostExecute runs on
            // the main thread and cannot run until onCreateView has returned with the adapter set.
            new LoadGroupsTask(this).execute(new Void[0]);
            this.groupAdapter = new GroupAdapter(this.groups);
            this.groupAdapter.listener = this.groupSelectListener;
            this.groupRecycler.setLayoutManager(new WSLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            this.groupRecycler.setAdapter(this.groupAdapter);
            this.stickerAdapter = new StickerAdapter(this.stickers);
            this.stickerAdapter.listener = this.childSelectListener;
            this.childRecycler.setLayoutManager(new WSGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
            this.childRecycler.setAdapter(this.stickerAdapter);
        }
        return view;
    }

    @SuppressLint({"UseRequireInsteadOfGet"})
    public void goBack() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ((FragmentActivity) activity).onBackPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }

    /**
     * Both are created in onCreateView before the adapters receive them, and LoadChildStickersTask
     * reuses childSelectListener for each new StickerAdapter.
     */
    public StickerSelectListener childSelectListener;
    public StickerSelectListener groupSelectListener;
}
