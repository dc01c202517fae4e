package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import b.m.b.b0;

import com.velvavo.sax.pic.R;

/**
 * Bottom sheet that confirms leaving the app. Both buttons close the sheet, and yes also ends the
 * whole task.
 */
public class ExitBottomSheet extends c.h.b.b.h.e_2  implements View.OnClickListener{
    public TextView titleText,messageText;
    public Button yesButton,noButton;
    public Activity activity;

    @Override
    public void h0(View view, Bundle savedInstanceState) {
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_exit_bottom_sheet,container,false);
        // The value from f() is kept so the yes button can finish the activities later.
        activity=f();
        noButton=v.findViewById(R.id.btnNo);
        yesButton=v.findViewById(R.id.btnYes);
        titleText=v.findViewById(R.id.tv_title);
        messageText=v.findViewById(R.id.tv_message);
        titleText.setText(y().getString(R.string.alert_title));
        messageText.setText(y().getString(R.string.alert_message));

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        return v;
    }

    @Override
    public Dialog D0(Bundle savedInstanceState) {
        // mark the fragment cancelable and apply it to an already existing dialog
        c0 = true;
        Dialog dialog = this.h0;
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        // b0_2 is the theme set in O, so O has to run before this dialog is created.
        return new c.h.b.b.h.d_2(k(), b0_2);
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        if (b0.N(2)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 0, 2131821280");
        }
        // normal style with the bottom dialog theme
        a0_2 = 0;
        b0_2 = R.style.bottomDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * H0 runs first on both buttons. finishAffinity then closes every activity below this one that
     * shares its affinity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNo:
                ExitBottomSheet.this.H0();
                break;
            case R.id.btnYes:
                ExitBottomSheet.this.H0();
                activity.finishAffinity();
                break;
        }

    }
}
