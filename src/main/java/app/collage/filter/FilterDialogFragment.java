/*
 * Full-screen dialog that previews filters on sourceBitmap and passes the chosen result to the
 * host activity's puzzle view. sourceBitmap and bitmaps are never assigned here, so they must be
 * set before onCreateView, which hands bitmaps to FilterAdapter and shows sourceBitmap in the
 * preview. Each row tap runs ApplyFilterTask, which shows the loading view and blocks touches,
 * filters sourceBitmap off the main thread, then puts the result in the preview and restores
 * touch. Save stores the previewed bitmap in the puzzle and dismisses, while close only dismisses.
 */
package app.collage.filter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.photocollege_module.photocollage.activity.PuzzleViewActivity;

import java.util.Arrays;
import java.util.List;

public class FilterDialogFragment extends DialogFragment implements FilterListener {

    /**
     * Must be a PuzzleViewActivity, since save casts it to reach puzzleView.
     */
    public EditorHost host;

    public RecyclerView filterList;
    public ImageView previewView;

    public RelativeLayout loadingView;
    /**
     * Every filter starts from this bitmap, so choosing one filter after another does not stack
     * their effects.
     */
    public Bitmap sourceBitmap;
    public List<Bitmap> bitmaps;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bitmaps.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void setLoadingVisible(boolean isShow) {
        if (isShow) {
            // While a filter runs, the window ignores touches, so rows
            // and buttons can't be tapped until the result arrives.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so it can reach this fragment's fields. An AsyncTask instance runs only once, so
     * each click builds a new one.
     */
    public class ApplyFilterTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        public Bitmap doInBackground(String... strArr) {
            return FilterUtils.applyFilter(sourceBitmap, strArr[0]);
        }

        public void onPostExecute(Bitmap bitmap) {
            previewView.setImageBitmap(bitmap);
            setLoadingVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes, so bitmaps, sourceBitmap and host
        // stay set.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_layout, container, false);

        filterList = view.findViewById(R.id.rvFilterView);
        FilterAdapter adapter = new FilterAdapter(bitmaps, this, getContext(), Arrays.asList(FilterUtils.filterItems));
        filterList.setAdapter(adapter);

        previewView = view.findViewById(R.id.preview);
        previewView.setImageBitmap(sourceBitmap);
        // Save reads the bitmap back from the preview's drawable, which setImageBitmap wraps as a
        // BitmapDrawable. It therefore stores the filter result on screen, or sourceBitmap if no
        // filter has run.
        view.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PuzzleViewActivity) host).puzzleView.replace(((BitmapDrawable) previewView.getDrawable()).getBitmap(), "");
                dismiss();
            }
        });

        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
    /**
     * Has no methods and only serves as the type of host.
     */
    public interface EditorHost {
    }
}
