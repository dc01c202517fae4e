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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.media.FileUtils;

import b.m.b.m;

import com.common.TPView.layout_manager.WSGridLayoutManager;
import com.common.TPView.layout_manager.WSLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Two-level picker: a row of groups, one per asset subfolder, above a grid of the selected group's
 * stickers, three per row.
 */
public class StickerFragment extends m {
    public List<StickerItem> stickers;
    public StickerAdapter stickerAdapter;
    public StickerHost host;
    public RecyclerView childRecycler;
    public GroupAdapter groupAdapter;
    public List<StickerItem> groups;
    public RecyclerView groupRecycler;
    public ImageView backButton;
    public String[] groupNames;
    public ProgressBar progressBar;
    /**
     * Asset root for the groups. R sets it from selectedType before any loading task reads it.
     */
    public String folder = "";
    /**
     * 2 selects the stickers folder; any other value selects decoration.
     */
    public int selectedType;

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The blurred background is decorative. Any exception here leaves imvBlur as inflated, and
        // the picker is still built.
        try {
            Context context = k();
            String tag = e.b.a.b_2.a;
            new View(context).setTag(e.b.a.b_2.a);
            e.b.a.a_2 options = new e.b.a.a_2();
            options.c = 15;
            new e.b.a.b_2.a_2(context, Bitmap.createScaledBitmap(FileUtils.cachedBitmap, 200, 200, false), options, false).a(imvBlur);
        } catch (Exception e) {
        }
        // This must happen before LoadGroupsTask starts, because its background work reads folder.
        this.folder = this.selectedType == 2 ? "stickers" : "decoration";
        this.groupSelectListener = new GroupSelectHandler(this);
        this.childSelectListener = new StickerSelectHandler(this);
        if (f() != null) {
            // groupAdapter is assigned only after execute. This works because onPostExecute runs
            // on the main thread, after this method returns.
            new LoadGroupsTask(this).execute(new Void[0]);
            this.groupAdapter = new GroupAdapter(this.groups);
            this.groupAdapter.listener = this.groupSelectListener;
            this.groupRecycler.setLayoutManager(new WSLinearLayoutManager(k(), 0, false));
            this.groupRecycler.setAdapter(this.groupAdapter);
            // stickerAdapter wraps the same stickers list that LoadChildStickersTask fills.
            this.stickerAdapter = new StickerAdapter(this.stickers);
            this.stickerAdapter.listener = this.childSelectListener;
            this.childRecycler.setLayoutManager(new WSGridLayoutManager(k(), 3, 1, false));
            this.childRecycler.setAdapter(this.stickerAdapter);
        }
        return view;
    }

    @SuppressLint({"UseRequireInsteadOfGet"})
    public void goBack() {
        FragmentActivity activity = f();
        Objects.requireNonNull(activity);
        ((FragmentActivity) activity).onBackPressed();
    }

    @Override
    public void L(Context context) {
        super.L(context);
    }

    @Override
    public void I(Bundle savedInstanceState) {
        this.F = true;
        f();
    }

    public StickerSelectListener childSelectListener;
    public StickerSelectListener groupSelectListener;
}
