package com.common.TPView;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.common.TPView.view.LockableHorizontalScrollView;
import com.google.android.gms.ads.InterstitialAd;
import com.velvavo.sax.pic.activity.MyApplication;

import app.edit.gesture.GestureMarker;
import app.edit.gesture.ItemTapHandler;
import app.edit.gesture.TouchMarker;
import app.photo.editor.sticker.StickerView;
import app.text.style.TextStyle;
import ui.picker.font.FontAdapter;
import ui.picker.letter.LetterAdapter;

/**
 * The photo editor: the photo from the Photo Blender with text layers, stickers, drawable
 * overlays, filters and frames on it.
 */
public class EditActivity extends AppCompatActivity implements GestureMarker, TouchMarker {
    public MyApplication app;

    public TextView controlsLabel, fontLabel, colorLabel, spacingLabel, opacityLabel, shadowLabel, borderLabel,
            backgroundLabel, curveLabel;
    public ImageView formatMenuButton, fontMenuButton, colorMenuButton, spacingMenuButton, opacityMenuButton,
            shadowMenuButton, borderMenuButton, backgroundMenuButton, effectMenuButton, alignLeftButton,
            alignCenterButton, drawableImageView, frameBackgroundView;
    public View textControlsLayout, fontLayout, colorTextLayout, spacingLayout, opacityLayout, shadowLayout,
            borderSubLayout, curveLayout;
    public View backgroundColorRecycler, gradientSubBackgroundLayout, gradientSubTextLayout, paletteRecycler,
            textColorRecycler, colorWordSubLayout, opacitySubBackgroundLayout, borderSubBackgroundLayout,
            endSubBackgroundLayout, roundSubBackgroundLayout;
    public View textSubLayout, stickerSubLayout, toggleSubOptionButton, backSubMenuButton, addStickerButton,
            subPanelLayout;
    public View drawableOptionsView, drawableContainer, drawableLayout;
    public LockableHorizontalScrollView backgroundScroll;
    public SeekBar stickerOpacitySeek, hueStickerSeek;

    public app.text.style.StickerView selectedTextView;
    public StickerView selectedStickerView;
    public boolean isStickerPanelOpen;
    public int strokeDp;
    public Handler handler = new Handler();
    public int pendingRequestCode;
    public InterstitialAd interstitialAd;
    public LetterAdapter letterAdapter;
    public String selectedDrawableName;

    public static void applyTextColors(EditActivity activity) {
    }

    public static void hideEditPanels(EditActivity activity) {
    }

    public static void startShareActivity(EditActivity activity) {
    }

    public void refreshCanvas() {
    }

    public void showColorPicker(int id) {
    }

    public void setCharacterColor(int color) {
    }

    public void setTextColorIndex(int color) {
    }

    public void setTextOpacityIndex(int index) {
    }

    public void setTextShadowIndex(int index) {
    }

    public void showAnimationSub(View view) {
    }

    public void resetToolIcons() {
    }

    public void resetAlignTints() {
    }

    public void showAddTextDialog(int mode) {
    }

    public void addTextLayer(TextStyle style) {
    }

    public void hideTextPanel() {
    }

    public void hideStickerPanel() {
    }

    public void showDialogRemove(View view) {
    }

    public void resetLayoutBackgrounds() {
    }

    public void showStickerPanel() {
    }

    public void updateSubMenuVisibility() {
    }

    public void animateSeekBar(SeekBar seekBar, int percent) {
    }

    public void addSticker(Bitmap bitmap) {
    }

    public Fragment getCurrentFragment() {
        return null;
    }

    public static class DrawableTapCallback implements ItemTapHandler.TapCallback {
        public EditActivity activity;
    }

    public static class EditActivityFontListener implements FontAdapter.FontSelectionListener {
        public EditActivity activity;
    }

    public static class TextListenerImpl implements app.text.style.StickerView.TextListener {
        public EditActivity activity;

        public void onTextReleased() {
        }
    }

    public static class EditActivityListener implements StickerView.EditModeListener {
        public EditActivity activity;
    }

    public class ApplyFilterTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... keys) {
            return null;
        }
    }
}
