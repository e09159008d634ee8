/*
 * Dismisses the three popup windows given at construction when the watched view is clicked, then
 * sets tipsShown on the activity to false.
 */
package app.horizon;

import android.view.View;
import android.widget.PopupWindow;

import vm.horizont.HorizontActivity;

public class DismissPopupsOnViewClickListener implements View.OnClickListener {
    public final PopupWindow firstPopup;
    public final PopupWindow secondPopup;
    public final PopupWindow thirdPopup;
    public final HorizontActivity activity;

    public DismissPopupsOnViewClickListener(HorizontActivity activity, PopupWindow firstPopup, PopupWindow secondPopup, PopupWindow thirdPopup) {
        this.activity = activity;
        this.firstPopup = firstPopup;
        this.secondPopup = secondPopup;
        this.thirdPopup = thirdPopup;
    }

    @Override
    public void onClick(View v) {
        firstPopup.dismiss();
        secondPopup.dismiss();
        thirdPopup.dismiss();
        // This line is reached only when all three dismiss calls return normally.
        activity.tipsShown = false;
    }
}
