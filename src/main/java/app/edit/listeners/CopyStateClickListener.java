package app.edit.listeners;

import android.view.View;

import app.text.style.TextStyle;

import com.common.TPView.EditActivity;

import java.util.ArrayList;

/**
 * Adds a new text layer whose style duplicates the selected layer's style.
 */
public class CopyStateClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public CopyStateClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        // Requires a selected text view; its style is read but never changed.
        TextStyle stickerViewState = this.editActivity.selectedTextView.textStyle;
        // Every field is assigned from the source, so a field added to TextStyle stays at its
        // default in the copy unless a line is added here.
        TextStyle newTextState = new TextStyle();

        newTextState.text = stickerViewState.text;
        newTextState.fontPath = stickerViewState.fontPath;
        newTextState.textColor = stickerViewState.textColor;
        newTextState.textSize = stickerViewState.textSize;
        newTextState.textAlpha = stickerViewState.textAlpha;
        newTextState.alignment = stickerViewState.alignment;
        newTextState.shadowColor = stickerViewState.shadowColor;
        newTextState.shadowDx = stickerViewState.shadowDx;
        newTextState.shadowRadius = stickerViewState.shadowRadius;
        newTextState.shadowDy = stickerViewState.shadowDy;
        newTextState.strokeColor = stickerViewState.strokeColor;
        newTextState.shadowAlpha = stickerViewState.shadowAlpha;
        newTextState.strokeWidth = stickerViewState.strokeWidth;
        newTextState.letterSpacing = stickerViewState.letterSpacing;
        newTextState.lineSpacing = stickerViewState.lineSpacing;
        newTextState.backgroundColor = stickerViewState.backgroundColor;
        newTextState.backgroundAlpha = stickerViewState.backgroundAlpha;
        newTextState.backgroundPadding = stickerViewState.backgroundPadding;
        newTextState.backgroundRadius = stickerViewState.backgroundRadius;
        newTextState.bold = stickerViewState.bold;
        newTextState.italic = stickerViewState.italic;
        newTextState.underline = stickerViewState.underline;
        newTextState.strikeThrough = stickerViewState.strikeThrough;
        newTextState.curveAngle = stickerViewState.curveAngle;
        newTextState.rotation = stickerViewState.rotation;
        newTextState.scale = stickerViewState.scale;
        // Object fields such as text, fontPath and textureName are assigned by reference, not
        // duplicated.
        newTextState.textureName = stickerViewState.textureName;
        newTextState.textureAlpha = stickerViewState.textureAlpha;
        newTextState.gradientAngle = stickerViewState.gradientAngle;
        newTextState.gradientEnabled = stickerViewState.gradientEnabled;
        newTextState.emboss = stickerViewState.emboss;
        newTextState.blurRadius = stickerViewState.blurRadius;
        newTextState.depth = stickerViewState.depth;
        newTextState.depthColor = stickerViewState.depthColor;
        newTextState.flipHorizontal = stickerViewState.flipHorizontal;
        newTextState.flipVertical = stickerViewState.flipVertical;
        newTextState.width = stickerViewState.width;
        newTextState.height = stickerViewState.height;
        newTextState.positionX = stickerViewState.positionX;
        newTextState.positionY = stickerViewState.positionY;
        newTextState.centerX = stickerViewState.centerX;
        newTextState.centerY = stickerViewState.centerY;
        // layerIndex is copied unchanged here, so the copy starts with the same index as the
        // source.
        newTextState.layerIndex = stickerViewState.layerIndex;

        // the list is copied so the new layer does not share it with the original
        if (stickerViewState.gradientColors != null) {
            // When the source has no gradient list, the copy keeps whatever TextStyle's
            // constructor sets for gradientColors.
            newTextState.gradientColors = new ArrayList<>();
            for (int i = 0; i < stickerViewState.gradientColors.size(); i++) {
                newTextState.gradientColors.add(stickerViewState.gradientColors.get(i));
            }
        }

        // Added only after every field is filled in, so the new layer gets the complete style.
        this.editActivity.addTextLayer(newTextState);
    }
}
