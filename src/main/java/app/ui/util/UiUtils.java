/*
 * Small static helpers for screen units, percent scaling, the font folder path and dialogs.
 */
package app.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.velvavo.sax.pic.R;

public class UiUtils {

    public UiUtils() {
    }

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading this field makes sure ColorSentinels is initialised
        String[] names = ColorSentinels.NAMES;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating, but a positive size that rounds to
     * 0 becomes 1, so a nonzero size never collapses to zero pixels. For example, 0.5 dp at
     * density 0.75 is 0.375 px, which rounds to 0, so the method returns 1.
     */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        int pxValue = (int) (px + 0.5);
        if (pxValue == 0 && !(px <= 0)) {
            pxValue = 1;
        }
        return pxValue;
    }

    public static String getFontPath(Activity activity) {
        // The path is built from the app's private files directory; the folder is not created
        // here.
        return activity.getFilesDir().getAbsolutePath() + "/font";
    }

    /**
     * Gives where value lies between the bounds as a percent; for example, 15 between 10 and 20 is
     * 50. Equal bounds divide by zero and yield infinity or NaN.
     */
    public static float toPercent(final float value, final float minBoundary, final float maxBoundary) {
        return ((value - minBoundary) * 100) / (maxBoundary - minBoundary);
    }

    /**
     * Inverse of toPercent: 50 percent between 10 and 20 gives 15.
     */
    public static float percentToValue(final int percent, final float minBoundary, final float maxBoundary) {
        return (((maxBoundary - minBoundary) * percent) / 100) + minBoundary;
    }

    /**
     * Show a dialog with an error message
     *
     * @param context the context
     * @param msg     error message
     */
    public static void showErrorDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(context);
            listDialogBuilder.setTitle("An error occurred");
            listDialogBuilder.setMessage(msg);

            // With no listener the button gets an empty handler, so tapping it only closes the
            // dialog.
            if (listener == null) {
                listDialogBuilder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                listDialogBuilder.setPositiveButton("Accept", listener);
            }

            listDialogBuilder.show();
        } catch (Exception e) {
            //if an exception occurs here don't do anything
        }
    }

    public static void applyRoundedBackground(Dialog dialog) {
        //  Remove background from the dialog if any
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //  Set rounded background
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
    }

}
