/*
 * Builds and immediately shows a non-cancelable color picker dialog from an inflated layout,
 * reporting the choice back through ColorPickerHost. One swatch keeps the initial color while the
 * other follows the picker through its change listener. Back closes the dialog without a callback;
 * Done closes it and then passes the picker's current color to the host.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.ui.util.UiUtils;

import com.velvavo.sax.pic.R;
import com.common.TPView.pickercolor.ColorPickerView;

public class ColorPickerDialog {


    public AlertDialog.Builder builder;
    public Dialog dialog;

    public ColorPickerDialog(final Context context, final ColorPickerHost host, final int initialColor) {

        this.builder = new AlertDialog.Builder(context);

        // The throwaway RelativeLayout only supplies layout parameters for the root view; with
        // attachToRoot false the view is not added to it.
        @SuppressLint("ResInflateParams") final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color, new RelativeLayout(context), false);
        this.builder.setView(dialogView);

        this.dialog = this.builder.create();
        // With cancel disabled, the back key and outside touches don't close the dialog, so only
        // the two buttons do.
        this.dialog.setCancelable(false);

        UiUtils.applyRoundedBackground(dialog);

        final ColorPickerView picker = dialogView.findViewById(R.id.picker);
        View viewFirstColor = dialogView.findViewById(R.id.viewColorFirst);
        View viewSelectedColor = dialogView.findViewById(R.id.viewColorSelected);

        viewFirstColor.setBackgroundColor(initialColor);
        // The picker is not set to initialColor, so this swatch starts at whatever color the
        // picker already holds.
        viewSelectedColor.setBackgroundColor(picker.getColor());
        picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                viewSelectedColor.setBackgroundColor(color);
            }
        });

        ImageButton ibBack = dialogView.findViewById(R.id.btnBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageButton ibDone = dialogView.findViewById(R.id.btnDone);

        ibDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                int selectedColor = picker.getColor();
                host.onColorPicked(selectedColor);
            }
        });
        this.dialog.show();
    }

    public interface ColorPickerHost {
        void onColorPicked(int color);
    }

}
