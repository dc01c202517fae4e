package app.edit.listeners;

import com.common.TPView.EditActivity;

public class ExitRequestHandler extends c.h.b.a.a.c_2 {
    public final EditActivity activity;

    public ExitRequestHandler(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // The share screen opens only for request code 101. The config below is passed on in every
        // case.
        if (activity.pendingRequestCode == 101) {
            EditActivity.startShareActivity(activity);
        }
        c.h.b.a.a.e_2 config = new c.h.b.a.a.e_2.a_2().a();
        activity.interstitialAd.a.b(config.a);
    }
}
