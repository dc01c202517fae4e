package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velvavo.sax.pic.R;

/**
 * Bottom sheet that confirms leaving the app. Both buttons close the sheet, and yes also ends the
 * whole task.
 */
public class ExitBottomSheet extends BottomSheetDialogFragment  implements View.OnClickListener{
    public TextView titleText,messageText;
    public Button yesButton,noButton;
    public Activity activity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_exit_bottom_sheet,container,false);
        // The value from getActivity() is kept so the yes button can finish the activities later.
        activity=getActivity();
        noButton=v.findViewById(R.id.btnNo);
        yesButton=v.findViewById(R.id.btnYes);
        titleText=v.findViewById(R.id.tv_title);
        messageText=v.findViewById(R.id.tv_message);
        titleText.setText(requireContext().getString(R.string.alert_title));
        messageText.setText(requireContext().getString(R.string.alert_message));

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mark the fragment cancelable and apply it to an already existing dialog
        setCancelable(true);
        // getTheme() is the theme set in onCreate, so onCreate has to run before this dialog is
        // created.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // normal style with the bottom dialog theme
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * dismiss() runs first on both buttons. finishAffinity then closes every activity below this
     * one that shares its affinity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNo:
                ExitBottomSheet.this.dismiss();
                break;
            case R.id.btnYes:
                ExitBottomSheet.this.dismiss();
                activity.finishAffinity();
                break;
        }

    }
}
