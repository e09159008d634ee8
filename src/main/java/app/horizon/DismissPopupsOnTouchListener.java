/*
 * A touch listener that, on every touch event it receives, dismisses three popup windows and
 * clears the activity's tipsShown flag.
 */
package app.horizon;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import vm.horizont.HorizontActivity;

public class DismissPopupsOnTouchListener implements View.OnTouchListener {
    public final PopupWindow firstPopup;
    public final PopupWindow secondPopup;
    public final PopupWindow thirdPopup;
    public final HorizontActivity activity;

    public DismissPopupsOnTouchListener(HorizontActivity activity, PopupWindow firstPopup, PopupWindow secondPopup, PopupWindow thirdPopup) {
        this.activity = activity;
        this.firstPopup = firstPopup;
        this.secondPopup = secondPopup;
        this.thirdPopup = thirdPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            firstPopup.dismiss();
            secondPopup.dismiss();
            thirdPopup.dismiss();
            activity.tipsShown = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true consumes each event, whether or not dismissal succeeded.
        return true;
    }
}
