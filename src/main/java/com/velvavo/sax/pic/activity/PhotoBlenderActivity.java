/*
 * Lets the user lay one or more soft-edged, half-transparent photos over a background image and
 * pass the composed frame on to EditActivity. A photo pick goes to ImageSelectionActivity with
 * request 101 (overlay) or 102 (background), and both forward the first selected image to
 * CropImageActivity with request 203; isBlendMode, set by the pick method, decides whether the
 * crop becomes a new overlay in imagesFrame or replaces the background image. Each overlay lives
 * in its own RelativeLayout: the first child is an invisible unblurred copy and the second is the
 * visible blurred view. The three seek bars act on selectedPhotoView and backgroundImageView.
 * Clicks that open a picker or save first check the interstitial ad and record their request in
 * pendingAction.
 */
package com.velvavo.sax.pic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.blender.adapter.ColorAdapter;
import app.blender.pic.core.crop.CropOptions;
import app.blender.pic.core.crop.CropResult;
import app.blender.pic.core.touch.TouchListener;
import app.ui.listeners.PhotoBlenderClickListener;
import app.ui.listeners.PhotoBlenderFragment;
import app.ui.listeners.PhotoBlenderTabListener;
import app.ui.listeners.PhotoBlenderTask;
import app.ui.listeners.PhotoLoadListener;
import app.ui.listeners.PreviewLayoutRunnable;
import app.media.AppLinks;
import app.media.BitmapLoader;
import app.media.FileUtils;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.cropper.CropImageActivity;
import com.velvavo.sax.pic.cropper.CropImageView;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;
import com.velvavo.sax.pic.view.CustomViewPager;
import com.common.TPView.EditActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoBlenderActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Passed to setOffscreenPageLimit, so the pager keeps one page on each side of the current tab
     * alive.
     */
    private static final int FRAGMENT_COUNT = 1;
    public ProgressBar mainProgressBar;
    public LinearLayout staticDataLayout;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public CardView screenCard;
    public Toolbar toolbar;
    public InterstitialAd interstitialAd;
    public FrameLayout mainFrame;
    public FrameLayout imagesFrame;
    public LinearLayout galleryButton;
    public LinearLayout adjustButton;
    public LinearLayout backgroundButton;
    public LinearLayout onlineBackgroundsPanel;
    public static ImageButton deletePhotoButton;
    /**
     * Holds 101, 102 or 103, matching the action that was requested. It is set before every branch
     * that may call interstitialAd.show(), so it is current on either path.
     */
    public int pendingAction;
    public RecyclerView colorListView;
    public ArrayList<String> tabTitles;
    public ProgressBar photoProgressBar;
    public ImageView galleryImageView;
    /**
     * Set by the two pick methods and read when the crop result arrives: true adds a new overlay,
     * false replaces the background image.
     */
    public boolean isBlendMode;
    /**
     * Radius of the latest blurBitmap call on an overlay; starts at 150 and is reset to half the
     * blur bar's maximum for each new overlay.
     */
    public int blurRadius = 150;
    public ImageView backgroundImageView;
    /**
     * previewBitmap feeds a new overlay when a crop arrives; originalBitmap is overwritten with
     * the selected overlay's unblurred copy whenever the blur bar moves.
     */
    public static Bitmap originalBitmap;
    public static Bitmap previewBitmap;
    public static SeekBar opacitySeekBar;
    public static SeekBar blurSeekBar;
    public static SeekBar backgroundOpacitySeekBar;
    /**
     * The overlay that the opacity bar, the blur bar and the delete button act on; its parent is
     * cast to RelativeLayout, so it must sit directly inside an overlay container.
     */
    public static ImageView selectedPhotoView;
    public static LinearLayout adjustPanel;

    public final int[] tempIntArrayA = new int[1];
    public final int[] tempIntArrayB = new int[1];

    //interstitial ads show functions and photoselection functions
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes three request codes: 101 and 102 come back from ImageSelectionActivity and both
        // restart at CropImageActivity under 203, differing only in fixAspectRatio (free crop for
        // an overlay, fixed for a background); 203 carries the crop, which is applied according to
        // isBlendMode.
        Uri imageUri = null;

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and crops change nothing, and any result code other than RESULT_OK or
        // RESULT_CANCELED is ignored as well.
        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            CropImageView.CropResult result = null;
            switch (requestCode) {
                case 101:

                    // Expects MyApplication.selectedImages to hold at least one entry; only the
                    // first is used, matching the NoOfImages value of 1 sent by the pick methods.
                    imageUri = Uri.fromFile(new File(MyApplication.selectedImages.get(0).path));
                    CropOptions options = new CropOptions();
                    options.fixAspectRatio = false;
                    options.setDefaults();
                    options.setDefaults();

                    Intent intent = new Intent();
                    intent.setClass(this, CropImageActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);

                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

                    // The crop comes back to this method under 203, so the overlay or background
                    // is applied only after cropping.
                    startActivityForResult(intent, 203);

                    break;
                case 102:
                    String imagePath = MyApplication.selectedImages.get(0).path;
                    imageUri = Uri.fromFile(new File(imagePath));
                    CropOptions options2 = new CropOptions();
                    options2.fixAspectRatio = true;
                    options2.setDefaults();
                    options2.setDefaults();

                    Intent intent2 = new Intent();
                    intent2.setClass(this, CropImageActivity.class);

                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    bundle2.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options2);

                    intent2.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle2);

                    startActivityForResult(intent2, 203);

                    break;
                case 203:

                    if (data != null) {
                        result = (CropResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                    }

                    // Without a CropResult extra the method returns and nothing is added or
                    // replaced.
                    if (resultCode != RESULT_OK || result == null) {
                        if (resultCode == 204) {
                            Exception error = result.getError();
                        }
                        return;
                    }
                    Uri croppedImageUri = result.getUri();
                    BitmapLoader imageLoader = new BitmapLoader(this);

                     if (isBlendMode) {
                        // Loaded twice into separate fields. previewBitmap is scaled for display
                        // here. Later blur changes take their source from the overlay's own copy.
                        previewBitmap = imageLoader.loadScaledBitmap(croppedImageUri.toString());
                        originalBitmap = imageLoader.loadScaledBitmap(croppedImageUri.toString());
                        Bitmap bgBitmap = previewBitmap;
                        int screenWidth;
                        int screenHeight;
                        // The target box starts as the display width by mainFrame's height, so
                        // mainFrame must already be laid out for that height to be non-zero.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        PhotoBlenderActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        screenWidth = displayMetrics.widthPixels;
                        screenHeight = mainFrame.getHeight();
                        int bitmapWidth = bgBitmap.getWidth();
                        int bitmapHeight = bgBitmap.getHeight();
                        float aspectRatio = (float) bitmapWidth / (float) bitmapHeight;
                        float inverseRatio = (float) bitmapHeight / (float) bitmapWidth;

                        // fit the photo to the screen width or to the frame height
                        if (bitmapWidth > screenWidth || (!(bitmapHeight > screenHeight) && (aspectRatio > 0.75f || !(inverseRatio > 1.5f)))) {
                            // Example with a 1080-pixel-wide display and a 1500-pixel frame: an
                            // 800x600 photo is neither wider nor taller than the box, and its
                            // ratio 1.33 exceeds 0.75, so it takes this branch and becomes
                            // 1080x810; the int cast truncates any fraction.
                            screenHeight = (int)(screenWidth * inverseRatio);
                        } else {
                            // Example on the same box: a 600x1200 photo has ratio 0.5 and inverse
                            // 2.0, so the second clause fails and the width becomes 1500 * 0.5 =
                            // 750, giving 750x1500.
                            screenWidth = (int)(screenHeight * aspectRatio);
                        }


                        // Scaled without filtering (the last argument is false); both the
                        // invisible copy and the blurred view start from this bitmap.
                        Bitmap preview =  Bitmap.createScaledBitmap(bgBitmap, screenWidth, screenHeight, false);

                        // Per-overlay container: the unblurred copy is added first and the blurred
                        // view second, and onProgressChanged depends on that order when it reads
                        // child 0 as the blur source.
                        final View relativeLayout = new RelativeLayout(getApplicationContext());
                        final ImageView scaledCopyView = new ImageView(getApplicationContext());
                        scaledCopyView.setImageBitmap(preview);
                        scaledCopyView.setVisibility(View.INVISIBLE);
                        ((RelativeLayout) relativeLayout).addView(scaledCopyView);
                        final ImageView photoView = new ImageView(getApplicationContext());
                        // The listener is detached while the bar's range and position are reset,
                        // so these calls never reach onProgressChanged, which would re-blur
                        // through selectedPhotoView; it is attached again once the new overlay is
                        // built.
                        blurSeekBar.setOnSeekBarChangeListener(null);


                        int imageWidth = preview.getWidth();
                        int imageHeight = preview.getHeight();



                        // The bar's maximum is one third of the shorter side and it starts
                        // halfway. Example: a 1080x810 preview gives max 810 / 3 = 270, progress
                        // 135, and a first blur radius of 135.
                        if (imageHeight < imageWidth) {
                            blurSeekBar.setMax(imageHeight / 3);
                            blurSeekBar.setProgress(blurSeekBar.getMax() / 2);
                            blurRadius = blurSeekBar.getProgress();
                        } else {
                            blurSeekBar.setMax(imageWidth / 3);
                            blurSeekBar.setProgress(blurSeekBar.getMax() / 2);
                            blurRadius = blurSeekBar.getProgress();
                        }
                        // The radius is also kept as the view's content description, and
                        // onProgressChanged updates both together.
                        photoView.setImageBitmap(blurBitmap(preview, blurRadius));
                        photoView.setContentDescription(blurRadius + "");


                        // Starts at 125 of 255, roughly half transparent, so the background shows
                        // through.
                        photoView.setImageAlpha(125);
                        ((RelativeLayout) relativeLayout).addView(photoView);
                        scaledCopyView.setVisibility(View.INVISIBLE);
                        blurSeekBar.setOnSeekBarChangeListener(this);
                        relativeLayout.setOnTouchListener(new TouchListener());
                        // Each crop in blend mode appends another container, so earlier overlays
                        // stay in imagesFrame.
                        imagesFrame.addView(relativeLayout);


                    } else {
                        // Colour 0 is fully transparent, which removes any background colour
                        // before the new image is shown.
                        backgroundImageView.setBackgroundColor(0);
                        backgroundImageView.setImageBitmap(imageLoader.loadScaledBitmap(croppedImageUri.toString()));
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns a new bitmap whose content fades out toward the edges over about radius pixels. A
     * rectangle inset by radius on every side is drawn with a blur mask, making a soft alpha mask;
     * bmp is then drawn with SRC_IN, which keeps its pixels only where that mask has alpha.
     * Example: for an 810x1080 bitmap and radius 135, the solid part runs from (135,135) to
     * (675,945).
     */
    public Bitmap blurBitmap(Bitmap bmp, int radius) {
        // Same size and config as bmp, so bmp itself is never drawn on.
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // BlurMaskFilter expects a radius above 0, which is why onProgressChanged never passes 0.
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(canvas.getWidth() - radius, radius);
        path.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius);
        path.lineTo(radius, canvas.getHeight() - radius);
        path.lineTo(radius, radius);
        path.close();
        canvas.drawPath(path, paint);
        // Set only after the path is drawn, so SRC_IN applies to the bitmap against the mask
        // already on the canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return output;
    }

    /**
     * Clears the cache and closes every panel, then sets isBlendMode so the crop that follows
     * becomes a new overlay; the picker returns one image under request 101.
     */
    public final void pickImageForBlend() {
        MyApplication.instance.clearCache();
        resetPanelBackgrounds();
        onlineBackgroundsPanel.setVisibility(View.GONE);
        deletePhotoButton.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.GONE);
        isBlendMode = true;
        Intent choosePhotoIntent = new Intent(this, ImageSelectionActivity.class);
        choosePhotoIntent.putExtra("NoOfImages", 1);
        choosePhotoIntent.putExtra("isFrom", "PHOTO_BLENDER");
        startActivityForResult(choosePhotoIntent, 101);

    }

    /**
     * Works like pickImageForBlend but with isBlendMode false and request 102, so the crop
     * replaces the background; the adjust panel and delete button are left as they are.
     */
    public final void pickImageForBackground() {
        MyApplication.instance.clearCache();
        onlineBackgroundsPanel.setVisibility(View.GONE);
        resetPanelBackgrounds();
        isBlendMode = false;
        Intent choosePhotoIntent = new Intent(this, ImageSelectionActivity.class);
        choosePhotoIntent.putExtra("NoOfImages", 1);
        choosePhotoIntent.putExtra("isFrom", "PHOTO_BLENDER");
        startActivityForResult(choosePhotoIntent, 102);
    }

    @Override
    public void onClick(View v) {
        // Each branch returns on its own; ids not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.btnImgDeletePhoto:
                // Deleting removes both children of the overlay's container (the unblurred copy
                // and the blurred view) and its touch listener, while the empty container stays in
                // imagesFrame. With no overlay selected the click does nothing.
                if (selectedPhotoView != null) {
                    selectedPhotoView.setImageBitmap(null);
                    RelativeLayout container = (RelativeLayout) selectedPhotoView.getParent();
                    container.removeAllViews();
                    container.setOnTouchListener(null);
                    selectedPhotoView = null;
                    deletePhotoButton.setVisibility(View.INVISIBLE);
                    adjustPanel.setVisibility(View.GONE);
                    resetPanelBackgrounds();
                    return;
                }
                return;

            case R.id.ivGallery:
                // Remembered so the background picker can be opened later when the isLoaded() check
                // does not open it directly.
                pendingAction = 102;
                // With no interstitial created, or none loaded yet, the background picker opens at
                // once; otherwise only the ad is shown here.
                if (interstitialAd == null || !interstitialAd.isLoaded()) {
                    pickImageForBackground();
                    return;
                }
                interstitialAd.show();
                return;

            // Three outcomes: with no selected overlay a toast appears; a hidden adjust panel is
            // shown along with the delete button, and the adjust button is highlighted; a shown
            // panel is hidden along with the delete button. In every case the backgrounds panel is
            // then closed.
            case R.id.llBtnAdjust:
                if (selectedPhotoView == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.selectim), Toast.LENGTH_SHORT).show();
                } else if (adjustPanel.getVisibility() == View.GONE) {
                    deletePhotoButton.setVisibility(View.VISIBLE);
                    adjustPanel.setVisibility(View.VISIBLE);
                    resetPanelBackgrounds();
                    adjustButton.setBackgroundColor(getResources().getColor(R.color.selected_pressed));
                } else {
                    resetPanelBackgrounds();
                    adjustPanel.setVisibility(View.GONE);
                    deletePhotoButton.setVisibility(View.GONE);
                }
                if (onlineBackgroundsPanel.getVisibility() == View.VISIBLE) {
                    onlineBackgroundsPanel.setVisibility(View.GONE);
                }
                return;

            // Mirror of the adjust case: toggles the backgrounds panel, highlighting its button
            // only when opening, and closes the adjust panel and delete button if they were
            // showing.
            case R.id.llBtnBackground:
                if (onlineBackgroundsPanel.getVisibility() == View.GONE) {
                    onlineBackgroundsPanel.setVisibility(View.VISIBLE);
                    resetPanelBackgrounds();
                    backgroundButton.setBackgroundColor(getResources().getColor(R.color.selected_pressed));
                } else {
                    onlineBackgroundsPanel.setVisibility(View.GONE);
                    resetPanelBackgrounds();
                }
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustPanel.setVisibility(View.GONE);
                    deletePhotoButton.setVisibility(View.GONE);
                    return;
                }
                return;

            case R.id.llBtnGallery:

                // Overlay picker, gated by the interstitial the same way as ivGallery but
                // recording 101.
                pendingAction = 101;
                if (interstitialAd == null || !interstitialAd.isLoaded()) {
                    pickImageForBlend();
                    return;
                }
                interstitialAd.show();
                return;

            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoblender);

        // Without FileUtils.enabled, interstitialAd stays null and every isLoaded() check falls
        // through to the direct action.
        if (FileUtils.enabled) {
            ((AdView)findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
            // The ad starts loading as soon as the activity is created, and its listener is given
            // this activity.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
            // request an interstitial ad
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new PhotoBlenderTask(this));
        }

        screenCard = (CardView) findViewById(R.id.cardScreen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mainFrame = (FrameLayout) findViewById(R.id.rlMain);
        imagesFrame = (FrameLayout) findViewById(R.id.rlImages);
        backgroundImageView = (ImageView) findViewById(R.id.imgBackGround);
        adjustPanel = (LinearLayout) findViewById(R.id.llAdjust);
        opacitySeekBar = (SeekBar) findViewById(R.id.skbOpacity);
        backgroundOpacitySeekBar = (SeekBar) findViewById(R.id.skbgOpacity);
        blurSeekBar = (SeekBar) findViewById(R.id.skbBlure);
        galleryButton = (LinearLayout) findViewById(R.id.llBtnGallery);
        backgroundButton = (LinearLayout) findViewById(R.id.llBtnBackground);
        adjustButton = (LinearLayout) findViewById(R.id.llBtnAdjust);
        onlineBackgroundsPanel = (LinearLayout) findViewById(R.id.llBackgroundsOnline);
        deletePhotoButton = (ImageButton) findViewById(R.id.btnImgDeletePhoto);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        staticDataLayout = (LinearLayout) findViewById(R.id.llStaticData);
        mainProgressBar = (ProgressBar) findViewById(R.id.pbMainFrameAct);
        galleryImageView = (ImageView) findViewById(R.id.ivGallery);
        colorListView = (RecyclerView) findViewById(R.id.rvColorList);
        photoProgressBar = (ProgressBar) findViewById(R.id.pbPhotoBlender);


        // Makes this instance reachable through MyApplication's static photoBlenderActivity field.
        MyApplication.photoBlenderActivity = this;
        // A new screen starts with none of its overlays selected, not the last screen's.
        selectedPhotoView = null;

        toolbar.setTitle("Photo Blender");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView title = (TextView) view;

            }
        }
        setSupportActionBar(toolbar);

        // Both opacity bars run 0..255 because they map to alpha as 255 minus progress, so the
        // background bar's start of 0 means alpha 255. The blur bar's 255 and 150 hold only until
        // the first overlay resets them. These calls come before the listeners are attached below,
        // so they never reach onProgressChanged.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(125);
        backgroundOpacitySeekBar.setMax(255);
        backgroundOpacitySeekBar.setProgress(0);
        blurSeekBar.setMax(255);
        blurSeekBar.setProgress(blurRadius);

        tabTitles = new ArrayList<>();

        CustomViewPager customViewPager = viewPager;
        // The first page, General, uses its title as its key; the other five take their key from
        // AppLinks and a fixed title. tabTitles repeats the six titles in the same order.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.pageKeys.add("General");
        tabPagerAdapter.pageTitles.add("General");
        tabPagerAdapter.addPage(AppLinks.popular, "Popular");
        tabPagerAdapter.addPage(AppLinks.love, "Love");
        tabPagerAdapter.addPage(AppLinks.galaxy, "Galaxy");
        tabPagerAdapter.addPage(AppLinks.light, "Light");
        tabPagerAdapter.addPage(AppLinks.nature, "Nature");
        tabTitles.add("General");
        tabTitles.add("Popular");
        tabTitles.add("Love");
        tabTitles.add("Galaxy");
        tabTitles.add("Light");
        tabTitles.add("Nature");
        customViewPager.setOffscreenPageLimit(FRAGMENT_COUNT);
        customViewPager.setAdapter(tabPagerAdapter);
        customViewPager.setPagingEnabled(false);
        tabLayout.setTabRippleColor(null);
        // setupWithViewPager builds the tabs from getPageTitle, so their labels come from
        // pageTitles.
        tabLayout.setupWithViewPager(customViewPager);


        tabLayout.setupWithViewPager(viewPager);


        mainProgressBar.setVisibility(View.INVISIBLE);

        // recycler view

        colorListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The colours are shown in one horizontally scrolling row, and the adapter receives this
        // activity.
        final ColorAdapter colorAdapter = new ColorAdapter(this);

        colorListView.setAdapter(colorAdapter);

        toolbar.setNavigationOnClickListener(new PhotoBlenderClickListener(this));
        // This activity handles clicks on ivGallery and the four buttons through onClick, and all
        // three bars through onProgressChanged.
        galleryImageView.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        deletePhotoButton.setOnClickListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        PhotoBlenderTabListener tabListener = new PhotoBlenderTabListener(this);
        // addOnTabSelectedListener adds tabListener at most once.
        tabLayout.addOnTabSelectedListener(tabListener);


        // The starting background is the love_heart drawable, cached on disk but not in memory,
        // loaded into backgroundImageView.
        RequestBuilder<Drawable> thumbnailRequest = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) Glide.with(this)
                .load(R.drawable.love_heart)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .skipMemoryCache(true);

        final PhotoLoadListener listener = new PhotoLoadListener(this);

        // The request's listeners are replaced by a fresh list holding only listener.
        thumbnailRequest = thumbnailRequest.listener(listener);

        thumbnailRequest.into(backgroundImageView);


        // The Handler is bound to the main thread's looper here, so the runnable runs on the main
        // thread about two seconds after creation.
        new Handler().postDelayed(new PreviewLayoutRunnable(this), 2000);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {

        // Progress maps inversely to alpha: 0 leaves the overlay opaque (255), 255 makes it
        // invisible, and 200 gives 55. This branch and the blur branch both use selectedPhotoView,
        // so an overlay must be selected before these bars move.
        if (seekBar.equals(opacitySeekBar)) {
            selectedPhotoView.setImageAlpha(opacitySeekBar.getMax() - progress);
        } else if (seekBar.equals(blurSeekBar)) {

            // The selected overlay's own source: the invisible scaled copy, first in its container.
            originalBitmap = ((BitmapDrawable) ((ImageView) ((RelativeLayout) selectedPhotoView.getParent()).getChildAt(0)).getDrawable()).getBitmap();

            // Zero never reaches blurBitmap: the bar's low end maps to radius 1, and both the
            // content description and blurRadius record 1.
            if (progress == 0) {
                selectedPhotoView.setImageBitmap(blurBitmap(originalBitmap, 1));
                selectedPhotoView.setContentDescription(1 + "");
                blurRadius = 1;
            } else {
                selectedPhotoView.setImageBitmap(blurBitmap(originalBitmap, progress));
                selectedPhotoView.setContentDescription(progress + "");
                blurRadius = progress;
            }

        } else if (seekBar.equals(backgroundOpacitySeekBar)) {
            // The same inverse mapping applies to the background: progress 0 is alpha 255.
            backgroundImageView.setImageAlpha(backgroundOpacitySeekBar.getMax() - progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_create_image_done, menu);
        // The save item's action view is a Button, and each click starts a new SaveImageTask.
        Button nextButton = (Button) menu.findItem(R.id.action_save_image).getActionView();
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveImageTask().execute(new Void[0]);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Not cancelable, so the dialog closes only through its buttons: OK finishes this activity,
     * and Stay Here only closes the dialog.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Discard Changes ?");
        builder.setCancelable(false);
        builder.setMessage("Your changes will be removed.");
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
                dialog.cancel();

            }
        };
        builder.setPositiveButton("OK", ok);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int nid) {
                dialog.cancel();
            }
        };
        builder.setNegativeButton("Stay Here", cancel);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the discard dialog.
        showDiscardDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item takes the same discard path as back. True is returned for every
        // item, so none reaches the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row. A
     * null Uri gives null, and a null cursor falls back to the Uri's own path.
     */
    public String getPathFromUri(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        Cursor cursor = getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Clears the highlight from both panel buttons; callers that open a panel highlight its button
     * right after.
     */
    public void resetPanelBackgrounds() {
        backgroundButton.setBackgroundColor(getResources().getColor(R.color.transparant));
        adjustButton.setBackgroundColor(getResources().getColor(R.color.transparant));
    }


    /**
     * pageKeys and pageTitles are parallel lists, so index i holds the key and the title of page
     * i; getCount follows pageKeys.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<String> pageTitles = new ArrayList<>();
        public final List<String> pageKeys = new ArrayList<>();


        /**
         * The first argument becomes the page key and the second the shown title.
         */
        public void addPage(String title, String displayTitle) {
            pageKeys.add(title);
            pageTitles.add(displayTitle);
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageKeys.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {

             String categoryId, categoryName;
            // Builds a fresh PhotoBlenderFragment carrying the page's key as categoryId and its
            // title as sessionId; FragmentPagerAdapter calls this only for a position that has no
            // fragment yet.
            PhotoBlenderFragment photoBlenderFragment = new PhotoBlenderFragment();
            Log.i("TagTemp", "Position : " + position);
            categoryId = pageKeys.get(position);
            categoryName = pageTitles.get(position);
            photoBlenderFragment.categoryId = categoryId;
            photoBlenderFragment.sessionId = categoryName;
            return photoBlenderFragment;

        }
    }

    /**
     * Captures the composed frame and hands it to EditActivity, or shows the interstitial first
     * when one is loaded. The dialog cannot be cancelled while the snapshot is taken.
     */
    public class SaveImageTask extends AsyncTask {
        /**
         * Shown before the snapshot is taken and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;
        /**
         * Copy of mainFrame's drawing cache, taken in onPreExecute and passed through
         * doInBackground to onPostExecute.
         */
        public Bitmap photoBlenderScrapBitmap;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PhotoBlenderActivity.this,R.style.AppAlertDialog);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The frame's views are drawn here, on the main thread, the only one that may touch
            // them.
            mainFrame.setDrawingCacheEnabled(true);
            // Copied before the cache is switched off, because disabling the drawing cache
            // discards the cached bitmap.
            photoBlenderScrapBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
            mainFrame.setDrawingCacheEnabled(false);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Void[] voids  = (Void[]) objects;
            // The only work done off the main thread is setting the snapshot's config to ARGB_8888
            // before it is returned.
            photoBlenderScrapBitmap.setConfig(Bitmap.Config.ARGB_8888);
            return photoBlenderScrapBitmap;

        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap resultTemplate = (Bitmap) o;
            super.onPostExecute(resultTemplate);
            progressDialog.dismiss();
            // The snapshot is handed over in the static FileUtils.cachedBitmap; the EditActivity
            // intent carries only the isSaveFrom tag.
            FileUtils.cachedBitmap = resultTemplate;
            pendingAction = 103;
            // Without a loaded ad, EditActivity opens at once and this activity finishes; with
            // one, only the ad is shown here.
            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                final Activity activity = PhotoBlenderActivity.this;
                Objects.requireNonNull(activity);

                Intent intent = null;
                intent = new Intent(activity, EditActivity.class);
                intent.putExtra("isSaveFrom", "PHOTO_BLENDER");
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            interstitialAd.show();
        }
    }

}
