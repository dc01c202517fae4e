/*
 * AlertDialog.Builder subclass adding only static slots for a builder and a view, which its code
 * never sets.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class ViewDialogBuilder extends AlertDialog.Builder {

    public static ViewDialogBuilder instance;
    public static View view;

    public ViewDialogBuilder(Context context) {
        super(context);
    }
}
