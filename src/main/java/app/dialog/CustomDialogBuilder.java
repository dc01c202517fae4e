/*
 * AlertDialog.Builder subclass adding only static slots for a dialog, a builder and a view, which
 * its code never sets.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialogBuilder extends AlertDialog.Builder {

    public static Dialog currentDialog;
    public static CustomDialogBuilder instance;
    public static View currentView;

    public CustomDialogBuilder(Context context) {
        super(context);
    }
}
