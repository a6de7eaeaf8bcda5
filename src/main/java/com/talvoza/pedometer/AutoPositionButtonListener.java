/*
 * Flips the activity's autoPosition flag on each tap and relabels autoPositionButton to match,
 * keeping no state of its own and working only on the activity's fields.
 */
package com.talvoza.pedometer;

import android.view.View;

/**
 * Turns following the user's position on or off, with the button's label.
 */
public class AutoPositionButtonListener implements View.OnClickListener {
    private final MainGoogleMapActivity activity;

    public AutoPositionButtonListener(MainGoogleMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoPosition = !activity.autoPosition;
        activity.autoPositionButton.setText(
                activity.autoPosition ? R.string.AutoPositionOn : R.string.AutoPositionOff);
    }
}
