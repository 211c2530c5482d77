/*
 * Click listener that passes every click to BottomTipController's static cancel handler, with the
 * controller it was built with.
 */
package app.screenshot;

import android.view.View;

import com.hihonor.HnMultiScreenShot.BottomTipController;

public final class CancelClickListener implements View.OnClickListener {
    public final BottomTipController target;

    public CancelClickListener(BottomTipController controller) {
        this.target = controller;
    }

    @Override
    public void onClick(View view) {
        BottomTipController.onCancelClick(target);
    }
}
