/*
 * Lists one folder's saved images in a two-column grid. listImages reads the folder, sorts the
 * entries newest first and keeps the image files. onCreateView runs it each time the view is built
 * and hands the paths, tab title and empty view to GalleryAdapter. categoryId and categoryName go
 * into the instance state and come back in onCreate, since the system re-creates the fragment
 * through the no-argument constructor. The activity field falls back to the host activity when it
 * was not passed in.
 */
package app.core.base.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blender.adapter.GalleryAdapter;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyCreationCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One "My Creation" tab: the saved images of the folder categoryId, newest first, or an empty
 * message when there are none.
 */
public class CategoryFragment extends Fragment {
    /**
     * Set by the one-argument constructor. After re-creation it stays null until onCreateView
     * takes it from getActivity.
     */
    public MyCreationCategory activity;
    /** Path of the folder whose images are listed. */
    public String categoryId;
    /** The tab title. */
    public String categoryName;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public GalleryAdapter adapter;

    /**
     * The framework uses this constructor to re-create the fragment; the fields are then filled
     * from the saved state in onCreate.
     */
    public CategoryFragment() {
    }

    public CategoryFragment(MyCreationCategory activity) {
        this.activity = activity;
    }

    /**
     * The .png, .jpg and .jpeg files directly in folder, newest first. Empty when the folder is
     * missing.
     */
    public static ArrayList<String> listImages(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the path is not a readable folder, so an empty list comes
        // back instead of an exception.
        if (files == null) {
            return paths;
        }
        // All entries are sorted before filtering, by descending modification time. A file changed
        // at 2000 ms comes before one changed at 1000 ms.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Lower-casing makes the extension check ignore case, so PHOTO.JPG is kept.
            String name = file.getName().toLowerCase();
            // isFile leaves out subfolders, even one whose name ends in an image extension.
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates comes back without its fields.
        if (savedInstanceState != null && categoryId == null) {
            categoryId = savedInstanceState.getString("categoryId");
            categoryName = savedInstanceState.getString("categoryName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryId", categoryId);
        outState.putString("categoryName", categoryName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = rootView.findViewById(R.id.rvCreations);
        emptyView = rootView.findViewById(R.id.rlEmpty);
        if (activity == null) {
            activity = (MyCreationCategory) getActivity();
        }
        // A null categoryId gives an empty list, so the empty message shows and no folder is read.
        ArrayList<String> paths = categoryId != null ? listImages(categoryId) : new ArrayList<String>();
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter's context is the activity: opening a creation finishes it.
        adapter = new GalleryAdapter(activity, paths, categoryName, emptyView);
        // Two thumbnails per row, with the activity as the layout manager's context.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
