/*
 * Duplicates the selected text layer's style into a new TextStyle and adds it to the edit activity
 * as a new layer. Fields are copied one at a time, so any TextStyle field not listed here keeps
 * its constructor default in the copy. Primitive values become independent, charColors gets its
 * own list, and the other object fields stay shared between the two layers.
 */
package app.edit.listeners;

import android.view.View;

import app.text.style.TextStyle;

import com.common.TPView.EditActivity;

import java.util.ArrayList;

public class CopyStateClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public CopyStateClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        // selectedTextView must be non-null when the click arrives, or reading its style throws
        // NullPointerException.
        TextStyle stickerViewState = this.editActivity.selectedTextView.style;
        // The copy starts from TextStyle's defaults, and the assignments below then overwrite them
        // field by field.
        TextStyle newTextState = new TextStyle();

        // The text is assigned by reference, so both layers show the same text until one of them
        // is given a new value.
        newTextState.text = stickerViewState.text;
        newTextState.typeface = stickerViewState.typeface;
        newTextState.fillColor = stickerViewState.fillColor;
        newTextState.textSize = stickerViewState.textSize;
        newTextState.textAlpha = stickerViewState.textAlpha;
        newTextState.alignment = stickerViewState.alignment;
        newTextState.shadowColor = stickerViewState.shadowColor;
        newTextState.shadowDx = stickerViewState.shadowDx;
        newTextState.shadowRadius = stickerViewState.shadowRadius;
        newTextState.shadowDy = stickerViewState.shadowDy;
        newTextState.strokeColor = stickerViewState.strokeColor;
        newTextState.shadowColorPosition = stickerViewState.shadowColorPosition;
        newTextState.strokeWidth = stickerViewState.strokeWidth;
        newTextState.letterSpacing = stickerViewState.letterSpacing;
        newTextState.lineSpacing = stickerViewState.lineSpacing;
        newTextState.backgroundColor = stickerViewState.backgroundColor;
        newTextState.alpha = stickerViewState.alpha;
        newTextState.paddingH = stickerViewState.paddingH;
        newTextState.cornerRadius = stickerViewState.cornerRadius;
        // The style flags bold, skewItalic, antiAlias and underline carry over, so the new layer
        // renders with the same emphasis.
        newTextState.bold = stickerViewState.bold;
        newTextState.skewItalic = stickerViewState.skewItalic;
        newTextState.antiAlias = stickerViewState.antiAlias;
        newTextState.underline = stickerViewState.underline;
        newTextState.outlineGradientAngle = stickerViewState.outlineGradientAngle;
        newTextState.boxGradientPosition = stickerViewState.boxGradientPosition;
        // The baseline is copied along with the padding and spacing fields, so the new layer lays
        // out its text the same way.
        newTextState.baseline = stickerViewState.baseline;
        // Object fields such as text, typeface and charGroups are assigned by reference, not
        // duplicated.
        newTextState.charGroups = stickerViewState.charGroups;
        newTextState.outlineAlpha = stickerViewState.outlineAlpha;
        newTextState.gradientAngle = stickerViewState.gradientAngle;
        newTextState.strokeGradient = stickerViewState.strokeGradient;
        newTextState.fillGradient = stickerViewState.fillGradient;
        newTextState.textColorPosition = stickerViewState.textColorPosition;
        newTextState.outlineWidth = stickerViewState.outlineWidth;
        newTextState.outlineColor = stickerViewState.outlineColor;
        newTextState.paddingV = stickerViewState.paddingV;
        newTextState.boxColorPosition = stickerViewState.boxColorPosition;
        newTextState.fontPosition = stickerViewState.fontPosition;
        newTextState.textGradientPosition = stickerViewState.textGradientPosition;
        newTextState.strokeColorPosition = stickerViewState.strokeColorPosition;
        newTextState.boxBorderColorPosition = stickerViewState.boxBorderColorPosition;
        newTextState.innerGlowColor = stickerViewState.innerGlowColor;
        // extraFlags is copied as a whole value, so every flag bit set on the source is also set
        // on the copy.
        newTextState.extraFlags = stickerViewState.extraFlags;
        // palettePosition is copied unchanged here, so the copy starts with the same palette index as
        // the source.
        newTextState.palettePosition = stickerViewState.palettePosition;

        // the list is copied so the new layer does not share it with the original
        if (stickerViewState.charColors != null) {
            // When the source has no letter colour list, the copy keeps whatever TextStyle's
            // constructor sets for charColors.
            newTextState.charColors = new ArrayList<>();
            // Colours are added in source order, so position i in the copy matches position i in
            // the source, while the colour elements themselves are shared.
            for (int i = 0; i < stickerViewState.charColors.size(); i++) {
                newTextState.charColors.add(stickerViewState.charColors.get(i));
            }
        }

        // Nothing in this method changes the source style, so the original layer stays as it was.
        this.editActivity.addTextLayer(newTextState);
    }
}
